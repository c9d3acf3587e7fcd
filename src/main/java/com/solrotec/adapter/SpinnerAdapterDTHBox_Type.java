package com.solrotec.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the DTH set-top box types: the box type name on each row.
 */
public class SpinnerAdapterDTHBox_Type extends NamedSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHBox_Type(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        // Rows bind to R.id.desc, so the layout passed in must contain it.
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String nameOf(ActivationDetails item) {
        // Only the box type name is shown.
        return item.getBoxTypeName();
    }
}
