/*
 * Shows transaction report cards as ViewPager pages, inflating one card layout per page and
 * keeping each page's CardView in a list parallel to the card data so CardAdapter callers can
 * reach it by position. addCardItem must be called for every item before the pager requests pages,
 * because instantiateItem and destroyItem index both lists by position. bind fills the text
 * fields, colors the status, and shows the download button only for successful transactions. Its
 * inquiry button posts a SOAP request through CheckTransaction, and the STCODE in the reply
 * decides whether a success or error dialog appears.
 */
package com.solritra.bankitdmr.adapter;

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
import com.solritra.bankitdmr.BankITBasePage;
import com.solritra.bankitdmr.BankITCardsClass.CardAdapter;
import com.solritra.bankitdmr.BankITCardsClass.CardItem;
import com.solritra.bankitdmr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BankITReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card data in pager order; each index matches the same index in mViews.
     */
    private List<CardItem> mData;
    /**
     * Taken from the first card that gets instantiated; a value of 0 means it has not been
     * captured yet.
     */
    private float mBaseElevation;
    /**
     * One slot per item that holds null while that page is not instantiated, so getCardViewAt can
     * return null.
     */
    private List<CardView> mViews;
    /**
     * Used by the click handlers for connectivity checks, toasts, dialogs and string resources.
     */
    private Context mContext;

    public BankITReportAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder keeps mViews the same size as mData, so mViews.set in instantiateItem
     * has a slot to fill.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for positions whose page is not currently instantiated.
     */
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their root view, because instantiateItem returns that view as the key
        // object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the same view can be added explicitly and then returned as
        // the page key.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.bankit_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Later cards reuse the elevation of the first card, so every page shares one base value.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves shadow room for elevations up to the base times MAX_ELEVATION_FACTOR, so
        // elevation can be raised later through getCardViewAt.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Freeing the slot drops the reference to a removed view, so getCardViewAt returns null
        // for it.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView trnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView custName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView recName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView bankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView utr = (TextView) view.findViewById(R.id.mt_utr);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);

        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        LoadingButton downloadButton = (LoadingButton) view.findViewById(R.id.download_btn);

        trnId.setText(item.getTransactionID());
        trnDate.setText(item.getTransactionDate());
        // A name "Asha" with mobile "98" is shown as "Asha (98)"; the recipient line below uses
        // the same format.
        custName.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        amount.setText("₹ " + item.getAmount());
        recName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        // Bank, account and channel are joined with " - ", for example "SBI - 1234 - IMPS".
        bankAcMode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnFee.setText("₹ " + item.getTransactionFee());
        remark.setText(item.getRemarks());
        utr.setText(item.getBankRefNo());

        // Status is matched without regard to case. Any status not listed keeps the layout's text
        // color, and the download button keeps its layout visibility unless the status is
        // "Success".
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            downloadButton.setVisibility(View.VISIBLE);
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

        // The inquiry button is shown for every status.
        lb_refund.setVisibility(View.VISIBLE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Connectivity is checked here and again inside CheckTransaction. Offline,
                    // this path shows a toast and cancels the loading state.
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet),
                                R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankITBasePage bankITBasePage = new BankITBasePage();
                // An empty BTrnID prints the single transaction's ID, amount and bank reference.
                // Otherwise the receipt uses the batch ID, batch amount and batch bank reference.
                if(item.getBTrnID().equals("")) {
                    bankITBasePage.doWebViewPrint(mContext, ResponseString.getFirm(),
                            item.getCustomerMobileNo(), item.getRecipientName(),
                            item.getBankName(), item.getIfscno(),
                            item.getChannel(), item.getTransactionID(),
                            item.getTransactionDate(), item.getAccountNo(),
                            item.getAmount(), item.getBankRefNo(), item.getStatus());
                }else
                {
                    bankITBasePage.doWebViewPrint(mContext, ResponseString.getFirm(),
                            item.getCustomerMobileNo(), item.getRecipientName(),
                            item.getBankName(), item.getIfscno(),
                            item.getChannel(), item.getBTrnID(),
                            item.getTransactionDate(), item.getAccountNo(),
                            item.getBatchAmount(), item.getBBankRefNo(), item.getStatus());
                }
            }
        });

    }

    /**
     * Builds the inquiry request and wraps it in a SOAP envelope, then posts it to DMRService.asmx
     * under the configured base URL. The button starts loading and ends as successful or failed.
     */
    private void CheckTransaction(String trnNo, final LoadingButton lb_Refund) {
        try{
            if (!BasePage.isInternetConnected(mContext)) {
                BankITBasePage bankITBasePage = new BankITBasePage();
                bankITBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            // Loading starts only after the connectivity check passes, so the offline path leaves
            // the button untouched.
            lb_Refund.startLoading();

            String request = sRequestClass.getNTDRefundRequest("BIDINQ", trnNo);

            BasePage basePage = new BasePage();

            String soapRequest = basePage.soapRequestdata(request, "BankIT_TransactionInquiry");

            // The SOAP string is sent as bytes in the platform default charset with a SOAP 1.2
            // content type.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("BankIT_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body produces no dialog and no change to the button.
                            if(!response.isEmpty()) {
                                String jresponse;
                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so "<r>{"MRRESP":{}}</r>" yields the JSON object. Without
                                    // braces, substring throws and the catch shows the common
                                    // error.
                                    jresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobject = new JSONObject(jresponse);

                                    JSONObject jsonObject = jobject.getJSONObject("MRRESP");
                                    // STCODE 0 counts as success; any other code shows the
                                    // server's STMSG as an error.
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        lb_Refund.loadingSuccessful();
                                        // After 3000 ms the button resets so it can be pressed
                                        // again; the failure paths do not reset it.
                                        lb_Refund.postDelayed(new Runnable() {
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000); //3 second

                                        BankITBasePage bankITBasePage = new BankITBasePage();
                                        bankITBasePage.showSuccessDialog(mContext, jsonObject.getString("STMSG"));
                                    } else {
                                        lb_Refund.loadingFailed();
                                        BankITBasePage bankITBasePage = new BankITBasePage();
                                        bankITBasePage.showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    BankITBasePage bankITBasePage = new BankITBasePage();
                                    bankITBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // In this networking library a zero error code means no HTTP response
                            // arrived, so there is no code or body worth logging.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Kelvar", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Kelvar", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Kelvar", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Kelvar", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Every network error ends the same way: a failed button and the
                            // generic error dialog.
                            lb_Refund.loadingFailed();
                            BankITBasePage bankITBasePage = new BankITBasePage();
                            bankITBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            // Exceptions while building or sending the request are only printed; if startLoading
            // already ran, the button stays in its loading state.
            e.printStackTrace();
        }
    }
}
