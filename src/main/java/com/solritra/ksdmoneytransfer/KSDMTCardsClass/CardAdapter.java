/*
 * Gives card count, base elevation and each position's CardView; MAX_ELEVATION_FACTOR is 8.
 */
package com.solritra.ksdmoneytransfer.KSDMTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);
}
