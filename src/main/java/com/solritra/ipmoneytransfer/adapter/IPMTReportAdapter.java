/*
 * Pager adapter that turns CardItem transaction records into card pages. addCardItem appends each
 * record and a null placeholder to mViews, which keeps the two lists index-aligned.
 * instantiateItem fills the placeholder with the page's CardView and destroyItem clears it, so
 * getCardViewAt returns null for pages that are not built. bind fills in the transaction fields
 * and colors the status, and it shows the download button only for Success. It also wires two
 * buttons: one posts a transaction inquiry and reports the result through its loading state and a
 * dialog, and the other prints a receipt through IPBasePage.doWebViewPrint.
 */
package com.solritra.ipmoneytransfer.adapter;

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
import com.solritra.ipmoneytransfer.IPBasePage;
import com.solritra.ipmoneytransfer.IPMTCardClass.CardAdapter;
import com.solritra.ipmoneytransfer.IPMTCardClass.CardItem;
import com.solritra.ipmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IPMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One record per page, index-aligned with mViews.
     */
    private List<CardItem> mData;
    /**
     * Read from the first built card; it stays 0 until instantiateItem runs.
     */
    private float mBaseElevation;
    /**
     * Holds the CardView at each position while its page is attached, and null otherwise.
     */
    private List<CardView> mViews;
    private Context mContext;

    public IPMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * The null slot is added first so that mViews.set(position, ...) in instantiateItem has an
     * index to replace; without it, set would throw IndexOutOfBoundsException.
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
        // Returns null for a page that was never built or has been destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity, since the key object is the page view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ip_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The base elevation is captured once from the layout. For example, with an elevation of 4
        // the max becomes 4 * MAX_ELEVATION_FACTOR. If the layout elevation is 0, it is read again
        // for each page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Records the card so that getCardViewAt can return it while the page exists.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot without removing it, so the list size still matches mData.
        mViews.set(position, null);
    }

    /**
     * Copies the record's fields into the card's text views and wires both buttons; the listeners
     * capture this item and button.
     */
    private void bind(CardItem item, View view) {
        TextView txt_trnid = view.findViewById(R.id.mt_trnid);
        TextView txt_trndate = view.findViewById(R.id.mt_trndate);
        TextView txt_custname = view.findViewById(R.id.mt_cust_name);
        TextView txt_recname = view.findViewById(R.id.mt_rec_name);
        TextView txt_amt = view.findViewById(R.id.mt_amount);
        TextView txt_bankaccmode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView txt_status = view.findViewById(R.id.mt_status);
        TextView txt_bankAcNo = view.findViewById(R.id.utrno);
        TextView txt_fee = view.findViewById(R.id.mt_trnfee);
        TextView txt_remark = view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        LoadingButton btn_download = view.findViewById(R.id.download_btn);

        txt_trnid.setText(item.getTransactionID());
        txt_trndate.setText("Trn Date :\t" + item.getTransactionDate());
        txt_custname.setText(item.getCustomerName() + "\n" + " (" + item.getCustomerMobileNo() + ")");
        txt_recname.setText(item.getRecipientName() + "\n" + " (" + item.getRecipientMobileNo() + ")");
        txt_bankaccmode.setText(item.getBankName() + " - " + item.getAccountNo() + "\n Payment Mode : " + item.getChannel());
        txt_bankAcNo.setText(item.getBankRefNo());
        txt_amt.setText("₹ " + item.getAmount());
        txt_status.setText(item.getStatus());
        txt_fee.setText("₹ " + item.getTransactionFee());
        txt_remark.setText(item.getRemarks());

        // Status matching ignores case. A status not in this list keeps the layout's default
        // color. Only Success makes the download button visible.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txt_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txt_status.setTextColor(Color.rgb(0, 100, 0));
            btn_download.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txt_status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txt_status.setTextColor(Color.parseColor("#BA8E0B"));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txt_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txt_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txt_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Runs the transaction inquiry for this card's ID. When offline it shows a toast and
        // cancels the button's loading state instead.
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isInternetOn = BasePage.isInternetConnected(mContext);
                    if (isInternetOn) {
                        CheckTransaction(item.getTransactionID(), lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are sent to Crashlytics as well as printed.
                    Crashlytics.logException(e);
                }
            }
        });

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPBasePage ip = new IPBasePage();
                // With an empty batch ID, the receipt uses the transaction's own ID, amount and
                // bank reference. Otherwise it uses the batch ID, batch amount and batch bank
                // reference, and all other arguments are the same.
                if (item.getBTrnID().equals("")) {
                    ip.doWebViewPrint(mContext, ResponseString.getFirm(),
                            item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getTransactionID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getAmount(),
                            item.getBankRefNo(), item.getStatus());
                } else {
                    ip.doWebViewPrint(mContext, ResponseString.getFirm(),
                            item.getCustomerMobileNo(),
                            item.getRecipientName(), item.getBankName(),
                            item.getIfscno(), item.getChannel(), item.getBTrnID(),
                            item.getTransactionDate(), item.getAccountNo(), item.getBatchAmount(),
                            item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }

    /**
     * Posts an IPTINQ inquiry for tranxID. STCODE 0 marks the button successful, resets it after
     * 3000 ms and shows STMSG as a success. Any other code, a parse failure or a network error
     * marks the button failed and shows an error dialog.
     */
    private void CheckTransaction(String tranxID, LoadingButton lb_Refund) {
        try {
            boolean isInternetOn = BasePage.isInternetConnected(mContext);
            // If the connection is lost between the tap and this check, an error dialog is shown
            // and loading is never started.
            if (!isInternetOn) {
                IPBasePage obj = new IPBasePage();
                obj.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                lb_Refund.startLoading();

                // sRequestClass builds the XML for type IPTINQ, and soapRequestdata then prepares
                // it for the method IP_TransactionInquiry.
                String xmlString = sRequestClass.getIPTransactionInq("IPTINQ", tranxID);

                BasePage basePage = new BasePage();
                xmlString = BasePage.soapRequestdata(xmlString, "IP_TransactionInquiry");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(xmlString.getBytes())
                        .setTag("IP_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                // An empty reply is ignored; the button state is not changed and
                                // no dialog is shown.
                                if (!response.isEmpty()) {

                                    try {
                                        // Takes the text from the first '{' to the last '}'; a
                                        // reply with no braces throws and ends in the catch below.
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonText);

                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                        int STCODE = object.getInt("STCODE");
                                        if (STCODE == 0) {
                                            lb_Refund.loadingSuccessful();
                                            // After 3000 ms the button returns to its initial
                                            // state; the failed paths have no such reset.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);

                                            IPBasePage obj = new IPBasePage();
                                            obj.showSuccessDialog(mContext, object.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            IPBasePage obj = new IPBasePage();
                                            obj.showErrorDialog(mContext, object.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();

                                        lb_Refund.loadingFailed();
                                        IPBasePage obj = new IPBasePage();
                                        obj.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("Ravel", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Ravel", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Ravel", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("Ravel", "onError errorDetail : " + error.getErrorDetail());
                                }

                                // Both logging branches end the same way: the button shows failure
                                // and a generic error appears, whatever the server's error body
                                // says.
                                lb_Refund.loadingFailed();
                                IPBasePage obj = new IPBasePage();
                                obj.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            // Exceptions while building or posting the request are only printed; if one occurs
            // after startLoading, the button stays in its loading state.
            ex.printStackTrace();
        }
    }
}
