/*
 * Supplies card views by position, their count and a base elevation, plus a shared
 * elevation-factor constant.
 */
package com.solritra.payupomoneytransfer.PUPOMTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
