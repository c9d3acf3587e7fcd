/*
 * Lets the user pick a from and to date and, for some member types, a member from an autocomplete
 * list, then fetches voucher rows and their total from a SOAP service and shows them in a
 * RecyclerView. The date parts live in static int fields that the two date picker dialogs write
 * and the submit handler checks with validateDate before any request is built. On submit, a DMR
 * value of 2 shows the wallet chooser and otherwise GetVoucherReport runs at once with wallet 1.
 * selectCall is the other way in: it calls webServiceCalling, which loads the same report through
 * AsynctaskVoucher. On both paths the adapter's delete listener subtracts the removed amount from
 * the total on screen.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AdapterVoucherReport;
import com.solrotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays voucher history with date-range and optional member filter.
 * Shows a running total of voucher amounts.
 * Activity name is passed via {@code "activity_name"} intent extra.
 */
public class VoucherReportsInput extends BaseActivity implements clearControl {

    /**
     * Date parts shared by the pickers and by the submit validation. Months are stored 1-based
     * (January is 1), so they are turned back to 0-based when a DatePickerDialog is seeded.
     * Because the fields are static they outlive any one activity instance, and each onCreate
     * resets them to today.
     */
    private static int fromyear, frommonth, fromday;
    private static int toyear, tomonth, today;
    Calendar c;
    /**
     * Static so the picker callbacks can write to them; onCreate assigns them again each time the
     * activity is created.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;

    String currentdate;
    /**
     * The from and to text as read on submit; they are sent as FDT and TDT in GetVoucherReport and
     * passed to AsynctaskVoucher in webServiceCalling.
     */
    String date, date1;
    AutoCompleteTextView ledgerMmemberView;
    Button btn_ledgersubmit;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    TextView tvTotal;
    RecyclerView voucherList;
    private AdapterVoucherReport mAdapter;
    private ArrayList<VoucherGeSe> mData;
    String selectedMob, selectedFirm;

    Boolean alertdialog = false;
    /**
     * Member code of the suggestion the user picked, sent as MEMBERCODE. It is reset to an empty
     * string on every text edit, so a typed name that was never picked from the list sends an
     * empty code and not an older one.
     */
    String selectedMcode = "";
    AutoCompleteAdapter2 adapter;

    /**
     * Suggestion rows for the member field, as returned by GetList; null leaves the field with no
     * adapter.
     */
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    String activity_name = null;
    static int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        Updatetollfrg(getResources().getString(R.string.txt_vouchersummary));
        // Starts at 1, the same wallet value used whenever the wallet chooser is skipped and
        // restored after each webServiceCalling result.
        selectedWallet = 1;
        name1 = new ArrayList<>();
        mData = new ArrayList<>();

