/*
 * Lists previously used beneficiaries in a RecyclerView and passes a chosen one back to the
 * caller. Each row shows the bank, mobile number, account number, name, IFSC code, last
 * transaction date and status from one NPPOLDRecepientDetailGeSe. Its add button sends five of
 * those fields to the AddBeneficiaryInf callback given to the constructor. The adapter reads the
 * caller's list directly, so the row count and contents follow that list.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<NPPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    /**
     * Row layout chosen by the caller; it must contain every view id that MyViewHolder looks up,
     * or those fields stay null and setText on them throws.
     */
    private int resourceLay;

    private AddBeneficiaryInf addBeneficiaryListener;

    public OldBeneficiaryAdapter(Context context, List<NPPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf Addbeneficiaryinf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener = Addbeneficiaryinf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (resourceLay, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Uses the position argument, which matches the list while adapter updates are pending.
        // Declared final so the click listener captures this row's data, not the data of whatever
        // row the holder is later rebound to.
        final NPPOLDRecepientDetailGeSe list = beneficiaryArray.get(position);

        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());

        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only bank, mobile, account number, name and IFSC are passed on; the last
                // transaction date and status are for display only.
                addBeneficiaryListener.bankdetails(list.getRecepientBank(), list.getRecepientMob(),
                        list.getRecepientAcNo(), list.getRecepientName(), list.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the caller must notify the adapter after changing the list.
        return beneficiaryArray.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so rebinding a recycled row only
     * sets text and a listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtBeneficiaryNo, txtAccountNo, txtBeneficiaryName, txtIFSCCode, txtVerified, txtltd;
        Button btnadd;
        MyViewHolder(View itemView) {
            super(itemView);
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
