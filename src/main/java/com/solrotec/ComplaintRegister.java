/*
 * Lets the user file a complaint. The screen has a spinner of complaint types taken from a
 * string-array resource, a details box, and an SMS PIN field shown only when ResponseString
 * requires one. On submit the inputs are checked in order (type, details, PIN). The type's index
 * in the resource array is then sent with the details through AsyncTaskCommon, whose callback
 * reads the status code and message from ResponseString. On success a confirmation dialog appears,
 * and its OK button clears the form for another entry.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Class to Register Complaint
 */

public class ComplaintRegister extends BaseActivity {
    /**
     * Maps each complaint-type label to its array position as a string, so the third label maps to
     * "2". That index is sent to the server, not the label; if two labels were equal, the later
     * index would win.
     */
    private HashMap<String, String> compType =new HashMap<>();
    /**
     * Labels in resource order, used as the spinner's data.
     */
    ArrayList<String> compTypeArray = new ArrayList<>();

    String smspin=null;
    SpinnerAdapter spinnerAdapter;

    /**
     * Set from the form just before each request is sent.
     */
    String complaintData;
    String mcompType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintregister);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_complaint));

        // Installs ExceptionHandler only when it is not already the default handler, so reopening
        // this screen does not replace the one already in place.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        compType.clear();
        final Spinner sp1 = (Spinner) findViewById(R.id.compspinner);
        final EditText tx1 = (EditText) findViewById(R.id.compdtls);
        final EditText pin = (EditText) findViewById(R.id.ePin);

        // The same ResponseString flag decides whether the PIN is checked on submit and whether it
        // is cleared after success.
        if (ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        String[] item = getResources().getStringArray(R.array.complaintType);
        for(int i=0; i< item.length; i++) {
            compType.put(item[i], String.valueOf(i));
            compTypeArray.add(item[i]);
        }

        spinnerAdapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, compTypeArray);
        sp1.setAdapter(spinnerAdapter);
        sp1.setClickable(true);
        Button cmpbtn = (Button) findViewById(R.id.button1);
        cmpbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //validation for complaint type
                if (sp1.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnttype), R.drawable.error);
                    sp1.requestFocus(0);
                    return;
                }
                // validation for complaint details
                if (tx1.getText().toString().length() == 0) {
                    toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnt), R.drawable.error);
                    tx1.requestFocus();
                    return;
                }

                if (ResponseString.getRequiredSmsPin()) {
                    //validation for sms pin
                    String enteredPin = pin.getText().toString();
                    // checkSMSPin decides whether the PIN is valid; on failure the base class's
                    // ErrorSMSPin text is shown.
                    if (!checkSMSPin(ComplaintRegister.this, enteredPin)) {
                        toastValidationMessage(ComplaintRegister.this, ErrorSMSPin, R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                complaintData = tx1.getText().toString();
                String compDetail = sp1.getSelectedItem().toString();
                // A label missing from the map would give null here; labels come from the same
                // resource that filled the map.
                mcompType = compType.get(compDetail);

                try {
                    if (isInternetConnected(ComplaintRegister.this)) {
                        // The result string is not read. Success or failure comes from
                        // ResponseString, which the task is expected to have filled by the time
                        // this runs.
                        callback cb = new callback() {
                            public void run(String result) {
                                if (ResponseString.getStcode().equals("0")) {

                                    toastConfirmdialog(ComplaintRegister.this, ResponseString.getStmsg(), R.drawable.success, sp1, tx1, pin);

                                } else {
                                    toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        AsyncTaskCommon gettask = new AsyncTaskCommon(ComplaintRegister.this, cb, mcompType, complaintData);
                        gettask.onPreExecute("ComplaintRegister");
                    } else {
                        toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    // Failures while preparing or starting the request are sent to Crashlytics and
                    // not shown to the user.
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        finish();
        Intent in1 = new Intent(this, HomePage.class);
        // CLEAR_TOP removes any activities stacked above an existing HomePage instance instead of
        // adding another one on top.
        in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in1.putExtra("backpage", "home");
        startActivity(in1);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Shows the message and icon in a custom dialog with a transparent background. OK resets the
     * form for a new complaint, while cancel only closes the dialog and keeps what was typed.
     */
    public void toastConfirmdialog(Context context, String errorMessage, int iconType, final Spinner sp1, final EditText tx1, final EditText pin) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(iconType);
            txt_errormsg.setText(errorMessage);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // Setting the adapter again moves the spinner back to its first entry.
                    sp1.setAdapter(spinnerAdapter);
                    tx1.setText("");
                    if (ResponseString.getRequiredSmsPin()) {
                        pin.setText("");
                    }
                    tx1.requestFocus();
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Back and outside taps cannot close the dialog, so one of its two buttons must be
            // used.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

}
