/*
 * Shows money-transfer report entries as swipeable cards. addCardItem queues a CardItem, and
 * instantiateItem inflates a card, binds its fields and records its CardView by position, so that
 * getCardViewAt and getBaseElevation can serve the CardAdapter side. Each card can reprint its
 * receipt through KSDBasePage, and its loading button can run a transaction inquiry.
 * CheckTransaction posts a SOAP request to the DMR service and cuts the JSON object out of the
 * reply. It then sets the button to success or failure and shows a dialog, both driven by STCODE
 * and STMSG.
 */
package com.solritra.ksdmoneytransfer.adapter;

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
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.ksdmoneytransfer.KSDBasePage;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.CardAdapter;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.CardItem;
import com.solritra.ksdmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSDMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * mData and mViews stay the same length. Each mViews slot holds the CardView while that page
     * exists and null otherwise.
     */
    private List<CardItem> mData = new ArrayList<>();
    private List<CardView> mViews = new ArrayList<>();
    private float mBaseElevation;
    private Context mContext;

    public KSDMTReportAdapter(Context context) {
        this.mContext = context;
    }

    public void addCardItem(CardItem item) {
        // A null placeholder gives mViews.set(position, ...) in instantiateItem a slot to replace;
        // without it, set would throw IndexOutOfBoundsException.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that has not been instantiated yet or has been destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity compare is enough because instantiateItem returns the inflated view itself
        // as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ksd_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base elevation is taken from the first inflated card and then reused. While it is
        // still 0, it is read again from each new card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // MAX_ELEVATION_FACTOR comes from the CardAdapter interface, and the card's maximum
        // elevation is the base elevation times that factor.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from handing out a view that has been removed from
        // the container.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView cus_name_no = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView rec_name_no = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtamount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtbankac = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtstatus = (TextView) view.findViewById(R.id.mt_status);
        TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        Button reprint_receipt = (Button) view.findViewById(R.id.downloadbtn);

        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());
        // Contacts are shown as "Name (mobile)" and the bank line as "bank - account - channel".
        cus_name_no.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtamount.setText(item.getAmount());
        rec_name_no.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txtbankac.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txtstatus.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());

        // The reprint passes the firm from ResponseString, then the item's own fields in the order
        // doWebViewPrint takes them.
        reprint_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new KSDBasePage().doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getChannel(), item.getTransactionID(), item.getTransactionDate(), item.getAccountNo(), item.getAmount(), item.getBankRefNo(), item.getStatus());
            }
        });

        // Statuses are matched ignoring case. Any other status, for example "Reversed", keeps the
        // layout's default text color.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtstatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtstatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtstatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtstatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtstatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtstatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtstatus.setTextColor(Color.rgb(200, 51, 2));
        }
        // The inquiry button starts out GONE. Its listener is still attached, so making the button
        // visible is all it takes to enable the inquiry.
        lb_refund.setVisibility(View.GONE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When offline, a toast is shown and the button's loading is cancelled. When
                    // online, CheckTransaction runs its own connectivity check and starts the
                    // loading.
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

    }

    private void CheckTransaction(final String Trnid, final LoadingButton btn) {
        try {
            // When offline, this shows an error dialog and returns before the button is put into
            // loading.
            if (!BasePage.isInternetConnected(mContext)) {
                new KSDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            btn.startLoading();

            // Builds the request for the "NTINQ" operation with this transaction id, then wraps it
            // in a SOAP envelope for the KSD_TransactionInquiry action.
            String RequestMobile = sRequestClass.getNTDRefundRequest("NTINQ", Trnid);

            String soapEnv = new BasePage().soapRequestdata(RequestMobile, "KSD_TransactionInquiry");

            // Sent as a SOAP 1.2 body (application/soap+xml) to DMRService.asmx under the
            // configured base URL. The tag lets AndroidNetworking cancel requests by that name.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnv.getBytes())
                    .setTag("KSD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply returns without touching the button, which stays in
                            // its loading state.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP XML, so the text from the
                                    // first '{' through the last '}' is cut out. For
                                    // <r>{"MRRESP":{"STCODE":0}}</r> this gives
                                    // {"MRRESP":{"STCODE":0}}. If there is no brace, substring
                                    // throws and the catch below shows the common error.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject js = jsonObject.getJSONObject("MRRESP");
                                    int STCode = js.getInt("STCODE");

                                    // STCODE 0 means success: the button shows success, resets
                                    // 3000 ms later, and STMSG appears in a success dialog. Any
                                    // other code marks the button failed and shows STMSG as an
                                    // error.
                                    if (STCode == 0) {
                                        btn.loadingSuccessful();
                                        btn.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn.reset();
                                            }
                                        }, 3000);
                                        new KSDBasePage().showSuccessDialog(mContext, js.getString("STMSG"));
                                    } else {
                                        btn.loadingFailed();
                                        new KSDBasePage().showErrorDialog(mContext, js.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    btn.loadingFailed();
                                    new KSDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Both branches only log. After either one, the button is marked
                            // failed and the generic error dialog is shown.
                            if (error.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just an ANError detail
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            btn.loadingFailed();
                            new KSDBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // This catches failures while building or sending the request and only prints the
            // stack trace. A button that has already started loading stays loading.
            e.printStackTrace();
        }
    }
}
