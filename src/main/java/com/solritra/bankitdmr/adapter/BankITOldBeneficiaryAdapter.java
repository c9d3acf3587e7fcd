/*
 * Shows saved recipients in a RecyclerView, using a row layout chosen by the caller. When a row's
 * add button is pressed, it passes that recipient's details back through the add-beneficiary
 * callback. The list is stored as given, not copied, so the owner must notify the adapter after
 * changing it.
 */
package com.solritra.bankitdmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.bankitdmr.Beans.BankITOLDRecepientDetailGeSe;
import com.solritra.bankitdmr.Interface.BankITAddBeneficiaryInf;
import com.solritra.bankitdmr.R;

import java.util.List;

public class BankITOldBeneficiaryAdapter extends RecyclerView.Adapter<BankITOldBeneficiaryAdapter.MyViewHolder> {
    private List<BankITOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    /**
     * This layout is inflated for every row, so it must contain all eight view IDs the holder
     * looks up; a missing ID leaves that field null, and binding then fails on it.
     */
    private int resourceLay;
    private BankITAddBeneficiaryInf addBeneficiaryListener;

    public BankITOldBeneficiaryAdapter(Context context, List<BankITOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, BankITAddBeneficiaryInf mObject) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener = mObject;
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only has to set text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtBeneficiaryNo, txtAccountNo, txtBeneficiaryName, txtIFSCCode, txtVerified, txtltd;
        Button btnadd;

        MyViewHolder(View itemView) {
            super(itemView);
            txtBankName = (TextView) itemView.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = (TextView) itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = (TextView) itemView.findViewById(R.id.txtIFSCCode);
            txtVerified = (TextView) itemView.findViewById(R.id.txtVerified);
            txtltd = (TextView) itemView.findViewById(R.id.txtlasttrndate);
            btnadd=(Button)itemView.findViewById(R.id.btnadd);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reads the item by the bound position parameter.
        final BankITOLDRecepientDetailGeSe beneficiary = beneficiaryArray.get(position);
        holder.txtBankName.setText(beneficiary.getRecepientBank());
        // The beneficiary-number view shows the mobile number, which is the same value the
        // callback later receives as its mobile argument.
        holder.txtBeneficiaryNo.setText(beneficiary.getRecepientMob());
        holder.txtAccountNo.setText(beneficiary.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(beneficiary.getRecepientName());
        holder.txtIFSCCode.setText(beneficiary.getRecepientIFSC());
        holder.txtltd.setText(beneficiary.getLsttrndate());
        // The status is the string variant, so setText shows it as it is; an int passed here would
        // be read as a resource ID.
        holder.txtVerified.setText(beneficiary.getAPIStatus());

        // A new listener is set on every bind, replacing the one left on a recycled row. It
        // captures this row's beneficiary, so a tap reports the item now shown and not the one the
        // holder showed before.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments follow the interface order: bank, mobile, account number, name,
                // IFSC. The status and last transaction date are not passed.
                addBeneficiaryListener.bankdetails(beneficiary.getRecepientBank(),beneficiary.getRecepientMob(),beneficiary.getRecepientAcNo(),beneficiary.getRecepientName(),beneficiary.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }
}
