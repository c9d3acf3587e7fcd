/*
 * Lets the user pick a from date, a to date and a transaction status, then posts them as XML
 * through soapRequestdata to the report web service. The JSON inside the SOAP reply is parsed into
 * RazPayStatusGeSe rows in the static mData list. When any rows arrive, RazrpayStatusReport starts
 * and reads that same list. Picked dates live in static day, month and year fields, so each picker
 * reopens on the last choice, and the on-screen date text is what gets sent. GetRechargeReports
 * needs frmdate, todate and stusId, which the button handler sets first.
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

public class RazrPayReportInput extends BaseActivity {
    /**
     * Static so RazrpayStatusReport can read the rows after this screen starts it; onCreate
     * replaces it with a new empty list, and each success reply clears and refills it.
     */
    public static ArrayList<RazPayStatusGeSe> mData;
    /**
     * Maps each status label shown in the spinner to the id at the same index of the statusID
     * array.
     */
    HashMap<String, String> detailStatus;
    Button trnreport_btn;
    /**
     * Month fields hold 1 to 12, while Calendar and DatePickerDialog use 0 to 11, so one is added
     * on read and subtracted when a picker opens.
     */
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
    String frmdate,todate, currentdate, stusId;
    Calendar c;
    Spinner spinnerStatus;
    RecyclerView rechargelist;
    static TextView dateFromEdit, dateToEdit;
    String opertorID;
    ArrayList<OperatorListGeSe> operatorOption;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razrpay_reportinput);
        Updatetollfrg(getResources().getString(R.string.razorpayreport));
        mData = new ArrayList<>();
        trnreport_btn =(Button)findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        rechargelist =(RecyclerView)findViewById(R.id.listTrnReport);
        String[] statusItem = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        final ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusItem));
        // statusOption and statusID must match in order and length: the loop pairs them by index,
        // and a shorter statusID throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < statusItem.length; i++) {
            detailStatus.put(statusItem[i], statusID[i]);
        }
        SpinnerAdapter statusAdapter = new SpinnerAdapter(this,
                R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(statusAdapter);
        operatorOption = new ArrayList<>();
        operatorOption = getAllOPeratorList(this);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to store and show the month as 1 to 12.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        // The to date starts equal to the from date, so an unchanged form asks for the current day
        // only.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Built without zero padding, so day 5 of month 3 gives "5/3/" followed by the year; this
        // text is also the fallback date in GetRechargeReports.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap and opened on the stored from date, with the
                // month passed back as zero-based.
                fromDatePickerDialog = new DatePickerDialog(RazrPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int syear,
                                          int smonth, int sday) {
                        // Store the date in the static fields

                        fromday = sday;
                        // The picker reports a zero-based month, so one is added to keep frommonth
                        // in 1 to 12.
                        frommonth = smonth + 1;
                        fromyear = syear;

                        // The button handler later reads and sends this label text, not the
                        // numeric fields.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

                    }

                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the from picker but reads and writes the to fields and the to label.
                toDatePickerDialog = new DatePickerDialog(RazrPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int syear,
                                          int smonth, int sday) {
                        // Store the date in the static fields

                        today = sday;
                        tomonth = smonth + 1;
                        toyear = syear;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);

                    }
                }, toyear, tomonth-1,today );
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition() is -1 only when nothing is selected, as with an empty
                // status list.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(RazrPayReportInput.this,getResources().getString(R.string.plsselectstatusoption),R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String statusName = spinnerStatus.getSelectedItem().toString();
                // Looks up the id by its visible label; if two labels have the same text, the map
                // keeps only the id that was put last.
                stusId = detailStatus.get(statusName);
                // A status id of "0" is sent as "-1".
                if(stusId.equals("0"))
                {
                    stusId ="-1";
                }
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();
                // Runs only after frmdate, todate and stusId are set above, because
                // GetRechargeReports reads all three.
                GetRechargeReports();
            }
        });
    }

    /**
     * Sends the report request and handles the reply asynchronously. Every response and error path
     * closes the progress dialog opened here.
     */
    public void GetRechargeReports() {
        // An empty date label falls back to the current date captured in onCreate.
        if (todate.equals("")) {
            todate = currentdate;
        }

        if (frmdate.equals("")) {
            frmdate = currentdate;
        }
        try {
            if (!isInternetConnected(RazrPayReportInput.this))
            {
                toastValidationMessage(this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            } else {
                showProgressDialog(RazrPayReportInput.this);
                // TDT holds the to date, FDT the from date and ST the status id; the mobile number
                // and SMS password come from ResponseString.
                String TRNREPORT_DATA = "<MRREQ><REQTYPE>RZPGTR</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()+"</SMSPWD><TDT>"+todate+"</TDT><FDT>"+frmdate+"</FDT><ST>"+stusId+"</ST></MRREQ>";
                // Passes the XML and the operation name RZPG_TransactionReport to soapRequestdata;
                // the string it returns is the body that gets posted.
                TRNREPORT_DATA = soapRequestdata(TRNREPORT_DATA, "RZPG_TransactionReport");
                // The body goes as raw bytes with the SOAP 1.2 content type, and getBytes() uses
                // the platform default charset, UTF-8 on Android; the tag names the request, for
                // example so it can be cancelled.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(TRNREPORT_DATA.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("RZPG_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                JSONObject obj_main = null;

                                try {
                                    // The SOAP reply holds the JSON inside it, so the text from
                                    // the first "{" to the last "}" is parsed. A reply without
                                    // braces is caught here as a parsing error.
                                    obj_main = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                // obj_main stays null when the reply has no braces or the text
                                // between them is not valid JSON, and that case shows "Data
                                // Parsing Error".
                                if (obj_main != null) {

                                    try {
                                        JSONObject jsonObject = obj_main.getJSONObject("MRRESP");

                                        // getInt accepts both a number and a numeric string, so a
                                        // STCODE of 0 or "0" both count as success; any other code
                                        // shows STMSG as the error text.
                                        String stCode = jsonObject.getInt("STCODE") + "";
                                        if (stCode.equals("0")) {
                                            // The list is cleared only on a success code, so a
                                            // failed request leaves earlier results in mData.
                                            if (mData.size() > 0) {
                                                mData.clear();
                                            }
                                            // STMSG is an array for several rows and a single object for one
                                            if (jsonObject.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jo_inside = jsonArray.getJSONObject(i);

                                                    RazPayStatusGeSe mdata = new RazPayStatusGeSe();

                                                    // getString throws JSONException if any of the ten
                                                    // keys is missing; the outer catch then skips the
                                                    // remaining rows, and no report screen opens.
                                                    mdata.setTrnid(jo_inside.getString("TRNID"));
                                                    mdata.setTrndate(jo_inside.getString("TRNDT"));
                                                    mdata.setSertype(jo_inside.getString("SERTYPE"));
                                                    mdata.setAmount(jo_inside.getString("AMT"));
                                                    mdata.setMode(jo_inside.getString("TMODE"));
                                                    mdata.setStatus(jo_inside.getString("ST"));
                                                    mdata.setTrncharge_p(jo_inside.getString("TCHGP"));
                                                    mdata.setTrncharge_r(jo_inside.getString("TCHGR"));
                                                    mdata.setAdi_chargeP(jo_inside.getString("ACHGP"));
                                                    mdata.setAdi_chargeR(jo_inside.getString("ACHGR"));
                                                    mData.add(mdata);
                                                }
                                            }

                                            else
                                            {
                                                JSONObject jo_inside = jsonObject.getJSONObject("STMSG");
                                                RazPayStatusGeSe mdata = new RazPayStatusGeSe();
                                                mdata.setTrnid(jo_inside.getString("TRNID"));
                                                mdata.setTrndate(jo_inside.getString("TRNDT"));
                                                mdata.setSertype(jo_inside.getString("SERTYPE"));
                                                mdata.setAmount(jo_inside.getString("AMT"));
                                                mdata.setMode(jo_inside.getString("TMODE"));
                                                mdata.setStatus(jo_inside.getString("ST"));
                                                mdata.setTrncharge_p(jo_inside.getString("TCHGP"));
                                                mdata.setTrncharge_r(jo_inside.getString("TCHGR"));
                                                mdata.setAdi_chargeP(jo_inside.getString("ACHGP"));
                                                mdata.setAdi_chargeR(jo_inside.getString("ACHGR"));
                                                mData.add(mdata);
                                            }
                                            // A success code with an empty STMSG array leaves
                                            // mData empty, so only the inline list is hidden and
                                            // no screen opens.
                                            if (mData.size() > 0) {
                                                // No extras are passed; the report screen reads its
                                                // rows from the static mData.
                                                Intent startrzppgstatus = new Intent(RazrPayReportInput.this,RazrpayStatusReport.class);
                                                startActivity(startrzppgstatus);

                                            } else {
                                                rechargelist.setVisibility(View.GONE);
                                            }


                                        } else {

                                            BasePage.toastValidationMessage(RazrPayReportInput.this, jsonObject.getString("STMSG"), R.drawable.error);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                } else {
                                    BasePage.toastValidationMessage(RazrPayReportInput.this, "Data Parsing Error", R.drawable.error);
                                }
                                // Closes the dialog again on every response path, whether parsing
                                // succeeded or not.
                                BasePage.closeProgressDialog();

                            }

                            @Override
                            public void onError(ANError error) {
                                // Network and HTTP errors only close the dialog and show nothing
                                // to the user.
                                BasePage.closeProgressDialog();
                            }
                        });
            }



        } catch (final Exception e) {
            // Catches anything thrown while building or posting the request and closes the dialog
            // that may have been opened above.
            closeProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // No finish() here: this screen closes only if HomePage is already in the task, because
        // FLAG_ACTIVITY_CLEAR_TOP then clears everything above it.
        Intent homeIntent = new Intent(RazrPayReportInput.this, HomePage.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("backpage","report");
        startActivity(homeIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        // Closes the progress dialog whenever the screen leaves the foreground, such as when the
        // report screen starts over it.
        super.onPause();
        closeProgressDialog();
    }
}
