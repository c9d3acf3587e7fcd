/*
 * Lets the signed-in user change their password. onCreate shows the SMS PIN field only when the
 * session needs one and adds two text watchers that warn about forbidden characters while the user
 * types. It also sets a button handler that runs its checks in a fixed order and stops at the
 * first failure. When every check passes and the device is online, it starts an AsyncTaskCommon
 * with the "ChangePassword" action. The callback reads the result from the static ResponseString
 * state; on status "0" it shows a confirmation dialog whose OK button finishes the screen and logs
 * the user out.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangePwd extends BaseActivity {

    EditText oldpwd, newpwd, smspin;
    Button changeButton;
    String old, new1;
    /**
     * The three characters no password may contain: single quote, double quote and space. The
     * new-password watcher and the button handler both read this array.
     */
    char[] chars = {'\'', '"', ' '};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changepwd);//change the pwd

        // Installs the crash handler only when an ExceptionHandler is not already the process
        // default, so reopening this screen does not add a second one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.changepassword));

        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        changeButton = (Button) findViewById(R.id.btn_pwd);
        smspin = (EditText) findViewById(R.id.smspin);

        // The same flag also gates the PIN check in the click handler, so a hidden PIN field is
        // never validated.
        if (ResponseString.getRequiredSmsPin()) {
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin.setVisibility(View.GONE);
        }

        oldpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Boolean oldPassword = false;
                String oldpass = charSequence.toString();

                char[] characters = {'\'', '"', ' '};

                for (int j = 0; j < 3; j++) {
                    if (oldpass.contains(Character.toString(characters[j]))) {
                        oldPassword = true;
                    }
                }
                if (oldPassword) {
                    toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        newpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                Boolean newPassword = false;
                String newpass = s.toString();
                for (char d : chars) {
                    if (newpass.contains(Character.toString(d))) {
                        newPassword = true;
                    }
                }
                if (newPassword) {
                    toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                old = oldpwd.getText().toString();
                new1 = newpwd.getText().toString();

                if (old.length() == 0) {
                    toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), R.drawable.error);
                    oldpwd.requestFocus();
                    return;
                }
                if (new1.length() == 0) {
                    toastValidationMessage(ChangePwd.this, getResources().getString(R.string.entrPassword), R.drawable.error);
                    newpwd.requestFocus();
                    return;
                }
                if (new1.equals(old)) {
                    toastValidationMessage(ChangePwd.this, "New Password must not same as Old Password", R.drawable.error);
                    newpwd.requestFocus();
                    return;
                }
                // Compares against the password held in ResponseString for this session, so a
                // wrong old password is rejected on the device without any request.
                if (!old.equals(ResponseString.getLoginPassword())) {
                    toastValidationMessage(ChangePwd.this, "Please Enter Correct Old Password", R.drawable.error);
                    oldpwd.requestFocus();
                    return;
                }
                if (old.length() > 0) {
                    for (char c : chars) {
                        if (old.contains(Character.toString(c))) {
                            toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }
                if (new1.length() > 0) {
                    for (char c : chars) {
                        if (new1.contains(Character.toString(c))) {
                            toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }
                if (ResponseString.getRequiredSmsPin()) {
                    String usersmspin = smspin.getText().toString();
                    // checkSMSPin decides whether the entered PIN is valid; on failure the shared
                    // BasePage error text is shown and focus moves to the PIN field.
                    if(!checkSMSPin(ChangePwd.this,usersmspin))
                    {
                        toastValidationMessage(ChangePwd.this, BasePage.ErrorSMSPin, R.drawable.error);
                        smspin.requestFocus();
                        return;
                    }
                }

                try {
                    if (isInternetConnected(ChangePwd.this)) {

                        callback callbackdata = new callback() {
                            @Override
                            public void run(String stcode) {
                                if (ResponseString.getStcode().equals("0")) {
                                    toastConfirmdialog(ChangePwd.this, ResponseString.getStmsg(), R.drawable.success);
                                } else {
                                    toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        // The fields are read again here and handed to the task together with the
                        // callback that reports the result.
                        String oldPWD = oldpwd.getText().toString();
                        String newPWD = newpwd.getText().toString();
                        AsyncTaskCommon runner = new AsyncTaskCommon(ChangePwd.this, callbackdata, oldPWD, newPWD);
                        // Starts the request by passing the action name "ChangePassword" to the
                        // runner's onPreExecute.
                        runner.onPreExecute("ChangePassword");
                    } else {
                        toastValidationMessage(ChangePwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }


                } catch (Exception e) {
                    // Any exception while building or starting the request is printed and sent to
                    // Crashlytics; the user sees no message for it.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Closes this screen and returns to settingList. FLAG_ACTIVITY_CLEAR_TOP reuses an
        // existing settingList in the task and clears the activities above it, instead of stacking
        // a new copy.
        finish();
        Intent intent = new Intent(this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground, so it does not
        // stay attached to a paused activity.
        closeProgressDialog();
    }

    /**
     * Shows a success dialog with the server message. OK dismisses it, finishes this activity and
     * calls logout. Cancel only dismisses it, so the user stays on this screen. A
     * ClassCastException from the view lookups is caught and replaced by a generic error toast.
     */
    public void toastConfirmdialog(final Context cont, String message, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(cont);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            // requireNonNull makes a missing window fail at once with a NullPointerException,
            // which the ClassCastException catch below does not handle.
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
                    finish();
                    logout(ChangePwd.this);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Back presses and outside touches do not close the dialog; only its two buttons do.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (final ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(cont, cont.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

}
