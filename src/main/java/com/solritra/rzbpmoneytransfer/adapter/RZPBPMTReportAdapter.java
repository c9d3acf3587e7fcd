/*
 * Pages through money-transfer transaction cards and lets the user print a receipt or query a
 * transaction's status from the server. Callers add CardItem objects with addCardItem before the
 * pager asks for pages. instantiateItem inflates a card, fills it through bind and stores its
 * CardView at the same index in mViews, so CardAdapter users can reach the live card; destroyItem
 * clears that slot. mData and mViews stay the same length because addCardItem grows both. The
 * card's loading button runs CheckTransaction, which posts a SOAP inquiry and updates the button
 * and a dialog from the JSON inside the reply.
 */
package com.solritra.rzbpmoneytransfer.adapter;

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
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.rzbpmoneytransfer.R;
import com.solritra.rzbpmoneytransfer.RZPBPBasePage;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.CardAdapter;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.CardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RZPBPMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card data in page order; index i here matches index i in mViews.
     */
    private List<CardItem> mData;
    /**
     * Holds the CardView of each page that currently exists, and null for pages not yet created or
     * already destroyed.
     */
    private List<CardView> mViews;
    /**
     * Stays zero until the first card is instantiated, then keeps that card's elevation as the
     * base for every card.
     */
    private float mBaseElevation;
    private Context mContext;

    public RZPBPMTReportAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews the same size as mData, so set(position, ...) in
        // instantiateItem stays within range.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a position whose page is not currently instantiated.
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
                .inflate(R.layout.rzpbp_card_mtreport, container, false);

        // The inflated view is both the page shown and the key returned, which matches the
        // identity test in isViewFromObject.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The layout's elevation is captured once; if that elevation is itself zero, this check
        // runs again on each page with the same result.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // MAX_ELEVATION_FACTOR comes from CardAdapter. Setting the maximum to the base times that
        // factor lets a card's elevation be raised up to that bound, since CardView reserves
        // shadow space for its maximum elevation.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for the destroyed page.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView trnid = view.findViewById(R.id.mt_trnid);
        TextView trndate = view.findViewById(R.id.mt_trndate);
        TextView cust_name = view.findViewById(R.id.mt_cust_name);
        TextView rec_name = view.findViewById(R.id.mt_rec_name);
        TextView amount = view.findViewById(R.id.mt_amount);
        TextView bank_ac_mode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = view.findViewById(R.id.mt_status);
        TextView trnfee = view.findViewById(R.id.mt_trnfee);
        TextView remark = view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        LoadingButton download_btn = view.findViewById(R.id.download_btn);

        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());
        // The customer and recipient lines use the form "name (mobile)", built from the item's
        // fields.
        cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText("\u20B9 " + item.getAmount());
        rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText("\u20B9 " + item.getTransactionFee());
        remark.setText(item.getRemarks());

        // Status matching ignores case. A status not in this chain keeps the layout's default
        // colour, and getStatus must not return null.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // Only a Success status makes the download button visible; each page is freshly
            // inflated, so no earlier visibility carries over.
            download_btn.setVisibility(View.VISIBLE);
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.parseColor("#BA8E0B"));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        // The button is hidden for every status, but its click listener is still wired to
        // CheckTransaction.
        lb_refund.setVisibility(View.GONE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The connectivity check here lets an offline tap show a toast and cancel the
                    // button's loading state before any request is built.
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RZPBPBasePage basePage = new RZPBPBasePage();

                // When BTrnID is empty, the receipt uses the item's transaction id, amount and
                // bank reference; otherwise it uses BTrnID, the batch amount and BBankRefNo.
                // getBTrnID must not return null.
                if(item.getBTrnID().equals("")){
                    basePage.doWebViewPrint(mContext,ResponseString.getFirm(),item.getCustomerMobileNo(),item.getRecipientName(),
                            item.getBankName(),item.getIfscno(),item.getChannel(),item.getTransactionID(),item.getTransactionDate(),
                            item.getAccountNo(),item.getAmount(),item.getBankRefNo(),item.getStatus());
                }else{
                    basePage.doWebViewPrint(mContext,ResponseString.getFirm(),item.getCustomerMobileNo(),item.getRecipientName(),
                            item.getBankName(),item.getIfscno(),item.getChannel(),item.getBTrnID(),item.getTransactionDate(),
                            item.getAccountNo(),item.getBatchAmount(),item.getBBankRefNo(),item.getStatus());
                }


            }
        });

    }

    /**
     * Sends a transaction inquiry for trnid and shows the outcome on lb_Refund: loading while
     * waiting; if STCODE is 0, success and then a reset after three seconds; otherwise failed with
     * an error dialog.
     */
    private void CheckTransaction(String trnid, final LoadingButton lb_Refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                RZPBPBasePage basePage = new RZPBPBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            } else {
                lb_Refund.startLoading();
                // sRequestClass builds the request body with operation code RZPBPTINQ, and
                // soapRequestdata wraps it in a SOAP envelope naming the RZPBP_TransactionInquiry
                // method.
                String refundReqData = sRequestClass.getRZBPRefundRequest("RZPBPTINQ", trnid);
                BasePage basePage1 = new BasePage();
                String TAG_INQ_RESPONSE_METHOD = "RZPBP_TransactionInquiry";
                String soapRequest = basePage1.soapRequestdata(refundReqData, TAG_INQ_RESPONSE_METHOD);

                // The request is posted to DMRService.asmx under the configured base URL. The tag
                // equals the method name, so AndroidNetworking can identify or cancel this request
                // by it.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(TAG_INQ_RESPONSE_METHOD)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String msg) {
                                // Only a non-empty reply is parsed.
                                if (!msg.isEmpty()) {
                                    try {
                                        // The JSON is cut from the first '{' to the last '}'. For
                                        // a reply such as <x>{"MRRESP":{...}}</x>, this leaves
                                        // {"MRRESP":{...}}. With no brace, substring(-1, 0) throws
                                        // and the catch shows the common error.
                                        String removesoap = msg.substring(msg.indexOf("{"), msg.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = (new JSONObject(removesoap)).getJSONObject("MRRESP");
                                        // STCODE 0 counts as success; any other code shows the
                                        // reply's STMSG in an error dialog.
                                        if (jsonObject.getInt("STCODE") == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // postDelayed returns the button to its reset state
                                            // 3000 ms after the success animation starts.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    lb_Refund.reset();
                                                }
                                            }, 3000);

                                            RZPBPBasePage basePage = new RZPBPBasePage();
                                            basePage.showSuccessDialog(mContext, jsonObject.getString("STMSG"));

                                        } else {
                                            lb_Refund.loadingFailed();
                                            RZPBPBasePage basePage = new RZPBPBasePage();
                                            basePage.showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        RZPBPBasePage basePage = new RZPBPBasePage();
                                        basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A nonzero code means the server answered with an HTTP error, so
                                // its body is logged; zero means no response arrived, and only the
                                // detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d("DebugTag", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DebugTag", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DebugTag", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("DebugTag", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Every network error ends in the failed button state and the
                                // generic common_error dialog.
                                lb_Refund.loadingFailed();
                                RZPBPBasePage basePage = new RZPBPBasePage();
                                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
