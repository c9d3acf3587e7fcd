/*
 * Pages transaction-report cards in a ViewPager: each CardItem added becomes a page inflated from
 * the report card layout, filled with the transaction's ids, parties, amount, bank details and a
 * status coloured by its value. Two parallel lists are kept, the items and the CardView of each
 * page currently built, so getCardViewAt can hand out the live card for a position. Each card's
 * download button passes either the single transfer's reference or the batch's reference to a
 * print method. Its loading button posts a SOAP transaction inquiry and shows the reply in a
 * dialog.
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
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardAdapter;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DMRCMNReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Items in page order; a page's position indexes both this list and mViews.
     */
    private List<CardItem> mData;
    /**
     * Elevation read from the first card built; it stays 0 until instantiateItem reads it from the
     * layout.
     */
    private float mBaseElevation;
    /**
     * Holds the CardView for each position while its page exists and null otherwise; it is kept
     * the same length as mData.
     */
    private List<CardView> mViews;
    private Context mContext;

    public DMRCMNReportAdapter(Context mContext) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * The null placeholder keeps mViews as long as mData, so that mViews.set(position, ...) in
     * instantiateItem has a slot; adding only the item would make that set throw
     * IndexOutOfBoundsException.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.dmrcmnbp_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only a card read while the base is still 0 sets it. With a layout elevation of 4, every
        // card's maximum becomes 4 × MAX_ELEVATION_FACTOR, so all pages share the same cap.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the slot as well as removing the view, so getCardViewAt stops returning a card
        // that is no longer in the pager.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Fills one freshly inflated card; the views are looked up by id on each call because pages
     * keep no holder.
     */
    private void bind(final CardItem item, View view) {
        TextView txtTrnNo = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        Button downloadbtn = (Button) view.findViewById(R.id.downloadbtn);
        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        // The bank line reads as "bank - account - channel".
        txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());

        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Statuses are matched ignoring case, so "SUCCESS" and "success" both get dark green; a
        // status outside this chain keeps the layout's text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        // the card's button asks the transaction's status (a failed one is refunded then)
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final, so the click asks about the transaction this page
                // was bound to.
                CheckTransaction(item.getTransactionID(), lb_refund);
            }
        });

        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                // An empty batch transaction id marks a standalone transfer, which prints the
                // item's own bank reference, id and amount; otherwise the batch reference, batch
                // id and batch amount are printed.
                if (item.getBTrnID().equals("")) {
                    dmrcmnbp.doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(),
                            item.getTransactionDate(), item.getStatus(), item.getChannel());

                } else {
                    dmrcmnbp.doWebViewPrint(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(),
                            item.getTransactionDate(), item.getStatus(), item.getChannel());
                }
            }
        });


    }

    /**
     * Sends one inquiry for trnId and drives the given button through its loading, success or
     * failure states; the reply arrives later on the listener, so the method returns before the
     * result is known.
     */
    private void CheckTransaction(String trnId, LoadingButton lb_Refund) {
        try {

            // The connectivity check comes before startLoading, so when offline the button never
            // enters its loading state and only an error dialog appears.
            if (!BasePage.isInternetConnected(mContext)) {
                DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            lb_Refund.startLoading();

            // The inquiry body is built from a fixed request code and the transaction id, then
            // wrapped in a SOAP envelope for the named operation before it is posted.
            String requestData_Inquiry = sRequestClass.getNTDRefundRequest("PBPDTINQ", trnId);
            BasePage bp = new BasePage();
            String data = bp.soapRequestdata(requestData_Inquiry, "PayTMBP_TransactionInquiry");

            // The envelope is posted as application/soap+xml to the service endpoint under the
            // configured base URL, at high priority and tagged with the operation name.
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
                            // The JSON is cut out of the SOAP reply from the first "{" to the last
                            // "}". For example, "<x>{"MRRESP":{...}}</x>" gives
                            // "{"MRRESP":{...}}". A reply with no brace makes substring throw, and
                            // that ends in the catch below.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            JSONObject jsonObj = jsonObject.getJSONObject("MRRESP");

                            // STCODE 0 means success: the button shows success for 3000 ms and
                            // then resets so it can be pressed again, and STMSG appears in a
                            // success dialog. Any other code shows STMSG as an error and leaves
                            // the button in its failed state.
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
                            // Malformed JSON, or a missing MRRESP, STCODE or STMSG, all end here
                            // with the generic error message.
                            ex.printStackTrace();
                            lb_Refund.loadingFailed();
                            DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                            dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A non-zero code means a server response came back, so the code and body are
                    // logged too; a code of 0 carries no response, so only the detail is logged.
                    if (anError.getErrorCode() != 0) {
                        Log.d("Orvane", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Orvane", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Orvane", "onError errorDetail : " + anError.getErrorDetail());

                    } else {
                        Log.d("Orvane", "onError errorDetail : " + anError.getErrorDetail());

                    }
                    // Every network error ends with the failed button state and the generic
                    // message, whatever was logged.
                    lb_Refund.loadingFailed();
                    DMRCMNBasePage dmrcmnbp = new DMRCMNBasePage();
                    dmrcmnbp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
