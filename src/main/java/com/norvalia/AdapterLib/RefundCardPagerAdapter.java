/*
 * Subclasses fill the pager with addCard, which turns raw transaction fields into display strings
 * and grows mData and mViews together. The ViewPager builds pages through instantiateItem, where
 * bind fills the texts and wires a refund button for Failed cards only. Live CardViews stay in
 * mViews so a shadow transformer can read them with the base elevation. A refund click runs
 * refundOTP, whose success opens showOTPDialog; its Submit posts the refund and, on STCODE 0,
 * closes the dialog and calls refunded. Both calls go through post, which cuts the JSON out of the
 * SOAP reply and passes MRRESP to an Answer.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Card pager of a money-transfer module's refund search: one card per transaction; a failed one
 * offers a refund, which asks the server for the customer's refund OTP, takes it in a bottom
 * dialog and submits it. The module gives its layouts, download button id, SOAP method names,
 * request builders and what a done refund does.
 */
public abstract class RefundCardPagerAdapter extends PagerAdapter {

    /** Upper bound for elevation is the base elevation times this factor (as in every module's CardAdapter). */
    public static final int MAX_ELEVATION_FACTOR = 8;

    private static final String TAG = "CardPagerAdapter";
    private final List<Card> mData;
    /**
     * One slot per card at the same index as mData, null while that page is not instantiated.
     */
    private final List<CardView> mViews;
    /**
     * Zero until the first page is instantiated, then fixed at that page's CardView elevation.
     */
    private float mBaseElevation;
    protected final Context mContext;
    /**
     * Set when the OTP dialog is shown and cleared by Cancel or a successful refund; refundOTP
     * checks it to choose between opening the dialog and a resend toast.
     */
    private BottomDialog btmOTPDialog;
    private final int cardLayout, downloadId, otpLayout;
    /**
     * Each SOAP method name also becomes the request tag in post.
     */
    private final String otpMethod, refundMethod;

