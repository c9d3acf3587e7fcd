/*
 * Lets the user choose a from/to date range, posts a SOAP ledger request for that range and hands
 * the parsed rows to MyLedgerReport. Both date labels start at today, and each opens a
 * DatePickerDialog that writes into the static day/month/year fields. The submit handler builds
 * date and date1 from those fields, not from the label text. After validation it either asks for a
 * wallet (when ResponseString.getDMR() is 2) or requests wallet 1 at once. The response handler
 * pulls the JSON out of the reply, stores the rows in LedgerGeSe's static list and starts the
 * report, which reads that list back.
 */
package com.solrotec;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity {
    /**
     * Static, so they always refer to the views of the most recently created MyLedger.
     */
    static TextView dateFromEdit, dateToEdit;
    static int i;
    Button btn_ledgersubmit;
    Calendar c;
    RecyclerView rechargeList;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * From-date parts with the month kept 1-based (Calendar month plus one); the pickers subtract
     * one again when they reopen.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    /**
     * To-date parts, in the same 1-based month form, seeded from the from-date in onCreate.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;

    /**
     * date and date1 are the from and to strings sent in the request; they are rebuilt on each
     * submit before webServiceCalling reads them.
     */
    String currentdate, date, date1;
    Boolean alertdialog = true;
    String backpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        Updatetollfrg(getResources().getString(R.string.lbl_myledger));

        backpage = getIntent().getStringExtra("backpage");

        // selectedWallet is inherited from BaseActivity and shared with walletSelection and the
        // response handler; wallet 1 is the default.
        selectedWallet = 1;
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);

        // Get Current Date
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH);
        // Converts Calendar's 0-based month to the 1-based month shown to the user, e.g. March
        // comes back as 2 and is stored as 3.
        frommonth = frommonth + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Both ends start at today, so submitting without touching the pickers asks for a single
        // day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // No zero padding: day 5 of month 3 is written as 5/3/ followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        fromday = selectedDay;
                        frommonth = selectedMonth + 1;
                        fromyear = selectedYear;
                        // The label gains a trailing space, but it never reaches the request
                        // because submit rebuilds the strings from the static fields.
                        dateFromEdit.setText("" + fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        today = selectedDay;
                        tomonth = selectedMonth + 1;
                        toyear = selectedYear;
                        // Same format as the from label, trailing space included.
                        dateToEdit.setText("" + today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from the static parts, so the request always matches the last picked
                // dates even if the labels were changed elsewhere.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;

                // The inherited validateDate receives the 1-based parts; on false the handler
                // returns before any dialog or request.
                if (!validateDate(MyLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    return;
                }

                try {
                    // A DMR value of 2 offers a choice of two wallets, and the dialog's OK button
                    // makes the request; any other value fixes wallet 1 and requests immediately.
                    if (ResponseString.getDMR() == 2) {
                        CharSequence[] items = {"Regular Wallet", "AEPS Wallet"};
                        walletSelection(MyLedger.this, items);
                    } else {
                        selectedWallet = 1;
                        webServiceCalling(selectedWallet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the GetMemberLedger SOAP body from date, date1, an empty third argument and the
     * wallet type, then posts it with Volley, which delivers both callbacks on the main thread.
     * The request is tagged MyLedger_Req so the success path can cancel other queued requests with
     * that tag.
     */
    private void webServiceCalling(final int wallet_type) {

        try {
            // The progress dialog is closed on the response path, on parse failure, on network
            // error and in onPause.
            showProgressDialog(this);

            // Final so the anonymous request's getBody can return it.
            final String requestData = soapRequestdata(sRequestClass.getmledger(date, date1, "", wallet_type), "GetMemberLedger");
            String url = "https://www.rechargeportal.example/mRechargeWSA/service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();
                            Log.d("MyLedger", response);
                            // Cancels any other request still queued under this tag, e.g. one from
                            // a second tap on submit.
                            AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");
                            try {

                                // The reply is SOAP XML wrapping a JSON string, so this keeps
                                // everything from the first '{' to the last '}' inclusive. With no
                                // '{', indexOf gives -1 and substring throws, which the generic
                                // catch turns into the error toast.
                                String gettingdata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(gettingdata);
                                Log.d("jsonObject", "" + jsonObject);
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                // The status code is written into ResponseString's shared state
                                // rather than kept locally.
                                ResponseString.setStcode(mrResp.getString("STCODE"));
                                // STCODE "0" means success; any other code shows STMSG as an error
                                // toast and opens no report.
                                if (ResponseString.getStcode().equals("0")) {

                                    ArrayList<LedgerGeSe> ledgerarray;
                                    ledgerarray = new ArrayList<LedgerGeSe>();

                                    // STMSG can be an array of rows, a single row object, or a
                                    // plain value; a plain value is stored as the message and
                                    // leaves the list empty.
                                    Object object = mrResp.get("STMSG");
                                    if (object instanceof JSONArray) {
                                        JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                        // Each row maps TRNDATE, PARTICULARS, CRAMT, DRAMT and
                                        // BALANCE onto one LedgerGeSe; a missing key makes
                                        // getString throw JSONException, which aborts the whole
                                        // parse and shows the error toast.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            LedgerGeSe lgr = new LedgerGeSe();
                                            lgr.setTrnDate(jobj.getString("TRNDATE"));
                                            lgr.setParticulars(jobj.getString("PARTICULARS"));
                                            lgr.setCredit(jobj.getString("CRAMT"));
                                            lgr.setDebit(jobj.getString("DRAMT"));
                                            lgr.setBalance(jobj.getString("BALANCE"));
                                            ledgerarray.add(lgr);
                                        }
                                    } else if (object instanceof JSONObject) {
                                        // A lone row arrives as an object rather than a
                                        // one-element array, so it gets the same mapping.
                                        JSONObject jobj1 = mrResp.getJSONObject("STMSG");
                                        LedgerGeSe lgr = new LedgerGeSe();
                                        lgr.setTrnDate(jobj1.getString("TRNDATE"));
                                        lgr.setParticulars(jobj1.getString("PARTICULARS"));
                                        lgr.setCredit(jobj1.getString("CRAMT"));
                                        lgr.setDebit(jobj1.getString("DRAMT"));
                                        lgr.setBalance(jobj1.getString("BALANCE"));
                                        ledgerarray.add(lgr);
                                    } else {
                                        ResponseString.setStmsg(mrResp.getString("STMSG"));
                                    }

                                    // The report activity reads this static list, so it has to be
                                    // set before the activity starts; an empty list still opens
                                    // the report.
                                    LedgerGeSe.setLedgerArray(ledgerarray);

                                    closeProgressDialog();
                                    Intent intcom = new Intent(MyLedger.this, MyLedgerReport.class);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivityForResult(intcom, 23);
                                } else {
                                    ResponseString.setStmsg(mrResp.getString("STMSG"));
                                    BasePage.toastValidationMessage(MyLedger.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                                // Resets the wallet after any successfully parsed reply, so the
                                // next wallet dialog opens with the first item checked.
                                selectedWallet = 1;
                            } catch (JSONException e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("MyLedger", "Error: " + error.getMessage());
                    closeProgressDialog();
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                    // tested before NetworkError or the no-internet message would never appear.
                    if (error instanceof TimeoutError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        BasePage.toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the prebuilt SOAP envelope as the raw POST body, encoded with the
                    // platform default charset.
                    return requestData.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // SOAP 1.2 content type, which the envelope from soapRequestdata has to match.
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The timeout comes from BaseActivity.connectTimeout, with Volley's default retry
            // count and backoff; the tag ties the request to the cancelAll call in onResponse.
            AppController.getInstance().addToRequestQueue(strReq, "MyLedger_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; it reopens HomePage with backpage "report", and CLEAR_TOP
        // clears any activities above HomePage if it is already in the task.
        Intent i = new Intent(MyLedger.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog when the screen loses focus, so it does not outlive the
        // visible activity.
        closeProgressDialog();
    }

    @Override
    public void walletSelection(final Context thisActivity, final CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                webServiceCalling(selectedWallet);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedWallet = 1;
                dialog.dismiss();
            }
        });
        builder.setSingleChoiceItems(items, selectedWallet - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the 0-based list position to the 1-based wallet type, e.g. tapping the
                // second item stores 2.
                selectedWallet = which + 1;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
