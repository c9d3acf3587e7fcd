/*
 * Lets the user choose a from-date, a to-date and a transaction status, then requests the
 * PG_TransactionReport from a SOAP web service and opens the report screen when rows come back.
 * onCreate fills the status spinner and a label-to-ID map from two parallel string arrays, seeds
 * both dates with today, and wires the two date pickers and the report button. The button handler
 * stores the chosen status ID and the two date texts in fields that GetRechargeReports then reads,
 * so the handler must run first. Parsed rows go into a public static list that is cleared and
 * refilled on each successful reply before the next screen is started.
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

public class PayuPGReportInput extends BaseActivity {
    Calendar c;
    /**
     * Static, so the date pickers' callbacks write to one shared pair of views; onCreate reassigns
     * them every time the activity is created.
     */
    static TextView dateFromEdit, dateToEdit;
    /**
     * Picked dates are kept as plain ints with a 1-based month (1 to 12), while Calendar and
     * DatePicker use 0 to 11. Being static, they outlive an activity instance, but onCreate resets
     * them to today.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    /**
     * frmdate, todate and stusId are set by the report button handler and read by
     * GetRechargeReports. currentdate holds today in the same day/month/year text form and is the
     * fallback for an empty date.
     */
    String currentdate, frmdate, todate, opertorID, stusId;
    /**
     * Maps each status label shown in the spinner to the status ID sent to the server.
     */
    HashMap<String, String> detailStatus;
    Button trnreport_btn;
    ArrayList<OperatorListGeSe> operatorOption;
    RecyclerView rechargelist;
    Spinner spinnerStatus;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Rows of the last successful report. The report screen is started with an Intent that carries
     * no extras, so the rows are left here rather than passed along.
     */
    public static ArrayList<PayuRpttrnGESE> PayupgtrnARray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_reportinput);
        Updatetollfrg(getResources().getString(R.string.payupgreport));
        PayupgtrnARray = new ArrayList<>();
        trnreport_btn = findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        spinnerStatus = findViewById(R.id.trn_status);
        rechargelist = findViewById(R.id.listTrnReport);
        // statusOption and statusID are parallel arrays: entry i of statusID is the ID for label
        // i, so statusID needs at least as many entries as statusOption. A label that appears
        // twice keeps the ID of its last occurrence.
        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statuslist = new ArrayList<>(Arrays.asList(statusArray));
        for (int i = 0; i < statusArray.length; i++) {
            detailStatus.put(statusArray[i], statusID[i]);
        }
        SpinnerAdapter statusadapter = new SpinnerAdapter(PayuPGReportInput.this, R.layout.listview_raw, R.id.desc, statuslist);
        spinnerStatus.setAdapter(statusadapter);
        operatorOption = new ArrayList<>();
        operatorOption = getAllOPeratorList(this);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 stores the calendar month: January, index 0, is
        // kept as 1.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Date text is day/month/year with no zero padding. For example, day 7 of month 3 gives
        // "7/3/" followed by the year. Both pickers build the same form, and it is sent to the
        // server as displayed.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the last from-date chosen. frommonth - 1 converts back to
                // DatePicker's 0-based month, and the callback adds 1 again before storing.
                fromDatePickerDialog = new DatePickerDialog(PayuPGReportInput.this, new DatePickerDialog.OnDateSetListener() {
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
                // Same month round trip for the to-date, which is stored independently of the
                // from-date.
                toDatePickerDialog = new DatePickerDialog(PayuPGReportInput.this, new DatePickerDialog.OnDateSetListener() {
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
                // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing
                // is selected, for example with an empty adapter. The user is then warned and
                // focus moves to the spinner.
                if (selectedPosition < 0) {
                    BasePage.toastValidationMessage(PayuPGReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String selectStatus = spinnerStatus.getSelectedItem().toString();
                // The ID is looked up by the selected label in the map built in onCreate. An ID of
                // "0" is sent as "-1" in the ST element.
                stusId = detailStatus.get(selectStatus);
                if (stusId.equals("0")) {
                    stusId = "-1";
                }
                // The request uses the displayed text, not the int fields, so the dates go out in
                // day/month/year form.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                GetRechargeReports();
            }
        });
    }

    /**
     * Sends one report request and handles the reply asynchronously. frmdate, todate and stusId
     * must already have been set by the report button handler. Without a connection it only shows
     * a toast and sends nothing.
     */
    public void GetRechargeReports() {
        if (todate.equals("")) {
            todate = currentdate;
        }
        if (frmdate.equals("")) {
            frmdate = currentdate;
        }
        try {
            if (isInternetConnected(PayuPGReportInput.this)) {
                BasePage.showProgressDialog(PayuPGReportInput.this);
                // The inner request is an XML string built by concatenation, with elements in this
                // order: request type PGTR, the stored mobile number and SMS password from
                // ResponseString, to-date, from-date and status ID.
                String request = "<MRREQ><REQTYPE>PGTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TDT>" + todate +
                        "</TDT><FDT>" + frmdate + "</FDT><ST>" + stusId + "</ST></MRREQ>";
                // soapRequestdata wraps the inner request for the named operation; the same name
                // is reused as the request tag.
                String soapReq = soapRequestdata(request, "PG_TransactionReport");
                // Posted as application/soap+xml. The reply is read as plain text because the JSON
                // result sits inside the SOAP envelope.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("PG_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The progress dialog is closed as soon as any reply arrives,
                                // before parsing starts, and again at the end of the callback.
                                BasePage.closeProgressDialog();
                                JSONObject obj = null;
                                try {
                                    // The JSON payload is cut out of the SOAP envelope, from the
                                    // first '{' to the last '}'. If there is no '{', start is -1
                                    // and substring throws StringIndexOutOfBoundsException. That
                                    // exception is caught below as well, leaving obj null.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);
                                    obj = new JSONObject(response);
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                // obj stays null when no JSON could be cut out or parsed, and that
                                // case shows a generic parsing-error toast.
                                if (obj != null) {
                                    try {
                                        JSONObject OBJ = obj.getJSONObject("MRRESP");
                                        int statuscode = OBJ.getInt("STCODE");
                                        // With STCODE 0, STMSG holds the rows. Any other code
                                        // treats STMSG as a message string and shows it as an
                                        // error toast.
                                        if (statuscode == 0) {
                                            // The static list is emptied first so rows from an
                                            // earlier search do not pile up with the new ones.
                                            if (PayupgtrnARray.size() > 0) {
                                                PayupgtrnARray.clear();
                                            }
                                            PayuRpttrnGESE TransactionDATA = null;
                                            // STMSG is handled in two shapes: an array of row
                                            // objects or one bare object. For example, an array of
                                            // 3 rows yields 3 entries, and a lone object yields 1.
                                            if (OBJ.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = OBJ.getJSONArray("STMSG");
                                                for (int a = 0; a < jsonArray.length(); a++) {
                                                    JSONObject row = jsonArray.getJSONObject(a);

                                                    TransactionDATA = new PayuRpttrnGESE();
                                                    // Each field is read with getString, which throws
                                                    // JSONException when a key is missing. The catch
                                                    // below then stops parsing, so rows added before the
                                                    // failure stay in the list and no screen is started.
                                                    TransactionDATA.setTrnid(row.getString("TRNID"));
                                                    TransactionDATA.setTrndate(row.getString("TRNDT"));
                                                    TransactionDATA.setBankrrn(row.getString("BRRN"));
                                                    TransactionDATA.setAmount(row.getString("AMT"));
                                                    TransactionDATA.setTrnstatus(row.getString("TST"));
                                                    TransactionDATA.setRemarks(row.getString("REMARKS"));
                                                    TransactionDATA.setFee(row.getString("FEE"));
                                                    TransactionDATA.setStatus(row.getString("ST"));

                                                    PayupgtrnARray.add(TransactionDATA);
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

                                                PayupgtrnARray.add(TransactionDATA);
                                            }
                                            // Only a non-empty list starts the report screen. An
                                            // empty STMSG array hides the list view instead.
                                            if (PayupgtrnARray.size() > 0) {
                                                Intent myIntent = new Intent(PayuPGReportInput.this, PayUPGStatusReport.class);
                                                PayuPGReportInput.this.startActivity(myIntent);
                                            } else {
                                                rechargelist.setVisibility(View.GONE);
                                            }
                                        } else {
                                            BasePage.toastValidationMessage(PayuPGReportInput.this, OBJ.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        // Any failure while reading the reply's fields is logged
                                        // and swallowed, with no toast shown.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                } else {
                                    BasePage.toastValidationMessage(PayuPGReportInput.this, "Data Parsing Error", R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network or HTTP failure only dismisses the progress dialog; no
                                // message is shown to the user.
                                BasePage.closeProgressDialog();
                            }
                        });
            } else {
                BasePage.toastValidationMessage(PayuPGReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Catches exceptions thrown while building or queuing the request, not those in the
            // reply callbacks, which run later.
            closeProgressDialog();
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes to the home screen with CLEAR_TOP instead of calling super. If the home screen
        // is already in the task, the activities above it, this one included, are removed. The
        // "backpage" extra is set to "report".
        Intent intent = new Intent(PayuPGReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","report");
        PayuPGReportInput.this.startActivity(intent);
        PayuPGReportInput.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    protected void onPause() {
        // Dismisses any progress dialog still showing when this screen leaves the foreground, for
        // example when the report screen is started.
        super.onPause();
        BasePage.closeProgressDialog();
    }
}
