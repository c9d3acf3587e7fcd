/*
 * Lets the user look up money-transfer transaction records by sender mobile, recipient mobile or
 * transaction id over a date range, and shows each match as a swipeable card. onCreate binds the
 * views, sets both dates to today and attaches date pickers that write into static day, month and
 * year fields. The report button and selectRecepient both call getReports. getReports checks the
 * inputs, wraps an XML request in a SOAP envelope and posts it. It then parses the JSON inside the
 * reply and fills a fresh CardPagerAdapter on the ViewPager. The progress dialog opened before the
 * post is closed on each outcome of the request.
 */
package com.solritra.ksdmoneytransfer;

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
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ksdmoneytransfer.Beans.KSDMTReportGeSe;
import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.Interface.onSendListener;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.CardItem;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.CardPagerAdapter;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the onSendListener callbacks, only selectRecepient does any work here. The other three have
 * empty bodies and exist only to satisfy the interface.
 */
public class KSDMTRefund extends KSDBasePage implements onSendListener{

    private ViewPager mViewPager;
    private ShadowTransformer mCardShadowTransformer;
    private CardPagerAdapter mCardAdapter;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    /**
     * These fields are static, so they are shared by every instance of this screen. onCreate
     * resets the dates to today each time it runs.
     */
    static TextView dateFromEdit, dateToEdit;
    Calendar cal;
    /**
     * Months are stored 1-based, for display and for the request. Each date picker is opened with
     * month-1 because DatePickerDialog takes a 0-based month.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Button trnreport_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_custom_refund);

        mViewPager = findViewById(R.id.viewPager);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        // Calendar.MONTH is zero-based, so +1 is added. For example, month index 0 is stored and
        // shown as 1.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = (cal.get(Calendar.MONTH)+1);
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so the default query covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The date is formatted day/month/year without zero padding. For example, day 5 of month 3
        // is written as 5/3/ followed by the year.
        String datetext = fromday+"/"+frommonth+"/"+fromyear;

        dateFromEdit.setText(datetext);
        dateToEdit.setText(datetext);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap and opened at the stored from-date. The
                // listener writes the picked values back into the static fields that getReports
                // reads.
                fromDatePickerDialog = new DatePickerDialog(KSDMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The trailing space goes only into the displayed text. getReports
                        // rebuilds the date from the integers, so the space never reaches the
                        // request.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/"
                                + fromyear + " ");
                    }

                }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This mirrors the from-date picker, but reads and writes the to-date fields.
                toDatePickerDialog = new DatePickerDialog(KSDMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/"
                                + toyear + " ");
                    }

                }, toyear, tomonth-1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The position is ignored. The query is simply run again with the current field values.
     */
    @Override
    public void selectRecepient(int pos) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<KSDRecepientDetailGeSe> recepientDetailAL) {

    }

    @Override
    public void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList) {
    }

    @Override
    public void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> recepientList) {
    }

    /**
     * Checks the inputs, then sends the transaction-report request and turns the reply into cards.
     * Each call replaces the cards shown by the previous one.
     */
    private void getReports() {

        String mobileno = editSenderMob.getText().toString();
        String recomobno = editRecepientMob.getText().toString();
        String trnid = editTrnId.getText().toString();
        // Both dates come from the static integers set by onCreate or the pickers, not from the
        // TextView text.
        String dateFrom = fromday+"/"+frommonth+"/"+fromyear;
        String dateTo = today+"/"+tomonth+"/"+toyear;

        // The checks run in order and stop at the first failure. At least one of sender mobile or
        // transaction id must be given. A sender or recipient number, if entered, must be exactly
        // 10 characters long; only the length is checked, so "98765" fails but any 10 characters
        // pass.
        if (trnid.isEmpty() && mobileno.isEmpty()) {

            showErrorDialog(KSDMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");

        } else if (!mobileno.isEmpty() && mobileno.length() != 10) {

            showErrorDialog(KSDMTRefund.this, "Please Enter 10 Digit Sender Mobile No");

        } else if (!recomobno.isEmpty() && recomobno.length() != 10) {

            showErrorDialog(KSDMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");

        } else if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            try {
                if (BasePage.isInternetConnected(KSDMTRefund.this)) {

                    // The list is final so that the async callback can add to it, and it is new on
                    // each call.
                    final ArrayList<KSDMTReportGeSe> reportArray = new ArrayList();
                    // The request carries the logged-in mobile and SMS password from
                    // ResponseString, the date range, a fixed ST of -2, the three filters and
                    // Constants.SPTP. Blank filters are sent as empty tags.
                    String stringBuilder = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" +
                            ResponseString.getMobno() +
                            "</MOBILENO><SMSPWD>" +
                            ResponseString.getSmspwd() +
                            "</SMSPWD><FDT>" +
                            dateFrom +
                            "</FDT><TDT>" +
                            dateTo +
                            "</TDT><ST>-2</ST><SMN>" +
                            mobileno +
                            "</SMN><RMN>" +
                            recomobno +
                            "</RMN><TRNID>" +
                            trnid +
                            "</TRNID><ACNO></ACNO><SPTP>" +
                            Constants.SPTP +
                            "</SPTP></MRREQ>";
                    // The XML is wrapped in a SOAP envelope for the DMRCMN_TransactionReport
                    // method, and the envelope's bytes become the POST body.
                    String envelope = new BasePage().soapRequestdata(stringBuilder, "DMRCMN_TransactionReport");

                    // The progress dialog is shown before the post. It is closed in onResponse
                    // after STCODE has been parsed, on a parse failure, on an empty response body,
                    // or in onError.
                    BasePage.showProgressDialog(KSDMTRefund.this);

                    // The request goes to AppService.asmx under the configured base URL and is
                    // tagged with the method name. getAsString delivers the raw body to
                    // onResponse, or failures to onError.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("DMRCMN_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body closes the dialog and shows the common error,
                                    // with no parsing.
                                    if (!response.isEmpty()) {

                                        try {
                                            KSDMTReportGeSe objReferral;
                                            // The reply is JSON embedded in SOAP text, so
                                            // everything from the first { to the last } is taken
                                            // out. If there are no braces, indexOf returns -1,
                                            // substring throws, and the catch block shows the
                                            // common error.
                                            String ResponseXml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject obj = new JSONObject(ResponseXml);
                                            JSONObject jObjectresp = obj.getJSONObject("MRRESP");
                                            int status = jObjectresp.getInt("STCODE");
                                            // The dialog is closed as soon as STCODE has been
                                            // read, before branching on it. A failure earlier in
                                            // parsing falls through to the catch block instead.
                                            BasePage.closeProgressDialog();
                                            // STCODE 0 means records were returned. Any other code
                                            // shows STMSG to the user as the error text.
                                            if (status == 0) {
                                                Object object = jObjectresp.get("STMSG");

                                                // STMSG is an array when several records match and a
                                                // single object when one does. Both shapes are
                                                // mapped field by field in the same way. Any other
                                                // type adds no records, yet the pager is still shown
                                                // with zero cards.
                                                if (object instanceof JSONArray) {

                                                    JSONArray jArray = jObjectresp.getJSONArray("STMSG");

                                                    for (int i = 0; i < jArray.length(); i++) {
                                                        JSONObject Jobject = jArray.getJSONObject(i);

                                                        objReferral = new KSDMTReportGeSe();
                                                        objReferral.setTransactionID(Jobject.getString("TID"));
                                                        objReferral.setTransactionDate(Jobject.getString("TD"));
                                                        objReferral.setCustomerName(Jobject.getString("CN"));
                                                        objReferral.setCustomerMobileNo(Jobject.getString("CM"));
                                                        objReferral.setRecipientName(Jobject.getString("RN"));
                                                        objReferral.setRecipientMobileNo(Jobject.getString("RM"));
                                                        objReferral.setBankName(Jobject.getString("BN"));
                                                        objReferral.setAccountNo(Jobject.getString("AC"));
                                                        objReferral.setAmount(Jobject.getString("AMT"));
                                                        objReferral.setBankRefNo(Jobject.getString("UTR"));
                                                        objReferral.setTransactionFee(Jobject.getString("FEE"));
                                                        objReferral.setChannel(Jobject.getString("CH"));
                                                        objReferral.setStatus(Jobject.getString("ST"));
                                                        objReferral.setRemarks(Jobject.getString("REM"));
                                                        // Each getString and getLong throws if its key is
                                                        // missing. One incomplete record therefore aborts
                                                        // the whole reply into the catch block, and no cards
                                                        // are shown.
                                                        objReferral.setRecipientNo(Jobject.getLong("RNO"));
                                                        reportArray.add(objReferral);

                                                    }

                                                } else if ((object instanceof JSONObject)) {

                                                    JSONObject Jobject = jObjectresp.getJSONObject("STMSG");

                                                    objReferral = new KSDMTReportGeSe();
                                                    objReferral.setTransactionID(Jobject.getString("TID"));
                                                    objReferral.setTransactionDate(Jobject.getString("TD"));
                                                    objReferral.setCustomerName(Jobject.getString("CN"));
                                                    objReferral.setCustomerMobileNo(Jobject.getString("CM"));
                                                    objReferral.setRecipientName(Jobject.getString("RN"));
                                                    objReferral.setRecipientMobileNo(Jobject.getString("RM"));
                                                    objReferral.setBankName(Jobject.getString("BN"));
                                                    objReferral.setAccountNo(Jobject.getString("AC"));
                                                    objReferral.setAmount(Jobject.getString("AMT"));
                                                    objReferral.setBankRefNo(Jobject.getString("UTR"));
                                                    objReferral.setTransactionFee(Jobject.getString("FEE"));
                                                    objReferral.setChannel(Jobject.getString("CH"));
                                                    objReferral.setStatus(Jobject.getString("ST"));
                                                    objReferral.setRemarks(Jobject.getString("REM"));
                                                    objReferral.setRecipientNo(Jobject.getLong("RNO"));
                                                    reportArray.add(objReferral);

                                                }

                                                // The pager is made visible only on a successful
                                                // status.
                                                mViewPager.setVisibility(View.VISIBLE);

                                                // A new adapter is built for every reply, so earlier
                                                // results are replaced rather than added to.
                                                mCardAdapter = new CardPagerAdapter(KSDMTRefund.this);

                                                for (int i = 0; i < reportArray.size(); i++) {
                                                    // The CardItem arguments come in a different order
                                                    // from the setters above. Amount, bank ref no and
                                                    // the two mobile numbers come after remarks, and RNO
                                                    // comes last, so keep this order in step with the
                                                    // CardItem constructor.
                                                    mCardAdapter.addCardItem(new CardItem(reportArray.get(i).getTransactionID(),
                                                            reportArray.get(i).getTransactionDate(),
                                                            reportArray.get(i).getCustomerName(),
                                                            reportArray.get(i).getRecipientName(),
                                                            reportArray.get(i).getBankName(),
                                                            reportArray.get(i).getAccountNo(),
                                                            reportArray.get(i).getTransactionFee(),
                                                            reportArray.get(i).getChannel(),
                                                            reportArray.get(i).getStatus(),
                                                            reportArray.get(i).getRemarks(),
                                                            reportArray.get(i).getAmount(),
                                                            reportArray.get(i).getBankRefNo(),
                                                            reportArray.get(i).getCustomerMobileNo(),
                                                            reportArray.get(i).getRecipientMobileNo(),
                                                            reportArray.get(i).getRecipientNo()));
                                                }
                                                // The transformer needs both the pager and the
                                                // adapter. It is attached below as the page
                                                // transformer, after the adapter has been set.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // This keeps up to three cards on each side of the
                                                // current one alive instead of rebuilding them on
                                                // swipe.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                new KSDBasePage().showErrorDialog(KSDMTRefund.this, jObjectresp.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            // Closing the dialog here covers exceptions thrown
                                            // before STCODE was read, when the earlier close has
                                            // not run.
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                             new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                    }

                                }

                                @Override
                                public void onError(ANError error) {
                                    // A non-zero code comes with a server response, so the code
                                    // and body are logged as well. Otherwise only the error detail
                                    // is logged.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("ReportLog", "onError errorCode : " + error.getErrorCode());
                                        Log.d("ReportLog", "onError errorBody : " + error.getErrorBody());
                                        Log.d("ReportLog", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("ReportLog", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    // Every failure path closes the dialog and then shows the same
                                    // common error message.
                                    BasePage.closeProgressDialog();
                                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });

                } else {
                    // With no connection, no request is sent and no progress dialog is opened.
                    new KSDBasePage().showErrorDialog(KSDMTRefund.this, getResources().getString(R.string.checkinternet));
                }

            } catch (Exception e) {
                // Exceptions thrown while building or posting the request are only printed, and no
                // dialog is shown to the user.
                e.printStackTrace();
            }
        }


    }

}
