/*
 * Exposes cards by position as CardView objects, with a base elevation and a total count.
 */
package com.solritra.instantpayoutdmr.IPPayoutMTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
