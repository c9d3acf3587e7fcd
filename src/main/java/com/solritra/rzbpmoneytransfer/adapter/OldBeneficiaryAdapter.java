/*
 * Shows previously used recipients in a RecyclerView and hands a chosen recipient's bank details
 * back to the caller. Each row is inflated from the layout id given to the constructor, so that
 * layout must contain every view id looked up in MyViewHolder. onBindViewHolder copies one
 * RZPBPOLDRecepientDetailGeSe into the row and wires its add button to
 * AddBeneficiaryInf.bankdetails. The adapter keeps the caller's list object, so it shows later
 * changes to that list only after the caller notifies the adapter.
 */
package com.solritra.rzbpmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.rzbpmoneytransfer.Beans.RZPBPOLDRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.rzbpmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<RZPBPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    private int resourceLay;

    /**
     * Receives the five bank fields when a row's add button is tapped; it is called without a null
     * check, so it must be non-null whenever a row can be clicked.
     */
    private AddBeneficiaryInf addBeneficiaryListener;

    public OldBeneficiaryAdapter(Context context, List<RZPBPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf addBeneficiaryinf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener = addBeneficiaryinf;
    }

    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Reads the position argument, which matches the list while adapter updates are pending.
        final RZPBPOLDRecepientDetailGeSe list = beneficiaryArray.get(position);

        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());


        // A new listener is set on every bind, so a recycled holder reports the recipient it now
        // shows and not the one bound to it earlier.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments go in the order bank, mobile, account number, name, IFSC; the last
                // transaction date and API status are displayed but not passed on.
                addBeneficiaryListener.bankdetails(list.getRecepientBank(),
                        list.getRecepientMob(),
                        list.getRecepientAcNo(),
                        list.getRecepientName(),
                        list.getRecepientIFSC()
                );

            }
        });

    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * txtltd shows the last transaction date and txtVerified shows the API status text.
         */
        TextView txtBankName, txtBeneficiaryName, txtAccountNo, txtBeneficiaryNo, txtIFSCCode, txtVerified, txtltd;
        Button btnadd;

        MyViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per holder, so binding a recycled row does not repeat the
            // findViewById calls.
            txtBankName = itemView.findViewById(R.id.txtBankName);
            txtAccountNo = itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = itemView.findViewById(R.id.txtIFSCCode);
            txtVerified = itemView.findViewById(R.id.txtVerified);
            txtltd = itemView.findViewById(R.id.txtlasttrndate);
            btnadd = itemView.findViewById(R.id.btnadd);

        }
    }
}
