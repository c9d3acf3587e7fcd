/*
 * Lists previously used beneficiaries in a RecyclerView. Each row shows bank, mobile, account
 * number, name, IFSC, last transaction date and API status from the list given to the constructor.
 * Its add button hands five of those fields to the AddBeneficiaryInf callback. The caller supplies
 * the row layout id, and that layout must contain every view id MyViewHolder looks up.
 */
package com.solritra.cashfreemoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.solritra.cashfreemoneytransfer.Beans.CHBPOLDRecepientDetailGeSe;
import com.solritra.cfbpmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private Context context;
    private List<CHBPOLDRecepientDetailGeSe> beneficiaryArray;
    private int resourceLay;
    private AddBeneficiaryInf addBeneficiaryListener;

    @Override
    public int getItemCount() {
        // The list passed to the constructor is used as it is and must not be null.
        return beneficiaryArray.size();
    }

    public OldBeneficiaryAdapter(Context context, List<CHBPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf addBeneficiaryInf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener = addBeneficiaryInf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The position argument is read here, not the holder's current adapter position.
        final CHBPOLDRecepientDetailGeSe beneficiary = beneficiaryArray.get(position);
        holder.txtBankName.setText(beneficiary.getRecepientBank());
        holder.txtBeneficiaryNo.setText(beneficiary.getRecepientMob());
        holder.txtAccountNo.setText(beneficiary.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(beneficiary.getRecepientName());
        holder.txtIFSCCode.setText(beneficiary.getRecepientIFSC());
        holder.txtltd.setText(beneficiary.getLsttrndate());
        holder.txtVerified.setText(beneficiary.getAPIStatus());
        // A new listener is set on every bind, so a recycled row reports the beneficiary bound
        // last rather than the one it first showed.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go in the order bank, mobile, account number, name, IFSC; the last
                // transaction date and API status are not passed.
                addBeneficiaryListener.bankdetails(beneficiary.getRecepientBank(), beneficiary.getRecepientMob(), beneficiary.getRecepientAcNo(), beneficiary.getRecepientName(), beneficiary.getRecepientIFSC());
            }
        });

    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBankName, txtAccountNo, txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode, txtVerified,txtltd;
        Button btnadd;

        MyViewHolder(View v) {
            super(v);
            txtBankName = (TextView) v.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) v.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) v.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = (TextView) v.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = (TextView) v.findViewById(R.id.txtIFSCCode);
            txtVerified = (TextView) v.findViewById(R.id.txtVerified);
            txtltd = (TextView) v.findViewById(R.id.txtlasttrndate);
            btnadd = (Button) v.findViewById(R.id.btnadd);
        }
    }
}
