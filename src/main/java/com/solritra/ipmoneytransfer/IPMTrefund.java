/*
 * Lets the user look up money-transfer transactions by sender mobile, recipient mobile,
 * transaction id and a date range, then shows the results on IPMTrefundStatus. Tapping a date
 * field opens a DatePickerDialog that updates the static day, month and year fields. The report
 * button and selectRecepient both run getReports, which checks the input, posts a SOAP request and
 * parses the JSON inside the reply into the static reportArray. It then starts IPMTrefundStatus,
 * which reads that list. The list is replaced before each request, so the next screen sees only
 * the latest reply.
 */
package com.solritra.ipmoneytransfer;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.solritra.ipmoneytransfer.Beans.IPMTReportGeSe;
import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;
import com.solritra.ipmoneytransfer.adapter.IPMTReportAdapter;
import com.solritra.ipmoneytransfer.IPMTCardClass.ShadowTransformer;
import com.solritra.ipmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPMTrefund extends IPBasePage implements onSendListener {

    private ViewPager mViewPager;
    private IPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    Calendar cal;
    /**
     * Static, so the chosen dates are shared by every instance and last as long as the process.
     * Months are kept 1-based, so January is 1.
     */
    private static int fromyear, frommonth, fromday,toyear, tomonth, today;
    private EditText editRecepientMob,editSenderMob, editTrnId;
    private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    /**
     * Also static, so the picker callbacks write to whichever views the most recent onCreate
     * found.
     */
    static TextView dateFromEdit, dateToEdit;
    Button trnreport_btn;

    /**
     * Read by IPMTrefundStatus.onCreate. getReports replaces it before each request, and the
     * response callback fills it before that screen starts.
     */
    static ArrayList<IPMTReportGeSe> reportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mt_custom_refund);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so 1 is added here and subtracted again when a dialog
        // opens. Both ends of the range start at the current date.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The start text has no padding and no trailing space. For day 5 of month 3 it begins with
        // "5/3/".
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and opens at the last chosen from-date.
                fromDatePickerDialog = new DatePickerDialog(IPMTrefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        fromday = day;
                        // A picker month of 2 is stored as 3, and the dialog reopens at 3 - 1 = 2.
                        // The text gets a trailing space, and getReports sends it unchanged.
                        frommonth = month + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth
                                + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker, but only on the to fields. The two ends are not
                // checked against each other here.
                toDatePickerDialog = new DatePickerDialog(IPMTrefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/"
                                + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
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

    /**
     * The list position is ignored; this just runs the search again with the current inputs.
     */
    @Override
    public void selectRecepient(int position) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<IPRecepientDetailGeSe> Recepientdata) {

    }

    @Override
    public void verifyRecepient(ArrayList<IPRecepientDetailGeSe> Recepientdata) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The checks run in order and stop at the first failure. A transaction id or a sender number
     * is required. A sender or recipient number, if given, must be exactly 10 characters long;
     * only the length is checked, not whether they are digits. Last, validateDate must accept the
     * range. Example: with an empty id and sender "98765", the 10-digit sender error is shown and
     * the recipient is never checked.
     */
    private void getReports() {
        String senderNo = editSenderMob.getText().toString();
        String RecepientNo = editRecepientMob.getText().toString();
        String trnID = editTrnId.getText().toString();
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();

        if(trnID.isEmpty() && senderNo.isEmpty())
        {
            showErrorDialog(IPMTrefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        else if(!senderNo.isEmpty() && senderNo.length() != 10)
        {
            showErrorDialog(IPMTrefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        else if(!RecepientNo.isEmpty() && RecepientNo.length() != 10)
        {
            showErrorDialog(IPMTrefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        else if(new BasePage().validateDate(IPMTrefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
        {
            try {

                // This check runs before reportArray is replaced, so with no connection the
                // previous results stay in place.
                if (!BasePage.isInternetConnected(IPMTrefund.this)) {
                    new IPMTrefund().showErrorDialog(IPMTrefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }
                // A fresh list for this request. If the reply has no rows, IPMTrefundStatus finds
                // it empty.
                reportArray = new ArrayList<>();

                // The date texts are passed exactly as displayed, and the input strings as typed.
                // Empty inputs go out as empty strings.
                String stringRequest = sRequestClass.getMTReport("IPTRP",fromDate,toDate,-2,RecepientNo,senderNo,trnID);

                BasePage bp = new BasePage();
                // Builds the request text for the ip_TransactionReport operation, which is posted
                // below as raw bytes under the same tag.
                String request = bp.soapRequestdata(stringRequest, "ip_TransactionReport");

                // Every path through both callbacks below closes the dialog opened here.
                BasePage.showProgressDialog(IPMTrefund.this);
                // The reply arrives later through the listener. The tag names this request inside
                // AndroidNetworking, for example for cancelling by tag.
                AndroidNetworking
                        .post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("ip_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body closes the progress dialog and shows the common error.
                                if (response.isEmpty()) {
                                    BasePage.closeProgressDialog();
                                    new IPBasePage().showErrorDialog(IPMTrefund.this, getResources().getString(R.string.common_error));
                                } else {
                                    try {
                                        int iStart, iEnd;
                                        // The reply wraps a JSON object in other text, so the
                                        // object is cut from the first '{' to the last '}',
                                        // inclusive. For <r>{"MRRESP":{...}}</r> only the braced
                                        // part is parsed. If there is no '{', indexOf gives -1,
                                        // substring throws, and the catch shows the common error.
                                        iStart = response.indexOf("{");
                                        iEnd = response.lastIndexOf("}");
                                        JSONObject object = new JSONObject(response.substring(iStart, iEnd + 1));
                                        object = object.getJSONObject("MRRESP");
                                        // getInt throws if STCODE is missing or not numeric, which
                                        // sends control to the catch.
                                        int stCode = object.getInt("STCODE");
                                        // Closed once STCODE is read; a parse failure before this
                                        // closes the dialog in the catch block.
                                        BasePage.closeProgressDialog();
                                        // Any non-zero code is a failure, and the STMSG text is
                                        // shown to the user.
                                        if (stCode != 0) {
                                            new IPBasePage().showErrorDialog(IPMTrefund.this, object.getString("STMSG"));
                                            return;
                                        }

                                        // STMSG is an array for several transactions, an object for a single one
                                        Object chktype = object.get("STMSG");
                                        // Both branches map the same short keys onto the bean.
                                        // Every key must be present; otherwise getString or
                                        // getLong throws, the catch runs, and the next screen is
                                        // not started.
                                        if (chktype instanceof JSONArray) {
                                            JSONArray jsonArray = object.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                IPMTReportGeSe report = new IPMTReportGeSe();
                                                report.setTransactionID(jsonObject.getString("TID"));
                                                report.setTransactionDate(jsonObject.getString("TD"));
                                                report.setCustomerName(jsonObject.getString("CN"));
                                                report.setCustomerMobileNo(jsonObject.getString("CM"));
                                                report.setRecipientName(jsonObject.getString("RN"));
                                                report.setRecipientMobileNo(jsonObject.getString("RM"));
                                                report.setBankName(jsonObject.getString("BN"));
                                                report.setAccountNo(jsonObject.getString("AC"));
                                                report.setAmount(jsonObject.getString("AMT"));
                                                report.setBankRefNo(jsonObject.getString("UTR"));
                                                report.setTransactionFee(jsonObject.getString("FEE"));
                                                report.setChannel(jsonObject.getString("CH"));
                                                report.setStatus(jsonObject.getString("ST"));
                                                report.setRemarks(jsonObject.getString("REM"));
                                                // RNO is the only field read as a long, so a
                                                // non-numeric value rejects the whole reply.
                                                report.setRecipientNo(jsonObject.getLong("RNO"));
                                                reportArray.add(report);
                                            }
                                        }
                                        else if(chktype instanceof JSONObject)
                                        {
                                            JSONObject jsonObject = object.getJSONObject("STMSG");

                                            IPMTReportGeSe report = new IPMTReportGeSe();
                                            report.setTransactionID(jsonObject.getString("TID"));
                                            report.setTransactionDate(jsonObject.getString("TD"));
                                            report.setCustomerName(jsonObject.getString("CN"));
                                            report.setCustomerMobileNo(jsonObject.getString("CM"));
                                            report.setRecipientName(jsonObject.getString("RN"));
                                            report.setRecipientMobileNo(jsonObject.getString("RM"));
                                            report.setBankName(jsonObject.getString("BN"));
                                            report.setAccountNo(jsonObject.getString("AC"));
                                            report.setAmount(jsonObject.getString("AMT"));
                                            report.setBankRefNo(jsonObject.getString("UTR"));
                                            report.setTransactionFee(jsonObject.getString("FEE"));
                                            report.setChannel(jsonObject.getString("CH"));
                                            report.setStatus(jsonObject.getString("ST"));
                                            report.setRemarks(jsonObject.getString("REM"));
                                            report.setRecipientNo(jsonObject.getLong("RNO"));
                                            reportArray.add(report);
                                        }

                                        // Also reached when STMSG is neither an array nor an
                                        // object; the next screen then shows no cards.
                                        Intent intent = new Intent(IPMTrefund.this, IPMTrefundStatus.class);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        // Rows added before a failure stay in reportArray. The
                                        // progress dialog may already be closed at this point.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new IPBasePage().showErrorDialog(IPMTrefund.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code means the server answered, so its body is logged
                                // too. Otherwise only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                // The progress dialog is closed before the error is shown.
                                BasePage.closeProgressDialog();
                                new IPBasePage().showErrorDialog(IPMTrefund.this, getResources().getString(R.string.common_error));
                            }
                        });
            } catch (Exception ex) {
                // Failures while building or sending the request are only printed; the user sees
                // no dialog.
                ex.printStackTrace();
            }
        }
    }
}
