package com.solrotec.adapter;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the membership schemes: the scheme name on each row.
 */
public class SpinnerSchemeAdapter extends NamedSpinnerAdapter<PatternGroupGeSe> {

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data) {
        // Rows bind to R.id.desc, so the layout passed in must contain it.
        super(context, layoutResourceId, R.id.desc, data);
    }

    @Override
    protected String nameOf(PatternGroupGeSe item) {
        // Only the scheme name is shown.
        return item.getSchemeName();
    }
}
