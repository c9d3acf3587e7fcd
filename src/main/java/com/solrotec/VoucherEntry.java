/*
 * Records a voucher for a member picked from an autocomplete list: picking a member fetches that
 * member's balance and outstanding for the chosen wallet, and the submit button checks the form
 * before sending it. Picking a row stores the member code, firm, mobile and the picked text, then
 * either asks for a wallet through walletSelection or goes straight to selectCall with the regular
 * wallet. selectCall leads to webServiceCalling, whose successful reply sets isSelectWallet and
 * fills the info panel. Submitting works only after that flag is set and sends the shared
 * selectedWallet value. The success dialog's OK button clears the form for the next entry.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Screen for entering one member voucher at a time; it also implements clearControl, whose hook is
 * left empty here.
 */
public class VoucherEntry extends BaseActivity implements clearControl {

  AutoCompleteTextView memberView;
  EditText amount, et_remarks;
  Button voucher_button;
  /**
   * Static, so the date label is shared across instances of this screen; it shows the date built
   * in onCreate.
   */
  static TextView voucherdate;
  ArrayList<AutocompletetextviewGeSe> name1 = null;
  int amont;
  private DatePickerDialog toDatePickerDialog;
  Calendar c;
  AutoCompleteAdapter2 adapter;
  /**
   * selectedMemberText keeps the box text from the moment a row was picked, so later edits to the
   * box can be detected on submit.
   */
  String amnt = "", vdate = "", remarks = "", currentdate, selectedMcode = "", selectedFirm, selectedMob, selectedMemberText = "";
  TextView tvName, tvMob, tvBal, tvMcode, txt_bal, tvOutstanding, removeVoucher;
  LinearLayout infoLayout;
  /**
   * Set to true only by a successful outstanding lookup; submit refuses to send while it is false.
   */
  boolean isSelectWallet = false;
  /**
   * All six are set to today's date in onCreate and passed to validateDate as both the from date
   * and the to date.
   */
  static int fromday, fromyear, frommonth, toyear, tomonth, today;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.voucherentry);
    getSupportActionBar();
    Updatetollfrg(getResources().getString(R.string.txt_voucher));
    BaseActivity.selectedWallet = 1;
    memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
    amount = findViewById(R.id.voucher_amount);
    et_remarks = findViewById(R.id.voucher_remarks);
    voucherdate = findViewById(R.id.setVoucherdate);
    voucher_button = findViewById(R.id.voucher_button);
    removeVoucher = findViewById(R.id.removeVoucher);
    txt_bal = findViewById(R.id.txt_bal);
    infoLayout=findViewById(R.id.topup_layout2);
    infoLayout.setVisibility(View.GONE);
    tvName = findViewById(R.id.topup_name);
    tvOutstanding = findViewById(R.id.topup_outstanding);
    tvMob = findViewById(R.id.topup_mob);
    tvBal = findViewById(R.id.topup_bal1);
    tvMcode = findViewById(R.id.topup_mcode);
    memberView.requestFocus();
    name1 = new ArrayList<>();

    c = Calendar.getInstance();
    fromyear = c.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so 1 is added; March comes back as 2 and is stored as 3.
    frommonth = c.get(Calendar.MONTH) + 1;
    fromday = c.get(Calendar.DAY_OF_MONTH);
    toyear = fromyear;
    tomonth = frommonth;
    today = fromday;
    // Parts are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the year.
    currentdate = fromday + "/" + frommonth + "/" + fromyear;
    voucherdate.setText(currentdate);

    // The adapter is attached only when GetList returns a list; otherwise the box gives no
    // suggestions.
    if ((name1 = GetList(VoucherEntry.this, "")) != null) {
      adapter = new AutoCompleteAdapter2(VoucherEntry.this,R.layout.autocompletetextview_layout, name1);
      // Suggestions open only after three characters have been typed.
      memberView.setThreshold(3);
      memberView.setAdapter(adapter);
    }

    removeVoucher.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(VoucherEntry.this, VoucherReportsInput.class);
        intent.putExtra("activity_name","VoucherEntry");
        startActivity(intent);
      }
    });

    memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long rowid) {
        // Guards adapter.getItem against an empty filtered list.
        if (adapter.getCount() > 0) {
          closeKeyboard(VoucherEntry.this);
          AutocompletetextviewGeSe ud = adapter.getItem(position);
          selectedFirm = ud.getAfirm();
          selectedMob = ud.getAmob();
          selectedMcode = ud.getAmcode();
          selectedMemberText = memberView.getText().toString();
          try {
            // When getDMR returns 2 the user picks Regular or DMR wallet in a dialog; otherwise
            // wallet 1 is used and the lookup runs at once.
            if (ResponseString.getDMR() == 2) {
              final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
              walletSelection(VoucherEntry.this, items);
            } else {
              selectedWallet = 1;
              selectCall(selectedWallet);
            }


          } catch (Exception ex) {
            // The exception is not handled here; ExceptionHandler is only installed as the default
            // handler for later uncaught exceptions.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));

          }
        }
      }
    });

    voucher_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        amnt = amount.getText().toString();
        if (amnt.length() != 0) {
          // Text that is not a whole number or is out of int range is taken as zero and rejected
          // by the amount check below. When the field is empty amont keeps its previous value,
          // but the empty check below stops the submit first.
          try {
            amont = Integer.parseInt(amnt);
          } catch (NumberFormatException e) {
            amont = 0;
          }
        }
        vdate = voucherdate.getText().toString();
        remarks = et_remarks.getText().toString();

        // Checks run in order and stop at the first failure. Amount "abc" passes the empty check
        // but fails the amont <= 0 check with the correct-amount message.
        if (memberView.getText().toString().length() == 0) {
          toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
          memberView.requestFocus();
        } else if (amnt.length() == 0) {
          toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
          amount.requestFocus();
        } else if (remarks.length() == 0) {
          toastValidationMessage(VoucherEntry.this, "Please Enter Remarks", R.drawable.error);
          et_remarks.requestFocus();
        } else if (amont <= 0) {
          toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
          amount.requestFocus();
        } else if (selectedMcode == null || selectedMcode.isEmpty() || !memberView.getText().toString().equals(selectedMemberText)) {
          toastValidationMessage(VoucherEntry.this, "Firm name is not Valid", R.drawable.error);
          memberView.requestFocus();
        }  else {
          try {
            if (isSelectWallet) {
              if (isInternetConnected(VoucherEntry.this)) {
                // Both dates are today's date from onCreate, so this checks the same date against
                // itself.
                if (validateDate(VoucherEntry.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                  // Sends the member code, the amount text as typed, currentdate (not the label
                  // text), the remarks and the wallet number as a string; the reply is read from
                  // ResponseString.
                  new AsyncTaskCommon(VoucherEntry.this, new callback() {
                    @Override
                    public void run(String result) {
                      // Status "0" means success: a dialog lets the user clear the form; any other
                      // code shows the server message as an error.
                      if (ResponseString.getStcode().equals("0")) {
                        toastdialog(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.success);
                      } else {
                        toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                      }
                    }
                  }, selectedMcode, "", amnt, currentdate, remarks, "" + selectedWallet, "", "").onPreExecute("MemberVoucherEntry");
                }
              } else {
                toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
              }
            }
            else{
              toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.selectWallet), R.drawable.error);
            }
          } catch (Exception ex) {

            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));

          }
        }
      }
    });
  }

  /**
   * Fetches outstanding data for selectedMcode and the given wallet type; only a "0" status
   * unlocks submitting. The mContext argument is not used.
   */
  private void webServiceCalling(Context mContext, int wallettype) {
    if (isInternetConnected(VoucherEntry.this)) {

      new AsynctaskMemberOutstanding(VoucherEntry.this, new MOutstandingCallback() {
        @Override
        public void run(ArrayList<MOutstandingGeSe> outstandinglist) {
          if (ResponseString.getStcode().equals("0")) {
            isSelectWallet = true;

            // The balance label depends on the shared BaseActivity.selectedWallet, not on the
            // wallettype argument.
            if (BaseActivity.selectedWallet == 2) {
              txt_bal.setText("DMR Bal");
            } else
              txt_bal.setText(R.string.balance);

            tvName.setText(selectedFirm);
            tvMob.setText(selectedMob);
            // Balance and outstanding are read only from the first element of the returned list.
            tvBal.setText(outstandinglist.get(0).getBalance());
            tvMcode.setText(selectedMcode);
            tvOutstanding.setText(outstandinglist.get(0).getOutstanding());
            infoLayout.setVisibility(View.VISIBLE);
          } else {
            toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
          }
        }
      }, selectedMcode, wallettype, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
    } else {
      toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
    }
  }

  @Override
  public void selectCall(int defaultwallet) {
    try {
      webServiceCalling(VoucherEntry.this, selectedWallet);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClearControl() {

  }

  @Override
  public void onBackPressed() {
    Intent i = new Intent(VoucherEntry.this, HomePage.class);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.putExtra("backpage", "home");
    startActivity(i);
    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    finish();

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Closes any open progress dialog when the screen leaves the foreground.
    closeProgressDialog();
  }

  /**
   * Shows the success dialog with the given text and icon; OK clears the form, while Cancel only
   * closes the dialog and keeps the entered values.
   */
  public void toastdialog(Context mContext, String txt, int img) {

    final Dialog dialog_main_submenu;
    try {
      dialog_main_submenu = new Dialog(mContext);
      dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
      Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(
          Color.TRANSPARENT));
      TextView dialogMessage = dialog_main_submenu.findViewById(R.id.txt_errormsg);
      Button btnok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
      Button btncancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
      ImageView img_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
      img_icon.setBackgroundResource(img);
      dialogMessage.setText(txt);

      btnok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // Clears the inputs, hides the info panel and resets the wallet to 1. isSelectWallet is
          // left as it was, but the empty member box fails the first check until a new pick is
          // made.
          dialog_main_submenu.dismiss();
          ResponseString.setStmsg("");
          memberView.setText("");
          amount.setText("");
          et_remarks.setText("");
          infoLayout.setVisibility(View.GONE);
          selectedWallet=1;
          memberView.requestFocus();

        }
      });

      btncancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog_main_submenu.dismiss();
        }
      });
      // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons must
      // be pressed.
      dialog_main_submenu.setCancelable(false);
      dialog_main_submenu.show();

    } catch (ClassCastException e) {
      e.printStackTrace();
      toastValidationMessage(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
    }
  }
}
