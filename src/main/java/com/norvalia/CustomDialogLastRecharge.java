/*
 * Turns the static list AsynctaskLastRecharge.lastrechargeArray into a plain message dialog, so
 * the list must be filled before the dialog is shown. A null or empty list gives a dialog with an
 * empty message.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/**
 * Shows the last recharge fetched by AsynctaskLastRecharge: number, service, customer number,
 * amount, status and date.
 */
public class CustomDialogLastRecharge extends DialogFragment {

    public CustomDialogLastRecharge() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder sb = new StringBuilder();
        // The list is read once, at creation, so later changes to it do not reach a dialog already
        // built.
        ArrayList<LastRechargeGeSe> list = AsynctaskLastRecharge.lastrechargeArray;
        if (list != null) {
            for (LastRechargeGeSe item : list) {
                // A blank line goes between records, never before the first one.
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                sb.append("Txn No.: ").append(item.getTrnNo())
                        .append("\nService: ").append(item.getServiceName())
                        .append("\nCust No.: ").append(item.getCustomerno())
                        .append("\nAmount: ").append(item.getAmount())
                        .append("\nStatus: ").append(item.getStatus())
                        .append("\nDate: ").append(item.getLTrnDate());
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Last Recharge")
                .setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
