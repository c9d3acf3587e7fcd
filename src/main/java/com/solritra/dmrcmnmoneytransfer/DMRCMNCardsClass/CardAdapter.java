/*
 * Contract through which ShadowTransformer reads the pager's cards, their count and base
 * elevation.
 */
package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
