/*
 * Feeds AepsBank names into an adapter view through a filter that narrows the list by
 * case-insensitive substring. bankArray holds the full list and filteredBank the visible rows.
 * getCount, getItem and getView all read filteredBank, so nothing shows until BankFilter publishes
 * a result. BankFilter builds its matches on the filter's worker thread, and publishResults copies
 * them into filteredBank on the UI thread before notifying.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.solrotec.Beans.AepsBank;
import com.solrotec.R;

import java.util.ArrayList;

public class AepsBankAdapter extends ArrayAdapter<AepsBank> {

    private final ArrayList<AepsBank> bankArray;
    private final Context context;
    private final int layoutResource;
    /**
     * Starts empty, so the adapter reports zero items until the first filter pass publishes.
     */
    private final ArrayList<AepsBank> filteredBank = new ArrayList<>();

    public AepsBankAdapter(Context context, int layoutResource, ArrayList<AepsBank> list) {
        super(context, layoutResource, list);
        this.context = context;
        this.bankArray = list;
        this.layoutResource = layoutResource;
    }

    public ArrayList<AepsBank> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A new BankFilter is made on every call, each taking bankArray itself as its source.
        return new BankFilter(this, bankArray);
    }

    @Override
    public AepsBank getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        try {

            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(layoutResource, parent, false);
            }
            // Rows come from filteredBank, so position is an index into the filtered results, not
            // into bankArray.
            AepsBank rowItem = filteredBank.get(position);
            TextView autoText = (TextView) view.findViewById(R.id.desc);
            // Multi-line with no ellipsis and up to five lines, so long bank names wrap instead of
            // being cut off.
            autoText.setSingleLine(false);
            autoText.setMaxLines(5);
            autoText.setEllipsize(null);
            autoText.setText(rowItem.getBankName());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base class inflates and fills the drop-down row; only the wrapping of the desc text
        // is set here.
        View  view = super.getDropDownView(position, convertView, parent);

        TextView autoText = (TextView) view.findViewById(R.id.desc);
        autoText.setSingleLine(false);
        autoText.setMaxLines(5);
        autoText.setEllipsize(null);

        return view;
    }

    private static class ViewHolder {
        TextView autoText;
    }

    class BankFilter extends Filter {

        AepsBankAdapter adapter;
        ArrayList<AepsBank> originalList;
        ArrayList<AepsBank> filteredList;
        private Object lock;

        public BankFilter(AepsBankAdapter  mAdapter, ArrayList<AepsBank> originalList) {
            super();
            this.adapter = mAdapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            // filteredList is reused across calls and cleared first, so results never accumulate
            // from an earlier constraint.
            filteredList.clear();
            Filter.FilterResults resultsfilter = new Filter.FilterResults();

            // An empty or null constraint matches every bank.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The pattern is upper-cased and trimmed, and each name is upper-cased only for
                // the comparison; for example, typing " nat" becomes "NAT" and matches "Punjab
                // National Bank".
                String filterPattern = constraint.toString().toUpperCase().trim();

                for (final AepsBank mWords : originalList) {
                    if (mWords.getBankName().toUpperCase().contains(filterPattern)) {
                        filteredList.add(mWords);
                    }
                }
            }
            // A copy is published so that a later clear of filteredList does not change the
            // results handed to the UI thread.
            resultsfilter.values = new ArrayList<>(filteredList);
            resultsfilter.count = filteredList.size();
            return resultsfilter;
        }

        @Override
        protected void publishResults(CharSequence constraint,  FilterResults results) {
            // A filter with no matches leaves filteredBank empty; the change is sent either way.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<AepsBank>) results.values);
            }
            adapter.notifyDataSetChanged();

        }
    }
}
