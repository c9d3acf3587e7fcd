/*
 * Shows member suggestions (firm, mobile number and member code) for an auto-complete field, with
 * the matching done by BaseActivity.GetList. getCount, getItem and getView read filteredBank,
 * which stays empty until MemberFilter publishes. A non-empty constraint is passed to GetList on
 * the filter's worker thread, while an empty one restores memberArray's contents. publishResults
 * then copies the result into filteredBank on the UI thread.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.solrotec.BaseActivity;
import com.solrotec.R;

import java.util.ArrayList;

public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {

    private final ArrayList<AutocompletetextviewGeSe> memberArray;
    private Context context;
    private int layoutResource;
    private ArrayList<AutocompletetextviewGeSe> filteredBank = new ArrayList<AutocompletetextviewGeSe>();
    BaseActivity baseActivity;
    public AutoCompleteAdapter2(Context context, int layoutResource, ArrayList<AutocompletetextviewGeSe> list) {
        super(context, layoutResource, list);
        this.context = context;
        this.memberArray = list;
        this.layoutResource = layoutResource;
        // A BaseActivity created with new and used only to call GetList; constructing it this way
        // does not start an activity.
        this.baseActivity = new BaseActivity();
    }

    public ArrayList<AutocompletetextviewGeSe> getFilteredBank(){
        return filteredBank;
    }

    //For viewCount
    public int getCount() {
        return filteredBank.size();
    }

    public Filter getFilter(){
        // Each call builds a new MemberFilter over memberArray.
        return new MemberFilter(this,memberArray);
    }

    //Return specific item from ArrayList
    public AutocompletetextviewGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    //Return rootView with data filled
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            ViewHolder holder;
            // The holder is attached to a freshly inflated row and read back from a recycled one,
            // so the three text views are looked up once per row.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(layoutResource, parent, false);
                holder = new ViewHolder();
                holder.firm = (TextView) view.findViewById(R.id.a_firm);
                holder.mob = (TextView) view.findViewById(R.id.a_mobno);
                holder.mcode = (TextView) view.findViewById(R.id.a_mcode);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Indexes filteredBank, so position refers to the current suggestions.
            AutocompletetextviewGeSe rowItem = filteredBank.get(position);
            if (rowItem != null) {
                holder.firm.setText(rowItem.getAfirm());
                holder.mob.setText(rowItem.getAmob());
                holder.mcode.setText(rowItem.getAmcode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    static class ViewHolder {
        TextView firm;
        TextView mob;
        TextView mcode;
    }

    class MemberFilter extends Filter {
        AutoCompleteAdapter2 adapter;
        ArrayList<AutocompletetextviewGeSe> originalList;
        ArrayList<AutocompletetextviewGeSe> filteredList;
        private Object lock;

        public MemberFilter(AutoCompleteAdapter2 adapter, ArrayList<AutocompletetextviewGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // An empty constraint lists every member from memberArray.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // GetList's returned list replaces filteredList, so the next call's clear empties
                // that list rather than the copy made in the constructor.
                filteredList = baseActivity.GetList(context, constraint.toString());
            }
            // The published value is a copy, so clearing filteredList on a later call does not
            // alter what the UI thread reads.
            results.values = new ArrayList<>(filteredList);
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // filteredBank is cleared on every publish, but notifyDataSetChanged is called only
            // when at least one result arrived.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
