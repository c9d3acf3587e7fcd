package com.solrotec.adapter;

import android.content.Context;

import java.util.List;

/** Spinner adapter over plain strings: the string itself on each row. */
public class SpinnerAdapter extends NamedSpinnerAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewId, List<String> data) {
        super(context, layoutResourceId, textViewId, data);
    }

    @Override
    protected String nameOf(String item) {
        // The string itself is the row text.
        return item;
    }
}
