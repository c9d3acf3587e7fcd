/*
 * Shows a list of saved beneficiaries in a RecyclerView and hands a chosen one's bank details back
 * through a listener. Each row is inflated from the layout id given to the constructor. Its view
 * holder looks up the text fields and the add button once. Every bind fills those fields from the
 * list entry at that position and sets a fresh click handler on the button.
 */
package com.solritra.TPDMR.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.solritra.TPDMR.Beans.TPOLDRecepientDetailGeSe;
import com.solritra.TPDMR.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {
    /**
     * Holds the reference the caller passed in, so changes the caller makes to that list show up
     * only after the caller notifies this adapter.
     */
    private List<TPOLDRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    /**
     * The layout must contain every id the view holder looks up; a missing one leaves that field
     * null, and setText on it fails during bind.
     */
    private int resourceLay;
    private AddBeneficiaryInf addBeneficiaryListener;

    public OldBeneficiaryAdapter(Context context, List<TPOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay, AddBeneficiaryInf addBeneficiaryListener) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.addBeneficiaryListener = addBeneficiaryListener;
    }

    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new OldBeneficiaryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OldBeneficiaryAdapter.MyViewHolder holder, int position) {
        // The bind argument is used; the holder's adapter position can differ from it while
        // changes are pending.
        final TPOLDRecepientDetailGeSe list = beneficiaryArray.get(position);

        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());

        // The handler is replaced on each bind, so a recycled row reports the entry it now shows,
        // not the one it showed before.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only five fields are passed, in the order bank, mobile, account number, name,
                // IFSC; the last transaction date and API status are for display only.
                addBeneficiaryListener.bankdetails(list.getRecepientBank(), list.getRecepientMob(), list.getRecepientAcNo(), list.getRecepientName(),list.getRecepientIFSC());

            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtAccountNo, txtBeneficiaryNo, txtBeneficiaryName, txtIFSCCode, txtVerified, txtltd;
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
