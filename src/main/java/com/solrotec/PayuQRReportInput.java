/*
 * Collects a date range and a transaction status, sends a PYU_TransactionReport request to a SOAP
 * web service, and on a reply with rows opens the QR status report screen. onCreate builds the
 * status spinner and a label-to-ID map from two parallel string arrays, sets both dates to today,
 * and attaches the two date pickers and the report button. The button handler fills the status and
 * date fields that GetRechargeReports reads, so it has to run first. Rows are parsed into a public
 * static list that the status report screen reads directly, and that list is cleared and refilled
 * on every successful reply.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayuQRReportInput extends BaseActivity {
    Calendar c;
    /**
     * Static date views shared by the picker callbacks; each onCreate assigns them again.
     */
    static TextView dateFromEdit, dateToEdit;
    /**
     * Picked dates use a 1-based month (1 to 12), unlike Calendar and DatePicker, which count 0 to
     * 11. These static ints survive across activity instances, but onCreate resets them to today.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    /**
     * frmdate, todate and stusId are written by the report button handler and read by
     * GetRechargeReports. currentdate is today as day/month/year text and serves as the fallback
     * for an empty date.
     */
    String currentdate, frmdate, todate, opertorID, stusId;
    /**
     * Status label shown in the spinner, mapped to the ID that goes into the request.
     */
    HashMap<String, String> detailStatus;
    Button trnreport_btn;
    ArrayList<OperatorListGeSe> operatorOption;
    RecyclerView rechargelist;
    Spinner spinnerStatus;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Rows of the last successful report. The status report screen builds its adapter from this
     * field, because the Intent that starts it carries no data.
     */
    public static ArrayList<PayuRpttrnGESE> PayutrnARray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_qr_reportinput);
        Updatetollfrg(getResources().getString(R.string.payuqrreport));
        PayutrnARray = new ArrayList<>();
        trnreport_btn = findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        spinnerStatus = findViewById(R.id.trn_status);
        rechargelist = findViewById(R.id.listTrnReport);
        // Label i in statusOption pairs with ID i in statusID, so statusID needs at least as many
        // entries as statusOption. A repeated label ends up with the ID of its last occurrence.
        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statuslist = new ArrayList<>(Arrays.asList(statusArray));
        for (int i = 0; i < statusArray.length; i++) {
            detailStatus.put(statusArray[i], statusID[i]);
        }
        SpinnerAdapter statusadapter = new SpinnerAdapter(PayuQRReportInput.this, R.layout.listview_raw, R.id.desc, statuslist);
        spinnerStatus.setAdapter(statusadapter);
        operatorOption = new ArrayList<>();
        operatorOption = getAllOPeratorList(this);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Adding 1 turns the 0-based Calendar.MONTH into the calendar month: December, index 11,
        // is stored as 12.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Dates are shown as day/month/year without zero padding; day 7 of month 3 reads "7/3/"
        // plus the year. This text is what the request sends.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the stored from-date. The month is passed as frommonth - 1 because
                // DatePicker counts from 0, and onDateSet adds 1 before saving it.
                fromDatePickerDialog = new DatePickerDialog(PayuQRReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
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
                // The to-date picker does the same month conversion and keeps its own day, month
                // and year.
                toDatePickerDialog = new DatePickerDialog(PayuQRReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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
                int selectedPosition = spinnerStatus.getSelectedItemPosition();
                // A position of -1 (AdapterView.INVALID_POSITION) means no item is selected. The
                // handler then warns, focuses the spinner and sends nothing.
                if (selectedPosition < 0) {
                    BasePage.toastValidationMessage(PayuQRReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String selectStatus = spinnerStatus.getSelectedItem().toString();
                // The ID is looked up by the selected label. "0" is replaced by "-1" before it
                // goes into the ST element.
                stusId = detailStatus.get(selectStatus);
                if (stusId.equals("0")) {
                    stusId = "-1";
                }
                // The dates are taken from the views' text, not from the int fields, so they keep
                // the day/month/year form.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                GetRechargeReports();
            }
        });
    }

    /**
     * Issues one report request; the reply is handled later in the callbacks. The handler must
     * first have set frmdate, todate and stusId. An empty date becomes today. Without a
     * connection, only a toast is shown.
     */
    public void GetRechargeReports() {
        if (todate.equals("")) {
            todate = currentdate;
        }
        if (frmdate.equals("")) {
            frmdate = currentdate;
        }
        try {
            if (isInternetConnected(PayuQRReportInput.this)) {
                BasePage.showProgressDialog(PayuQRReportInput.this);
                // Inner XML built by concatenation: request type PYUTR, mobile number and SMS
                // password from ResponseString, then to-date, from-date and status ID.
                String request = "<MRREQ><REQTYPE>PYUTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TDT>" + todate +
                        "</TDT><FDT>" + frmdate + "</FDT><ST>" + stusId + "</ST></MRREQ>";
                // soapRequestdata wraps the inner XML for the PYU_TransactionReport operation, and
                // the same name tags the request.
                String soapReq = soapRequestdata(request, "PYU_TransactionReport");
                // Sent as a SOAP body. The reply is taken as a string because the JSON result has
                // to be cut out of the envelope.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/otherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("PYU_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Any reply first dismisses the progress dialog, which is
                                // dismissed once more after handling.
                                BasePage.closeProgressDialog();
                                JSONObject obj = null;
                                try {
                                    // The JSON is extracted from between the first '{' and the
                                    // last '}'. With no '{', substring throws an exception that is
                                    // caught here and leaves obj null.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);
                                    obj = new JSONObject(response);
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                // A null obj means no JSON could be extracted or parsed, which
                                // leads to the "Data Parsing Error" toast.
                                if (obj != null) {
                                    try {
                                        JSONObject OBJ = obj.getJSONObject("MRRESP");
                                        int statuscode = OBJ.getInt("STCODE");
                                        // STCODE 0 leads to row parsing from STMSG. Any other
                                        // value shows STMSG itself as the error text.
                                        if (statuscode == 0) {
                                            // Clearing the shared static list keeps rows from a
                                            // previous search out of the new result.
                                            if (PayutrnARray.size() > 0) {
                                                PayutrnARray.clear();
                                            }
                                            PayuRpttrnGESE TransactionDATA = null;
                                            // STMSG may be a JSONArray, giving one entry per
                                            // element, or a single JSONObject, giving exactly one
                                            // entry. For example, 4 array elements produce 4 rows.
                                            if (OBJ.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = OBJ.getJSONArray("STMSG");
                                                for (int a = 0; a < jsonArray.length(); a++) {
                                                    JSONObject row = jsonArray.getJSONObject(a);

                                                    TransactionDATA = new PayuRpttrnGESE();
                                                    // getString throws JSONException for a missing key.
                                                    // Parsing then stops in the catch below, so earlier
                                                    // rows stay in the list and the report screen is not
                                                    // opened.
                                                    TransactionDATA.setTrnid(row.getString("TRNID"));
                                                    TransactionDATA.setTrndate(row.getString("TRNDT"));
                                                    TransactionDATA.setBankrrn(row.getString("BRRN"));
                                                    TransactionDATA.setAmount(row.getString("AMT"));
                                                    TransactionDATA.setTrnstatus(row.getString("TST"));
                                                    TransactionDATA.setRemarks(row.getString("REMARKS"));
                                                    TransactionDATA.setFee(row.getString("FEE"));
                                                    TransactionDATA.setStatus(row.getString("ST"));

                                                    PayutrnARray.add(TransactionDATA);
                                                }
                                            } else {
                                                JSONObject row = OBJ.getJSONObject("STMSG");
                                                TransactionDATA = new PayuRpttrnGESE();
                                                TransactionDATA.setTrnid(row.getString("TRNID"));
                                                TransactionDATA.setTrndate(row.getString("TRNDT"));
                                                TransactionDATA.setBankrrn(row.getString("BRRN"));
                                                TransactionDATA.setAmount(row.getString("AMT"));
                                                TransactionDATA.setTrnstatus(row.getString("TST"));
                                                TransactionDATA.setRemarks(row.getString("REMARKS"));
                                                TransactionDATA.setFee(row.getString("FEE"));
                                                TransactionDATA.setStatus(row.getString("ST"));

                                                PayutrnARray.add(TransactionDATA);
                                            }
                                            // The report screen opens only when at least one row
                                            // was added. Otherwise the list view is hidden.
                                            if (PayutrnARray.size() > 0) {
                                                Intent myIntent = new Intent(PayuQRReportInput.this, PayuQRStatusReport.class);
                                                PayuQRReportInput.this.startActivity(myIntent);
                                            } else {
                                                rechargelist.setVisibility(View.GONE);
                                            }
                                        } else {
                                            BasePage.toastValidationMessage(PayuQRReportInput.this, OBJ.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        // Failures while reading the reply are printed and
                                        // otherwise ignored; the user gets no message.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                } else {
                                    BasePage.toastValidationMessage(PayuQRReportInput.this, "Data Parsing Error", R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // On a request failure, the only reaction is closing the progress
                                // dialog.
                                BasePage.closeProgressDialog();
                            }
                        });
            } else {
                BasePage.toastValidationMessage(PayuQRReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Covers exceptions raised while the request is built or queued. Errors inside the
            // reply callbacks happen later and are not caught here.
            closeProgressDialog();
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens the home screen with CLEAR_TOP rather than calling super. When the home
        // screen is already in the task, everything above it, including this screen, is cleared.
        // The "backpage" extra is set to "report".
        Intent intent = new Intent(PayuQRReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","report");
        PayuQRReportInput.this.startActivity(intent);
        PayuQRReportInput.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    protected void onPause() {
        // Closes a lingering progress dialog whenever this screen is paused, such as when the
        // status report screen opens.
        super.onPause();
        BasePage.closeProgressDialog();
    }
}
