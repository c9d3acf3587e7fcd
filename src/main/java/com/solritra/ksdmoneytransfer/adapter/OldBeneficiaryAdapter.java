/*
 * Lists previously used beneficiaries in a RecyclerView, binding each KSDOLDRecepientDetailGeSe to
 * a row inflated from the layout id passed in. The list is held by reference and indexed by
 * position, so any change to it needs a matching notify call on the adapter. Tapping a row's add
 * button passes that beneficiary's bank, mobile, account number, name and IFSC to the
 * AddBeneficiaryInf listener.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.ksdmoneytransfer.Beans.KSDOLDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.ksdmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<KSDOLDRecepientDetailGeSe> beneficiaryArray;
    /**
     * The caller supplies this layout id. It must contain every view id that MyViewHolder looks
     * up, or those fields are null and binding throws NullPointerException.
     */
    private int resourceLay;
    private Context context;
    private AddBeneficiaryInf addBeneficiaryListener;

    public OldBeneficiaryAdapter(Context context, List<KSDOLDRecepientDetailGeSe> beneficiaryArray, int resource, AddBeneficiaryInf beneficiaryInf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resource;
        this.addBeneficiaryListener = beneficiaryInf;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The item is read by the position argument, which matches the list while adapter
        // updates are pending.
        final KSDOLDRecepientDetailGeSe list = beneficiaryArray.get(position);
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        // The last transaction date and API status are only displayed; they are not passed to the
        // listener.
        holder.txtVerified.setText(list.getAPIStatus());

        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is made on each bind and captures this row's item, so a recycled
                // holder always reports the item it currently shows.
                addBeneficiaryListener.bankdetails(list.getRecepientBank(), list.getRecepientMob(), list.getRecepientAcNo(), list.getRecepientName(), list.getRecepientIFSC());
            }
        });

    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so a bind only sets text and the
     * click listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBankName,txtAccountNo, txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode, txtltd, txtVerified;
        Button btnadd;

        MyViewHolder(@NonNull View itemView) {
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
