/*
 * Lists transaction-report cards in a RecyclerView. Each CardItem is bound to a recycled holder
 * that shows ids, parties, a rupee-prefixed amount and fee, bank details and a status with a
 * coloured background. The holder is an inner class, so its bind can reach the adapter's context
 * and CheckTransaction. CheckTransaction posts a SOAP transaction inquiry, animates the card's
 * loading button and shows the reply in a dialog. The download button passes either the single
 * transfer's reference or the batch's reference to a print method.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.List;

import org.json.JSONObject;

public class DMRCMNReportRecyclerAdapter extends RecyclerView.Adapter<DMRCMNReportRecyclerAdapter.ReportViewHolder> {

    /**
     * This is the caller's list itself, not a copy: cards added here also appear in the caller's
     * list, and any change made to it elsewhere needs a notify call before it is shown.
     */
    private List<CardItem> mData;
    private Context mContext;

    public DMRCMNReportRecyclerAdapter(Context mContext, List<CardItem> cardItems) {
        this.mContext = mContext;
        this.mData = cardItems;
    }

    public void addCardItem(CardItem item) {
        mData.add(item);
        // Only the new last index is notified; with three cards already present, the new one is
        // announced at index 3 (size 4 minus 1).
        notifyItemInserted(mData.size() - 1);
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dmrcmnbp_card_mtreport, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // The holder may still show an earlier item, so bind rewrites every text field and
        // listener.
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns as soon as the request is queued; the button state and the dialogs are updated later
     * from the listener.
     */
    private void CheckTransaction(String trnId, LoadingButton lb_Refund) {
        try {

            // Checked before startLoading, so when offline the button never starts loading and
            // only the connectivity error is shown.
            if (!BasePage.isInternetConnected(mContext)) {
                DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            lb_Refund.startLoading();

            // A fixed request code and the transaction id form the inquiry, which is then wrapped
            // in a SOAP envelope for the named operation.
            String requestData_Inquiry = sRequestClass.getNTDRefundRequest("PBPDTINQ", trnId);
            BasePage bp = new BasePage();
            String data = bp.soapRequestdata(requestData_Inquiry, "PayTMBP_TransactionInquiry");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("PayTMBP_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Takes the text from the first "{" to the last "}" of the SOAP reply
                            // as JSON; a reply without braces makes substring throw, and the catch
                            // below handles it.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            JSONObject jsonObj = jsonObject.getJSONObject("MRRESP");

                            // A code of 0 shows success for 3000 ms and then resets the button for
                            // another press, with STMSG in a success dialog; any other code shows
                            // STMSG as an error and leaves the button in its failed state.
                            if (jsonObj.getInt("STCODE") == 0) {
                                lb_Refund.loadingSuccessful();
                                lb_Refund.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lb_Refund.reset();
                                    }
                                }, 3000);
                                DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                                dmrcmnbp.showSuccessDialog(mContext, jsonObj.getString("STMSG"));

                            } else {
                                lb_Refund.loadingFailed();
                                DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                                dmrcmnbp.showErrorDialog(mContext, jsonObj.getString("STMSG"));
                            }

                        } catch (Exception ex) {
                            // Malformed JSON, or a missing MRRESP, STCODE or STMSG, all show the
                            // generic error message.
                            ex.printStackTrace();
                            lb_Refund.loadingFailed();
                            DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                            dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A non-zero code comes with a server response, so the code and body are
                    // logged; with 0 only the error detail is logged.
                    if (anError.getErrorCode() != 0) {
                        Log.d("Orvane", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Orvane", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Orvane", "onError errorDetail : " + anError.getErrorDetail());

                    } else {
                        Log.d("Orvane", "onError errorDetail : " + anError.getErrorDetail());

                    }
                    lb_Refund.loadingFailed();
                    DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                    dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every view is looked up once per holder, so rebinding only sets text, colours and listeners.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView txtTrnNo, txtTrnDate, txtCustname, txtRecname, txtAmount, txtBank, txtStatus, txtTrnFee, txtRemark;
        private Button downloadbtn;
        private LoadingButton lb_refund;

        public ReportViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            txtTrnNo = (TextView) itemView.findViewById(R.id.mt_trnid);
            txtTrnDate = (TextView) itemView.findViewById(R.id.mt_trndate);
            txtCustname = (TextView) itemView.findViewById(R.id.mt_cust_name);
            txtRecname = (TextView) itemView.findViewById(R.id.mt_rec_name);
            txtAmount = (TextView) itemView.findViewById(R.id.mt_amount);
            txtBank = (TextView) itemView.findViewById(R.id.mt_bank_ac_mode);
            txtStatus = (TextView) itemView.findViewById(R.id.mt_status);
            txtTrnFee = (TextView) itemView.findViewById(R.id.mt_trnfee);

            txtRemark = (TextView) itemView.findViewById(R.id.mt_remark);
            downloadbtn = (Button) itemView.findViewById(R.id.downloadbtn);
            lb_refund = (LoadingButton) itemView.findViewById(R.id.loading_btn);

        }

        void bind(final CardItem item) {
            txtTrnNo.setText(item.getTransactionID());
            txtTrnDate.setText(item.getTransactionDate());
            txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
            // The amount and the fee get a rupee sign (U+20B9) prefix, so an amount of 500 shows
            // as ₹500.
            txtAmount.setText("\u20B9" + item.getAmount());
            txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");

            txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
            txtStatus.setText(item.getStatus());
            txtTrnFee.setText("\u20B9" + item.getTransactionFee());
            txtRemark.setText(item.getRemarks());


            // Lower-casing first lets "SUCCESS", "Success" and similar forms match these cases; a
            // status outside the seven cases sets no background.
            switch (item.getStatus().toLowerCase()) {
                case "pending":
                    txtStatus.setBackgroundColor(Color.BLUE);
                    break;
                case "success":
                    txtStatus.setBackgroundColor(Color.rgb(0, 100, 0));
                    break;
                case "failed":
                    txtStatus.setBackgroundColor(Color.RED);
                    break;
                case "hold":
                    txtStatus.setBackgroundColor(Color.rgb(204, 204, 0));
                    break;
                case "refunded":
                    txtStatus.setBackgroundColor(Color.MAGENTA);
                    break;
                case "under queue":
                    txtStatus.setBackgroundColor(Color.CYAN);
                    break;
                case "initiated":
                    txtStatus.setBackgroundColor(Color.rgb(200, 51, 2));
                    break;
            }

            // the card's button asks the transaction's status (a failed one is refunded then)
            lb_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, replacing the one from the holder's
                    // earlier item, so the inquiry uses the current transaction id.
                    CheckTransaction(item.getTransactionID(), lb_refund);
                }
            });

            downloadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                    // An empty batch id prints the transfer's own bank reference, id and amount;
                    // otherwise the batch reference, batch id and batch amount are printed.
                    if (item.getBTrnID().isEmpty()) {
                        dmrcmnbp.doWebViewPrintBox(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(),
                                item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(),
                                item.getTransactionDate(), item.getStatus(), item.getChannel());

                    } else {
                        dmrcmnbp.doWebViewPrintBox(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(),
                                item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(),
                                item.getTransactionDate(), item.getStatus(), item.getChannel());
                    }
                }
            });

        }
    }
}
