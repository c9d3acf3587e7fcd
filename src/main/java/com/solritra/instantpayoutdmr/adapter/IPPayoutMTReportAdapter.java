/*
 * Pager adapter that shows one card per transaction report item and lets the user re-query a
 * transaction's status or print a receipt. Items are appended with addCardItem; the data list and
 * a parallel view list keep the same length, and a view slot holds a card only while its page
 * exists, so CardAdapter callers can reach live cards by position. Binding fills each card's text,
 * colours the status and wires the inquiry button to CheckTransaction, which posts a SOAP request
 * and reports the result in a dialog and on the button.
 */
package com.solritra.instantpayoutdmr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.instantpayoutdmr.IPPayoutBasePage;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardAdapter;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardItem;
import com.solritra.instantpayoutdmr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IPPayoutMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Report items in page order; its size is the page count.
     */
    private List<CardItem> mData;
    /**
     * Parallel to mData: holds the CardView of each page while it is instantiated and null
     * otherwise.
     */
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Read from the first card built and reused after that; 0 means not yet known.
     */
    private float mBaseElevation;

    public IPPayoutMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * A null view slot is added with each item so both lists stay the same length; instantiateItem
     * later sets that slot by position, which would throw IndexOutOfBoundsException if it were
     * missing.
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
        // Returns null for a page not yet built or already destroyed, and throws for a position
        // past the added items.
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
                .inflate(R.layout.ippayout_card_mtreport, container, false);
        // The view is attached to the container before binding.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The elevation is read only while it is still 0, so later cards take their maximum from
        // the first card's layout elevation; if that elevation is itself 0, the read repeats for
        // each card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is the base times the CardAdapter factor, so a base of 4 and a factor of 8
        // would allow 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void bind(CardItem item, View view) {

        final TextView transactionID = view.findViewById(R.id.mt_trnid);
        final TextView transactionDate = view.findViewById(R.id.mt_trndate);
        final TextView customerName = view.findViewById(R.id.mt_cust_name);
        final TextView recipientName = view.findViewById(R.id.mt_rec_name);
        final TextView amount = view.findViewById(R.id.mt_amount);
        final TextView bank = view.findViewById(R.id.mt_bank_ac_mode);
        final TextView status = view.findViewById(R.id.mt_status);
        final TextView trnFee = view.findViewById(R.id.mt_trnfee);
        final TextView remark = view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        LoadingButton ib_print = view.findViewById(R.id.download_btn);

        transactionID.setText(item.getTransactionID());
        transactionDate.setText(item.getTransactionDate());
        // Name and mobile show as "name (mobile)", so a customer "Ravi" with mobile "98" shows
        // "Ravi (98)"; the recipient and the bank line below follow the same joining pattern.
        customerName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText("₹ " + item.getAmount());
        recipientName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        bank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnFee.setText("₹ " + item.getTransactionFee());
        remark.setText(item.getRemarks());
        // Status matching ignores case, and a status outside the listed values keeps the layout's
        // default colour. Only a Success status makes the print button visible; for other statuses
        // it keeps whatever visibility the layout gives it.
        if (item.getStatus().equalsIgnoreCase("PENDING"))
            status.setTextColor(Color.BLUE);
        else if (item.getStatus().equalsIgnoreCase("Success")) {
            status.setTextColor(Color.rgb(0, 100, 0));
            ib_print.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Failed"))
            status.setTextColor(Color.RED);
        else if (item.getStatus().equalsIgnoreCase("Hold"))
            status.setTextColor(Color.parseColor("#BA8E0B"));
        else if (item.getStatus().equalsIgnoreCase("Refunded"))
            status.setTextColor(Color.MAGENTA);
        else if (item.getStatus().equalsIgnoreCase("Under Queue"))
            status.setTextColor(Color.CYAN);
        else if (item.getStatus().equalsIgnoreCase("Initiated"))
            status.setTextColor(Color.rgb(200, 51, 2));
        // The inquiry button is shown for every status.
        lb_refund.setVisibility(View.VISIBLE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Connectivity is checked here and again inside CheckTransaction; when offline
                    // at this point, a toast is shown and the button's loading state is cancelled.
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    // Any exception from the click is printed and reported to Crashlytics instead
                    // of propagating.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        ib_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();

                // An empty batch transaction ID selects a receipt built from the item's own ID,
                // amount and bank reference; otherwise the receipt uses the batch ID, batch amount
                // and batch bank reference.
                if (item.getBTrnID().equals("")) {
                    IPPayoutBasePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getTransactionID(), item.getTransactionDate(),
                            item.getAccountNo(), item.getAmount(), item.getBankRefNo(), item.getStatus());
                } else {
                    IPPayoutBasePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getBTrnID(), item.getTransactionDate(),
                            item.getAccountNo(), item.getBatchAmount(), item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from returning a card that is no longer attached.
        mViews.set(position, null);
    }

    /**
     * Sends an inquiry for one transaction ID and moves the button through loading to success or
     * failure, with the outcome also shown in a dialog. The request is asynchronous, so this
     * returns before any result; all later UI changes happen in the listener callbacks.
     */
    private void CheckTransaction(final String TransactionID, final LoadingButton lb_refund) {
        try {
            // When offline, an error dialog is shown and the method returns before loading starts.
            if (!BasePage.isInternetConnected(mContext)) {
                IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();
                IPPayoutBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            lb_refund.startLoading();
            // The request XML carries the mobile number, password and transaction ID, each trimmed
            // of surrounding whitespace.
            String strdata = "<MRREQ><REQTYPE>NTINQ</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<TID>" + TransactionID.trim() + "</TID></MRREQ>";
            BasePage bp = new BasePage();
            // The XML and the operation name go to BasePage.soapRequestdata to build the SOAP body
            // posted below; the same name also tags the request.
            String soapRequetDataDmrTxnVerify = bp.soapRequestdata(strdata, "NPP_TransactionInquiry");
            // Posted as a SOAP 1.2 body to DMRService.asmx under the configured base URL.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequetDataDmrTxnVerify.getBytes())
                    .setTag("NPP_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty response leaves the button in its loading state and shows
                            // no dialog.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON payload is embedded inside the SOAP envelope
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    // The cut runs from the first "{" to the last "}" inclusive,
                                    // so "<r>{"MRRESP":{...}}</r>" yields the bare JSON object.
                                    // With no brace, indexOf returns -1, substring throws, and the
                                    // catch below handles it.
                                    JSONObject jsonObject = new JSONObject(response);
                                    final JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 means success; any other code is shown as a failure
                                    // with the server's STMSG text.
                                    if (jobj.getInt("STCODE") == 0) {

                                        lb_refund.loadingSuccessful();
                                        // Three seconds after a success, the button returns to its
                                        // normal state; failed states are not reset here.
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 3000);
                                        IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();
                                        IPPayoutBasePage.showSuccessDialog(mContext, jobj.getString("STMSG"));
                                    } else {
                                        lb_refund.loadingFailed();
                                        IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();
                                        IPPayoutBasePage.showErrorDialog(mContext, jobj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    // Parse errors, a missing MRRESP, STCODE or STMSG, and a
                                    // non-integer code all end here with a generic error.
                                    e.printStackTrace();
                                    lb_refund.loadingFailed();
                                    IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();
                                    IPPayoutBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A nonzero code means a response came back, so its code and body are
                            // logged; a code of 0 logs only the error detail.
                            if (error.getErrorCode() != 0) {
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }

                            // Whatever the error, the button shows failure and a generic error
                            // dialog appears.
                            lb_refund.loadingFailed();
                            IPPayoutBasePage IPPayoutBasePage = new IPPayoutBasePage();
                            IPPayoutBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed; if loading had
            // already started, the button stays in its loading state.
            e.printStackTrace();
        }
    }
}