        Intent i = getIntent();
        activity_name = i.getStringExtra("activity_name");

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        voucherList = (RecyclerView) findViewById(R.id.listTrnReport);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added; for example day 5 with MONTH 2 gives the text
        // "5/3/" followed by the year.
        frommonth = 1 + c.get(Calendar.MONTH);
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Both ends start on the current day, so submitting the form unchanged asks for that
        // single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day/month/year with no zero padding, the same format the picker callbacks write.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // Members whose type is at or above rtlevel get no member field, so for them selectedMcode
        // stays empty in every request.
        if (Constants.membertype >= Constants.rtlevel) {
            ledgerMmemberView.setVisibility(View.GONE);
        } else {
            ledgerMmemberView.setVisibility(View.VISIBLE);
        }

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the stored from date; onDateSet gets a 0-based month, so 1
                // is added before it is stored and shown.
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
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
                // Same scheme as the from picker, but it writes the to fields, so the two ends can
                // be changed on their own.
                toDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }

        });


        // Loads suggestions with an empty filter. The adapter is attached only when the list is
        // not null, and the threshold of 3 means suggestions appear after three typed characters.
        name1 = GetList(VoucherReportsInput.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(VoucherReportsInput.this,
                    R.layout.autocompletetextview_layout, name1);
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including one made by the autocomplete itself, clears the chosen code.
                // A code therefore survives only when the pick is the last change to the text.
                selectedMcode = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // The row is read from the adapter's current filtered list at the clicked
                // position. Only the member code is used by the request code here; firm and mobile
                // are stored alongside it.
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherReportsInput.this);
                    AutocompletetextviewGeSe listdata = adapter.getItem(position);
                    selectedFirm = listdata.getAfirm();
                    selectedMob = listdata.getAmob();
                    selectedMcode = listdata.getAmcode();
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These empty-text checks only guard against a blank field. The range itself is
                // checked by validateDate against the static int fields, not the text, and a false
                // result stops the submit.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();

                if (!validateDate(VoucherReportsInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
                    return;

                try {
                    // DMR 2 means there is a choice of wallet, so walletSelection shows the two
                    // options. Any other value skips the choice and requests wallet 1 directly.
                    if (ResponseString.getDMR() == 2) {
                        final CharSequence[] options = {"Regular Wallet",
                                "AEPS Wallet"};
                        walletSelection(VoucherReportsInput.this, options);
                    } else {
                        selectedWallet = 1;
                        GetVoucherReport(VoucherReportsInput.this, selectedWallet);
                    }
                } catch (Exception e) {
                    // An exception here is not rethrown; the handler instead installs
                    // ExceptionHandler as the default handler for later uncaught exceptions.
                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                }

            }

        });
    }

    /**
     * Loads the report through AsynctaskVoucher, passing the dates, member code, wallet and the
     * names of the fields each row carries. It is started by calling onPreExecute with the
     * operation name. Success is read from ResponseString's status code, not from the callback's
     * arguments, and selectedWallet goes back to 1 after every result, so a chosen wallet applies
     * to one request only.
     */
    private void webServiceCalling(Context cn, int wallet) throws Exception {
        if (isInternetConnected(cn)) {
            // Create Asynchronous Object
            AsynctaskVoucher task = new AsynctaskVoucher(VoucherReportsInput.this, date, date1, new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> data, String tvotalAmt) {
                    // The status is compared as the string "0"; any other code shows
                    // ResponseString's message and leaves the list as it was.
                    if (ResponseString.getStcode().equals("0")) {
                        tvTotal.setText(tvotalAmt);
                        AdapterVoucherReport.OnDeleteListener listener = new AdapterVoucherReport.OnDeleteListener() {
                            @Override
                            public void onDelete(String delAmt) {
                                // Subtracts the deleted amount from the total currently on screen;
                                // for example "1500" minus "200" shows "1300.0", because a double
                                // is turned into text. The shown text must parse as a number for
                                // this to work.
                                double totalAmt = Double.parseDouble(tvTotal.getText().toString()) - Double.parseDouble(delAmt);
                                tvTotal.setText(totalAmt + "");
                            }
                        };
                        // This local adapter hides the mAdapter field, so the field is not changed
                        // on this path.
                        AdapterVoucherReport mAdapter = new AdapterVoucherReport(data, VoucherReportsInput.this, VoucherReportsInput.this, listener);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        voucherList.setLayoutManager(mLayoutManager);
                        voucherList.setItemAnimator(new DefaultItemAnimator());
                        voucherList.setAdapter(mAdapter);
                        voucherList.setVisibility(View.VISIBLE);

                    } else {
                        toastValidationMessage(VoucherReportsInput.this, ResponseString.getStmsg(), R.drawable.error);
                    }

                    selectedWallet = 1;
                }
            },
                    selectedMcode, wallet, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS");
            task.onPreExecute("GetVoucherReport");// Assign Method And execute it.
        } else {
            toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    /**
     * Sends a VREP request to fetch member vouchers for a date range.
     * Clears {@link #mData} before parsing and populates {@link #tvTotal}
     * from the {@code TOTALAMT} field.
     * Shows {@link #voucherList} when results exist; hides it and clears {@link #mData}
     * when "Voucher Not Found" is returned.
     *
     * @param mContext the calling context
     * @param iWallet  wallet type
     */
    public void GetVoucherReport(final Context mContext, int iWallet) {

        try {
            if (isInternetConnected(this)) {
                // The progress dialog is shown only when the member field is empty. It is closed
                // when the response or a network error arrives, and in onPause.
                if (ledgerMmemberView.getText().toString().isEmpty()) {
                    showProgressDialog(VoucherReportsInput.this);
                }
                String requestString;
                String url = "https://api.recharge-portal.example/mRechargeWSA/Service.asmx";

                // XML request body. Mobile number and SMS password come trimmed from
                // ResponseString, MEMBERCODE is empty when no member was picked, and the dates are
                // the raw text read on submit.
                requestString = "<MRREQ>" +
                        "<REQTYPE>VREP</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<MEMBERCODE>" + selectedMcode + "</MEMBERCODE>" +
                        "<WT>" + iWallet + "</WT>" +
                        "<FDT>" + date + "</FDT>" +
                        "<TDT>" + date1 + "</TDT>" +
                        "</MRREQ>";

                // The XML is wrapped by soapRequestdata under the GetVoucherReport operation, then
                // posted as bytes with a SOAP content type and a tag named after the operation.
                requestString = soapRequestdata(requestString, "GetVoucherReport");
                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(requestString.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetVoucherReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // GetJSON turns the raw response into JSON; a null result is
                                // reported as a parsing error and nothing else changes.
                                JSONObject innerObj = GetJSON(response);
                                if (innerObj != null) {
                                    try {
                                        JSONObject obj = innerObj.getJSONObject("MRRESP");
                                        int stcode = obj.getInt("STCODE");

                                        if (stcode == 0) {
                                            // Old rows are removed before parsing so a new search
                                            // never adds to the previous result.
                                            if (mData.size() > 0)
                                                mData.clear();
                                            // STMSG can hold one object or an array of objects,
                                            // and both shapes are mapped to VoucherGeSe with the
                                            // same seven fields. Any other shape, or a missing
                                            // field, throws and ends in the catch below with no
                                            // change to the list.
                                            if (!(obj.get("STMSG") instanceof JSONArray)) {
                                                JSONObject jobjdata = obj.getJSONObject("STMSG");

                                                VoucherGeSe sv = new VoucherGeSe();
                                                sv.setVoucheNo(jobjdata.getString("VOUCHERNO"));
                                                sv.setmcode(jobjdata.getString("MEMBERCODE"));
                                                sv.setFirmName(jobjdata.getString("FIRMNAME"));
                                                sv.setVoucherDate(jobjdata.getString("VOUCHERDATE"));
                                                sv.setRefno(jobjdata.getString("REFNO"));
                                                sv.setAmount(jobjdata.getString("AMOUNT"));
                                                sv.setRemarks(jobjdata.getString("REMARKS"));
                                                mData.add(sv);
                                            } else {
                                                JSONArray jarr = obj.getJSONArray("STMSG");
                                                for (int i = 0; i < jarr.length(); i++) {
                                                    JSONObject jobjdata = jarr.getJSONObject(i);

                                                    VoucherGeSe sv = new VoucherGeSe();
                                                    sv.setVoucheNo(jobjdata.getString("VOUCHERNO"));
                                                    sv.setmcode(jobjdata.getString("MEMBERCODE"));
                                                    sv.setFirmName(jobjdata.getString("FIRMNAME"));
                                                    sv.setVoucherDate(jobjdata.getString("VOUCHERDATE"));
                                                    sv.setRefno(jobjdata.getString("REFNO"));
                                                    sv.setAmount(jobjdata.getString("AMOUNT"));
                                                    sv.setRemarks(jobjdata.getString("REMARKS"));
                                                    mData.add(sv);
                                                }
                                            }


                                            // mData is empty here only when STMSG was an empty
                                            // array; then the list is hidden and the total text
                                            // keeps its previous value.
                                            if (!mData.isEmpty()) {
                                                String totalamt = obj.optString("TOTALAMT");
                                                tvTotal.setText(totalamt);
                                                // Unlike the webServiceCalling path, this adapter is
                                                // kept in the mAdapter field. Its delete listener
                                                // follows the same subtraction rule.
                                                mAdapter = new AdapterVoucherReport(mData, VoucherReportsInput.this, VoucherReportsInput.this, new AdapterVoucherReport.OnDeleteListener() {
                                                    @Override
                                                    public void onDelete(String delAmt) {
                                                        double totalAmt = Double.parseDouble(tvTotal.getText().toString()) - Double.parseDouble(delAmt);
                                                        tvTotal.setText(totalAmt + "");
                                                    }
                                                });
                                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                                                voucherList.setLayoutManager(mLayoutManager);
                                                voucherList.setItemAnimator(new DefaultItemAnimator());
                                                voucherList.setAdapter(mAdapter);
                                                voucherList.setVisibility(View.VISIBLE);

                                            } else {
                                                voucherList.setVisibility(View.GONE);
                                            }

                                        } else {
                                            // A nonzero status always shows STMSG. Only the exact
                                            // text "Voucher Not Found", compared without case,
                                            // hides the list and drops the rows; other messages
                                            // leave the previous list visible.
                                            toastValidationMessage(VoucherReportsInput.this, obj.getString("STMSG"), R.drawable.error);
                                            if (obj.getString("STMSG").equalsIgnoreCase("Voucher Not Found")) {
                                                voucherList.setVisibility(View.GONE);
                                                if (!mData.isEmpty()) {
                                                    mData.clear();
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        closeProgressDialog();
                                    }
                                } else {
                                    toastValidationMessage(VoucherReportsInput.this, "Data Parsing Error", R.drawable.error);
                                }
                                // Reached after every onResponse branch, including the parsing
                                // error and the catch, so the dialog opened above never stays up
                                // after a response.
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError error) {
                                // On a network failure the dialog is closed and a fixed message is
                                // shown; the list and total keep their previous state.
                                closeProgressDialog();
                                toastValidationMessage(VoucherReportsInput.this, "Unable to fetch voucher report", R.drawable.error);
                            }
                        });

            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Where back goes depends on the activity_name extra. Homepage and VoucherEntry finish
        // this screen before starting the target, while report starts HomePage first and then
        // finishes. Any other value does nothing, since super.onBackPressed is never called.
        if (activity_name.equals("Homepage")) {
            finish();
            Intent intent = new Intent(VoucherReportsInput.this, HomePage.class);
            // HomePage is restarted with CLEAR_TOP and a backpage extra, "home" here and "report"
            // in the report branch.
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activity_name.equals("VoucherEntry")) {
            finish();
            Intent intent = new Intent(VoucherReportsInput.this, VoucherEntry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activity_name.equals("report")) {
            Intent intent = new Intent(VoucherReportsInput.this, HomePage.class);
            intent.putExtra("backpage", "report");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog that a request may still have open when the activity leaves the
        // foreground.
        closeProgressDialog();
    }

    /**
     * Required by clearControl; this screen has nothing to reset.
     */
    @Override
    public void onClearControl() {

    }

    @Override
    public void selectCall(int position) {
        try {
            webServiceCalling(VoucherReportsInput.this, selectedWallet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
