/*
 * Shows money-transfer report entries as swipeable cards. Each CardItem added is paired with a
 * null slot in a parallel list of CardViews, which instantiateItem fills and destroyItem clears,
 * so getCardViewAt only returns cards that are currently built. bind fills a card's text, colours
 * its status and wires two buttons. The status button sends a SOAP inquiry to the DMRService.asmx
 * endpoint and shows the parsed result in a dialog. The download button prints a receipt from
 * either the single or the batch transaction fields.
 */
package com.solritra.cashfreemoneytransfer.adapter;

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
import com.solritra.cashfreemoneytransfer.CHBPBasePage;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.CardAdapter;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.CardItem;
import com.solritra.cfbpmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CHBPMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Index i of mData and of mViews always describe the same page.
     */
    private List<CardItem> mData;
    /**
     * Stays 0 until a card with a nonzero elevation is built, then holds that card's elevation.
     */
    private float mBaseElevation;
    private List<CardView> mViews;
    private Context mContext;

    public CHBPMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews as long as mData, so mViews.set(position, ...) in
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
        // Null for a page that has not been built yet or was destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.chbp_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card with a nonzero elevation sets the base; a card that reports 0 leaves
        // it unset, so the next card tries again.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from handing out a view that is no longer
        // attached.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {

        TextView transactionid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView transactionDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView customername = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView RecpieintName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView AmountName = (TextView) view.findViewById(R.id.mt_amount);
        TextView modebank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        LoadingButton button = (LoadingButton) view.findViewById(R.id.loading_btn);
        LoadingButton download = (LoadingButton) view.findViewById(R.id.download_btn);

        transactionid.setText(item.getTransactionID());
        transactionDate.setText(item.getTransactionDate());
        // With name A and mobile 123 this reads "A (123)"; the recipient line below uses the same
        // pattern.
        customername.setText(String.format("%s (%s)", item.getCustomerName(), item.getCustomerMobileNo()));
        AmountName.setText(String.format("\u20B9 %s", item.getAmount()));
        RecpieintName.setText(String.format("%s (%s)", item.getRecipientName(), item.getRecipientMobileNo()));

        // Builds "bank - account - channel"; for example, bank X, account 42 and channel Y give "X
        // - 42 - Y".
        String strmodebank = item.getBankName() + " - ";
        strmodebank = strmodebank + item.getAccountNo()
                + " - " + item.getChannel();
        modebank.setText(strmodebank);
        status.setText(item.getStatus());
        trnfee.setText(String.format("\u20B9 %s", item.getTransactionFee()));
        remark.setText(item.getRemarks());

        // Status is compared ignoring case and must not be null. Only Success and Failed change
        // the download button's visibility, and any status not listed keeps the layout's default
        // text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            status.setTextColor(Color.rgb(0, 100, 0));
            download.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
            download.setVisibility(View.GONE);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.parseColor("#BA8E0B"));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        // The check button is hidden, yet its listener is still attached and runs if the button is
        // made visible.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline, the click shows a toast and cancels the loading state instead
                    // of calling CheckTransaction.
                    if (BasePage.isInternetConnected(mContext))
                        CheckTransaction(item.getTransactionID(), button);
                    else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        button.cancelLoading();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHBPBasePage bp = new CHBPBasePage();
                // An empty batch id prints the single transaction's id, amount and bank reference;
                // otherwise the batch id, batch amount and batch bank reference are printed.
                if (item.getBTrnID().equals("")) {
                    bp.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getIfscno(), item.getChannel(), item.getTransactionID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getAmount(), item.getBankRefNo(), item.getStatus());
                } else {
                    bp.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(), item.getIfscno(), item.getChannel(), item.getBTrnID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getBatchAmount(), item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }

    /**
     * Starts the button's loading state, posts the inquiry and ends it as successful or failed
     * with a dialog; the network callback runs after this method returns.
     */
    private void CheckTransaction(String TRnid, final LoadingButton loadingButton) {

        try {
            if (BasePage.isInternetConnected(mContext)) {
                loadingButton.startLoading();
                // The request string is built from a fixed code and the transaction id, then
                // wrapped in a SOAP envelope for the NPP_TransactionInquiry operation.
                String cRequestString = sRequestClass.getNTDRefundRequest("NTINQ", TRnid);
                new BasePage();
                String soapRequest = BasePage.soapRequestdata(cRequestString, "NPP_TransactionInquiry");
                String URLStr = CommonSettingGeSe.getURL();

                // The tag matches the operation name, which AndroidNetworking can use to cancel
                // this request.
                AndroidNetworking.post(URLStr + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("NPP_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty body ends the callback without a dialog and leaves the
                                // button in its loading state.
                                if (!response.isEmpty()) {

                                    try {
                                        // Cuts from the first "{" to the last "}", so a SOAP body
                                        // like <r>{"MRRESP":{...}}</r> yields just the JSON; a
                                        // body with no braces makes substring throw and lands in
                                        // the catch below.
                                        String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jobj = new JSONObject(result);
                                        JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                        // STCODE 0 means success and any other code is a failure;
                                        // STMSG is shown in either dialog.
                                        if (jsonObject.getInt("STCODE") == 0) {

                                            loadingButton.loadingSuccessful();
                                            // After 3000 ms the button returns from its success
                                            // state to its idle look.
                                            loadingButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingButton.reset();
                                                }
                                            }, 3000);

                                            CHBPBasePage bp = new CHBPBasePage();
                                            bp.showSuccessDialog(mContext, jsonObject.getString("STMSG"));
                                        } else {
                                            loadingButton.loadingFailed();
                                            CHBPBasePage bp = new CHBPBasePage();
                                            bp.showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        loadingButton.loadingFailed();
                                        CHBPBasePage bp = new CHBPBasePage();
                                        bp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("MTReportLog", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("MTReportLog", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("MTReportLog", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("MTReportLog", "onError errorDetail : " + anError.getErrorDetail());

                                }
                                // Server errors and connection errors end the same way, with a
                                // failed button and the common error dialog.
                                loadingButton.loadingFailed();
                                CHBPBasePage bp = new CHBPBasePage();
                                bp.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            } else {
                // When offline, only a dialog is shown, and the button's loading state was never
                // started here.
                CHBPBasePage bp = new CHBPBasePage();
                bp.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
