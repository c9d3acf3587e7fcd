/*
 * Shows topup requests as an expandable list built from AsynctaskTopupRequestList.groupArray. The
 * adapter is kept in a static field so refereshActivity can tell it the data changed without
 * needing an activity reference. As a DialogClickListener, the screen gets onFinishEditDialog
 * after a dialog action and reads the outcome from ResponseString. It shows a custom success
 * dialog for status "0" and an error toast otherwise.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.solrotec.adapter.TRLExpandListAdapter;

import java.util.Objects;

public class TopupRequestList extends BaseActivity implements DialogClickListener {

    /**
     * Shared by every instance and replaced on each onCreate, so it points at the adapter of the
     * most recently created screen.
     */
    private static TRLExpandListAdapter ExpAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topuprequestlist);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.topuprequestlist));

        ExpandableListView expList = findViewById(R.id.exp_list);
        ExpAdapter = new TRLExpandListAdapter(this, AsynctaskTopupRequestList.groupArray);
        expList.setAdapter(ExpAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public static void refereshActivity() {
        // Requires onCreate to have run at least once, since ExpAdapter is assigned only there and
        // is null before that.
        ExpAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFinishEditDialog() {
        // Status "0" from ResponseString counts as success; any other code shows the server
        // message as an error.
        if (ResponseString.getStcode().equals("0")) {
            toastcustomdialog(this,ResponseString.getStmsg(), R.drawable.success);
        } else {
            BasePage.toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
        }
    }

    public void toastcustomdialog(Context context, String message, int icon) {

        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            // Makes the dialog's window background transparent; requireNonNull throws if the
            // dialog has no window, and the catch below does not handle that exception.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView error_msg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button ok_btn = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button cancel_btn = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog_main_submenu.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(icon);
            error_msg.setText(message);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();
                    // OK closes the dialog and then calls onReferesh on a newly built adapter, not
                    // on ExpAdapter; Cancel only closes the dialog.
                    new TRLExpandListAdapter().onReferesh();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Back presses and outside taps do not close the dialog, so one of the two buttons
            // must be used.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            // Only a ClassCastException is caught here, and it falls back to the generic error
            // toast.
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
