/*
 * Lets the user pick a member from an autocomplete list and a from/to date range, checks the
 * inputs, and then requests that member's ledger in the background, opening MemberLedgerReport
 * when the reply's status code is "0". The date parts live in static fields that both date pickers
 * write and that submit passes to validateDate. The autocomplete item listener records the chosen
 * member code and the exact text shown at that moment, and submit requires both. When
 * ResponseString.getDMR() is 2 a wallet choice is offered first; otherwise the request goes
 * straight out with wallet 1. selectCall and webServiceCalling both send the request using
 * whatever selectedWallet then holds.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements clearControl {

    static int i;
    /**
     * Months are stored 1-based here, unlike Calendar and DatePicker, which count from 0. Because
     * these fields are static, every instance of the screen shares them, though onCreate resets
     * them to the current date.
     */
    private static int toyear, tomonth, today, fromyear, frommonth, fromday;
    Button btn_ledgersubmit;
    static TextView dateFromEdit;
    static TextView dateToEdit;
    AutoCompleteTextView ledgerMmemberView;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> name1;
    Boolean alertdialog =false;
    String selectedFirm, selectedMob, date, date1;
    Calendar c;
    private  DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    /**
     * Both start empty, so submit rejects the member until an item has been picked from the
     * suggestions.
     */
    String currentdate,selectedMcode = "", selectedMemberText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        Updatetollfrg(getResources().getString(R.string.lbl_memberledger));
        // Every visit starts on wallet 1, the same value the submit path uses when no wallet
        // choice is offered.
        selectedWallet = 1;
        name1 = new ArrayList<AutocompletetextviewGeSe>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        c=Calendar.getInstance();
        fromyear=toyear=c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3.
        frommonth=tomonth=c.get(Calendar.MONTH)+ 1;
        fromday=today=c.get(Calendar.DAY_OF_MONTH);
        // Written as day/month/year with no zero padding, so a single-digit day or month stays one
        // digit.
        currentdate= fromday+"/"+frommonth+"/"+fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen from-date; frommonth-1 turns the stored
                // month back into the zero-based value DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        fromday=dayOfMonth;
                        frommonth=monthOfYear + 1;
                        fromyear=year;
                        // This text, trailing space included, is what submit later copies into
                        // date and sends, while validation uses the numeric fields set just above.
                        dateFromEdit.setText(fromday + "/"
                                + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the from-date picker, but for the to-date fields.
                toDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        today=dayOfMonth;
                        tomonth=monthOfYear + 1;
                        toyear=year;
                        dateToEdit.setText(today + "/"
                                + tomonth  + "/" + toyear + " ");

                    }
                }, toyear, tomonth-1, today);
                toDatePickerDialog.show();
            }
        });


        // list firm name here
        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();

        // When GetList returns null no adapter is attached, so the field shows no suggestions but
        // can still be typed in.
        name1 = GetList(this, "");

        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(MemberLedger.this,
                    R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only once three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView
                .setOnItemClickListener(new OnItemClickListener() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        // Checks that the adapter holds items before getItem is called with the
                        // clicked position.
                        if (adapter.getCount() > 0) {
                            closeKeyboard(MemberLedger.this);
                            AutocompletetextviewGeSe item = adapter.getItem(position);
                            selectedFirm = item.getAfirm();
                            selectedMob = item.getAmob();
                            selectedMcode = item.getAmcode();
                            // Kept so submit can tell whether the text was edited after the pick.
                            selectedMemberText = ledgerMmemberView.getText().toString();

                        }
                    }
                });

        btn_ledgersubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: member text present, from-date present, to-date present,
                // picked member still matching the text, then the date range. Only the first
                // failure is reported.
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else if (dateFromEdit.getText().toString().length() == 0) {
                        BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                }else if(selectedMcode.isEmpty() || !ledgerMmemberView.getText().toString().equals(selectedMemberText)){
                    BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    ledgerMmemberView.requestFocus();
                }else{
                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    // Gets the 1-based numeric parts, not the text, and a false result stops the
                    // request.
                    if(validateDate(MemberLedger.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")) {
                        try {
                            // A value of 2 offers the two-entry wallet list; any other value sends
                            // the request at once on wallet 1.
                            if(ResponseString.getDMR() == 2){

                                CharSequence[] walletlist = new CharSequence[]{"Regular Wallet", "DMR Wallet"};

                                walletSelection(MemberLedger.this,walletlist);
                            }else{
                                selectedWallet = 1;
                                webServiceCalling(MemberLedger.this,selectedWallet);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

    }

    /**
     * The memberLedger argument is not read, and the dates come from the date and date1 fields
     * that submit sets. Without a connection only a toast appears. Otherwise AsynctaskLedger gets
     * the dates, the selected member code, the wallet and the column names, and the callback
     * decides what happens next.
     */
    private void webServiceCalling(MemberLedger memberLedger, int wallet) throws Exception {
        if (isInternetConnected(MemberLedger.this)) {
            new AsynctaskLedger(MemberLedger.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> JB) {
                    // Success is judged by the shared ResponseString status, not by the JB list.
                    // The report screen reads its rows from AsynctaskLedger.ledgerArray.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        Intent intent = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        // Finishing here removes the form, so the report's back button starts a
                        // fresh MemberLedger.
                        finish();
                    } else {
                        BasePage.toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                    // Runs on both success and failure, so the next request starts from wallet 1
                    // unless a new choice is made.
                    selectedWallet = 1;
                }
            }, selectedMcode,wallet,"TRNDATE", "PARTICULARS", "CRAMT", "DRAMT","BALANCE").onPreExecute("GetMemberLedger");
        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and goes back to HomePage, with CLEAR_TOP and "backpage" set to
        // "home".
        finish();
        Intent intent =new Intent(MemberLedger.this,HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog so it does not stay up after the screen loses the
        // foreground.
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {

    }

    /**
     * The type argument is ignored, and the request goes out with the current selectedWallet.
     */
    @Override
    public void selectCall(int type) {
        try {
            webServiceCalling(MemberLedger.this,selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
