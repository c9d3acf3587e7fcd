/*
 * Searches money-transfer transaction reports by sender mobile, recipient mobile or transaction ID
 * within a date range, and shows the matches as swipeable cards. Both dates start at the current
 * day and change through date picker dialogs; the chosen day, month and year are kept in static
 * fields. The report button and selectRecepient both call getReports. getReports checks the input,
 * posts a SOAP request, pulls the JSON out of the reply and fills a ViewPager through
 * DMRCMNReportAdapter and ShadowTransformer. Each response and error callback path closes the
 * progress dialog opened before the request.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNReportGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the three onSendListener methods, only selectRecepient does work here; it reruns the search.
 */
public class DMRCMNBMTRefund extends DMRCMNBasePage implements onSendListener {

    private ViewPager mViewPager;

    private DMRCMNReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    Calendar cal;
    /**
     * Static, so they are shared by every instance of this screen. onCreate assigns them again
     * each time a screen is created.
     */
    static TextView dateFromEdit, dateToEdit;
    /**
     * Months are stored 1-based (1–12), while Calendar and DatePickerDialog use 0–11. Each picker
     * adds 1 when it reads a month and subtracts 1 when it opens.
     */
    private static int fromyear, frommonth, fromday;
    private static int toyear, tomonth, today;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    /**
     * A new dialog is built on each tap of the date label, so these only ever hold the most recent
     * one.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Button trnreport_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_custom_refund);

        mViewPager = findViewById(R.id.viewPager);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        // Calendar.MONTH is 0-based, so 1 is added. The to-date starts equal to the from-date,
        // which gives a one-day range by default.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Shown as day/month/year without zero padding. For example, day 5 of the third month
        // shows as "5/3/" followed by the year.
        dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                .append(frommonth).append("/").append(fromyear));
        dateToEdit.setText(new StringBuilder().append(fromday).append("/")
                .append(frommonth).append("/").append(fromyear));

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the stored from-date. The month is turned back to the
                // 0-based value the dialog expects, so stored month 3 opens at index 2.
                fromDatePickerDialog = new DatePickerDialog(DMRCMNBMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // The trailing space exists only in the label. getReports rebuilds the
                        // dates from the int fields, so the space is never sent.
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));
                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works like the from-date picker but with its own fields. Nothing here compares
                // the two dates; the order of from and to is only passed on to validateDate in
                // getReports.
                toDatePickerDialog = new DatePickerDialog(DMRCMNBMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));

                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs a new search using whatever the fields hold at that moment.
                getReports();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads all inputs when called and runs the local checks in order, stopping at the first
     * failure with an error dialog. Next come the date check and the connectivity check, then the
     * request is queued. The method returns before the reply arrives, and a successful reply
     * replaces any cards shown earlier.
     */
    private void getReports() {
        String senderMobileNo = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        // Dates are built from the stored int fields without padding. Day 5 of month 3 is sent as
        // "5/3/" plus the year.
        String dateFrom = fromday + "/" + frommonth + "/" + fromyear;
        String dateTo = today + "/" + tomonth + "/" + toyear;

        // At least one of transaction ID and sender mobile is required. A recipient mobile alone
        // is rejected.
        if (trnId.isEmpty() && senderMobileNo.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }

        // Mobile numbers are optional, but when given they must be exactly 10 characters. Only the
        // length is checked, so "98765" fails and any 10-character text passes.
        if (!senderMobileNo.isEmpty() && senderMobileNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!recepientMobile.isEmpty() && recepientMobile.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage basePage = new BasePage();
        // The arguments go in month, year, day order for each end. The request is sent only when
        // validateDate returns true; this method shows nothing itself when it returns false.
        if (basePage.validateDate(DMRCMNBMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {

                // Checked before the progress dialog opens, so this early return has no dialog to
                // close.
                if (!BasePage.isInternetConnected(DMRCMNBMTRefund.this)) {
                    DMRCMNBasePage basePage1 = new DMRCMNBasePage();
                    basePage1.showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // Created again on each call so earlier results never mix in. It is final so the
                // callback below can fill it.
                final ArrayList<DMRCMNReportGeSe> arrayofAllReports = new ArrayList<>();
                // The user input is escaped before it is put into the XML.
                String requestData = "<MRREQ>" +
                        "<REQTYPE>DMRTRP</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<FDT>" + dateFrom + "</FDT>" +
                        "<TDT>" + dateTo + "</TDT>" +
                        "<ST>-2</ST>" +
                        "<SMN>" + TextUtils.htmlEncode(senderMobileNo) + "</SMN>" +
                        "<RMN>" + TextUtils.htmlEncode(recepientMobile) + "</RMN>" +
                        "<TRNID>" + TextUtils.htmlEncode(trnId) + "</TRNID>" +
                        "<ACNO></ACNO>" +
                        "<SPTP>" + Constants.SPTP + "</SPTP>" +
                        "</MRREQ>";

                // The XML and the operation name are passed to BasePage.soapRequestdata, and its
                // result is sent as the request body.
                BasePage basePage2 = new BasePage();
                final String reqXml = basePage2.soapRequestdata(requestData, "DMRCMN_TransactionReport");

                // Opened here, so each callback path below has to close it.
                BasePage.showProgressDialog(this);

                // The body is sent as raw bytes with the SOAP content type. The tag is the same
                // operation name used for the request.
                AndroidNetworking.post(CommonSettingGeSe.getURL()+"AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqXml.getBytes())
                        .setTag("DMRCMN_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // On an empty response the progress dialog is closed and the
                                // common error is shown.
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON sits inside the SOAP envelope, so only the text
                                        // from the first "{" to the last "}" is kept. If either
                                        // brace is missing, substring throws and the outer catch
                                        // shows the common error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jsonObject = new JSONObject(response);
                                        // The payload must sit under MRRESP. A missing key, or a
                                        // missing STCODE, throws into the outer catch.
                                        jsonObject = jsonObject.getJSONObject("MRRESP");

                                        int st = jsonObject.getInt("STCODE");
                                        // The progress dialog is closed only after the JSON has
                                        // parsed and STCODE has been read. A parse failure before
                                        // this point closes it in the catch below.
                                        BasePage.closeProgressDialog();

                                        // Only code 0 counts as success. Any other code shows
                                        // STMSG as the message text.
                                        if (st == 0) {

                                            try {

                                                // STMSG is an array for several reports and a single object for one
                                                Object check_data = jsonObject.get("STMSG");
                                                // If STMSG is neither an array nor an object, for
                                                // example a plain string, no record is added and an
                                                // empty pager is shown.
                                                if (check_data instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        // getString throws on any missing required key. One
                                                        // incomplete record therefore aborts the whole list
                                                        // and shows the common error, and no cards appear.
                                                        JSONObject jsonChildObject = jsonArray.getJSONObject(i);

                                                        DMRCMNReportGeSe contactsBean = new DMRCMNReportGeSe();

                                                        contactsBean.setTransactionID(jsonChildObject.getString("TID"));
                                                        contactsBean.setTransactionDate(jsonChildObject.getString("TD"));
                                                        contactsBean.setCustomerName(jsonChildObject.getString("CN"));
                                                        contactsBean.setCustomerMobileNo(jsonChildObject.getString("CM"));
                                                        contactsBean.setRecipientName(jsonChildObject.getString("RN"));
                                                        contactsBean.setRecipientMobileNo(jsonChildObject.getString("RM"));
                                                        contactsBean.setBankName(jsonChildObject.getString("BN"));
                                                        contactsBean.setAccountNo(jsonChildObject.getString("AC"));
                                                        contactsBean.setAmount(jsonChildObject.getString("AMT"));
                                                        contactsBean.setBankRefNo(jsonChildObject.getString("UTR"));
                                                        contactsBean.setTransactionFee(jsonChildObject.getString("FEE"));
                                                        contactsBean.setChannel(jsonChildObject.getString("CH"));
                                                        contactsBean.setStatus(jsonChildObject.getString("ST"));
                                                        contactsBean.setRemarks(jsonChildObject.getString("REM"));
                                                        // RNO is read as a long. org.json's getLong also
                                                        // accepts a numeric string, but any other value
                                                        // throws into the inner catch.
                                                        contactsBean.setRecipientNo(jsonChildObject.getLong("RNO"));
                                                        // The four batch fields are optional. When one is
                                                        // absent its setter is not called, and the bean
                                                        // keeps its own default.
                                                        if (jsonChildObject.has("BTID")) {
                                                            contactsBean.setBTrnID(jsonChildObject.getString("BTID"));
                                                        }

                                                        if (jsonChildObject.has("BUTR")) {
                                                            contactsBean.setBBankRefNo(jsonChildObject.getString("BUTR"));
                                                        }

                                                        if (jsonChildObject.has("BAMT")) {
                                                            contactsBean.setBatchAmount(jsonChildObject.getString("BAMT"));
                                                        }

                                                        if (jsonChildObject.has("BNO")) {
                                                            contactsBean.setBatchNo(jsonChildObject.getString("BNO"));
                                                        }

                                                        arrayofAllReports.add(contactsBean);

                                                    }
                                                } else if (check_data instanceof JSONObject) {
                                                    // Maps a single record with the same keys as the
                                                    // array branch. A change to the field mapping must
                                                    // be made in both branches.
                                                    JSONObject jsonChildObject = jsonObject.getJSONObject("STMSG");
                                                    DMRCMNReportGeSe contactsBean = new DMRCMNReportGeSe();

                                                    contactsBean.setTransactionID(jsonChildObject.getString("TID"));
                                                    contactsBean.setTransactionDate(jsonChildObject.getString("TD"));
                                                    contactsBean.setCustomerName(jsonChildObject.getString("CN"));
                                                    contactsBean.setCustomerMobileNo(jsonChildObject.getString("CM"));
                                                    contactsBean.setRecipientName(jsonChildObject.getString("RN"));
                                                    contactsBean.setRecipientMobileNo(jsonChildObject.getString("RM"));
                                                    contactsBean.setBankName(jsonChildObject.getString("BN"));
                                                    contactsBean.setAccountNo(jsonChildObject.getString("AC"));
                                                    contactsBean.setAmount(jsonChildObject.getString("AMT"));
                                                    contactsBean.setBankRefNo(jsonChildObject.getString("UTR"));
                                                    contactsBean.setTransactionFee(jsonChildObject.getString("FEE"));
                                                    contactsBean.setChannel(jsonChildObject.getString("CH"));
                                                    contactsBean.setStatus(jsonChildObject.getString("ST"));
                                                    contactsBean.setRemarks(jsonChildObject.getString("REM"));
                                                    contactsBean.setRecipientNo(jsonChildObject.getLong("RNO"));

                                                    if (jsonChildObject.has("BTID")) {
                                                        contactsBean.setBTrnID(jsonChildObject.getString("BTID"));
                                                    }

                                                    if (jsonChildObject.has("BUTR")) {
                                                        contactsBean.setBBankRefNo(jsonChildObject.getString("BUTR"));
                                                    }

                                                    if (jsonChildObject.has("BAMT")) {
                                                        contactsBean.setBatchAmount(jsonChildObject.getString("BAMT"));
                                                    }

                                                    if (jsonChildObject.has("BNO")) {
                                                        contactsBean.setBatchNo(jsonChildObject.getString("BNO"));
                                                    }

                                                    arrayofAllReports.add(contactsBean);
                                                }

                                                // Made visible only after every record has parsed.
                                                mViewPager.setVisibility(View.VISIBLE);

                                                // A new adapter for each search, so old cards are
                                                // dropped rather than added to.
                                                mCardAdapter = new DMRCMNReportAdapter(DMRCMNBMTRefund.this);

                                                for (int i = 0; i < arrayofAllReports.size(); i++) {
                                                    // The arguments follow CardItem's constructor order,
                                                    // which differs from the bean's field order. For
                                                    // example, remarks come before amount, and the
                                                    // customer and recipient mobiles come near the end.
                                                    mCardAdapter.addCardItem(new CardItem(arrayofAllReports.get(i).getTransactionID(),
                                                            arrayofAllReports.get(i).getTransactionDate(),
                                                            arrayofAllReports.get(i).getCustomerName(),
                                                            arrayofAllReports.get(i).getRecipientName(),
                                                            arrayofAllReports.get(i).getBankName(),
                                                            arrayofAllReports.get(i).getAccountNo(),
                                                            arrayofAllReports.get(i).getTransactionFee(),
                                                            arrayofAllReports.get(i).getChannel(),
                                                            arrayofAllReports.get(i).getStatus(),
                                                            arrayofAllReports.get(i).getRemarks(),
                                                            arrayofAllReports.get(i).getAmount(),
                                                            arrayofAllReports.get(i).getBankRefNo(),
                                                            arrayofAllReports.get(i).getCustomerMobileNo(),
                                                            arrayofAllReports.get(i).getRecipientMobileNo(),
                                                            arrayofAllReports.get(i).getRecipientNo(),
                                                            arrayofAllReports.get(i).getBBankRefNo(),
                                                            arrayofAllReports.get(i).getBTrnID(),
                                                            arrayofAllReports.get(i).getBatchAmount(),
                                                            arrayofAllReports.get(i).getBatchNo()));
                                                }

                                                // Built after all cards are added, from the same
                                                // pager and adapter that are attached next.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current card, so nearby cards are not rebuilt
                                                // while swiping.
                                                mViewPager.setOffscreenPageLimit(3);


                                            } catch (Exception e) {
                                                // The progress dialog was already closed before this
                                                // branch, so only the error dialog is needed.
                                                e.printStackTrace();

                                                DMRCMNBasePage basePage1 = new DMRCMNBasePage();
                                                basePage1.showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));

                                            }

                                        } else {
                                            DMRCMNBasePage basePage1 = new DMRCMNBasePage();
                                            // If STMSG is missing here, getString throws into the
                                            // outer catch, which shows the common error instead.
                                            basePage1.showErrorDialog(DMRCMNBMTRefund.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Reached on a bad substring, malformed JSON, a missing
                                        // MRRESP or STCODE, or a failure inside the error branch.
                                        // It closes the dialog whether or not it was already
                                        // closed above.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        DMRCMNBasePage basePage1 = new DMRCMNBasePage();
                                        basePage1.showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // An empty body never reaches the parser and gets the same
                                    // generic error as a parse failure.
                                    BasePage.closeProgressDialog();
                                    new DMRCMNBasePage().showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Only the logged detail depends on whether the server sent an
                                // error code. Both cases end with the same generic error dialog,
                                // and nothing is retried.
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just a ANError detail
                                    Log.d("Aldric", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Aldric", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Aldric", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("Aldric", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                // The progress dialog is closed on this path before the error
                                // dialog appears.
                                BasePage.closeProgressDialog();
                                DMRCMNBasePage basePage = new DMRCMNBasePage();
                                basePage.showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));

                            }
                        });
            } catch (Exception e) {
                // Exceptions thrown while building or queuing the request are only printed; no
                // dialog is shown for them.
                e.printStackTrace();
            }
        }
    }

    /**
     * The index is ignored. Any selection reruns the search with the fields as they currently
     * stand.
     */
    @Override
    public void selectRecepient(int i) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<DMRCMNRecepientDetailGeSe> recepientArraylist) {
        //do nothing here because we are not using it
    }

    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> arraylist) {
        //do nothing here because we are not using it
    }
}
