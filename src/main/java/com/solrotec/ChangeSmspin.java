/*
 * Lets the user change their four-character SMS PIN. The button handler reads both PIN fields and
 * checks them in order against the PIN stored in ResponseString. If they pass and the device is
 * online, it starts an AsyncTaskCommon with the "ChangeSMSPin" action. On status "0" the callback
 * saves the new PIN back into ResponseString and shows a confirmation dialog whose OK button
 * clears both fields; any other status shows the server message as an error toast.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangeSmspin extends BaseActivity {
    Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changesmspin);//change the sms pin

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.txt_changesmspin));

        // Sets the crash handler only if an ExceptionHandler is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        changeButton = (Button) findViewById(R.id.btn_smspin);

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are looked up on every click and captured by the callback and the
                // dialog, which later read and clear them.
                EditText oldsmspin = (EditText) findViewById(R.id.oldsmspin);
                EditText newsmspin = (EditText) findViewById(R.id.newsmspin);
                String old = oldsmspin.getText().toString();
                String neww = newsmspin.getText().toString();
                String oldpin = ResponseString.getSmspwd();

                // Checks run in this order: old empty, new empty, either length not 4, old differs
                // from the stored PIN, new equals old. Only characters are counted, not digits.
                // For example, old "1234" with new "12" fails the length check, and focus goes to
                // the old field even though the new one is the short one.
                if (old.length() == 0) {
                    toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    oldsmspin.requestFocus();
                    return;
                } else if (neww.length() == 0) {
                    toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    newsmspin.requestFocus();
                    return;
                } else if (old.length() != 4 || neww.length() != 4) {
                    toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
                    oldsmspin.requestFocus();
                    return;
                } else if (!old.equals(oldpin)) {
                    toastValidationMessage(ChangeSmspin.this, "Please check your Old SMS Pin", R.drawable.error);
                    oldsmspin.requestFocus();
                    return;
                } else if (neww.equals(old)) {
                    toastValidationMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", R.drawable.error);
                    newsmspin.requestFocus();
                    return;
                }

                try {
                    if (isInternetConnected(ChangeSmspin.this)) {

                        callback callbackdata = new callback() {
                            @Override
                            public void run(String stcode) {
                                // The outcome comes from ResponseString's status code, not the
                                // stcode argument; "0" means success.
                                if (ResponseString.getStcode().equals("0")) {
                                    // Updates the stored PIN so that a second change in the same
                                    // session is checked against the new value. The field is read
                                    // when the callback runs.
                                    ResponseString.setSmspwd(newsmspin.getText().toString());
                                    toastConfirmdialog(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.success, oldsmspin, newsmspin);

                                } else {
                                    toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        String oldSMSPIN = oldsmspin.getText().toString();
                        String newSMSPIN = newsmspin.getText().toString();
                        AsyncTaskCommon runner = new AsyncTaskCommon(ChangeSmspin.this, callbackdata, oldSMSPIN, newSMSPIN);
                        // Starts the request by passing the action name "ChangeSMSPin" and both
                        // PINs to the runner.
                        runner.onPreExecute("ChangeSMSPin");
                    } else {
                        toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }


                } catch (Exception e) {
                    // Exceptions are printed and sent to Crashlytics with no message shown to the
                    // user.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }

        });

    }

    @Override
    public void onBackPressed() {

        // Returns to settingList, reusing an existing instance through FLAG_ACTIVITY_CLEAR_TOP.
        finish();
        Intent intent = new Intent(this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen is paused.
        closeProgressDialog();
    }

    /**
     * Shows a success dialog that cannot be dismissed by back press or outside touch. OK dismisses
     * it, clears both PIN fields and refocuses the old field, so the user stays here ready for
     * another change. Cancel only dismisses it and leaves the entered PINs in place.
     */
    public void toastConfirmdialog(final Context cont, String message, int icon, final EditText oldsmspin, final EditText newsmspin) {
        try {
            final Dialog dialog_main_submenu = new Dialog(cont);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView txt_msg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            final Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            final Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            final ImageView errorimg = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            errorimg.setBackgroundResource(icon);
            txt_msg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    oldsmspin.setText("");
                    newsmspin.setText("");
                    oldsmspin.requestFocus();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (final ClassCastException e) {
            e.printStackTrace();
            // A ClassCastException from the view lookups is reported as a generic error toast
            // instead of crashing.
            toastValidationMessage(cont, cont.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
