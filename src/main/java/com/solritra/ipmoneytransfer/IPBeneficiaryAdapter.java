/*
 * Shows each recipient of a list as one RecyclerView row, inflated from a layout id the caller
 * passes in. Tapping a row's add button hands that row's bank, mobile, account number, name and
 * IFSC to an AddBeneficiaryInf listener. onCreateViewHolder inflates the layout, and MyViewHolder
 * looks up the seven text views and the button once per inflated view. onBindViewHolder then fills
 * them for each position. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.solritra.ipmoneytransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.InterfaceLib.AddBeneficiaryInf;

import java.util.List;

public class IPBeneficiaryAdapter extends RecyclerView.Adapter<IPBeneficiaryAdapter.MyViewHolder> {
    /**
     * Held exactly as passed in, and getItemCount reads its size, so the list must not be null.
     */
    private List<IPSearchRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    /**
     * Layout resource id inflated for every row. It must contain each view id that MyViewHolder
     * looks up; otherwise that field is null and setting its text throws.
     */
    private int resourceLay;
    /**
     * Must be non-null by the time any add button is tapped, since the click calls it directly.
     */
    private AddBeneficiaryInf addBeneficiaryListener;

    public IPBeneficiaryAdapter(Context context, List<IPSearchRecepientDetailGeSe> beneficiaryArray,
                                      int resourceLay, AddBeneficiaryInf inf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        addBeneficiaryListener = inf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses parent for layout params but passes false for attaching, because RecyclerView
        // attaches the row itself. Attaching here as well would give the view a parent twice and
        // throw.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Uses the position argument, which matches the list while adapter updates are pending.
        // Captured as final so the click listener below reports the row bound at this moment, not
        // a later rebind.
        final IPSearchRecepientDetailGeSe list = beneficiaryArray.get(position);
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes five values in this order: bank, mobile, account number, name, IFSC. The
                // verification status and last transaction date are shown on the row but are not
                // passed.
                addBeneficiaryListener.bankdetails(list.getRecepientBank(), list.getRecepientMob(), list.getRecepientAcNo(), list.getRecepientName(), list.getRecepientIFSC());
            }
        });

    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. The view lookups run once per
     * inflated row and are reused on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBeneficiaryNo, txtBankName, txtAccountNo, txtBeneficiaryName, txtIFSCCode,txtltd,txtVerified;
        Button btnadd;

        MyViewHolder(View view) {
            super(view);
            txtBankName = view.findViewById(R.id.txtBankName);
            txtAccountNo = view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = view.findViewById(R.id.txtIFSCCode);
            txtVerified = view.findViewById(R.id.txtVerified);
            txtltd = view.findViewById(R.id.txtlasttrndate);
            btnadd = view.findViewById(R.id.btnadd);
        }
    }
}
