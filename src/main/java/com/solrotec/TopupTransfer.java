/*
 * Lets the user send a top-up amount to one member whose code, names, mobile and page type arrive
 * as intent extras. On creation a wallet is chosen: a two-option wallet prompt when getDMR returns
 * 2, or wallet 1 directly. selectCall sets the balance label for the chosen wallet and fetches the
 * member's balance and outstanding. A successful lookup fills the info panel and sets
 * isSelectWallet, which the submit handler requires before it checks the amount and SMS pin and
 * shows a confirmation dialog. Confirming runs the transfer call with the stored amount, wallet
 * and voucher flag, then shows a success dialog and refreshes the member list.
 */
package com.solrotec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AutoCompleteAdapter2;
import com.solrotec.adapter.TopupTransferFirst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Uses the inherited selectedWallet, walletSelection, checkSMSPin, isInternetConnected,
 * closeProgressDialog and the toast helpers from BaseActivity.
 */
public class TopupTransfer extends BaseActivity implements clearControl {

    EditText amnt;
    AlertDialog.Builder builder;
    DatabaseHelper db;
    TextView tvName;
    TextView tvmembername;
    LinearLayout infoLayout;
    TextView tvMob;
    TextView tvBal;
    TextView tvMcode;
    TextView tvOutstanding;
    AlertDialog.Builder infoBuilder;
    ArrayList < AutocompletetextviewGeSe > name1 = null;
    AutoCompleteAdapter2 adapter;
    HashMap < String, String > memberDetail;
    Button btnSubmit;
    EditText smspin;
    TextView txt_bal;
    CheckBox chkVoucher;
    /**
     * Set to true only when the outstanding lookup for the chosen wallet returns status "0".
     * Submit refuses to reach the confirmation dialog until then.
     */
    boolean isSelectWallet = false;
    /**
     * Sent to the transfer call as the string "1" or "0". It is recomputed from the checkbox on
     * each valid submit.
     */
    String isVoucherGenerate = "0";
    /**
     * Holds the "pagetype" extra. Only the value "topuptransfer" sends Back to TopupTransferFirst;
     * any other value sends it to LowBalanceMemList.
     */
    String membername, memberfirmname, membercode, memberdiscount, memberbal, prefix, membermob;
    /**
     * Holds the last amount parsed on submit. The confirm dialog's OK button reads this field
     * later, so it sends whatever was parsed most recently.
     */
    double amont;
    /**
     * Label for the balance line: the DMR balance string for wallet 2, the regular balance string
     * otherwise. Shown in the info panel and in the confirmation text.
     */
    String txtBal;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        
        // Replaces the default handler only if it is not already an ExceptionHandler, so reopening
        // this screen does not reinstall it every time.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if(!(handler instanceof ExceptionHandler))
          Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_topup));

        db = new DatabaseHelper(this);

        Intent intentMain = getIntent();
        membername = intentMain.getStringExtra("membername");
        membercode = intentMain.getStringExtra("membercode");
        memberfirmname = intentMain.getStringExtra("memberfname");
        memberdiscount = intentMain.getStringExtra("memberdiscount");
        membermob = intentMain.getStringExtra("membermob");
        memberbal = intentMain.getStringExtra("memberbalance");
        prefix = intentMain.getStringExtra("pagetype");
        infoLayout = findViewById(R.id.topup_layout2);
        tvmembername = findViewById(R.id.membername);

        name1 = new ArrayList < AutocompletetextviewGeSe > ();
        memberDetail = new HashMap < String, String > ();
        amnt = findViewById(R.id.topup_amnt);
        btnSubmit = findViewById(R.id.button);
        smspin = findViewById(R.id.smspin);
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);


        tvName  = findViewById(R.id.topup_name);
        tvMob =  findViewById(R.id.topup_mob);
        tvBal =  findViewById(R.id.topup_bal1);
        tvMcode =  findViewById(R.id.topup_mcode);
        tvOutstanding =  findViewById(R.id.topup_outstanding);
        txt_bal = findViewById(R.id.txt_bal);
        chkVoucher = findViewById(R.id.generate_voucher);

        // The same ResponseString flag later decides whether the pin is validated on submit, so
        // the field is hidden exactly when it is not checked.
        if(ResponseString.getRequiredSmsPin()){
            smspin.setVisibility(View.VISIBLE);
        }else{
            smspin.setVisibility(View.GONE);
        }
        
        tvmembername.setText(memberfirmname);

        try {
            // When getDMR returns 2, the user picks between the two listed wallets. Otherwise
            // wallet 1 is fixed and its member details are fetched at once.
            if (ResponseString.getDMR() == 2) {

                walletSelection(TopupTransfer.this,
                        new CharSequence[]{"Regular Wallet", "DMR Wallet"});
            } else {
                selectedWallet = 1;
                selectCall(selectedWallet);
            }
        }catch (Exception ex){
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text such as "." or "-" is not a number; it is taken as zero and refused by the
                // amount check below.
                if(!amnt.getText().toString().isEmpty()) {
                    try {
                        amont = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }

              // The empty test must come first, because amont is not reassigned for empty text and
              // could still hold an earlier amount.
              if (amnt.getText().toString().isEmpty()) {
                    toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amnt.requestFocus();
                }
                else if (amont <= 0) {
                    toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amnt.requestFocus();
                }
                else {

                    //SMS pin validation
                    if(ResponseString.getRequiredSmsPin()){
                        // A wrong pin returns here, before the voucher flag is read or the wallet
                        // check is made.
                        String smspin_text = smspin.getText().toString();

                        if (!checkSMSPin(TopupTransfer.this, smspin_text)) {
                            toastValidationMessage(TopupTransfer.this, ErrorSMSPin, R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    // Read on each submit, so unticking the box after an earlier submit resets the
                    // flag to "0".
                    if (chkVoucher.isChecked()) {
                        isVoucherGenerate = "1";
                    } else {
                        isVoucherGenerate = "0";
                    }
                    // A failed or offline lookup leaves this false, and the user sees the
                    // select-wallet message instead of the confirmation.
                    if (isSelectWallet) {

                        // The amount is a double, so an entry of 150 appears as "Amount : 150.0".
                        // The last line pairs the wallet label with the balance text filled in by
                        // the lookup.
                        String confirmmessage = "Are you sure you want to transfer money? \n" +
                                "MCode : " + membercode + "\n" +
                                "Firm : " + memberfirmname + "\n" +
                                "Amount : " + amont + "\n" +
                                txtBal + " : " + tvBal.getText();

                        toastConfirmdialog(TopupTransfer.this, confirmmessage, R.drawable.confirmation);
                    } else {
                        toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                    }
                }
            }
        });

    }

    /**
     * Runs only when connected. The callback decides success from the shared ResponseString status
     * code, not from the returned list. On status "0" it sets isSelectWallet and shows the info
     * panel. Any other status shows the server message and leaves isSelectWallet unchanged.
     */
    private void webServiceCalling(Context mContext, int wallet) throws Exception {

        if (isInternetConnected(TopupTransfer.this)) {

            new AsynctaskMemberOutstanding(TopupTransfer.this, new MOutstandingCallback() {
                @Override
                public void run( ArrayList < MOutstandingGeSe > result) {


               if(ResponseString.getStcode().equals("0")) {
                   isSelectWallet = true;

                   txt_bal.setText(txtBal);
                   tvName.setText(memberfirmname);
                   tvMob.setText(membermob);
                   // Status "0" is taken to mean at least one row, because balance and outstanding
                   // are read from the first element.
                   tvBal.setText(result.get(0).getBalance());
                   tvMcode.setText(membercode);
                   tvOutstanding.setText(result.get(0).getOutstanding());
                   infoLayout.setVisibility(View.VISIBLE);

               }  else {
                   toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
               }

                }
            }, membercode, wallet, "MEMBERID","MEMBERCODE","FIRMNAME","REFILL","RECEIVED","DEBIT","OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);

        }
    }

    /**
     * Required by clearControl; this screen has nothing to reset.
     */
    public void onClearControl() {}

    @Override
    public void onBackPressed() {
        // prefix must be non-null here, since equals is called on it.
        if (prefix.equals("topuptransfer")) {
            Intent intent = new Intent(TopupTransfer.this, TopupTransferFirst.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            Intent intent = new Intent(TopupTransfer.this, LowBalanceMemList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the base class's progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int wallet) {
        try {
            Log.d("Selected Wallet", "" + selectedWallet);


            // Branches on the inherited selectedWallet field, not the wallet parameter. In the
            // call from onCreate both are 1, giving the regular balance label.
            if (selectedWallet == 2) {
                txtBal =  getResources().getString(R.string.dmr_bal);

            } else {
                txtBal = getResources().getString(R.string.balance);


            }


            // Exceptions from the lookup are only printed, so a failure leaves isSelectWallet
            // false and the panel hidden.
            webServiceCalling(TopupTransfer.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirmation text in a custom dialog. OK dismisses it and, if connected, sends the
     * transfer using membercode, amont, selectedWallet and isVoucherGenerate as they stand at the
     * moment of the click, so editing the screen between submit and OK changes what is sent.
     */
    public void toastConfirmdialog(Context mContext, String msg, int iconpath) {
        final Dialog dialog_main_submenu;

        try {


            //**** Setup Dialog Attributes *********//

            dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            // A transparent window background removes the default dialog frame, so only the custom
            // layout is drawn.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //**** Find dialog view *********//

            TextView txt = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok1 = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel1 = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView imgload = dialog_main_submenu.findViewById(R.id.error_icon);
            imgload.setBackgroundResource(iconpath);

            txt.setText(msg);
            btn_ok1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    try {
                        if (isInternetConnected(TopupTransfer.this)) {

                            new AsynctaskgetBalance(TopupTransfer.this, new callback() {

                                public void run( String result) {
                                    // Success is read from the shared ResponseString status code;
                                    // any status other than "0" shows the server message and no
                                    // success dialog.
                                    if ("0".equals(ResponseString.getStcode())) {

                                        // The home UI is updated before the success dialog is
                                        // shown.
                                        updateHomeUI(TopupTransfer.this);


                                        toasttopupConfirmdialog(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.success);

                                        try {

                                            // Refreshes the member list after a successful
                                            // transfer; the callback ignores the returned list.
                                            new AsynctaskMemberList(TopupTransfer.this,
                                                    new MemberListCallback() {
                                                        @Override
                                                        public void run( ArrayList<MemebrListGeSe> result) {


                                                        }
                                                    }, "FIRMNAME", "MEMBERNAME",
                                                    "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID","MEMBERCODE","DMRBAL").onPreExecute("GetMemberList");


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Crashlytics.logException(ex);
                                        }

                                    } else {
                                        toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, membercode,amont,selectedWallet,isVoucherGenerate,"","BALANCE","DISCOUNT","TRUE").onPreExecute("TopupTransfer");
                        } else {
                            toastValidationMessage(TopupTransfer.this,getResources().getString(R.string.checkinternet), R.drawable.error);

                        }
                    }  catch (Exception ex) {
                        // On an exception the handler is installed again and the trace is printed;
                        // no message is shown to the user.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                        ex.printStackTrace();
                    }

                }
            });

            btn_cancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling keeps the chosen wallet, whose balance the screen shows, so a
                    // later confirm sends that wallet.
                    dialog_main_submenu.dismiss();
                }
            });


            //**** keep the dialog open on touch outside *********//
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        }  catch (ClassCastException cce) {
            cce.printStackTrace();
            toastValidationMessage(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Same layout setup as the confirmation dialog, but with the success layout and no network
     * work.
     */
    public void toasttopupConfirmdialog(Context mContext, String msg, int iconpath) {
        final Dialog dialog_main_submenu;

        try {


            //**** Setup Dialog Attributes *********//

            dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //**** Find dialog view *********//

            TextView txt = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok1 = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel1 = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView imgload = dialog_main_submenu.findViewById(R.id.error_icon);
            imgload.setBackgroundResource(iconpath);

            txt.setText(msg);
            btn_ok1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                        // OK after a successful transfer returns to TopupTransferFirst, clearing
                        // the screens above it if it is already in the back stack.
                        Intent intent = new Intent(TopupTransfer.this, TopupTransferFirst.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                }
            });

            // Cancel only closes the dialog and leaves the user on this screen with the entered
            // values.
            btn_cancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });


            //**** keep the dialog open on touch outside *********//
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        }  catch (ClassCastException cce) {
            cce.printStackTrace();
            toastValidationMessage(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }
}
