package com.solrotec.adapter;

import android.content.Context;

import com.norvalia.BeansLib.DTHOffer;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the DTH offer packs: the offer name on each row.
 */
public class SpinnerAdapterDTHOffer extends NamedSpinnerAdapter<DTHOffer> {

    public SpinnerAdapterDTHOffer(Context context, int layoutResourceId, ArrayList<DTHOffer> data) {
        // Rows bind to R.id.desc, so the layout passed in must contain it.
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String nameOf(DTHOffer item) {
        // Only the offer name is shown.
        return item.getOfferName();
    }
}
