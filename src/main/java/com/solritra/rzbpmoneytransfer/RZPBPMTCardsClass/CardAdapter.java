package com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass;

import androidx.cardview.widget.CardView;

/**
 * Source of cards for a card pager; elevations are scaled relative to the base value.
 */
public interface CardAdapter {

    /**
     * Upper multiplier applied to the base elevation, e.g. a base of 2 gives a maximum elevation
     * of 16.
     */
    public final static int MAX_ELEVATION_FACTOR = 8;

    int getCount();//number of cards

    float getBaseElevation();//base elevation of all cards

    CardView getCardViewAt(int position);//card view at the given position
}
