/*
 * Shows previously used beneficiaries as rows of bank, mobile, account, name, IFSC, last
 * transaction date and status. Each row has a button that passes the row's bank details to an
 * AddBeneficiaryInf callback. The list and the callback are fixed at construction. The adapter
 * holds the caller's list directly, so the owner must call a notify method after changing it.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<DMRCMNPOLDRecepientDetailGeSe> beneficiaryArray;
    private AddBeneficiaryInf addBeneficiaryListener;
    private Context context;
    private int resourceLay;

    public OldBeneficiaryAdapter(Context ctx, List<DMRCMNPOLDRecepientDetailGeSe> beneficiaryDtlArray, int resource,AddBeneficiaryInf beneficairyinf) {
        beneficiaryArray = beneficiaryDtlArray;
        context = ctx;
        resourceLay = resource;
        addBeneficiaryListener=beneficairyinf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads through position rather than getAdapterPosition; the latter returns NO_POSITION,
        // which is -1, while a layout is pending, and get(-1) would throw.
        final DMRCMNPOLDRecepientDetailGeSe drs = beneficiaryArray.get(position);
        holder.txtBankName.setText(drs.getRecepientBank());
        holder.txtBeneficiaryNo.setText(drs.getRecepientMob());
        holder.txtAccountNo.setText(drs.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(drs.getRecepientName());
        holder.txtIFSCCode.setText(drs.getRecepientIFSC());
        holder.txtltd.setText(drs.getLsttrndate());
        holder.txtVerified.setText(drs.getAPIStatus());

        // The handler captures this row's drs, so a tap reports the bean bound at that moment;
        // binding the holder to another position replaces the handler.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes five fields in this order: bank, mobile, account number, name and IFSC.
                // The last transaction date and the status are only displayed. The callback is
                // called without a null check, so the constructor must receive a non-null
                // listener.
                addBeneficiaryListener.bankdetails(drs.getRecepientBank(),drs.getRecepientMob(),drs.getRecepientAcNo(),drs.getRecepientName(),drs.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * View holder class
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder, so each bind only sets text.
         */
        TextView txtBankName, txtBeneficiaryNo,txtAccountNo,txtBeneficiaryName,txtIFSCCode,txtVerified,txtltd;
        Button btnadd;
        MyViewHolder(View view) {
            super(view);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = (TextView) view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = (TextView) view.findViewById(R.id.txtIFSCCode);
            txtVerified = (TextView) view.findViewById(R.id.txtVerified);
            txtltd = (TextView) view.findViewById(R.id.txtlasttrndate);
            btnadd = (Button) view.findViewById(R.id.btnadd);
        }


    }
}
