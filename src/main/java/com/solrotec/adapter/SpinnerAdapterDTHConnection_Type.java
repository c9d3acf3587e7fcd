package com.solrotec.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the DTH connection types: the connection name on each row.
 */
public class SpinnerAdapterDTHConnection_Type extends NamedSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHConnection_Type(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        // Rows bind to R.id.desc, so the layout passed in must contain it.
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String nameOf(ActivationDetails item) {
        // Only the connection name is shown.
        return item.getConnectionName();
    }
}
