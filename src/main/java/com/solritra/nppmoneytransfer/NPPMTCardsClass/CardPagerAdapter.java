package com.solritra.nppmoneytransfer.NPPMTCardsClass;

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
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Card pager of the refund search: one card per transaction; a failed one offers a refund, which
 * asks the server for the customer's refund OTP (NPP_RefundOTP), takes it in a bottom
 * dialog and submits it (NPP_TransactionRefund). A done refund reruns the search of a screen
 * that is an onSendListener.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private static final String TAG = "CardPagerAdapter";
    private final List<CardItem> mData;
    private final List<CardView> mViews;
    private float mBaseElevation;
    private final Context mContext;
    private BottomDialog btmOTPDialog;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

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
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.npp_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), position, view);
        CardView cardView = view.findViewById(R.id.cardView);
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
        mViews.set(position, null);
    }

    private void bind(final CardItem item, final int position, View view) {
        ((TextView) view.findViewById(R.id.mt_trnid)).setText(item.getTransactionID());
        ((TextView) view.findViewById(R.id.mt_trndate)).setText(item.getTransactionDate());
        ((TextView) view.findViewById(R.id.mt_cust_name)).setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        ((TextView) view.findViewById(R.id.mt_rec_name)).setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        ((TextView) view.findViewById(R.id.mt_amount)).setText("\u20b9 " + item.getAmount());
        ((TextView) view.findViewById(R.id.mt_bank_ac_mode)).setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        ((TextView) view.findViewById(R.id.mt_trnfee)).setText("\u20b9 " + item.getTransactionFee());
        ((TextView) view.findViewById(R.id.mt_remark)).setText(item.getRemarks());
        TextView status = view.findViewById(R.id.mt_status);
        status.setText(item.getStatus());
        view.findViewById(R.id.download_btn).setVisibility(View.GONE);

        final LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
            lb_refund.setText("Refund");
            lb_refund.setVisibility(View.VISIBLE);
            lb_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BasePage.isInternetConnected(mContext)) {
                        lb_refund.startLoading();
                        refundOTP(item.getTransactionID(), position, lb_refund);
                    } else {
                        NPPBasePage.showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                    }
                }
            });
        } else {
            if (item.getStatus().equalsIgnoreCase("Refunded")) {
                status.setTextColor(Color.MAGENTA);
            } else if (item.getStatus().equalsIgnoreCase("Success")) {
                status.setTextColor(Color.rgb(0, 100, 0));
            }
            lb_refund.setVisibility(View.GONE);
        }
    }

    /** Asks for the refund OTP of the transaction; on success the OTP dialog opens (once). */
    private void refundOTP(final String trnId, final int position, final LoadingButton lb_refund) {
        String request = BasePage.soapRequestdata(sRequestClass.getNTDRefundRequest("NRFOTP", trnId), "NPP_RefundOTP");
        post(request, "NPP_RefundOTP", new Answer() {
            @Override
            public void done(JSONObject resp) throws Exception {
                if (lb_refund != null) {
                    lb_refund.reset();
                }
                if (resp.getInt("STCODE") == 0) {
                    if (btmOTPDialog == null) {
                        showOTPDialog(trnId, position);
                    } else {
                        BasePage.toastValidationMessage(mContext, resp.getString("STMSG"), R.drawable.success);
                    }
                } else {
                    NPPBasePage.showErrorDialog(mContext, resp.getString("STMSG"));
                }
            }
        });
    }

    private void showOTPDialog(final String trnId, final int position) {
        View otpView = LayoutInflater.from(mContext).inflate(R.layout.npp_otp_custom_layout, null);
        Button btnCancel = otpView.findViewById(R.id.bottomDialog_cancel);
        Button btnSubmit = otpView.findViewById(R.id.bottomDialog_submit);
        final EditText editOTP = otpView.findViewById(R.id.benOTP);
        TextView resendOTPtxt = otpView.findViewById(R.id.resendOTPTxt);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmOTPDialog.dismiss();
                btmOTPDialog = null;
            }
        });
        resendOTPtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundOTP(trnId, position, null);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editOTP.getText().toString().trim();
                if (otp.isEmpty()) {
                    NPPBasePage.showErrorDialog(mContext, "Kindly Enter OTP");
                    return;
                }
                BasePage.showProgressDialog(mContext);
                String request = BasePage.soapRequestdata(sRequestClass.getNTDRefund("NTREF", trnId, otp), "NPP_TransactionRefund");
                post(request, "NPP_TransactionRefund", new Answer() {
                    @Override
                    public void done(JSONObject resp) throws Exception {
                        if (resp.getInt("STCODE") == 0) {
                            btmOTPDialog.dismiss();
                            btmOTPDialog = null;
                            NPPBasePage.showSuccessDialog(mContext, resp.getString("STMSG"));
                            if (mContext instanceof onSendListener) {
                                ((onSendListener) mContext).selectRecepient(position);
                            }
                        } else {
                            NPPBasePage.showErrorDialog(mContext, resp.getString("STMSG"));
                        }
                    }
                });
            }
        });

        btmOTPDialog = new BottomDialog.Builder(mContext)
                .setTitle("Refund OTP")
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(otpView)
                .build();
        btmOTPDialog.show();
    }

    private interface Answer {
        void done(JSONObject resp) throws Exception;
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
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            answer.done(json.getJSONObject("MRRESP"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            NPPBasePage.showErrorDialog(mContext, mContext.getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        NPPBasePage.showErrorDialog(mContext, mContext.getString(R.string.common_error));
                    }
                });
    }
}
