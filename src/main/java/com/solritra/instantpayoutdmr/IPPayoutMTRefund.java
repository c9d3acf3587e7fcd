/*
 * Runs a transaction search screen. The user enters a sender mobile number or a transaction ID,
 * optionally a recipient mobile number, and picks a from and to date. The button then builds an
 * XML request, wraps it with BasePage.soapRequestdata and posts it to DMRService.asmx. The JSON
 * inside the reply is parsed into IPPayoutMTReportGeSe beans, which become CardItem pages in a
 * ViewPager with a ShadowTransformer. The six static day, month and year fields are the shared
 * state: the pickers write them, and getReports passes them to validateDate while sending the
 * displayed date text to the server.
 */
package com.solritra.instantpayoutdmr;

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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.instantpayoutdmr.Beans.IPPayoutMTReportGeSe;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardItem;
import com.solritra.instantpayoutdmr.adapter.IPPayoutMTReportAdapter;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.ShadowTransformer;
import com.solritra.instantpayoutdmr.Interface.onSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends IPPayoutBasePage for showErrorDialog and implements onSendListener so this activity can
 * be passed where that listener is expected. Of its three callbacks, only selectRecepient does any
 * work.
 */
public class IPPayoutMTRefund extends IPPayoutBasePage implements onSendListener {

    /**
     * Rebuilt on every successful response, so the pager only ever shows the latest result set.
     */
    private IPPayoutMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;

    Button trnreport_btn;
    private EditText editRecepientMob, editSenderMob, editTrnId ;


