/*
 * Pages transaction report cards in a ViewPager and implements CardAdapter so that a card
 * transformer can read each page's CardView and the shared base elevation. addCardItem appends one
 * data item and one empty view slot together; instantiateItem fills that slot and destroyItem
 * clears it. bind writes a transaction's fields, colours its status, and wires two buttons. The
 * download button prints a receipt through PUPOBasePage. The refund button posts a SOAP inquiry
 * for the transaction and reports the parsed result in a success or error dialog.
 */
package com.solritra.payupomoneytransfer.adapter;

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
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.payupomoneytransfer.PUPOBasePage;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardAdapter;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pupomoneytransfer.R;

public class PUPOMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Replaced with a new instance on each download tap.
     */
    PUPOBasePage basePage;
    private List<CardItem> mData;
    /**
     * Indexed in parallel with mData; an entry is null while its page is not instantiated.
     */
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Zero until the first page is built, then taken from that card's elevation.
     */
    private float mBaseElevation;

    public PUPOMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews as long as mData, so set(position, ...) in
        // instantiateItem stays in range.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not currently instantiated, so callers must check.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.pupo_card_mtreport, container, false);
        // The view is attached before binding, and the same view is returned as the page key.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base is read once from the first card built, so every later card shares it; a card
        // whose elevation is zero leaves the base at zero and is read again next time.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Sets aside CardView shadow room for the largest elevation a transformer may apply,
        // scaled by the CardAdapter factor.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from returning a detached card.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtRecName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        final LoadingButton downloadButton = (LoadingButton) view.findViewById(R.id.download_btn);

        txtTrnId.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // A name "Asha" with mobile "98" shows as "Asha (98)"; a null part prints as "null".
        txtCustName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtAmount.setText("₹ " + item.getAmount());
        txtRecName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txtBankAcMode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText("₹ " + item.getTransactionFee());
        txtRemark.setText(item.getRemarks());


        // Matching ignores case; any status not listed keeps the layout's default colour, and a
        // null status throws here.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.parseColor("#BA8E0B"));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        // Both branches make the button visible, so a receipt can be downloaded for every status.
        if (item.getStatus().equals("Success")) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        // The refund button starts hidden, so its listener only runs if the button is made visible
        // elsewhere.
        lb_refund.setVisibility(View.GONE);

        /**
         * Transaction inquiry for refund
         * */
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The offline branch here shows a toast and cancels the loading animation;
                    // CheckTransaction checks connectivity again itself.
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        /**
         * Download Receipt
         */

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePage = new PUPOBasePage();
                // An empty batch id prints with the transaction id, amount and bank reference;
                // otherwise the batch id, batch amount and batch bank reference are used. A null
                // batch id throws here.
                if (item.getBTrnID().equals("")) {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getTransactionID(), item.getTransactionDate(), item.getAccountNo(), item.getAmount(), item.getBankRefNo(), item.getStatus());
                } else {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getBTrnID(), item.getTransactionDate(), item.getAccountNo(), item.getBatchAmount(), item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }

    /**
     * Checks connectivity, starts the button's loading animation, posts a SOAP inquiry for trnid
     * and maps the JSON reply to the button's final state and a dialog.
     */
    private void CheckTransaction(final String trnid, final LoadingButton lb_refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                PUPOBasePage basePage = new PUPOBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Loading starts only after the connectivity check, so the offline early return leaves
            // the button idle.
            lb_refund.startLoading();
            // The inquiry body is built with the code "PUPOTINQ" and wrapped in a SOAP envelope
            // named for the PayUPO_TransactionInquiry operation, then posted to DMRService.asmx
            // under the configured base URL.
            String inq_request = sRequestClass.getNTDRefundRequest("PUPOTINQ", trnid);
            BasePage basePage = new BasePage();
            String rmtRequestData = basePage.soapRequestdata(inq_request, "PayUPO_TransactionInquiry");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rmtRequestData.getBytes())
                    .setTag("PayUPO_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // Only a non-empty body is parsed.
                            if (!response.isEmpty()) {
                                try {
                                    // Cuts from the first '{' to the last '}' inclusive to lift
                                    // the JSON out of the SOAP XML; "<r>{"MRRESP":{}}</r>" yields
                                    // {"MRRESP":{}}. Without a brace, indexOf gives -1, substring
                                    // throws, and the catch below shows the common error.
                                    String inq_data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject job = new JSONObject(inq_data);
                                    job = job.getJSONObject("MRRESP");

                                    // STCODE 0 is treated as success; any other code shows STMSG
                                    // in an error dialog.
                                    if (job.getInt("STCODE") == 0) {
                                        lb_refund.loadingSuccessful();
                                        // After 3000 ms the button is reset to idle so it can be
                                        // tapped again.
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 3000);
                                        PUPOBasePage pupoBasePage = new PUPOBasePage();
                                        pupoBasePage.showSuccessDialog(mContext, job.getString("STMSG"));
                                    } else {
                                        lb_refund.loadingFailed();
                                        PUPOBasePage pupoBasePage = new PUPOBasePage();
                                        pupoBasePage.showErrorDialog(mContext, job.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    lb_refund.loadingFailed();
                                    PUPOBasePage pupoBasePage = new PUPOBasePage();
                                    pupoBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero code carries the HTTP status and the server's body; zero
                            // means no response arrived, so only the detail is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("ReportDebug", "onError errorCode : " + anError.getErrorCode());
                                Log.d("ReportDebug", "onError errorBody : " + anError.getErrorBody());
                                Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            lb_refund.loadingFailed();
                            PUPOBasePage pupoBasePage = new PUPOBasePage();
                            pupoBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception ex) {
            // Errors raised while building or sending the request are only printed; no dialog is
            // shown for them.
            ex.printStackTrace();
        }
    }

}
