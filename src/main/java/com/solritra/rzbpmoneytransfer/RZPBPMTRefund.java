/*
 * Lets the user search money-transfer transactions by sender mobile number or transaction ID, with
 * an optional recipient mobile number and a from/to date range, and shows each match as a
 * swipeable card. onCreate sets both dates to today and wires two date pickers that write the
 * static date fields and their labels. The button and selectRecepient both call getReports.
 * getReports validates the input, posts a SOAP request, pulls the JSON out of the reply and
 * rebuilds the card pager from it. The date fields are static, so every instance of this screen
 * shares them.
 */
package com.solritra.rzbpmoneytransfer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPMTReportGeSe;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.Interface.onSendListener;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.CardItem;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.CardPagerAdapter;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onSendListener, but only selectRecepient does any work here; the other two callbacks
 * are empty.
 */
public class RZPBPMTRefund extends RZPBPBasePage implements onSendListener {
  
    /**
     * Together with mCardShadowTransformer, this adapter is recreated after each successful
     * search, so earlier results are discarded.
     */
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;

    private EditText editRecepientMob, editSenderMob, editTrnId;
    /**
     * These labels are static, so all instances share them; each onCreate points them at the
     * newest layout's views.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;
    Button trnreport_btn;
    Calendar cal;
    /**
     * Months are stored 1-based (1 to 12), while Calendar and DatePickerDialog use 0-based months,
     * so every hand-off converts between the two.
     */
    private static int fromyear, frommonth, fromday;
    private static int toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rzpbp_mt_custom_refund);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 turns index 2 into month 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Labels are written as day/month/year without zero padding, so day 5 of month 3 shows as
        // "5/3/" followed by the year. Both labels start at today's date.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the stored from-date, and frommonth - 1 converts it back to
                // the 0-based month the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(
                        RZPBPMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // A picked date is written with a trailing space. getReports sends the
                        // label text as it is, so a picked date reaches the request with that
                        // space, while the initial date does not.
                        dateFromEdit.setText("" + fromday + "/"
                                + frommonth + "/" + fromyear + " ");
                    }

                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the from-date picker but updates only the to-date fields, which start
                // equal to the from-date.
                toDatePickerDialog = new DatePickerDialog(
                        RZPBPMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText("" + today + "/"
                                + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReports();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    /**
     * Checks run in this order, and the first failing check stops the search: a transaction ID or
     * sender mobile is required; any mobile number entered must be exactly 10 characters; then the
     * dates are validated. Only after all of these does it check connectivity and send the
     * request.
     */
    private void getReports() {
        String strRecepientMob = editRecepientMob.getText().toString();
        String strSenderMob = editSenderMob.getText().toString();
        String strTrnId = editTrnId.getText().toString();
        String strToDate = dateToEdit.getText().toString();
        String strFromDate = dateFromEdit.getText().toString();

        // The recipient mobile alone is not enough. For example, an empty transaction ID with an
        // empty sender mobile is rejected, while a transaction ID with no mobile numbers passes.
        if (strTrnId.isEmpty() && strSenderMob.isEmpty()){
            showErrorDialog(RZPBPMTRefund.this,"Please Enter Sender Mobile No OR Trn ID");
            return;
        }

        // Only the length is checked, so any 10-character text passes. An empty field skips this
        // check.
        if (!strSenderMob.isEmpty() && strSenderMob.length() != 10) {
            showErrorDialog(RZPBPMTRefund.this,"Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!strRecepientMob.isEmpty() && strRecepientMob.length() != 10) {
            showErrorDialog(RZPBPMTRefund.this,"Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // Validation uses the static integer date fields, not the label text. If it returns false,
        // this method stops without sending anything.
        if (new BasePage().validateDate(RZPBPMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            try {
                if (!BasePage.isInternetConnected(RZPBPMTRefund.this)) {
                    new RZPBPBasePage().showErrorDialog(RZPBPMTRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // The list is local to this call, so each search starts from an empty result set.
                ArrayList<RZPBPMTReportGeSe> reportDetailArray = new ArrayList<>();

                String webServiceMethod = "RZPBP_TransactionReport";
                // The dates go into the request as the label strings, in day/month/year form,
                // alongside the three text filters.
                String MRREQ = sRequestClass.getMTReport("RZPBPTRP", strFromDate, strToDate, -2, strRecepientMob, strSenderMob, strTrnId);
                // Wraps the request payload in a SOAP envelope for the named web method.
                String mRequest = BasePage.soapRequestdata(MRREQ, webServiceMethod);

                // The progress dialog shown here is closed in both onResponse and onError.
                BasePage.showProgressDialog(RZPBPMTRefund.this);
                // Posts to DMRService.asmx under the configured base URL with the SOAP 1.2 content
                // type, tagged with the method name.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(mRequest.getBytes())
                        .setTag(webServiceMethod)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The progress dialog is closed as soon as any response arrives.
                                BasePage.closeProgressDialog();
                                // On an empty body, the dialog closes but no message appears and
                                // the pager keeps its previous contents.
                                if (!response.isEmpty()) {
                                    try {
                                        // Keeps only the text from the first '{' to the last '}',
                                        // inclusive, which strips the SOAP wrapper around the
                                        // JSON. If no brace is present, indexOf returns -1,
                                        // substring throws, and the catch below shows the common
                                        // error.
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        jsonObject = jsonObject.getJSONObject("MRRESP");

                                        // A status code of 0 takes the results path. Any other
                                        // code shows the STMSG text as the error message.
                                        int StatusCode = jsonObject.getInt("STCODE");

                                        if (StatusCode == 0) {
                                            // STMSG holds an array when there are several records
                                            // and a single object when there is one; both branches
                                            // map the fields the same way. If STMSG is any other
                                            // type, the list stays empty and the pager is still
                                            // shown, with no cards.
                                            if (jsonObject.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                                RZPBPMTReportGeSe trnDetail;
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject obj = jsonArray.getJSONObject(i);

                                                    trnDetail = new RZPBPMTReportGeSe();
                                                    trnDetail.setTransactionID(obj.getString("TID"));
                                                    trnDetail.setTransactionDate(obj.getString("TD"));
                                                    trnDetail.setCustomerName(obj.getString("CN"));
                                                    trnDetail.setCustomerMobileNo(obj.getString("CM"));
                                                    trnDetail.setRecipientName(obj.getString("RN"));
                                                    trnDetail.setRecipientMobileNo(obj.getString("RM"));
                                                    trnDetail.setBankName(obj.getString("BN"));
                                                    trnDetail.setAccountNo(obj.getString("AC"));
                                                    trnDetail.setAmount(obj.getString("AMT"));
                                                    trnDetail.setBankRefNo(obj.getString("UTR"));
                                                    trnDetail.setTransactionFee(obj.getString("FEE"));
                                                    trnDetail.setChannel(obj.getString("CH"));
                                                    trnDetail.setStatus(obj.getString("ST"));
                                                    trnDetail.setRemarks(obj.getString("REM"));
                                                    // RNO is read as a long, so a non-numeric value
                                                    // throws. Any missing key throws as well, and one
                                                    // bad record discards the whole response through the
                                                    // catch.
                                                    trnDetail.setRecipientNo(obj.getLong("RNO"));
                                                    reportDetailArray.add(trnDetail);
                                                }

                                            } else if (jsonObject.get("STMSG") instanceof JSONObject) {

                                                JSONObject obj = jsonObject.getJSONObject("STMSG");

                                                RZPBPMTReportGeSe trnDetail = new RZPBPMTReportGeSe();
                                                trnDetail.setTransactionID(obj.getString("TID"));
                                                trnDetail.setTransactionDate(obj.getString("TD"));
                                                trnDetail.setCustomerName(obj.getString("CN"));
                                                trnDetail.setCustomerMobileNo(obj.getString("CM"));
                                                trnDetail.setRecipientName(obj.getString("RN"));
                                                trnDetail.setRecipientMobileNo(obj.getString("RM"));
                                                trnDetail.setBankName(obj.getString("BN"));
                                                trnDetail.setAccountNo(obj.getString("AC"));
                                                trnDetail.setAmount(obj.getString("AMT"));
                                                trnDetail.setBankRefNo(obj.getString("UTR"));
                                                trnDetail.setTransactionFee(obj.getString("FEE"));
                                                trnDetail.setChannel(obj.getString("CH"));
                                                trnDetail.setStatus(obj.getString("ST"));
                                                trnDetail.setRemarks(obj.getString("REM"));
                                                trnDetail.setRecipientNo(obj.getLong("RNO"));
                                                reportDetailArray.add(trnDetail);

                                            }

                                            // A fresh adapter replaces the old one, so each search
                                            // shows only its own results.
                                            mViewPager.setVisibility(View.VISIBLE);
                                            mCardAdapter = new CardPagerAdapter(RZPBPMTRefund.this);
                                            for (int i = 0; i < reportDetailArray.size(); i++) {

                                                // IFSC, BBankRefNo, BTrnID, BatchAmount and BatchNo
                                                // are never set by this parser, so these cards
                                                // receive whatever the bean returns when they are
                                                // unset.
                                                mCardAdapter.addCardItem(new CardItem(
                                                        reportDetailArray.get(i).getTransactionID(),
                                                        reportDetailArray.get(i).getTransactionDate(),
                                                        reportDetailArray.get(i).getCustomerName(),
                                                        reportDetailArray.get(i).getRecipientName(),
                                                        reportDetailArray.get(i).getBankName(),
                                                        reportDetailArray.get(i).getAccountNo(),
                                                        reportDetailArray.get(i).getTransactionFee(),
                                                        reportDetailArray.get(i).getChannel(),
                                                        reportDetailArray.get(i).getStatus(),
                                                        reportDetailArray.get(i).getRemarks(),
                                                        reportDetailArray.get(i).getAmount(),
                                                        reportDetailArray.get(i).getBankRefNo(),
                                                        reportDetailArray.get(i).getCustomerMobileNo(),
                                                        reportDetailArray.get(i).getRecipientMobileNo(),
                                                        reportDetailArray.get(i).getRecipientNo(),
                                                        reportDetailArray.get(i).getIFSC(),
                                                        reportDetailArray.get(i).getBBankRefNo(),
                                                        reportDetailArray.get(i).getBTrnID(),
                                                        reportDetailArray.get(i).getBatchAmount(),
                                                        reportDetailArray.get(i).getBatchNo()
                                                ));
                                            }

                                            // The transformer takes both the pager and the filled
                                            // adapter, so it is built after all cards are added.
                                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                            mViewPager.setAdapter(mCardAdapter);
                                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                            // Keeps up to three pages on each side of the current
                                            // card alive while swiping.
                                            mViewPager.setOffscreenPageLimit(3);

                                        } else {
                                            new RZPBPBasePage().showErrorDialog(RZPBPMTRefund.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new RZPBPBasePage().showErrorDialog(RZPBPMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code comes with a server reply, so the code and body
                                // are logged too. With code 0 only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("DevUser", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("DevUser", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // The dialog is closed before the generic error is shown, so a
                                // failed request never leaves the spinner open.
                                BasePage.closeProgressDialog();
                                new RZPBPBasePage().showErrorDialog(RZPBPMTRefund.this, getResources().getString(R.string.common_error));
                            }
                        });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void verifyRecepient(ArrayList<RZPBPRecepientDetailGeSe> arrayValue) {

    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<RZPBPRecepientDetailGeSe> arrayValue) {

    }

    /**
     * Selecting a card runs the search again with the current field values and rebuilds the cards.
     */
    @Override
    public void selectRecepient(int position) {
        getReports();
    }
}
