/*
 * Runs a money-transfer report search: the user picks a date range, a status and optional sender
 * and recipient mobile numbers, and getReports sends them to the AppService endpoint. The request
 * is an XML string wrapped by BasePage.soapRequestdata, and the reply is read as JSON taken from
 * inside the response body. The date parts live in static fields that onCreate sets to today and
 * the two date pickers update, and getReports reads them when the button is pressed. Each parsed
 * transaction becomes a CardItem in the static newCardItems list, which DMRCMNReportList reads.
 * That list is filled before DMRCMNReportList is started, which is the order the list screen
 * depends on.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNReportGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNMTReport extends DMRCMNBasePage {

    /**
     * Shared with DMRCMNReportList, which reads it when it is created. It is cleared at the start
     * of every getReports call and refilled only when the reply has STCODE 0.
     */
    public static ArrayList<CardItem> newCardItems = new ArrayList<CardItem>();

    private ViewPager mViewPager;
    Calendar cal;
    String currentdate;

    private DMRCMNReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    Button trnreport_btn;

    private EditText editSenderMob, editRecepientMob;

    Spinner sp_status;

    /**
     * The two date views and the six date parts are static, so they stay shared across instances
     * of this activity until onCreate resets them to today.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;
    /**
     * Month fields are kept 1-based (January is 1), while Calendar and DatePickerDialog use
     * 0-based months, so every read adds 1 and every dialog call subtracts 1.
     */
    private static int fromyear;
    private static int frommonth;
    private static  int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Parallel arrays indexed by spinner position, so both must keep the same length and order;
     * for example, position 1 shows "Pending" and sends status code 6, and position 0 sends -1 for
     * all statuses.
     */
    String [] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    Integer[] mtStatusCode = {-1, 6, 1, 2, 3, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dmrcmn_mtreportinput);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColorn)));
            actionbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ntd_report) + "</font>"));
        }

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        sp_status =  (Spinner) findViewById(R.id.mtStatus);

        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);


        // Starts both ends of the range at today's date, so a search with no date changes covers a
        // single day.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth +  "/" + fromyear + " - " + today + "/" + tomonth +  "/" + toyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // The spinner lists mtStatus in array order, which keeps its item positions aligned with
        // mtStatusCode.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DMRCMNMTReport.this, R.layout.dmrcmn_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);

        // Dates are shown and sent as day/month/year with no zero padding, so the fifth day of the
        // third month is written 5/3/ followed by the year.
        currentdate = fromday + "/" + frommonth +  "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and opens on the stored from date. The 1-based
                // month is shifted back to 0-based for the dialog, and the picked 0-based month is
                // stored plus one.
                fromDatePickerDialog = new DatePickerDialog(DMRCMNMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + (frommonth)
                                + "/" + fromyear);
                    }
                }, fromyear, (frommonth - 1), fromday);
                fromDatePickerDialog.show();

            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works like the from picker but writes the to fields; nothing here checks the
                // order of the two dates, which is left to validateDate in getReports.
                toDatePickerDialog = new DatePickerDialog(DMRCMNMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + (tomonth)
                                + "/" + toyear);
                    }
                }, toyear, (tomonth - 1), today);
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
     * Builds the search from the current fields, validates it, and posts it asynchronously. The
     * result is handled in the listener: success fills newCardItems and opens the list screen, and
     * every other outcome shows an error dialog.
     */
    private void getReports() {
        // Cleared before any validation, so a search rejected by the mobile or date checks still
        // empties the previous results.
        newCardItems.clear();
        StringBuilder fromDateStrBuilder = new StringBuilder();
        fromDateStrBuilder.append(fromday);
        fromDateStrBuilder.append("/");
        fromDateStrBuilder.append(frommonth);
        fromDateStrBuilder.append("/");
        fromDateStrBuilder.append(fromyear);
        String fromDateStr = fromDateStrBuilder.toString();

        StringBuilder toDateStrBuilder = new StringBuilder();
        toDateStrBuilder.append(today);
        toDateStrBuilder.append("/");
        toDateStrBuilder.append(tomonth);
        toDateStrBuilder.append("/");
        toDateStrBuilder.append(toyear);
        String toDateStr = toDateStrBuilder.toString();

        // The selected position picks the code from the parallel array; choosing "Failed" at
        // position 3 sends ST 2.
        int index = sp_status.getSelectedItemPosition();
        int code = mtStatusCode[index];

        String senderMob = editSenderMob.getText().toString();
        String recepientMob =  editRecepientMob.getText().toString();

        // An empty field means no filter on that number. A non-empty one must be exactly 10
        // characters long, and only the length is checked. The method returns before any request
        // is built.
        if(!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if(!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // The request is sent only when BasePage.validateDate accepts the from and to parts in
        // "validatebothFromToDate" mode; when it returns false, this method does nothing more.
        if (new BasePage().validateDate(DMRCMNMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                // Without a connection only the checkinternet message is shown, and no progress
                // dialog or request is started.
                if (!BasePage.isInternetConnected(this)) {
                    new DMRCMNBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {

                    ArrayList<DMRCMNReportGeSe> mReportBean = new ArrayList<DMRCMNReportGeSe>();
                    StringBuilder builder = new StringBuilder();
                    // Both sender and recipient elements are always present, and are empty when
                    // their filter was left blank. TRNID and ACNO are always sent empty, and the
                    // login mobile and SMS password come from ResponseString.
                    builder.append("<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>").append(ResponseString.getMobno()).append("</MOBILENO>")
                            .append("<SMSPWD>").append(ResponseString.getSmspwd()).append("</SMSPWD>")
                            .append("<FDT>").append(fromDateStr).append("</FDT>")
                            .append("<TDT>").append(toDateStr).append("</TDT>")
                            .append("<ST>").append(code).append("</ST>")
                            .append("<SMN>").append(senderMob).append("</SMN>")
                            .append("<RMN>").append(recepientMob).append("</RMN>")
                            .append("<TRNID></TRNID><ACNO></ACNO>")
                            .append("<SPTP>").append(Constants.SPTP).append("</SPTP>")
                            .append("</MRREQ>");
                    String strreq = builder.toString();
                    new BasePage();
                    String function = "DMRCMN_TransactionReport";
                    // The same function name selects the SOAP operation and is used below as the
                    // request tag.
                    String soapRequest = BasePage.soapRequestdata(strreq, function);

                    // The progress dialog is opened before posting and is closed inside the
                    // listener callbacks.
                    BasePage.showProgressDialog(DMRCMNMTReport.this);

                    // The endpoint is the configured base URL with AppService.asmx appended, so
                    // the base URL must end where that path can follow.
                    final String serviceUrl = CommonSettingGeSe.getURL() + "AppService.asmx";

                    // Posts the SOAP envelope as raw bytes with a SOAP 1.2 content type.
                    // getAsString hands the whole body to onResponse on success, or the failure to
                    // onError.
                    AndroidNetworking.post(serviceUrl)
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag(function)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String response) {
                                    // An empty response body closes the progress dialog and
                                    // shows the common error.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Takes the JSON between the first "{" and the last
                                            // "}" of the response. If the body has no braces,
                                            // substring throws and the catch closes the progress
                                            // dialog and shows the common error.
                                            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jobj = new JSONObject(json);

                                            // A reply without an MRRESP object throws here and
                                            // goes to the catch below, which shows the common
                                            // error.
                                            JSONObject jsonObject = jobj.getJSONObject("MRRESP");

                                            // The progress dialog is closed here once STCODE has
                                            // been parsed. A parse failure before this point
                                            // is handled by the catch, which closes it.
                                            int status = jsonObject.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            Log.d("Orvan", "STCODE : " + status);
                                            // STCODE 0 means success and STMSG carries the data;
                                            // any other code means STMSG is a message to show.
                                            if (status == 0) {
                                                // STMSG holds either a list of transactions or a single one
                                                if (jsonObject.get("STMSG") instanceof JSONArray) {
                                                    JSONArray rpytJsonArray = jsonObject.getJSONArray("STMSG");
                                                    // Each array element becomes one bean. Every
                                                    // getString or getLong on a missing required key
                                                    // throws, and this abandons the whole report through
                                                    // the catch rather than skipping that element.
                                                    for (int j = 0; j < rpytJsonArray.length(); j++) {
                                                        JSONObject rpytjsonObject = rpytJsonArray.getJSONObject(j);
                                                        DMRCMNReportGeSe dmrcmnReportBeans = new DMRCMNReportGeSe();
                                                        dmrcmnReportBeans.setTransactionID(rpytjsonObject.getString("TID"));
                                                        dmrcmnReportBeans.setTransactionDate(rpytjsonObject.getString("TD"));
                                                        dmrcmnReportBeans.setCustomerName(rpytjsonObject.getString("CN"));
                                                        dmrcmnReportBeans.setCustomerMobileNo(rpytjsonObject.getString("CM"));
                                                        dmrcmnReportBeans.setRecipientName(rpytjsonObject.getString("RN"));
                                                        dmrcmnReportBeans.setRecipientMobileNo(rpytjsonObject.getString("RM"));
                                                        dmrcmnReportBeans.setBankName(rpytjsonObject.getString("BN"));
                                                        dmrcmnReportBeans.setAccountNo(rpytjsonObject.getString("AC"));
                                                        dmrcmnReportBeans.setAmount(rpytjsonObject.getString("AMT"));
                                                        dmrcmnReportBeans.setBankRefNo(rpytjsonObject.getString("UTR"));
                                                        dmrcmnReportBeans.setTransactionFee(rpytjsonObject.getString("FEE"));
                                                        dmrcmnReportBeans.setChannel(rpytjsonObject.getString("CH"));
                                                        dmrcmnReportBeans.setStatus(rpytjsonObject.getString("ST"));
                                                        dmrcmnReportBeans.setRemarks(rpytjsonObject.getString("REM"));
                                                        // RNO must parse as a number; a non-numeric value
                                                        // throws and ends in the common error.
                                                        long id = rpytjsonObject.getLong("RNO");
                                                        dmrcmnReportBeans.setRecipientNo(id);
                                                        // BTID, BUTR, BAMT and BNO are optional; when a key
                                                        // is absent, its setter is not called and the bean
                                                        // keeps whatever default it has.
                                                        if (rpytjsonObject.has("BTID")) {
                                                            dmrcmnReportBeans.setBTrnID(rpytjsonObject.getString("BTID"));
                                                        }
                                                        if (rpytjsonObject.has("BUTR")) {
                                                            dmrcmnReportBeans.setBBankRefNo(rpytjsonObject.getString("BUTR"));
                                                        }
                                                        if (rpytjsonObject.has("BAMT")) {
                                                            dmrcmnReportBeans.setBatchAmount(rpytjsonObject.getString("BAMT"));
                                                        }
                                                        if (rpytjsonObject.has("BNO")) {
                                                            dmrcmnReportBeans.setBatchNo(rpytjsonObject.getString("BNO"));
                                                        }

                                                        mReportBean.add(dmrcmnReportBeans);
                                                    }
                                                } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                                    JSONObject rpytjsonObject = jsonObject.getJSONObject("STMSG");
                                                    DMRCMNReportGeSe dmrcmnReportBeans = new DMRCMNReportGeSe();
                                                    dmrcmnReportBeans.setTransactionID(rpytjsonObject.getString("TID"));
                                                    dmrcmnReportBeans.setTransactionDate(rpytjsonObject.getString("TD"));
                                                    dmrcmnReportBeans.setCustomerName(rpytjsonObject.getString("CN"));
                                                    dmrcmnReportBeans.setCustomerMobileNo(rpytjsonObject.getString("CM"));
                                                    dmrcmnReportBeans.setRecipientName(rpytjsonObject.getString("RN"));
                                                    dmrcmnReportBeans.setRecipientMobileNo(rpytjsonObject.getString("RM"));
                                                    dmrcmnReportBeans.setBankName(rpytjsonObject.getString("BN"));
                                                    dmrcmnReportBeans.setAccountNo(rpytjsonObject.getString("AC"));
                                                    dmrcmnReportBeans.setAmount(rpytjsonObject.getString("AMT"));
                                                    dmrcmnReportBeans.setBankRefNo(rpytjsonObject.getString("UTR"));
                                                    dmrcmnReportBeans.setTransactionFee(rpytjsonObject.getString("FEE"));
                                                    dmrcmnReportBeans.setChannel(rpytjsonObject.getString("CH"));
                                                    dmrcmnReportBeans.setStatus(rpytjsonObject.getString("ST"));
                                                    dmrcmnReportBeans.setRemarks(rpytjsonObject.getString("REM"));
                                                    long id = rpytjsonObject.getLong("RNO");
                                                    dmrcmnReportBeans.setRecipientNo(id);
                                                    if (rpytjsonObject.has("BTID")) {
                                                        dmrcmnReportBeans.setBTrnID(rpytjsonObject.getString("BTID"));
                                                    }
                                                    if (rpytjsonObject.has("BUTR")) {
                                                        dmrcmnReportBeans.setBBankRefNo(rpytjsonObject.getString("BUTR"));
                                                    }
                                                    if (rpytjsonObject.has("BAMT")) {
                                                        dmrcmnReportBeans.setBatchAmount(rpytjsonObject.getString("BAMT"));
                                                    }
                                                    if (rpytjsonObject.has("BNO")) {
                                                        dmrcmnReportBeans.setBatchNo(rpytjsonObject.getString("BNO"));
                                                    }

                                                    mReportBean.add(dmrcmnReportBeans);
                                                }

                                                // Each bean is copied into a CardItem, and the
                                                // argument order must match the CardItem
                                                // constructor. If STMSG was neither an array nor an
                                                // object, no cards are added, and the list screen
                                                // still opens empty.
                                                for (int m = 0; m < mReportBean.size(); m++) {
                                                    CardItem cardObj = new CardItem(mReportBean.get(m).getTransactionID(), mReportBean.get(m).getTransactionDate(),
                                                            mReportBean.get(m).getCustomerName(), mReportBean.get(m).getRecipientName(),
                                                            mReportBean.get(m).getBankName(), mReportBean.get(m).getAccountNo(),
                                                            mReportBean.get(m).getTransactionFee(), mReportBean.get(m).getChannel(),
                                                            mReportBean.get(m).getStatus(), mReportBean.get(m).getRemarks(),
                                                            mReportBean.get(m).getAmount(), mReportBean.get(m).getBankRefNo(),
                                                            mReportBean.get(m).getCustomerMobileNo(), mReportBean.get(m).getRecipientMobileNo(),
                                                            mReportBean.get(m).getRecipientNo(),
                                                            mReportBean.get(m).getBBankRefNo(), mReportBean.get(m).getBTrnID(),
                                                            mReportBean.get(m).getBatchAmount(), mReportBean.get(m).getBatchNo());

                                                    newCardItems.add(cardObj);
                                                }
                                                // Started only after newCardItems is filled, because
                                                // DMRCMNReportList reads the static list when it is
                                                // created.
                                                startActivity(new Intent(DMRCMNMTReport.this, DMRCMNReportList.class));
                                            } else {
                                                // For a non-zero STCODE, STMSG is read as the
                                                // message text; if it is missing, getString throws
                                                // and the common error is shown instead.
                                                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            // Reached by any parse failure, including one after
                                            // the dialog was already closed at STCODE, so the
                                            // dialog is closed here as well before showing the
                                            // common error.
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                            DMRCMNBasePage basePage = new DMRCMNBasePage();
                                            basePage.showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        // An empty body is treated as a failure with the generic
                                        // message.
                                        BasePage.closeProgressDialog();
                                        new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // In this networking library a non-zero error code means a
                                    // server response arrived, so its body is logged too; code 0
                                    // means no response, so only the detail is logged.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("Orvan", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Orvan", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Orvan", "onError errorDetail : " + error.getErrorDetail());

                                    } else {
                                        Log.d("Orvan", "onError errorDetail : " + error.getErrorDetail());
                                    }

                                    // Every network failure ends the same way for the user: the
                                    // progress dialog is closed and the common error is shown.
                                    BasePage.closeProgressDialog();
                                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                                    basePage.showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e) {
                // Exceptions while preparing or posting the request are only printed, and no
                // message is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds nothing to the base behavior, so returning from the list keeps the filters as they were
     * left.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


}
