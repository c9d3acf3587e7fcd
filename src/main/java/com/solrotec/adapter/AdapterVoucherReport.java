/*
 * Shows voucher rows in a RecyclerView and lets the user delete one through a confirmation dialog,
 * followed by a SOAP request to the voucher service. onBindViewHolder fills each row and wires its
 * cancel icon. Confirming the dialog calls deletitempostion with that row's voucher number and
 * bound position. That method posts the request asynchronously; when the reply's status code is 0
 * it reports the row's amount to the OnDeleteListener, removes the row from mList and refreshes
 * the whole list. mList is the caller's list held by reference, so removals here also change the
 * caller's copy.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.solrotec.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterVoucherReport extends RecyclerView.Adapter<AdapterVoucherReport.ReportViewHolder>  {
    /**
     * Told the deleted voucher's amount after the server confirms a deletion, and called before
     * the row is removed from mList.
     */
    OnDeleteListener listener;
    Context context;
    private Activity _activity;
    private ArrayList<VoucherGeSe> mList;
    AlertDialog.Builder builder;
    public AdapterVoucherReport(ArrayList<VoucherGeSe> mlist, Activity activity, Context context, OnDeleteListener listener){
        this.mList = mlist;
        this._activity = activity;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_custom_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, final int position) {
        // V and position are captured by the click listeners below, so the dialog acts on the row
        // as it was bound at this moment.
        final VoucherGeSe V = mList.get(position);
        holder.vno.setText(V.getVoucheNo());
        holder.firmname.setText(V.getFirmName());
        holder.vdate.setText(V.getVoucherDate());
        holder.refno.setText(V.getRefno());
        // The amount is prefixed with the rupee sign, so an amount of 500 shows as the rupee sign
        // followed by 500.
        holder.amount.setText("\u20B9"+V.getAmount());
        holder.remarks.setText(V.getRemarks());
        // Members whose type is at or above Constants.rtlevel get no delete control; lower member
        // types see the cancel icon.
        if(Constants.membertype>=Constants.rtlevel){
holder.cancelIcon.setVisibility(View.GONE);}else{
            holder.cancelIcon.setVisibility(View.VISIBLE);
        }
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder = new AlertDialog.Builder(context);
                final String voucherno=V.getVoucheNo();
                // A new undecorated dialog is built on each click, using the success-message
                // layout as a yes/no prompt with a transparent window background; requireNonNull
                // throws if the dialog has no window.
                final Dialog dialog_main_submenu = new Dialog(context);
                dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_main_submenu.setContentView(R.layout.toast_vouchersucessmsg_dialog);
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));

                TextView text = dialog_main_submenu.findViewById(R.id.txt_errormsg);
                Button dialogButton = dialog_main_submenu.findViewById(R.id.btn_ok);
                Button btnCancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
                ImageView image = dialog_main_submenu.findViewById(R.id.error_icon);
                image.setBackgroundResource(R.drawable.success);
                text.setText("Are you sure you want to delete this?");
                dialogButton.setOnClickListener((new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog_main_submenu.dismiss();
                            // Dismissing first hides the prompt before the network call shows its
                            // progress dialog; any exception from either step is printed and
                            // logged to Crashlytics rather than propagated.
                            deletitempostion(voucherno,position);
                            } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            }
                        }
                    }));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_main_submenu.dismiss();

                    }
                });
                // Not cancelable, so the prompt closes only through the OK or Cancel button.
                dialog_main_submenu.setCancelable(false);
                dialog_main_submenu.show();
            }
        });
    }

    /**
     * Sends a DVE request for one voucher and, on success, removes the row at position. The mobile
     * number and SMS password from ResponseString and the voucher number are all trimmed and
     * wrapped into a DeleteVoucherEntry SOAP body by BasePage.soapRequestdata.
     */
    public void deletitempostion(String voucherno,int position){
        try {
            // With no connection it shows the check-internet message and returns before the
            // progress dialog is opened, so there is nothing to close on this path.
            if (!BasePage.isInternetConnected(context)) {
                BasePage.toastValidationMessage(context, context.getResources()
                        .getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(context);
            final String soapRequest = BasePage.soapRequestdata(
                    "<MRREQ><REQTYPE>DVE</REQTYPE>" +
                            "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                            "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                            "<VNO>"+voucherno.trim()+"</VNO></MRREQ>", "DeleteVoucherEntry");

            // The call is asynchronous: this method returns at once, and the listener below runs
            // later and closes the progress dialog in each outcome.
            AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("DeleteVoucherEntry")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject json = null;
                            try {
                                // The JSON is cut out of the SOAP envelope, from the first '{'
                                // through the last '}'. If there is no '{', indexOf returns -1 and
                                // substring throws StringIndexOutOfBoundsException, which is
                                // caught here along with JSONException.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                json = new JSONObject(response);
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            // json stays null when extraction or parsing failed, which leads to
                            // the generic parsing-error message.
                            if (json != null) {
                                try {
                                    JSONObject jsonObj = json.getJSONObject("MRRESP"); // GET THE HEADER DETAIL

                                    // Status code 0 means the server deleted the voucher. The
                                    // amount is read from mList before the remove, because after
                                    // it position points at the next row or past the end.
                                    if (jsonObj.getInt("STCODE") == 0) {
                                        listener.onDelete(mList.get(position).getAmount());
                                        BasePage.toastValidationMessage(context, jsonObj.getString("STMSG"), R.drawable.error);
                                        mList.remove(position);
                                        // notifyDataSetChanged rebinds every row, which also
                                        // refreshes the positions captured by the remaining rows'
                                        // listeners.
                                        notifyDataSetChanged();
                                    } else {
                                        // Any non-zero code shows the server's STMSG and leaves
                                        // the list unchanged.
                                        BasePage.toastValidationMessage(context, jsonObj.getString("STMSG"), R.drawable.error);

                                    }

                                } catch (Exception e) {
                                    // A missing MRRESP, STCODE or STMSG key, or a position no
                                    // longer in the list, ends up here with no toast; the progress
                                    // dialog is closed here and again below.
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                }
                            } else {
                                BasePage.toastValidationMessage(context, "Data Parsing Error", R.drawable.error);
                            }

                            BasePage.closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Every network or HTTP failure is reported with the same
                            // check-internet message.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, context.getResources()
                                    .getString(R.string.checkinternet), R.drawable.error);
                        }
                    });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the row at position from the shared list only, with no server call; an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * layout again.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder{
        TextView vno;
        TextView firmname;
        TextView vdate;
        TextView refno;
        TextView amount;
        TextView remarks;
        ImageView cancelIcon;

        ReportViewHolder(View v){
            super(v);
            vno = (TextView) v.findViewById(R.id.voucherNo);
            firmname = (TextView) v.findViewById(R.id.firmname);
            vdate = (TextView) v.findViewById(R.id.vdate);
            refno = (TextView) v.findViewById(R.id.refNo);
            amount = (TextView) v.findViewById(R.id.amount);
            remarks = (TextView) v.findViewById(R.id.remarks);
            cancelIcon = (ImageView) v.findViewById(R.id.cancel_voucher);
        }
    }
    /**
     * Callback for a successful server deletion; cramt is the deleted voucher's amount string as
     * held in VoucherGeSe.
     */
    public interface OnDeleteListener{
        void onDelete(String cramt);
    }
}
