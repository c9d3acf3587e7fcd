/*
 * Builds a complaint form in code, with a spinner of complaint types over a multi-line details
 * box, and sends it through AsyncTaskCommon's "ComplaintRegister" call. The transaction number and
 * mobile travel in the fragment's arguments, so they come back when the fragment is re-created.
 * The OK button's listener is attached once the dialog is shown, so a failed check or a failed
 * request leaves the dialog open with the user's input.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

/**
 * Registers a complaint about one transaction of a report: the complaint type (its position in
 * R.array.complaintType, as on the complaint screen) and the details, which start with the
 * transaction number and customer number.
 */
public class CustomComplaintDialog extends DialogFragment {

    private static final String ARG_TRNNO = "trnno", ARG_MOBILE = "mobile";

    /**
     * The framework re-creates the fragment through this empty constructor; the values are then
     * read back from the saved arguments.
     */
    public CustomComplaintDialog() {
    }

    /**
     * The context is not kept: only the two values are stored, as arguments.
     */
    public CustomComplaintDialog(Context context, String trnNo, String mobile) {
        Bundle args = new Bundle();
        args.putString(ARG_TRNNO, trnNo);
        args.putString(ARG_MOBILE, mobile);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        // Missing arguments or keys give "", and the title then ends with a bare space.
        final String trnNo = getArguments() == null ? "" : getArguments().getString(ARG_TRNNO, "");
        final String mobile = getArguments() == null ? "" : getArguments().getString(ARG_MOBILE, "");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp as pixels, for example 32 px at density 2.0.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        final Spinner type = new Spinner(context);
        type.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                context.getResources().getStringArray(R.array.complaintType)));
        layout.addView(type);
        final EditText details = new EditText(context);
        details.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        details.setHint(R.string.plsslctcmplnt);
        layout.addView(details);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.txt_complaint) + " " + trnNo)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Setting the click listener on the shown button replaces AlertDialog's own handler, which
        // would dismiss on every press, so the dialog closes only on success.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The first entry of the array counts as no choice, so positions at or below 0 are
            // rejected.
            if (type.getSelectedItemPosition() <= 0) {
                BasePage.toastValidationMessage(context, context.getString(R.string.plsslctcmplnttype), R.drawable.error);
                return;
            }
            if (details.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(context, context.getString(R.string.plsslctcmplnt), R.drawable.error);
                return;
            }
            // For example, trnNo "123", mobile "98" and details "late" give "TrnNo 123 Mobile 98:
            // late".
            String text = "TrnNo " + trnNo + " Mobile " + mobile + ": " + details.getText().toString().trim();
            // The type index, as a string, and the text are the call's two parameters.
            new AsyncTaskCommon(context, new callback() {
                @Override
                public void run(String result) {
                    // The status is read from ResponseString rather than from result, and "0"
                    // means success.
                    if (ResponseString.getStcode().equals("0")) {
                        dialog.dismiss();
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.success);
                    } else {
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, String.valueOf(type.getSelectedItemPosition()), text).onPreExecute("ComplaintRegister");
        }));
        return dialog;
    }
}
