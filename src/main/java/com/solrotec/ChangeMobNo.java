/*
 * Changes the user's registered mobile number. The click handler checks the form locally, then
 * sends the old and new numbers through AsyncTaskCommon under "ChangeMobileNo". When the reply's
 * status is "0", the callback stores the new number in ResponseString and passes the new and old
 * numbers to dbHelper.updateMobno for the old-chat table, then shows a confirmation dialog.
 * Pressing OK in that dialog clears the form for another change.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.Objects;

public class ChangeMobNo extends BaseActivity {

    Button changeButton;
    EditText oldmobno, newmobno, smspin;
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);

        // Installs the crash handler only if a different one is active, so reopening this screen
        // keeps the handler already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangeMobNo.this, "ChangeMobileNo"));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.changemobileno));

        changeButton = (Button) findViewById(R.id.btn_changemobno);
        smspin = (EditText) findViewById(R.id.smspin);
        oldmobno = (EditText) findViewById(R.id.oldmobno);
        newmobno = (EditText) findViewById(R.id.newmobno);
        dbHelper = new DatabaseHelper(ChangeMobNo.this);

        // The pin field is shown only when a pin is required, matching the pin check in the click
        // handler.
        if (ResponseString.getRequiredSmsPin()) {
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin.setVisibility(View.GONE);
        }

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView) {
                String oldMobileNo = oldmobno.getText().toString();
                String newMobileNo = newmobno.getText().toString();
                String pin = smspin.getText().toString();

                ResponseString.getSmspwd();
                String mymobileno = ResponseString.getMobno();

                // Checks run in order and the first failure wins: empty old number, empty new
                // number, identical numbers, length not 10, old number not matching the stored
                // one, and bad pin. For example, "123" entered twice reports the identical-number
                // message before the length check.
                if (oldMobileNo.length() == 0) {

                    toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    oldmobno.requestFocus();
                } else if (newMobileNo.length() == 0) {

                    toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    newmobno.requestFocus();
                } else if(newMobileNo.equals(oldMobileNo)){
                    toastValidationMessage(ChangeMobNo.this, "New Mobile No must not same as Old Mobile No", R.drawable.error);
                } else if (newMobileNo.length() != 10 || oldMobileNo.length() != 10) {

                    toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    newmobno.requestFocus();
                } else if (!oldMobileNo.equals(mymobileno)) {

                    toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect), R.drawable.error);
                    oldmobno.requestFocus();
                } else if (ResponseString.getRequiredSmsPin() && checkSMSPin(ChangeMobNo.this, pin) == false) {
                    toastValidationMessage(ChangeMobNo.this, BasePage.ErrorSMSPin, R.drawable.error);
                    smspin.requestFocus();
                } else {

                    try {
                        if (isInternetConnected(ChangeMobNo.this)) {

                            // Runs when the task finishes. It ignores its argument and reads the
                            // status and message stored in ResponseString.
                            callback mResult = new callback() {

                                @Override
                                public void run(String result) {

                                    if (ResponseString.getStcode().equals("0")) {
                                        toastConfirmdialog(ChangeMobNo.this, ResponseString.getStmsg(), R.drawable.success);
                                        // The in-memory number is updated first, then updateMobno
                                        // receives the old-chat table, the new number and the old
                                        // number, both read again from the fields.
                                        ResponseString.setMobno(newmobno.getText().toString());
                                        dbHelper.updateMobno(DatabaseHelper.sqtable_OldChat, newmobno.getText().toString(), oldmobno.getText().toString());
                                    } else {
                                        toastValidationMessage(ChangeMobNo.this, ResponseString.getStmsg(), R.drawable.error);

                                    }
                                }

                            };

                            String oldNumber = oldmobno.getText().toString();
                            String newNumber = newmobno.getText().toString();

                            AsyncTaskCommon aw = new AsyncTaskCommon(ChangeMobNo.this, mResult, oldNumber, newNumber);

                            // The task gets the screen, the callback and both numbers. It is
                            // started by calling onPreExecute with the operation name.
                            aw.onPreExecute("ChangeMobileNo");

                        } else {
                            toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Crashlytics.logException(e1);
                    }
                }

            }
        });
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Closes any progress dialog so it does not stay open after the screen is left.
     */
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }


    /**
     * Shows a success dialog that cannot be dismissed by back or an outside tap, so only OK or
     * Cancel close it. OK also clears the inputs, while Cancel leaves them as typed.
     */
    public void toastConfirmdialog(Context mContext, String Msg, int type) {

        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon=(ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            // type is a drawable resource id, such as R.drawable.success, used as the icon
            // background.
            error_icon.setBackgroundResource(type);
            txt_errormsg.setText(Msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    dialog_main_submenu.dismiss();
                    oldmobno.setText("");
                    newmobno.setText("");

                    if (ResponseString.getRequiredSmsPin()) {
                        smspin.setText("");
                    }
                    oldmobno.requestFocus();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    dialog_main_submenu.dismiss();

                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException cce) {

            cce.printStackTrace();
            toastValidationMessage(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
