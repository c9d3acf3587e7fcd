/*
 * Renders a list of split transfer rows in which only the row at index can be acted on, and passes
 * its send-OTP and transfer taps to an OnSplitTrnListener. The caller builds the adapter and must
 * attach the listener through setonSplitTrnListener before any row is bound or refreshed. It then
 * moves the flow forward by calling refreshdata with the next step and the updated list. When the
 * step reaches the list size, onDone fires. Each bind works out visibility again from the row's
 * flags, so recycled views keep no leftover state.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

public class DMRCMNSplitAMTAdapter extends RecyclerView.Adapter<DMRCMNSplitAMTAdapter.MyViewHolder> {
    /**
     * Position of the row now in progress; rows at other positions show only their stored result
     * or their amounts.
     */
    public int index = 0;
    private Context context;

    public OnSplitTrnListener onSplitTrnListener;
    private ArrayList<DMRCMNSplitGeSe> splitArray;
    private int resourceLay;

    BasePage basePage = new BasePage();

    public DMRCMNSplitAMTAdapter(Context ctx,ArrayList<DMRCMNSplitGeSe>splitDtlArray, int resource, int index) {
        this.splitArray = splitDtlArray;
        context = ctx;
        this.index = index;
        resourceLay = resource;
    }

    /**
     * Moves the active row to step and swaps in the list. With three splits, step 3 is past the
     * last row, so onDone is called before the list is redrawn. The listener is used here without
     * a null check.
     */
    public void refreshdata(int step, ArrayList<DMRCMNSplitGeSe> splitDtlArray){
        index = step;
        splitArray=splitDtlArray;

        if(step== splitArray.size()){
            onSplitTrnListener.onDone();
        }

        // Full rebind, so every row runs bindData again against the new index.
        notifyDataSetChanged();
    }

    public void setonSplitTrnListener(OnSplitTrnListener listener){
        onSplitTrnListener= listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each bind registers both click handlers again, replacing the ones left from the holder's
        // previous position.
        holder.bindData(splitArray.get(position), position, index);

        holder.btnsendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplitTrnListener.senotprequest(position);
            }
        });

        holder.btntransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String otp=holder.edtotp.getText().toString();
                // An empty OTP shows a validation toast and stops without reaching the listener.
                if(otp.isEmpty()){
                    BasePage.toastValidationMessage(context,
                            context.getResources().getString(R.string.msg_otp), com.norvalia.R.drawable.error);
                    return;
                }
                // The text was already copied into otp, so clearing the field here leaves the
                // value sent below intact and keeps the typed code from showing on a recycled
                // view.
                holder.edtotp.getText().clear();
                onSplitTrnListener.transactionrequest(position,otp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return splitArray.size();
    }

    /**
     * View holder class
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtamount, txtcharge,txtmsg;
        EditText edtotp;
        Button btnsendotp, btntransfer;
        LinearLayout transferlayout,llTrnView;

        MyViewHolder(View view) {
            super(view);
            txtamount = (TextView) view.findViewById(R.id.txt_amt);
            txtcharge = (TextView) view.findViewById(R.id.txt_charge);
            edtotp = (EditText) view.findViewById(R.id.edt_otp);
            btnsendotp = (Button) view.findViewById(R.id.btn_sendotp);
            btntransfer = (Button) view.findViewById(R.id.btn_transfer);
            transferlayout= (LinearLayout) view.findViewById(R.id.transfer_layout);
            llTrnView=(LinearLayout) view.findViewById(R.id.ll_trn_view);
            txtmsg=(TextView)view.findViewById(R.id.txt_msg);

        }

        /**
         * Chooses visibility from index and the row's flags. The active row shows either the
         * send-OTP button or the OTP entry area, depending on isIsotpsend. Any other row hides
         * both, and shows its message only if isIstransfer is set.
         */
        public void bindData(DMRCMNSplitGeSe dmrcmnSplitGeSe, int position, int index) {
            // Appending "" turns the value into text before it reaches setText.
            txtamount.setText(dmrcmnSplitGeSe.getAmount()+"");
            txtcharge.setText(dmrcmnSplitGeSe.getCharge()+"");

            if(index == position) {
                //if this is current transaction
                if (dmrcmnSplitGeSe.isIsotpsend()) {
                    btnsendotp.setVisibility(View.GONE);
                    transferlayout.setVisibility(View.VISIBLE);
                } else {
                    transferlayout.setVisibility(View.GONE);
                    btnsendotp.setVisibility(View.VISIBLE);
                }
                txtmsg.setVisibility(View.GONE);
                llTrnView.setVisibility(View.VISIBLE);
            }else{
                // this is a Successful / Failed Transaction
                if(dmrcmnSplitGeSe.isIstransfer()){
                    llTrnView.setVisibility(View.GONE);
                    txtmsg.setVisibility(View.VISIBLE);
                    txtmsg.setText(dmrcmnSplitGeSe.getMsg()+"");
                }else{
                    txtmsg.setVisibility(View.GONE);
                    llTrnView.setVisibility(View.VISIBLE);
                }
                btnsendotp.setVisibility(View.GONE);
                transferlayout.setVisibility(View.GONE);
            }
        }
    }
}
