/*
 * Backs a bank picker list where each row shows a bank name and its Base64-decoded logo, and
 * typing narrows the rows to banks whose names start with the typed text. The adapter keeps the
 * full list it was given and a separate filtered list, and count, item and row lookups all read
 * only the filtered list. The filtered list starts empty, so nothing shows until a filter pass
 * publishes results into it on the UI thread.
 */
package com.solrotec;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;

import java.util.ArrayList;

public class CCBankAdapter extends ArrayAdapter<EKOBankGeSe> {
    /**
     * Cleared and refilled in place by BankFilter, so a caller holding the list from
     * getFilteredBank sees each new result.
     */
    private ArrayList<EKOBankGeSe> filteredBank = new ArrayList<EKOBankGeSe>();
    private Context context;
    private int layoutResource;
    private final ArrayList<EKOBankGeSe> bankArray;

    public CCBankAdapter(Context mContext, int layoutResource, ArrayList<EKOBankGeSe> bankArray) {
        super(mContext, layoutResource, bankArray);
        this.context = mContext;
        this.bankArray = bankArray;
        this.layoutResource = layoutResource;
    }

    public ArrayList<EKOBankGeSe> getFilteredBank() {
        return filteredBank;
    }

    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter that copies bankArray as it is now, so banks added later
        // only appear in filters made after that.
        return new BankFilter(this, bankArray);
    }

    @Override
    public EKOBankGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        try {
            if (row == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                row = layoutInflater.inflate(layoutResource, parent, false);
            }

            EKOBankGeSe Bank = filteredBank.get(position);

            TextView txtTitle = row.findViewById(R.id.desc);

            ImageView imgBanklogo =  row.findViewById(R.id.imgbanklogo);
            // The logo is decoded for every row, including the placeholder row whose logo is then
            // hidden.
            Bitmap banklogo= BasePage.decodeBase64(Bank.getBanklogo());

            // A row named "select", in any case, is the placeholder entry: it shows its text with
            // the logo gone, while other rows show both.
            if(Bank.getBankName().equalsIgnoreCase("select"))
            {
                txtTitle.setText(Bank.getBankName());
                imgBanklogo.setVisibility(View.GONE);

            }
            else
            {
                txtTitle.setText(Bank.getBankName());
                imgBanklogo.setVisibility(View.VISIBLE);
                imgBanklogo.setImageBitmap(banklogo);
            }
        } catch (Exception e) {
            // A failure while binding is only logged, and the row is returned as it is, possibly
            // still holding a recycled row's contents.
            e.printStackTrace();
        }

        return row;
    }

    class BankFilter extends Filter {
        private Object lock;
        ArrayList<EKOBankGeSe> originalList;
        ArrayList<EKOBankGeSe> filteredList;
        CCBankAdapter adapter;

        public BankFilter(CCBankAdapter adapter,
                          ArrayList<EKOBankGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<EKOBankGeSe>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filteredList is reused between passes, so it is cleared first; a null or empty
            // constraint keeps every bank.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Only the constraint is trimmed; names are uppercased but not trimmed, so typing
                // " ab" matches a name starting with "AB".
                final String filterPattern = constraint.toString()
                        .toUpperCase().trim();
                for (final EKOBankGeSe bank : originalList) {
                    if (bank.getBankName().toUpperCase()
                            .startsWith(filterPattern)) {
                        filteredList.add(bank);
                    }
                }
            }
            // A copy is published because filteredList is cleared on the next pass, which can run
            // before these results are used.
            results.values = new ArrayList<EKOBankGeSe>(filteredList);
            results.count = filteredList.size();
            return results;
        }



        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.filteredBank.clear();
            // The adapter is only told of a change when at least one bank matched.
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<EKOBankGeSe>) results.values);
                adapter.notifyDataSetChanged();
            }
        }



    }

    private static class ViewHolder {
        TextView autoText;


    }

}
