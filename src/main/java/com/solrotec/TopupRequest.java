/*
 * Collects the request fields and sends them in one call through AsyncTaskCommon. Only the amount
 * is required. A result of "0" means success, and in both cases the message shown is read from the
 * shared ResponseString.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;

/**
 * A top-up request to the member's parent: amount, how and where it was paid, reference and
 * remarks, sent as TopupRequest (TPR) to the main wallet.
 */
public class TopupRequest extends BaseActivity {

    EditText amount, payMode, bank, refNo, remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        Updatetollfrg(getResources().getString(R.string.topuprequest));
        amount = findViewById(R.id.tr_amount);
        payMode = findViewById(R.id.tr_paymode);
        bank = findViewById(R.id.tr_bank);
        refNo = findViewById(R.id.tr_refno);
        remarks = findViewById(R.id.tr_remarks);

        findViewById(R.id.tr_submit).setOnClickListener(v -> {
            // Because of the trim, an amount made only of spaces counts as empty; the error shows
            // on the field itself and nothing is sent. Any other text passes, since the amount is
            // not checked for being a number.
            if (amount.getText().toString().trim().isEmpty()) {
                amount.setError(getResources().getString(R.string.plsenteramnt));
                amount.requestFocus();
                return;
            }
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // The arguments are positional: pay mode, amount, bank and remarks, then "1", empty
            // slots, and the reference number in eleventh place; moving one would send it as a
            // different field.
            new AsyncTaskCommon(this, result -> {
                if (result.equals("0")) {
                    toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.success);
                    // After success the amount, reference and remarks are cleared, while pay mode
                    // and bank keep their text for the next request.
                    amount.setText("");
                    refNo.setText("");
                    remarks.setText("");
                } else {
                    BasePage.toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
                }
            }, payMode.getText().toString(), amount.getText().toString(), bank.getText().toString(), remarks.getText().toString(),
                    "1", "", "", "", "", "", refNo.getText().toString(), "", "", "").onPreExecute("TopupRequest");
        });
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to HomePage on its home tab, clearing the screens above
        // it.
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
