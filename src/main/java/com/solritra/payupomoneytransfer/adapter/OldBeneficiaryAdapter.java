/*
 * Binds a list of saved recipient records into RecyclerView rows, using a layout resource chosen
 * by the caller. Each row shows the bank, mobile, account, name, IFSC, last transaction date and
 * status of one record. A row's button returns that record's bank details through an
 * AddBeneficiaryInf callback. The list is read live from the caller's reference, so the caller
 * must notify the adapter after changing it.
 */
package com.solritra.payupomoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.solritra.payupomoneytransfer.Beans.PUPOOLDRecepientDetailGeSe;

import java.util.List;

import pupomoneytransfer.R;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {
     private Context context;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder see the caller's current
     * contents; a null list throws in getItemCount.
     */
    private List<PUPOOLDRecepientDetailGeSe> beneficiaryArray;
    private AddBeneficiaryInf addBeneficiaryListener;
    /**
     * The layout must contain every id looked up in MyViewHolder; otherwise a field stays null and
     * its setText in onBindViewHolder throws.
     */
    private int resourceLay;
    public OldBeneficiaryAdapter(Context context,List<PUPOOLDRecepientDetailGeSe> beneficiaryArray,int resourceLay,AddBeneficiaryInf addBeneficiaryInf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener =addBeneficiaryInf;
    }

    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads by the position argument, which matches the list while adapter updates are pending.
        final PUPOOLDRecepientDetailGeSe list = beneficiaryArray.get(position);
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        // Shows the API status string exactly as the record holds it.
        holder.txtVerified.setText(list.getAPIStatus());

        // A new listener is set on each bind because holders are recycled; capturing this row's
        // record makes a reused button report the current row, not an earlier one.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Arguments go in the order bank, mobile, account number, name, IFSC; the
                 // callback's parameters must follow the same order. The listener is not
                 // null-checked, so a null callback throws on tap.
                 addBeneficiaryListener.bankdetails(list.getRecepientBank(),list.getRecepientMob(),list.getRecepientAcNo(),list.getRecepientName(),list.getRecepientIFSC());
            }
        });

    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * Static so holders keep no reference to the adapter; the view lookups run once per holder
     * instead of on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtBankName, txtAccountNo, txtBeneficiaryName,txtBeneficiaryNo,txtIFSCCode;
        TextView txtVerified,txtltd;
        Button btnadd;

        MyViewHolder(View itemView) {
            super(itemView);
            txtBankName = (TextView) itemView.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo=(TextView)itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode=(TextView)itemView.findViewById(R.id.txtIFSCCode);
            txtVerified=(TextView)itemView.findViewById(R.id.txtVerified);
            txtltd=(TextView)itemView.findViewById(R.id.txtlasttrndate);
            btnadd = (Button) itemView.findViewById(R.id.btnadd);
        }
    }
}