    protected RefundCardPagerAdapter(Context context, int cardLayout, int downloadId, int otpLayout, String otpMethod, String refundMethod) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
        this.cardLayout = cardLayout;
        this.downloadId = downloadId;
        this.otpLayout = otpLayout;
        this.otpMethod = otpMethod;
        this.refundMethod = refundMethod;
    }

    /** The MRREQ of the refund OTP call. */
    protected abstract String refundOTPRequest(String trnId);

    /** The MRREQ of the refund call. */
    protected abstract String refundRequest(String trnId, String otp);

    /** Called after a done refund of the card at position. */
    protected abstract void refunded(int position);

    /** The strings one card shows. */
    private static class Card {
        /**
         * Display-ready strings, composed once in addCard so bind only copies them.
         */
        String trnId, date, customer, recipient, amount, bankAcMode, fee, remarks, status;
    }

    protected void addCard(String trnId, String date, String customerName, String customerMobileNo, String recipientName,
                           String recipientMobileNo, String amount, String bankName, String accountNo, String channel,
                           String fee, String remarks, String status) {
        Card card = new Card();
        card.trnId = trnId;
        card.date = date;
        card.customer = customerName + " (" + customerMobileNo + ")";
        card.recipient = recipientName + " (" + recipientMobileNo + ")";
        card.amount = "\u20b9 " + amount;
        card.bankAcMode = bankName + " - " + accountNo + " - " + channel;
        card.fee = "\u20b9 " + fee;
        card.remarks = remarks;
        card.status = status;
        // A null view slot is added with each card so that mViews.set in instantiateItem finds an
        // index for every position.
        mViews.add(null);
        mData.add(card);
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for pages the pager has not built or has destroyed; a position past the end of
     * the list throws IndexOutOfBoundsException.
     */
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
        View view = LayoutInflater.from(container.getContext()).inflate(cardLayout, container, false);
        // The page is added to the container before binding, as PagerAdapter requires
        // instantiateItem to add it.
        container.addView(view);
        bind(mData.get(position), position, view);
        CardView cardView = view.findViewById(R.id.cardView);
        // The first built card sets the base, so all cards share it; with a base of 4 the maximum
        // set below is 4 * 8 = 32.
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
        // Clearing the slot stops getCardViewAt from handing out a view that has left the pager.
        mViews.set(position, null);
    }

    private void bind(final Card item, final int position, View view) {
        ((TextView) view.findViewById(R.id.mt_trnid)).setText(item.trnId);
        ((TextView) view.findViewById(R.id.mt_trndate)).setText(item.date);
        ((TextView) view.findViewById(R.id.mt_cust_name)).setText(item.customer);
        ((TextView) view.findViewById(R.id.mt_rec_name)).setText(item.recipient);
        ((TextView) view.findViewById(R.id.mt_amount)).setText(item.amount);
        ((TextView) view.findViewById(R.id.mt_bank_ac_mode)).setText(item.bankAcMode);
        ((TextView) view.findViewById(R.id.mt_trnfee)).setText(item.fee);
        ((TextView) view.findViewById(R.id.mt_remark)).setText(item.remarks);
        TextView status = view.findViewById(R.id.mt_status);
        status.setText(item.status);
        // The download button is hidden on every card of this pager.
        view.findViewById(downloadId).setVisibility(View.GONE);

        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        // Only a Failed status, in any letter case, gets the refund button; the else branch hides
        // the button for every other status.
        if (item.status.equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
            lb_refund.setText("Refund");
            lb_refund.setVisibility(View.VISIBLE);
            lb_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection, no request is sent and the button never enters its
                    // loading state.
                    if (BasePage.isInternetConnected(mContext)) {
                        lb_refund.startLoading();
                        refundOTP(item.trnId, position, lb_refund);
                    } else {
                        BasePage.showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                    }
                }
            });
        } else {
            // Refunded is shown in magenta and Success in dark green; any other status keeps the
            // layout's text colour.
            if (item.status.equalsIgnoreCase("Refunded")) {
                status.setTextColor(Color.MAGENTA);
            } else if (item.status.equalsIgnoreCase("Success")) {
                status.setTextColor(Color.rgb(0, 100, 0));
            }
            lb_refund.setVisibility(View.GONE);
        }
    }

    /** Asks for the refund OTP of the transaction; on success the OTP dialog opens (once). */
    private void refundOTP(final String trnId, final int position, final LoadingButton lb_refund) {
        // The subclass builds the request body, and BasePage wraps it for the given SOAP method.
        String request = BasePage.soapRequestdata(refundOTPRequest(trnId), otpMethod);
        post(request, otpMethod, new Answer() {
            @Override
            public void done(JSONObject resp) throws Exception {
                // A resend from the dialog passes null here, since no card button is loading then.
                if (lb_refund != null) {
                    lb_refund.reset();
                }
                if (resp.getInt("STCODE") == 0) {
                    // A first success opens the dialog. While the dialog is already open, a
                    // success is a resend, and only the server message is toasted.
                    if (btmOTPDialog == null) {
                        showOTPDialog(trnId, position);
                    } else {
                        BasePage.toastValidationMessage(mContext, resp.getString("STMSG"), R.drawable.success);
                    }
                } else {
                    BasePage.showErrorDialog(mContext, resp.getString("STMSG"));
                }
            }

            // post has already shown the error dialog, so a failure here only stops the loading
            // button.
            @Override
            public void failed() {
                if (lb_refund != null) {
                    lb_refund.reset();
                }
            }
        });
    }

    private void showOTPDialog(final String trnId, final int position) {
        View otpView = LayoutInflater.from(mContext).inflate(otpLayout, null);
        Button btnCancel = otpView.findViewById(R.id.bottomDialog_cancel);
        Button btnSubmit = otpView.findViewById(R.id.bottomDialog_submit);
        final EditText editOTP = otpView.findViewById(R.id.benOTP);
        TextView resendOTPtxt = otpView.findViewById(R.id.resendOTPTxt);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field lets the next successful OTP request open a new dialog.
                btmOTPDialog.dismiss();
                btmOTPDialog = null;
            }
        });
        resendOTPtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending reuses refundOTP, which shows only a toast because btmOTPDialog is
                // still set.
                refundOTP(trnId, position, null);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editOTP.getText().toString().trim();
                if (otp.isEmpty()) {
                    BasePage.showErrorDialog(mContext, "Kindly Enter OTP");
                    return;
                }
                // post closes this progress dialog on both a reply and an error.
                BasePage.showProgressDialog(mContext);
                String request = BasePage.soapRequestdata(refundRequest(trnId, otp), refundMethod);
                post(request, refundMethod, new Answer() {
                    @Override
                    public void done(JSONObject resp) throws Exception {
                        if (resp.getInt("STCODE") == 0) {
                            // The dialog is dismissed and cleared before refunded(position) lets
                            // the subclass react.
                            btmOTPDialog.dismiss();
                            btmOTPDialog = null;
                            BasePage.showSuccessDialog(mContext, resp.getString("STMSG"));
                            refunded(position);
                        } else {
                            BasePage.showErrorDialog(mContext, resp.getString("STMSG"));
                        }
                    }

                    @Override
                    public void failed() {
                    }
                });
            }
        });

        // The dialog is not cancelable, so only Cancel or a successful refund closes it and clears
        // btmOTPDialog.
        btmOTPDialog = new BottomDialog.Builder(mContext)
                .setTitle("Refund OTP")
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(otpView)
                .build();
        btmOTPDialog.show();
    }

    /**
     * done may throw, for example on a missing STCODE; post catches that and then calls failed.
     */
    private interface Answer {
        void done(JSONObject resp) throws Exception;

        void failed();
    }

    /** Posts one SOAP call to the module's service and hands on its MRRESP. */
    private void post(String request, String method, final Answer answer) {
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing, so it also ends when the
                        // reply is malformed.
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON sits inside the SOAP envelope and is cut from the first {
                            // to the last }. A reply with no { gives index -1, so substring throws
                            // and control lands in the catch below.
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            answer.done(json.getJSONObject("MRRESP"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            answer.failed();
                            BasePage.showErrorDialog(mContext, mContext.getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP error also calls failed, so the loading button is
                        // reset.
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        answer.failed();
                        BasePage.showErrorDialog(mContext, mContext.getString(R.string.common_error));
                    }
                });
    }
}
