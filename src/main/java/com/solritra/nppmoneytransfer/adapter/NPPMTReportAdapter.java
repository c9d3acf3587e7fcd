/*
 * Displays transaction report records as swipeable cards and lets the user query a transaction's
 * current state or print its receipt. Callers fill the adapter with addCardItem. instantiateItem
 * inflates a card, binds the CardItem's fields into it and records the CardView by position so
 * getCardViewAt can serve it, and destroyItem clears that slot. The refund button runs
 * CheckTransaction, which wraps an inquiry in a SOAP envelope, posts it to the DMR service and
 * reports the outcome through the LoadingButton state and a dialog. The download button hands
 * either the transaction's details or its batch's details to a web-view print.
 */
package com.solritra.nppmoneytransfer.adapter;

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
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NPPMTReportAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    /**
     * mData and mViews are kept the same length: each added item gets a null placeholder view,
     * which is filled while its page exists and reset to null when the page is destroyed.
     */
    private List<CardView> mViews;
    /**
     * Taken from the first card whose own elevation is nonzero, and stays 0 until then.
     */
    private float mBaseElevation;
    private Context mContext;

    public NPPMTReportAdapter(Context mContext) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext=mContext;
    }

    /**
     * Grows both lists together so an index into one is valid in the other.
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
        // Returns null for a page that has not been built yet or has been destroyed, so callers
        // must check the result.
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
                .inflate(R.layout.npp_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Only the first instantiated card with a nonzero elevation sets the base; later cards
        // reuse it, so all cards share one maximum.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves room for a card to rise to MAX_ELEVATION_FACTOR times the base elevation. The
        // constant is inherited, not declared here; a base of 4 gives a maximum of 4 times that
        // factor.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing out a view that is no longer in the
        // pager.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView transactionID = view.findViewById(R.id.mt_trnid);
        TextView transactionDate = view.findViewById(R.id.mt_trndate);
        TextView cstName = view.findViewById(R.id.mt_cust_name);
        TextView recivername = view.findViewById(R.id.mt_rec_name);
        TextView amount = view.findViewById(R.id.mt_amount);

        TextView bank_name = view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = view.findViewById(R.id.mt_status);
        TextView transactionFee = view.findViewById(R.id.mt_trnfee);
        TextView bankrefno = view.findViewById(R.id.mt_utr);
        TextView remarks = view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        LoadingButton download_btn = view.findViewById(R.id.download_btn);

        transactionID.setText(item.getTransactionID());
        transactionDate.setText(item.getTransactionDate());
        // Shows the customer as "name (mobile)", and the recipient line uses the same form; the
        // bank line joins bank, account number and channel with " - ".
        cstName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText("₹ " +item.getAmount());
        recivername.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        bank_name.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        transactionFee.setText("₹ " + item.getTransactionFee());
        remarks.setText(item.getRemarks());
        bankrefno.setText(item.getBankRefNo());

        // Status matching ignores case, so "success" and "SUCCESS" both take the green branch; a
        // status outside this list keeps the layout's own text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // Only this branch makes the download button visible, so only a successful transaction
            // offers a receipt.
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
        // The refund button is shown for every status, whichever branch above ran.
        lb_refund.setVisibility(View.VISIBLE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline, the button's loading state is cancelled here and no request is
                    // sent.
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
            public void onClick(View v) {
                NPPBasePage basePage = new NPPBasePage();
                // An empty batch ID prints the record's own ID, amount and bank reference.
                // Otherwise the batch ID, batch amount and batch bank reference replace them,
                // while customer, recipient, bank, IFSC, channel, date and status stay the same.
                if (item.getBTrnID().equals("")) {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getIfscno(),
                            item.getChannel(), item.getTransactionID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getAmount(),
                            item.getBankRefNo(), item.getStatus());
                } else {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getIfscno(),
                            item.getChannel(), item.getBTrnID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getBatchAmount(),
                            item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }

    /**
     * Posts a transaction inquiry for txnid and drives lb_Refund from loading to success or
     * failure; each outcome is shown on mContext as a dialog. Exceptions raised while building the
     * request are only printed.
     */
    private void CheckTransaction(String txnid, LoadingButton lb_Refund) {
        try {
            // Checks connectivity again because this method takes no state from its caller; when
            // offline it shows a dialog and leaves the button as it is.
            if (!BasePage.isInternetConnected(mContext)) {
                NPPBasePage page=new NPPBasePage();
                page.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                lb_Refund.startLoading();

                // The request string from sRequestClass becomes the body of a SOAP call named
                // NPP_TransactionInquiry before it is posted.
                String refRequest = sRequestClass.getNTDRefundRequest("NTINQ", txnid);

                BasePage basePage = new BasePage();
                String soapRequestData = basePage.soapRequestdata(refRequest, "NPP_TransactionInquiry");

                // The service path is appended to the configured base URL; the tag lets the
                // networking library identify or cancel this request.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setTag("NPP_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Only a non-empty body is parsed.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON payload sits inside the SOAP reply, so
                                        // everything from the first '{' to the last '}' inclusive
                                        // is cut out; for a reply <x>{"MRRESP":{...}}</x> that
                                        // gives {"MRRESP":{...}}. A reply without braces makes
                                        // substring throw, which lands in the catch below.
                                        int start = response.indexOf("{");
                                        int last = response.lastIndexOf("}") + 1;
                                        String resJson = response.substring(start, last);
                                        JSONObject jsonObject = new JSONObject(resJson);
                                        jsonObject=jsonObject.getJSONObject("MRRESP");
                                        // An STCODE of 0 counts as success; any other code is a
                                        // failure, and its STMSG is shown as the error text.
                                        int type=jsonObject.getInt("STCODE");
                                        if (type==0) {
                                            lb_Refund.loadingSuccessful();
                                            // After 3000 ms the button returns to its idle state,
                                            // so the inquiry can be run again.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);
                                            NPPBasePage page=new NPPBasePage();
                                            page.showSuccessDialog(mContext, jsonObject.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            NPPBasePage page=new NPPBasePage();
                                            page.showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        // Invalid JSON, a missing MRRESP, STCODE or STMSG, or a
                                        // failed substring all end here with a failed button and
                                        // the generic error text.
                                        ex.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        NPPBasePage page=new NPPBasePage();
                                        page.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A nonzero error code comes with a body and detail, which are
                                // both logged; with a code of 0 only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("ReportAdapter", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("ReportAdapter", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("ReportAdapter", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("ReportAdapter", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Whatever the cause, the button shows failure and the user sees
                                // the generic error message.
                                lb_Refund.loadingFailed();
                                NPPBasePage page=new NPPBasePage();
                                page.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
