/*
 * Shows a money-transfer report screen: the user picks a from and to date, a status filter and
 * optional sender and recipient mobile numbers, and pressing the button fetches matching
 * transactions and shows them as swipeable cards in a ViewPager. The chosen dates live in static
 * day, month and year ints that the date picker callbacks update and getReports reads when the
 * request is built. getReports validates input, wraps an XML request in a SOAP envelope and posts
 * it; the response callback cuts the JSON out of the reply, turns each STMSG row into a report
 * bean and then a CardItem, and each callback path closes the progress dialog opened before the
 * post.
 */
package com.solritra.ksdmoneytransfer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ksdmoneytransfer.Beans.KSDMTReportGeSe;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.CardItem;
import com.solritra.ksdmoneytransfer.KSDMTCardsClass.ShadowTransformer;
import com.solritra.ksdmoneytransfer.adapter.KSDMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSDMTReport extends KSDBasePage {
    /**
     * Both date TextViews are static so the anonymous picker callbacks and onCreate share one
     * reference; they show the date as day/month/year with no zero padding.
     */
    static TextView dateFromEdit;
    Calendar cal;
    String currentdate;
    static TextView dateToEdit;
    Spinner sp_status;
    /*-----------For Date--------------*/
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The from date parts; the month is kept 1-based (1 to 12), unlike Calendar and DatePicker,
     * which count months from 0.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    /**
     * The to date parts, kept in the same 1-based month form as the from date.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;
    private EditText editSenderMob, editRecepientMob;
    private ViewPager mViewPager;
    private KSDMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    Button trnreport_btn;

    /**
     * Spinner entries; getReports sends the selected position minus one, so "All Status" goes out
     * as -1, "Pending" as 0 and "Hold" as 4, making this order part of the request format.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mtreportinput);

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the third month reads as 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Both fields start as a combined range text, which the single-date text set a few steps
        // later replaces before the screen is shown.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.ksd_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);

        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen from date; the month is passed minus one
                // because DatePickerDialog expects a zero-based month.
                fromDatePickerDialog = new DatePickerDialog(KSDMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                // monthOfYear arrives zero-based, so adding one keeps frommonth in
                                // the same 1 to 12 form used by getReports and the request.
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the from picker but writes the to date fields, so the two dates are
                // chosen independently and only checked together in getReports.
                toDatePickerDialog = new DatePickerDialog(KSDMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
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
     * Builds both dates from the stored ints, so day 5 of month 3 becomes "5/3/" followed by the
     * year; it then validates input, checks connectivity, posts the request and leaves all display
     * work to the response callback.
     */
    private void getReports() {
        String fromDate = fromday + "/" + frommonth + "/" + fromyear;
        String toDate = today + "/" + tomonth + "/" + toyear;
        int status = sp_status.getSelectedItemPosition() - 1;
        String senderMob = editSenderMob.getText().toString();
        String recipientMob = editRecepientMob.getText().toString();
        // An empty mobile number is accepted and sent as an empty SMN element; any other value
        // must be exactly 10 characters long, and only the length is checked here.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recipientMob.isEmpty() && recipientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // The date pair goes to BasePage.validateDate in "validatebothFromToDate" mode, and a
        // false result ends the request before any network call.
        if (!new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
            return;
        try {

            if (!BasePage.isInternetConnected(KSDMTReport.this)) {
                new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.checkinternet));
                return;
            }
            // Declared final so the anonymous listener can fill it; it collects KSDMTReportGeSe
            // beans for one response and is rebuilt on each request.
            final ArrayList ar = new ArrayList();
            // FDT and TDT carry the day/month/year strings, ST the status index from the spinner,
            // SMN and RMN the optional mobile numbers, and TRNID is sent empty; the login mobile
            // number and SMS password come from ResponseString.
            String finalRequest = "<MRREQ><REQTYPE>KTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><ST>" + status + "</ST><SMN>" + senderMob + "</SMN><RMN>" + recipientMob + "</RMN><TRNID></TRNID></MRREQ>";

            // The XML is wrapped as the body of the KSD_TransactionReport SOAP call, and the same
            // name is reused as the request tag below.
            String soapRequestData = BasePage.soapRequestdata(finalRequest, "KSD_TransactionReport");
            BasePage.showProgressDialog(KSDMTReport.this);
            // Posts the envelope as raw bytes with a SOAP 1.2 content type to DMRService.asmx
            // under the configured base URL; the listener runs with the response text or an
            // ANError.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("KSD_TransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body closes the progress dialog and returns without showing
                            // any message.
                            if (response.isEmpty()) {
                                BasePage.closeProgressDialog();
                                return;
                            }
                            try {
                                // Takes the text from the first "{" to the last "}", so a reply
                                // like <x>{"MRRESP":{...}}</x> yields just the JSON object; with
                                // no brace, substring gets a negative start, throws, and the catch
                                // shows the common error.
                                String xmlResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(xmlResult).getJSONObject("MRRESP");
                                // A missing or non-numeric STCODE throws here, before the dialog
                                // is closed, and the catch closes it instead.
                                int stCode = jsonObject.getInt("STCODE");
                                // The progress dialog is closed here once STCODE parses; if the
                                // JSON is malformed the catch path closes it.
                                BasePage.closeProgressDialog();
                                Log.d("DevUser", "STCODE : " + stCode);
                                // Only STCODE 0 builds cards; any other code shows the STMSG text
                                // as the error message.
                                if (stCode == 0) {
                                    // STMSG is an array for several rows and a single object for one row
                                    Object jsonType = jsonObject.get("STMSG");
                                    // If STMSG is neither an array nor an object, no bean is added
                                    // and the pager is still shown with an empty adapter.
                                    if (jsonType instanceof JSONArray) {
                                        JSONArray collection_data = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < collection_data.length(); i++) {
                                            JSONObject collection_Obj = collection_data.getJSONObject(i);
                                            KSDMTReportGeSe mtReportGeSe = new KSDMTReportGeSe();
                                            mtReportGeSe.setTransactionID(collection_Obj.getString("TID"));
                                            mtReportGeSe.setTransactionDate(collection_Obj.getString("TD"));
                                            mtReportGeSe.setCustomerName(collection_Obj.getString("CN"));
                                            mtReportGeSe.setCustomerMobileNo(collection_Obj.getString("CM"));
                                            mtReportGeSe.setRecipientName(collection_Obj.getString("RN"));
                                            mtReportGeSe.setRecipientMobileNo(collection_Obj.getString("RM"));
                                            mtReportGeSe.setBankName(collection_Obj.getString("BN"));
                                            mtReportGeSe.setAccountNo(collection_Obj.getString("AC"));
                                            mtReportGeSe.setAmount(collection_Obj.getString("AMT"));
                                            mtReportGeSe.setBankRefNo(collection_Obj.getString("UTR"));
                                            mtReportGeSe.setTransactionFee(collection_Obj.getString("FEE"));
                                            mtReportGeSe.setChannel(collection_Obj.getString("CH"));
                                            mtReportGeSe.setStatus(collection_Obj.getString("ST"));
                                            mtReportGeSe.setRemarks(collection_Obj.getString("REM"));
                                            // RNO is read as a long and every other field as a
                                            // string; a missing key or a non-numeric RNO in any
                                            // row throws, so the whole response falls to the catch
                                            // and no cards are shown.
                                            mtReportGeSe.setRecipientNo(collection_Obj.getLong("RNO"));
                                            ar.add(mtReportGeSe);
                                        }
                                    } else if (jsonType instanceof JSONObject) {
                                        JSONObject collection_Obj = jsonObject.getJSONObject("STMSG");
                                        KSDMTReportGeSe mtReportGeSe = new KSDMTReportGeSe();
                                        mtReportGeSe.setTransactionID(collection_Obj.getString("TID"));
                                        mtReportGeSe.setTransactionDate(collection_Obj.getString("TD"));
                                        mtReportGeSe.setCustomerName(collection_Obj.getString("CN"));
                                        mtReportGeSe.setCustomerMobileNo(collection_Obj.getString("CM"));
                                        mtReportGeSe.setRecipientName(collection_Obj.getString("RN"));
                                        mtReportGeSe.setRecipientMobileNo(collection_Obj.getString("RM"));
                                        mtReportGeSe.setBankName(collection_Obj.getString("BN"));
                                        mtReportGeSe.setAccountNo(collection_Obj.getString("AC"));
                                        mtReportGeSe.setAmount(collection_Obj.getString("AMT"));
                                        mtReportGeSe.setBankRefNo(collection_Obj.getString("UTR"));
                                        mtReportGeSe.setTransactionFee(collection_Obj.getString("FEE"));
                                        mtReportGeSe.setChannel(collection_Obj.getString("CH"));
                                        mtReportGeSe.setStatus(collection_Obj.getString("ST"));
                                        mtReportGeSe.setRemarks(collection_Obj.getString("REM"));
                                        mtReportGeSe.setRecipientNo(collection_Obj.getLong("RNO"));
                                        ar.add(mtReportGeSe);
                                    }
                                    // A new adapter is created for each successful response, so
                                    // cards from an earlier search are replaced rather than
                                    // appended.
                                    mViewPager.setVisibility(View.VISIBLE);
                                    mCardAdapter = new KSDMTReportAdapter(KSDMTReport.this);

                                    for (int i = 0; i < ar.size(); i++) {
                                        // The constructor arguments follow CardItem's parameter
                                        // order, not the setter order above: amount comes after
                                        // remarks, and the recipient number comes last.
                                        mCardAdapter.addCardItem(new CardItem(((KSDMTReportGeSe) ar.get(i)).getTransactionID(),
                                                ((KSDMTReportGeSe) ar.get(i)).getTransactionDate(),((KSDMTReportGeSe) ar.get(i)).getCustomerName(),
                                                ((KSDMTReportGeSe) ar.get(i)).getRecipientName(),((KSDMTReportGeSe) ar.get(i)).getBankName(),
                                                ((KSDMTReportGeSe) ar.get(i)).getAccountNo(),((KSDMTReportGeSe) ar.get(i)).getTransactionFee(),
                                                ((KSDMTReportGeSe) ar.get(i)).getChannel(),((KSDMTReportGeSe) ar.get(i)).getStatus(),
                                                ((KSDMTReportGeSe) ar.get(i)).getRemarks(),((KSDMTReportGeSe) ar.get(i)).getAmount(),
                                                ((KSDMTReportGeSe) ar.get(i)).getBankRefNo(),((KSDMTReportGeSe) ar.get(i)).getCustomerMobileNo(),
                                                ((KSDMTReportGeSe) ar.get(i)).getRecipientMobileNo(),((KSDMTReportGeSe) ar.get(i)).getRecipientNo()));
                                    }
                                    // The transformer gets the pager and the filled adapter before
                                    // the adapter is attached, so it is ready for the first page
                                    // transform.
                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    // Keeps up to three pages on each side of the current card
                                    // alive, so swiping back and forth does not rebuild nearby
                                    // cards.
                                    mViewPager.setOffscreenPageLimit(3);
                                } else {
                                    new KSDBasePage().showErrorDialog(KSDMTReport.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            // With a nonzero error code, the body and detail are logged; with code
                            // zero, only the detail is logged, and in both cases the user sees the
                            // same common error message.
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevUser", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevUser", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("DevUser", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            new KSDBasePage().showErrorDialog(KSDMTReport.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
