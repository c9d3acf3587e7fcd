/*
 * Lets a user look up money-transfer transactions by sender mobile number, recipient mobile number
 * or transaction id within a from/to date range, and shows each match as a swipeable card.
 * onCreate binds the views, sets both dates to today, and wires two date pickers and the report
 * button. getReports validates the fields, posts a SOAP request, cuts the JSON out of the reply
 * and fills a fresh CardPagerAdapter on the ViewPager. The picked date parts live in static fields
 * that the picker callbacks write and the date validation reads. The onSendListener callback
 * selectRecepient reruns the same lookup.
 */
package com.solritra.cashfreemoneytransfer;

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
import com.solritra.cashfreemoneytransfer.Beans.CHBPMTReportGeSe;
import com.solritra.cashfreemoneytransfer.Beans.CHBPRecepientDetailGeSe;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.CardItem;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.CardPagerAdapter;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.ShadowTransformer;
import com.solritra.cashfreemoneytransfer.Interface.onSendListener;
import com.solritra.cfbpmoneytransfer.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on CHBPBasePage; of the three onSendListener callbacks, only selectRecepient does
 * anything here.
 */
public class CHBPMTRefund extends CHBPBasePage implements onSendListener {

    /**
     * Replaced by a new adapter on every successful report, so cards from an earlier search never
     * mix with new ones.
     */
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    /**
     * Static, so these views are shared by every instance of this activity rather than held per
     * screen.
     */
    static TextView dateFromEdit, dateToEdit;
    /**
     * Date parts for the range, with months stored 1-based; static, so both picker callbacks and
     * getReports see the same values.
     */
    private static int fromday, frommonth, fromyear, today, tomonth, toyear;
    Calendar cal;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Button trnreport_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_mt_custom_refund);

        mViewPager = findViewById(R.id.viewPager);

        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        // Calendar.MONTH is zero-based, so one is added: March reads as 2 and is stored as 3.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so the default range covers only today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Text has no zero padding, so the fifth of March shows as 5/3/ followed by the year.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap and opens on the last stored from-date; the
                // month is passed back as frommonth - 1 because DatePickerDialog expects a
                // zero-based month.
                fromDatePickerDialog = new DatePickerDialog(CHBPMTRefund.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;

                                // Picked dates end with a trailing space, unlike the initial text;
                                // getReports sends this text to the server unchanged.
                                dateFromEdit.setText(fromday + "/"
                                        + frommonth + "/" + fromyear + " ");

                            }
                        }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mirrors the from-date picker but writes the to-date fields, opening on the last
                // stored to-date.
                toDatePickerDialog = new DatePickerDialog(CHBPMTRefund.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;

                                dateToEdit.setText(today + "/" + tomonth + "/"
                                        + toyear + " ");

                            }
                        }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();

            }
        });

        // Each tap starts a fresh validation and request; an earlier request is not cancelled.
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
     * Validates the inputs in a fixed order, showing one error dialog at the first failure, then
     * sends the report request. The reply is handled on the AndroidNetworking callbacks.
     */
    private void getReports() {
        String senderNo = editSenderMob.getText().toString();
        String recepientNo = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();

        // A transaction id or a sender number must be given. The recipient number is optional, but
        // when present it must be exactly 10 characters. Only the length is checked, so a sender
        // entry of "98765" fails at the second check with the 10-digit message.
        if (trnId.isEmpty() && senderNo.isEmpty()) {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
        } else if (!senderNo.isEmpty() && senderNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
        } else if (!recepientNo.isEmpty() && recepientNo.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
        } else {
            // Validation uses the numeric static date parts, while the request below uses the text
            // views. Both change together in the picker callbacks.
            boolean validDate = new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
            if (validDate) {
                try {
                    // Connectivity is checked before the progress dialog is shown, so this early
                    // return leaves no dialog open.
                    boolean isConnected = BasePage.isInternetConnected(CHBPMTRefund.this);
                    if (!isConnected) {
                        new CHBPBasePage().showErrorDialog(CHBPMTRefund.this, getResources().getString(R.string.checkinternet));
                        return;
                    }
                    // A fresh list for each call, filled by the response callback.
                    ArrayList<CHBPMTReportGeSe> trnreportarray = new ArrayList<CHBPMTReportGeSe>();
                    // An empty recipient, sender or id field is passed as an empty string
                    // alongside the non-empty ones.
                    String sRequest = sRequestClass.getMTReport("CFBPTRP", fromDate, toDate, -2, recepientNo, senderNo, trnId);
                    // Wraps the request in a SOAP envelope for the CFBP_TransactionReport
                    // operation; the same name is used as the request tag.
                    String strRequest = new BasePage().soapRequestdata(sRequest, "CFBP_TransactionReport");
                    // Each branch of both callbacks below closes this dialog.
                    BasePage.showProgressDialog(CHBPMTRefund.this);
                    // The endpoint is the configured base URL plus the service path. The envelope
                    // is sent as a raw byte body with the SOAP 1.2 content type.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strRequest.getBytes())
                            .setTag("CFBP_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body closes the progress dialog and shows the
                                    // common error.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps everything from the first '{' to the last '}',
                                            // which drops the SOAP markup around the JSON. A reply
                                            // such as <r>{"MRRESP":{...}}</r> yields just the JSON
                                            // object. A reply with no braces makes substring
                                            // throw, which ends in the catch below.
                                            String jObjectres = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jRootObject = new JSONObject(jObjectres);
                                            JSONObject mainRespone = jRootObject.getJSONObject("MRRESP");

                                            // STCODE 0 takes the success branch; any other value
                                            // shows STMSG as the error text.
                                            final int stcode = mainRespone.getInt("STCODE");
                                            // The progress dialog is closed once STCODE has been
                                            // read; if parsing fails first, the catch below closes
                                            // it.
                                            BasePage.closeProgressDialog();

                                            if (stcode == 0) {
                                                // The server may send STMSG as an array or as a
                                                // single object. Any other type leaves the list
                                                // empty, so the pager is still shown, with no cards.
                                                Object stmsg = mainRespone.get("STMSG");
                                                //Try On JSON Array
                                                if (stmsg instanceof JSONArray) {
                                                    JSONArray stmsgArray = mainRespone.getJSONArray("STMSG");
                                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                                        JSONObject jObject = stmsgArray.getJSONObject(i);
                                                        CHBPMTReportGeSe mReportObject = new CHBPMTReportGeSe();
                                                        // Every key is read with a throwing getter. One
                                                        // missing key aborts the whole parse into the catch,
                                                        // and no cards are shown. RNO is read as a number,
                                                        // not a string.
                                                        mReportObject.setTransactionID(jObject.getString("TID"));
                                                        mReportObject.setTransactionDate(jObject.getString("TD"));
                                                        mReportObject.setCustomerName(jObject.getString("CN"));
                                                        mReportObject.setCustomerMobileNo(jObject.getString("CM"));
                                                        mReportObject.setRecipientName(jObject.getString("RN"));
                                                        mReportObject.setRecipientMobileNo(jObject.getString("RM"));
                                                        mReportObject.setBankName(jObject.getString("BN"));
                                                        mReportObject.setAccountNo(jObject.getString("AC"));
                                                        mReportObject.setAmount(jObject.getString("AMT"));
                                                        mReportObject.setBankRefNo(jObject.getString("UTR"));
                                                        mReportObject.setTransactionFee(jObject.getString("FEE"));
                                                        mReportObject.setChannel(jObject.getString("CH"));
                                                        mReportObject.setStatus(jObject.getString("ST"));
                                                        mReportObject.setRemarks(jObject.getString("REM"));
                                                        mReportObject.setRecipientNo(jObject.getLong("RNO"));
                                                        trnreportarray.add(mReportObject);
                                                    }
                                                } else if (stmsg instanceof JSONObject) {
                                                    // Same field mapping as the array branch, applied to
                                                    // the lone object.
                                                    JSONObject jObject = mainRespone.getJSONObject("STMSG");
                                                    CHBPMTReportGeSe mReportObject = new CHBPMTReportGeSe();
                                                    mReportObject.setTransactionID(jObject.getString("TID"));
                                                    mReportObject.setTransactionDate(jObject.getString("TD"));
                                                    mReportObject.setCustomerName(jObject.getString("CN"));
                                                    mReportObject.setCustomerMobileNo(jObject.getString("CM"));
                                                    mReportObject.setRecipientName(jObject.getString("RN"));
                                                    mReportObject.setRecipientMobileNo(jObject.getString("RM"));
                                                    mReportObject.setBankName(jObject.getString("BN"));
                                                    mReportObject.setAccountNo(jObject.getString("AC"));
                                                    mReportObject.setAmount(jObject.getString("AMT"));
                                                    mReportObject.setBankRefNo(jObject.getString("UTR"));
                                                    mReportObject.setTransactionFee(jObject.getString("FEE"));
                                                    mReportObject.setChannel(jObject.getString("CH"));
                                                    mReportObject.setStatus(jObject.getString("ST"));
                                                    mReportObject.setRemarks(jObject.getString("REM"));
                                                    mReportObject.setRecipientNo(jObject.getLong("RNO"));
                                                    trnreportarray.add(mReportObject);
                                                }

                                                // The pager becomes visible only once a success
                                                // response has been parsed.
                                                mViewPager.setVisibility(View.VISIBLE);

                                                mCardAdapter = new CardPagerAdapter(CHBPMTRefund.this);
                                                for (int i = 0; i < trnreportarray.size(); i++) {
                                                    // CardItem takes twenty values. IFSC and the
                                                    // batch-related getters are never set by this
                                                    // parser, so they carry whatever defaults the bean
                                                    // holds.
                                                    mCardAdapter.addCardItem(new CardItem(trnreportarray.get(i).getTransactionID(), trnreportarray.get(i).getTransactionDate(), trnreportarray.get(i).getCustomerName(), trnreportarray.get(i).getRecipientName(), trnreportarray.get(i).getBankName(), trnreportarray.get(i).getAccountNo(),
                                                            trnreportarray.get(i).getTransactionFee(), trnreportarray.get(i).getChannel(), trnreportarray.get(i).getStatus(),
                                                            trnreportarray.get(i).getRemarks(), trnreportarray.get(i).getAmount(), trnreportarray.get(i).getBankRefNo(), trnreportarray.get(i).getCustomerMobileNo(), trnreportarray.get(i).getRecipientMobileNo(), trnreportarray.get(i).getRecipientNo(), trnreportarray.get(i).getIFSC(), trnreportarray.get(i).getBBankRefNo(), trnreportarray.get(i).getBTrnID(), trnreportarray.get(i).getBatchAmount(), trnreportarray.get(i).getBatchNo()));
                                                }
                                                // The transformer is given both the pager and the
                                                // adapter before the two are attached below.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps three pages on each side of the current card
                                                // alive, so nearby cards are not rebuilt while
                                                // swiping.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                // On a non-zero STCODE, the server's STMSG text is
                                                // shown directly to the user.
                                                new CHBPBasePage().showErrorDialog(CHBPMTRefund.this, mainRespone.getString("STMSG"));
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // Also reached after the dialog was already closed at
                                            // STCODE, when the failure happens later in mapping
                                            // the fields.
                                            BasePage.closeProgressDialog();
                                            new CHBPBasePage().showErrorDialog(CHBPMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        // An empty body gets the same generic error as a parse
                                        // failure.
                                        new CHBPBasePage().showErrorDialog(CHBPMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A code of 0 means no HTTP response arrived, so only the
                                    // detail is logged. A non-zero code also has a body to log.
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        // connectionError, parseError, requestCancelledError
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Every network or HTTP failure ends in the same generic
                                    // dialog; the logged code, body and detail are the only way to
                                    // tell the cases apart. The progress dialog is closed first on
                                    // this path.
                                    BasePage.closeProgressDialog();
                                    new CHBPBasePage().showErrorDialog(CHBPMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });
                } catch (Exception ex) {
                    // Exceptions while building or sending the request are only printed, and no
                    // dialog tells the user about them.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Part of onSendListener; does nothing on this screen.
     */
    @Override
    public void verifyRecepient(ArrayList<CHBPRecepientDetailGeSe> mRecepientList) {

    }

    /**
     * Ignores pos and reruns the lookup with whatever the input fields and dates currently hold.
     */
    @Override
    public void selectRecepient(int pos) {
        getReports();
    }

    /**
     * Part of onSendListener; does nothing on this screen.
     */
    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<CHBPRecepientDetailGeSe> m) {

    }
}
