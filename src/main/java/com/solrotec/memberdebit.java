/*
 * Lets the user debit money from a chosen member's wallet. Picking a member from the suggestion
 * list stores its code, firm, mobile and the picked text, then either sets the regular wallet and
 * calls selectCall, or, when getDMR() returns 2, offers Regular and DMR wallets through
 * walletSelection. selectCall loads the member's balance and outstanding into the info panel and,
 * on success, sets isSelectWallet. The submit button checks the form against the stored pick, asks
 * for confirmation and sends the debit. On success, OK resets the form and wallet state, so each
 * debit needs a fresh pick.
 */
package com.solrotec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;

public class memberdebit extends BaseActivity implements clearControl {

    AutoCompleteAdapter2 adapter;
    /**
     * Parsed amount, refreshed on each submit tap when the amount box is not empty; set to 0 for
     * non-numeric input.
     */
    double amont;
    EditText amount, reason;
    AlertDialog.Builder builder, infoBuilder;
    DatabaseHelper db;
    LinearLayout infoLayout;
    /**
     * Member suggestions for the autocomplete box, filled from GetList in onCreate; the adapter is
     * built only when this list is not null.
     */
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * Code and visible text of the last picked member; submit refuses the form unless
     * selectedMcode is non-empty and the box still shows exactly selectedMemberText.
     */
    String selectedMcode = "", selectedMemberText = "";
    Button submitButton;
    AutoCompleteTextView member;
    /**
     * True only after the outstanding lookup for a picked member succeeds, and false again after a
     * confirmed debit's OK; submit offers the confirmation only while it is true.
     */
    boolean isSelectWallet = false;
    EditText smspin;
    String selectedMob, stcode, selectedFirm;
    TextView tvName, tvMob, tvBal, tvOutstanding, tvMcode, txt_bal;
    /**
     * Balance label for the chosen wallet, set by selectCall and reused by the info panel and the
     * confirmation message.
     */
    String txtBal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Pairs with the reverse animation used in onBackPressed.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);
        // A crash handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening the screen keeps the existing handler.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (currentHandler instanceof com.solrotec.CrashingReport.ExceptionHandler) {
            //do nothing
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new com.solrotec.CrashingReport.ExceptionHandler(
                    memberdebit.this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_mdebit));

        infoLayout = findViewById(R.id.topup_layout2);
        // INVISIBLE keeps the panel's space until a picked member's balance and outstanding load;
        // the success OK later hides it with GONE.
        infoLayout.setVisibility(View.INVISIBLE);


        submitButton = findViewById(R.id.button);
        member = findViewById(R.id.autoCompleteTextView1);
        smspin = findViewById(R.id.smspin);
        amount = findViewById(R.id.topup_amnt);
        reason = findViewById(R.id.reason);

        name1 = new ArrayList<AutocompletetextviewGeSe>();
        db = new DatabaseHelper(this);

        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal1);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        tvMcode = findViewById(R.id.topup_mcode);
        txt_bal = findViewById(R.id.txt_bal);

        member.requestFocus();


        builder = new AlertDialog.Builder(this);

        infoBuilder = new AlertDialog.Builder(this);

        // The SMS PIN box is shown only when a PIN is required; submit checks the PIN under the
        // same condition.
        if (ResponseString.getRequiredSmsPin())
            smspin.setVisibility(View.VISIBLE);
        else
            smspin.setVisibility(View.GONE);

        name1 = GetList(this, "");
        if (name1 != null) {
            //set adapter with autocompletetextview
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            // Suggestions start after three typed characters.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }

        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                          @Override
                                          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                              // The picked row is read from the adapter, which
                                              // holds the filtered suggestions, at the clicked
                                              // position i.
                                              if (adapter.getCount() > 0) {
                                                  closeKeyboard(memberdebit.this);
                                                  AutocompletetextviewGeSe st = adapter.getItem(i);
                                                  selectedFirm = st.getAfirm();
                                                  selectedMob = st.getAmob();
                                                  selectedMcode = st.getAmcode();
                                                  // The exact text the pick placed in the box is saved
                                                  // so that later edits can be detected at submit.
                                                  selectedMemberText = member.getText().toString();
                                                  try {
                                                      // With DMR on the user chooses between two wallets;
                                                      // otherwise the regular wallet, id 1, is set and the
                                                      // lookup starts at once.
                                                      if (ResponseString.getDMR() == 2) { // if DMR ON
                                                          final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                                                          walletSelection(memberdebit.this, items);

                                                      } else {
                                                          selectedWallet = 1; // Regular Wallet
                                                          selectCall(selectedWallet);
                                                      }
                                                  } catch (Exception e) {
                                                      Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                                                  }
                                              }
                                          }

                                          public void onNothingSelected(AdapterView<?> adapterView) {

                                          }
                                      }
        );

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed before the empty checks; a non-numeric entry is treated as
                // zero and refused by the amount check.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amont = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }
                // Checks run in the order member, amount, reason, positive amount; the first
                // failure shows a message, focuses that field and stops. Example: an amount of "0"
                // passes the empty check but stops at amont <= 0.
                if (member.getText().toString().length() == 0) {
                    toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    member.requestFocus();
                    return;
                } else if (amount.getText().toString().length() == 0) {
                    toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (reason.getText().toString().length() == 0) {
                    toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterreason), R.drawable.error);
                    reason.requestFocus();
                    return;
                } else if (amont <= 0) {

                    toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                    return;
                } else {
                    // Typed text that was never picked from the suggestions leaves selectedMcode
                    // empty, and text edited after a pick no longer matches the picked text, so
                    // either is refused here.
                    if (selectedMcode == null || selectedMcode.isEmpty() || !member.getText().toString().equals(selectedMemberText)) {
                        toastValidationMessage(memberdebit.this, "Firm name is not Valid", R.drawable.error);
                        member.requestFocus();
                        return;
                    } else {
                        // When a PIN is required, checkSMSPin decides whether the typed PIN is
                        // accepted; a rejected PIN stops before any dialog.
                        if (ResponseString.getRequiredSmsPin()) {
                            String spin = smspin.getText().toString();
                            if (!checkSMSPin(memberdebit .this, spin)) {
                                BasePage.toastValidationMessage(memberdebit .this, ErrorSMSPin, R.drawable.error);
                                smspin.requestFocus();
                                return;
                            }
                        }
                    }
                    // The reason text is sent as the reference number, and the narration is sent
                    // empty.
                    String strRefNo = reason.getText().toString();
                    String strNarration = "";
                    // Without a successful outstanding lookup for the picked member, the debit is
                    // not offered and the select-wallet message is shown instead.
                    if (isSelectWallet) {
                        // Example for code M1, firm Test and amount 250: the lines read MCode :
                        // M1, Firm : Test, Amount : 250.0, then the wallet's balance label with
                        // the balance shown in the panel.
                        String confirmMessage = "Are you sure you want transfer money? \n" +
                                "MCode : " + selectedMcode + "\n" +
                                "Firm : " + member.getText() + "\n" +
                                "Amount : " + amont + "\n" +
                                txtBal + " : " + tvBal.getText();

                        // The same builder is reused on every submit, so the title, message and
                        // both buttons are set again each time to show the latest values.
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(confirmMessage);
                        builder.setPositiveButton("CONFIRM",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (isInternetConnected(memberdebit.this)) {

                                                // The debit request carries the member code, amount,
                                                // wallet id and reference; its callback reads the
                                                // outcome from ResponseString, where status code 0
                                                // means success.
                                                final AsynctaskgetBalance obj = new AsynctaskgetBalance(memberdebit.this, new callback() {
                                                    @Override
                                                    public void run(String result) {

                                                        if (ResponseString.getStcode().equals("0")) {
                                                            // The success message is shown in a dialog that
                                                            // cannot be cancelled, so the form is reset only
                                                            // through its OK button.
                                                            infoBuilder.setTitle(R.string.app_name);
                                                            infoBuilder.setMessage(ResponseString.getStmsg());
                                                            infoBuilder.setPositiveButton(
                                                                    "OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // OK clears the message and every input, hides the
                                                                            // panel, and resets the wallet to regular and
                                                                            // isSelectWallet to false, so the next debit needs a
                                                                            // fresh member pick.
                                                                            ResponseString.setStmsg("");
                                                                            member.setText("");
                                                                            amount.setText("");
                                                                            reason.setText("");
                                                                            if (ResponseString.getRequiredSmsPin())
                                                                                smspin.setText("");

                                                                            infoLayout.setVisibility(View.GONE);
                                                                            selectedWallet = 1; // Regular Wallet
                                                                            member.requestFocus();
                                                                            isSelectWallet = false;
                                                                        }
                                                                    });
                                                            // updateHomeUI runs while the success dialog is
                                                            // being built, before OK is pressed.
                                                            updateHomeUI(memberdebit.this);
                                                            infoBuilder.setCancelable(false);
                                                            infoBuilder.show();

                                                        } else {
                                                            toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                                                        }
                                                        // Runs only on success, so each debit
                                                        // that follows starts from the regular wallet until
                                                        // a wallet is chosen again.
                                                        if (ResponseString.getStcode().equals("0"))
                                                            selectedWallet = 1; // Regular Wallet
                                                    }
                                                }, selectedMcode, amont, selectedWallet, strRefNo, strNarration, "BALANCE", "DISCOUNT", "TRUE");
                                                // The request is started through onPreExecute with
                                                // the service name MemberDebit.
                                                obj.onPreExecute("MemberDebit");
                                            } else {
                                                toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                                        }
                                    }
                                }
                        );

                        builder.setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        member.requestFocus();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.show();
                    } else {
                        toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Loads the picked member's balance and outstanding for the given wallet id. On status 0 it
     * fills the info panel from the first row of the result, so a successful response must hold at
     * least one row, and it sets isSelectWallet. Any other code shows the server message and
     * leaves the panel as it was.
     */
    private void webServiceCalling(Context con, int selectedWalletId) throws Exception {
        if (isInternetConnected(memberdebit.this)) {
            AsynctaskMemberOutstanding obj = new AsynctaskMemberOutstanding(memberdebit.this, new
                    MOutstandingCallback() {

                        @Override
                        public void run(ArrayList<MOutstandingGeSe> result) {
                            if (ResponseString.getStcode().equals("0")) { // Success
                                isSelectWallet = true;
                                // The label comes from txtBal, so selectCall sets it before this
                                // request starts.
                                txt_bal.setText(txtBal);
                                tvName.setText(selectedFirm);
                                tvMob.setText(selectedMob);
                                tvBal.setText(result.get(0).getBalance());
                                tvMcode.setText(selectedMcode);
                                tvOutstanding.setText(result.get(0).getOutstanding());
                                infoLayout.setVisibility(View.VISIBLE);
                            } else {
                                toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, selectedMcode, selectedWalletId, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            // The lookup is started with the service name GetMemberOutstanding.
            obj.onPreExecute("GetMemberOutstanding");
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Required by clearControl; this screen resets its fields in the debit success dialog instead.
     */
    @Override
    public void onClearControl() {

    }

    /**
     * Closes this screen and returns to HomePage. FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * HomePage instance forward and closes the activities above it, and the backpage extra is set
     * to home.
     */
    @Override
    public void onBackPressed() {
        finish();
        final Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        // The progress dialog is closed, after the super call, each time the screen is paused.
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Picks the balance label from selectedWallet, with 2 giving the DMR balance label and any
     * other value the regular one, then starts the outstanding lookup for that wallet. Both steps
     * read the selectedWallet field, so it must be set before the call, as the regular path does
     * by setting it to 1. Failures are caught and only printed.
     */
    @Override
    public void selectCall(int id) {
        try {
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(R.string.balance);
            }

            webServiceCalling(memberdebit.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
