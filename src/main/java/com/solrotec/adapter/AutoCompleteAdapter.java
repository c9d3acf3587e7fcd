/*
 * Backs an auto-complete field with rows showing a firm name and a mobile number from
 * AutocompletetextviewGeSe items. getCount, getItem and getView read fullList, while
 * mOriginalValues is a snapshot taken at construction. ArrayFilter produces an empty list when the
 * input is shorter than three characters and a copy of the whole snapshot otherwise, without
 * matching on the typed text. publishResults then swaps that list into fullList.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletetextviewGeSe> implements Filterable {

    /**
     * Starts as the caller's list and is replaced wholesale by each published filter result.
     */
    private ArrayList<AutocompletetextviewGeSe> fullList = null;
    private ArrayList<AutocompletetextviewGeSe> mOriginalValues = null;
    private AutoCompleteAdapter.ArrayFilter mFilter = null;

    public AutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<AutocompletetextviewGeSe> objects) {
        super(context, textViewResourceId, objects);
        this.fullList = objects;
        // The snapshot is taken here, and nothing shown sets it back to null afterwards.
        this.mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.autocompletetextview_layout, parent, false);
        }

        AutocompletetextviewGeSe rowItem = fullList.get(position);

        if (rowItem != null) {

            TextView firm = (TextView) view.findViewById(R.id.a_firm);
            TextView mob = (TextView) view.findViewById(R.id.a_mobno);

             firm.setText(rowItem.getAfirm());
             mob.setText(rowItem.getAmob());

        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for the life of the adapter.
        if (mFilter == null) {
            mFilter = new AutoCompleteAdapter.ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private Object lock;

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }

            ArrayList<AutocompletetextviewGeSe> listValue;

            // Fewer than three characters gives an empty result; for example, "ab" shows nothing
            // while "abc" shows every entry.
            if (prefix == null || prefix.length() < 3) {
                listValue = new ArrayList<>();
            } else {
                if (mOriginalValues != null) {
                    listValue = autocomplete();
                }
                else {
                    listValue = new ArrayList<AutocompletetextviewGeSe>();
                }
            }

            results.values = listValue;
            results.count = listValue.size();
            return results;
        }

        /**
         * Copies every snapshot entry in order and ignores the typed text, so any input of three
         * or more characters yields the full list.
         */
        private ArrayList<AutocompletetextviewGeSe> autocomplete(){
           ArrayList<AutocompletetextviewGeSe> mlist = new ArrayList<>();

            if (mOriginalValues != null) {
                if (mOriginalValues.size() >= 1) {

                    for (AutocompletetextviewGeSe item : mOriginalValues) {

                        mlist.add(item);

                    }
                }
            }
            return mlist;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Runs on the UI thread after performFiltering. fullList is reassigned rather than
            // cleared, so the caller's original list keeps its contents.
            if (results.values != null) {
                Log.d("results",""+results.values);
                fullList = (ArrayList<AutocompletetextviewGeSe>) results.values;
                Log.d("fullist",""+fullList.toString());
            } else {
                fullList = new ArrayList<AutocompletetextviewGeSe>();
            }
            // An empty result invalidates the data set, while any results send a normal change
            // notification.
            if (results.count > 0) {
                Log.d("result count",""+results.count);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
