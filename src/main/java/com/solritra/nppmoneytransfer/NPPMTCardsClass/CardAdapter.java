/*
 * Lets callers read a card count, the CardView at each position and a base elevation.
 * MAX_ELEVATION_FACTOR is fixed at 8.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {



    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