    Calendar cal;
    /**
     * These are static, so the views and the date fields below are shared by every instance of
     * this class. getReports reads the text of these views as the FDT and TDT values.
     */
    static TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * Months are stored 1-based (January is 1) for display and for validateDate. The picker
     * dialogs need 0-based months, so one is subtracted when they are opened.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    /**
     * The to-date starts equal to the from-date in onCreate and is changed only by the to-date
     * picker.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);


        // Both dates default to today. Calendar.MONTH is 0-based, so adding one makes the stored
        // month match what the user reads; for example, index 0 becomes 1.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The text is day/month/year with no zero padding, so day 5 of month 3 reads 5/3/ followed
        // by the year. This string is sent to the server as it is.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created on each click, seeded with the current from values so it
                // opens on the last chosen date.
                fromDatePickerDialog = new DatePickerDialog(IPPayoutMTRefund.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Display Selected date in textbox
                                fromday = dayOfMonth;
                                // monthOfYear arrives 0-based, and storing it plus one keeps the
                                // shared fields consistent with onCreate. The trailing space added
                                // to the text here is removed later by trim in getReports.
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();


            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker but writes only the to fields, so the two dates are
                // set independently. Nothing here compares them with the from fields.
                toDatePickerDialog = new DatePickerDialog(IPPayoutMTRefund.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Display Selected date in textbox
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Validates the input, builds the IPBPTRP request and posts it asynchronously. Results arrive
     * in the listener, which fills a fresh adapter. Each failing check shows a dialog and returns
     * before any network work starts.
     */
    private void getReports(){
        String stRecepientMob = editRecepientMob.getText().toString();
        String stSenderMob = editSenderMob.getText().toString();
        String stTrnID = editTrnId.getText().toString();
        String stFromDate = dateFromEdit.getText().toString();
        String stToDate = dateToEdit.getText().toString();

        // At least one of sender mobile or transaction ID is required; a recipient mobile alone is
        // not enough. Only lengths are checked, so ten non-digit characters pass, while a
        // five-character sender number stops here.
        if (stTrnID.isEmpty() && stSenderMob.isEmpty()) {
            showErrorDialog(IPPayoutMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        } else if (!stSenderMob.isEmpty() && stSenderMob.length() != 10) {
            showErrorDialog(IPPayoutMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        } else if (!stRecepientMob.isEmpty() && stRecepientMob.length() != 10) {
            showErrorDialog(IPPayoutMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        } else if (new BasePage().validateDate(IPPayoutMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                // This is checked before the request is built, so no progress dialog is opened
                // when the device is offline.
                if (!BasePage.isInternetConnected(IPPayoutMTRefund.this)) {
                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, getResources().getString(R.string.checkinternet));
                } else {
                    // Final because the anonymous listener below fills it after this method has
                    // already returned.
                    final ArrayList<IPPayoutMTReportGeSe> listRptGeSe = new ArrayList<>();
                    StringBuilder strbud = new StringBuilder();
                    // Element names and order form the request body. Empty inputs become empty
                    // elements, and ACNO is always sent with no content.
                    strbud.append("<MRREQ><REQTYPE>IPBPTRP</REQTYPE>");
                    strbud.append("<MOBILENO>");
                    // Credentials come from ResponseString and are trimmed like every other value.
                    strbud.append(ResponseString.getMobno().trim());
                    strbud.append("</MOBILENO><SMSPWD>");
                    strbud.append(ResponseString.getSmspwd().trim());
                    strbud.append("</SMSPWD><FDT>");
                    strbud.append(stFromDate.trim());
                    strbud.append("</FDT><TDT>");
                    strbud.append(stToDate.trim());
                    strbud.append("</TDT>");
                    // The ST element is always sent with this fixed value, whatever the user
                    // enters.
                    strbud.append("<ST>-2</ST>");
                    strbud.append("<SMN>");
                    strbud.append(stSenderMob.trim());
                    strbud.append("</SMN><RMN>");
                    strbud.append(stRecepientMob.trim());
                    strbud.append("</RMN><TRNID>");
                    strbud.append(stTrnID.trim());
                    strbud.append("</TRNID><ACNO>");
                    strbud.append("</ACNO></MRREQ>");

                    // The XML is wrapped for the IPBP_TransactionReport operation, and the same
                    // name is used as the request tag below.
                    String soapStrData = BasePage.soapRequestdata(strbud.toString(), "IPBP_TransactionReport");
                    // Opened before posting. Every path through onResponse and onError closes it.
                    BasePage.showProgressDialog(
                            IPPayoutMTRefund.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapStrData.getBytes())
                            .setTag("IPBP_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {
                                            // Takes the text from the first opening brace to the
                                            // last closing brace, pulling the JSON out of the SOAP
                                            // envelope. With no opening brace, indexOf gives -1
                                            // and substring throws, and the catch turns that into
                                            // the common error dialog.
                                            JSONObject jsonObjMain = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject jsonobject = jsonObjMain.getJSONObject("MRRESP");
                                            int iT = jsonobject.getInt("STCODE");
                                            // Closed only after STCODE is read. A parse failure
                                            // before this point is closed by the catch instead.
                                            BasePage.closeProgressDialog();
                                            // Only STCODE 0 is treated as data; any other code
                                            // shows STMSG as the message text.
                                            if (iT == 0) {
                                                Object oStMsg = jsonobject.get("STMSG");
                                                // STMSG can be an array of records or a single
                                                // record object, and both branches map the same
                                                // keys. Any other type adds nothing and leaves the
                                                // pager with an empty adapter.
                                                if (oStMsg instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonobject.getJSONArray("STMSG");

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                        IPPayoutMTReportGeSe beanReport = new IPPayoutMTReportGeSe();
                                                        // getString and getLong throw when a key is missing,
                                                        // so one incomplete record aborts the whole parse
                                                        // into the common error dialog. RNO must also parse
                                                        // as a number for getLong.
                                                        beanReport.setTransactionID(jsonObj.getString("TID"));
                                                        beanReport.setTransactionDate(jsonObj.getString("TD"));
                                                        beanReport.setCustomerName(jsonObj.getString("CN"));
                                                        beanReport.setCustomerMobileNo(jsonObj.getString("CM"));
                                                        beanReport.setRecipientName(jsonObj.getString("RN"));
                                                        beanReport.setRecipientMobileNo(jsonObj.getString("RM"));
                                                        beanReport.setBankName(jsonObj.getString("BN"));
                                                        beanReport.setAccountNo(jsonObj.getString("AC"));
                                                        beanReport.setAmount(jsonObj.getString("AMT"));
                                                        beanReport.setBankRefNo(jsonObj.getString("UTR"));
                                                        beanReport.setTransactionFee(jsonObj.getString("FEE"));
                                                        beanReport.setChannel(jsonObj.getString("CH"));
                                                        beanReport.setStatus(jsonObj.getString("ST"));
                                                        beanReport.setRemarks(jsonObj.getString("REM"));
                                                        beanReport.setRecipientNo(jsonObj.getLong("RNO"));

                                                        listRptGeSe.add(beanReport);
                                                    }
                                                } else if (oStMsg instanceof JSONObject) {
                                                    JSONObject jsonObjInn = jsonobject.getJSONObject("STMSG");
                                                    IPPayoutMTReportGeSe beanReport = new IPPayoutMTReportGeSe();
                                                    beanReport.setTransactionID(jsonObjInn.getString("TID"));
                                                    beanReport.setTransactionDate(jsonObjInn.getString("TD"));
                                                    beanReport.setCustomerName(jsonObjInn.getString("CN"));
                                                    beanReport.setCustomerMobileNo(jsonObjInn.getString("CM"));
                                                    beanReport.setRecipientName(jsonObjInn.getString("RN"));
                                                    beanReport.setRecipientMobileNo(jsonObjInn.getString("RM"));
                                                    beanReport.setBankName(jsonObjInn.getString("BN"));
                                                    beanReport.setAccountNo(jsonObjInn.getString("AC"));
                                                    beanReport.setAmount(jsonObjInn.getString("AMT"));
                                                    beanReport.setBankRefNo(jsonObjInn.getString("UTR"));
                                                    beanReport.setTransactionFee(jsonObjInn.getString("FEE"));
                                                    beanReport.setChannel(jsonObjInn.getString("CH"));
                                                    beanReport.setStatus(jsonObjInn.getString("ST"));
                                                    beanReport.setRemarks(jsonObjInn.getString("REM"));
                                                    beanReport.setRecipientNo(jsonObjInn.getLong("RNO"));

                                                    listRptGeSe.add(beanReport);
                                                }
                                                // A new adapter replaces any earlier one, so results
                                                // are never appended across searches.
                                                mViewPager.setVisibility(View.VISIBLE);
                                                mCardAdapter = new IPPayoutMTReportAdapter(IPPayoutMTRefund.this);


                                                for (int j = 0; j < listRptGeSe.size(); j++) {

                                                    // The IFSC, BBankRefNo, BTrnID, batch amount and
                                                    // batch number getters are passed too, though this
                                                    // parse never sets them. They therefore carry
                                                    // whatever values the bean starts with.
                                                    mCardAdapter.addCardItem(new CardItem(listRptGeSe.get(j).getTransactionID(), listRptGeSe.get(j).getTransactionDate(),
                                                            listRptGeSe.get(j).getCustomerName(), listRptGeSe.get(j).getRecipientName(),
                                                            listRptGeSe.get(j).getBankName(), listRptGeSe.get(j).getAccountNo(),
                                                            listRptGeSe.get(j).getTransactionFee(), listRptGeSe.get(j).getChannel(),
                                                            listRptGeSe.get(j).getStatus(), listRptGeSe.get(j).getRemarks(),
                                                            listRptGeSe.get(j).getAmount(), listRptGeSe.get(j).getBankRefNo(),
                                                            listRptGeSe.get(j).getCustomerMobileNo(),
                                                            listRptGeSe.get(j).getRecipientMobileNo(),
                                                            listRptGeSe.get(j).getRecipientNo(),
                                                            listRptGeSe.get(j).getIFSC(),listRptGeSe.get(j).getBBankRefNo(),listRptGeSe.get(j).getBTrnID(),listRptGeSe.get(j).getBatchAmount(),
                                                            listRptGeSe.get(j).getBatchNo()));
                                                }

                                                // The transformer is built around the pager and the
                                                // new adapter before the adapter is attached.
                                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                mViewPager.setAdapter(mCardAdapter);
                                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                // Keeps up to three pages on each side of the
                                                // current page alive.
                                                mViewPager.setOffscreenPageLimit(3);

                                            } else {
                                                // Here STMSG is read as a string. Android's
                                                // JSONObject.getString also converts a non-string
                                                // value with toString.
                                                new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, jsonobject.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                            new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    // A nonzero code has its code and body logged; with code zero
                                    // only the detail is logged. In both cases the user sees the
                                    // common error dialog.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("PayoutDebug", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("PayoutDebug", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("PayoutDebug", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("PayoutDebug", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception exp) {
                // This catch covers only failures while building and starting the request. The
                // callbacks run later, outside this try, and handle their own exceptions.
                exp.printStackTrace();
            }
        }
    }

    @Override
    public void selectRecepient(int pos) {
        // Ignores pos and reruns getReports with whatever the fields hold now, so the input is
        // validated again before any request.
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<IPPayoutRecepientDetailGeSe> recepientList) {

    }

    @Override
    public void verifyRecepient(ArrayList<IPPayoutRecepientDetailGeSe> listRecepientData) {

    }

}
