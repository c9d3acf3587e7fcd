/*
 * Backs a RecyclerView menu of report and utility entries, each row showing a title and icon from
 * a listview_data item, and turns a tap into the matching screen or action. The click handler
 * compares the tapped item's name with localized string resources, so an entry only works if its
 * display text exactly equals one of those strings. Most matches start an activity with a slide
 * animation and finish the current one. Others show a dialog fragment, run a network task before
 * navigating, open the store listing or show a share chooser. The member outstanding path runs
 * through walletSelection and webServiceCalling, which share the selectedWallet field across
 * dialog callbacks.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBasePage;
import com.solrotec.AepsReport;
import com.solrotec.Beans.listview_data;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.DiscountMatrix;
import com.solrotec.IPCreditCardReport;
import com.solrotec.LastRecharge;
import com.solrotec.MemberDiscLedgerReportInput;
import com.solrotec.MemberLedger;
import com.solrotec.MemberList;
import com.solrotec.MemberOutstanding;
import com.solrotec.MyLedger;
import com.solrotec.New_KYCUpload;
import com.solrotec.R;
import com.solrotec.ScanQRPayReportInput;
import com.solrotec.TopupList;
import com.solrotec.TopupReceiveList;
import com.solrotec.TransactionReportInput;
import com.solrotec.TransactionStatus;
import com.solrotec.UtilityReport;
import com.solrotec.VoucherReportsInput;
import com.solrotec.settingList;
import com.solritra.TPDMR.TPMTReport;
import com.solritra.cashfreemoneytransfer.CHBPMTReport;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.solritra.instantpayoutdmr.IPPayoutMTReport;
import com.solritra.ipmoneytransfer.IPMTReport;
import com.solritra.ksdmoneytransfer.KSDMTReport;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.payupomoneytransfer.PUPOMTReport;
import com.solritra.rzbpmoneytransfer.RZPBPMTReport;

import java.util.ArrayList;

/**
 * Many branches cast context to Activity to start, animate and finish screens, so the adapter must
 * be built with an Activity; any other Context would throw ClassCastException on those taps.
 */
public class AdapterReportList extends RecyclerView.Adapter<AdapterReportList.ViewHolder>
{
    /**
     * Serves both for resource lookups and as the Activity that launches screens and dialogs; it
     * is held for the adapter's whole lifetime.
     */
    private Context context;
    /**
     * The list passed in is stored directly, and getItemCount and binding read it live, so any
     * change to it needs a RecyclerView notify call to show up.
     */
    private ArrayList<listview_data> data;
    /**
     * One-based wallet choice: 1 is the first entry of walletType and 2 the second. It keeps its
     * value between dialog openings, and only the Cancel button resets it to 1.
     */
    int selectedWallet = 1;
    public AdapterReportList(Context context, ArrayList<listview_data> al) {
        this.context = context;
        this.data    = al;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from the row XML apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // Used here only for title and icon; the click listener looks the item up again when
        // tapped rather than keeping this reference.
        final listview_data lData = data.get(position);
        holder.txtTitle.setText(lData.getName());
        holder.imgIcon.setImageResource(lData.getPhoto());
        // A new listener is set on every bind and replaces the one left by the previous item shown
        // in this recycled holder.
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The position is read when the tap happens, so a holder that was rebound or moved
                // dispatches on the item it currently shows, not the one it held at bind time.
                listview_data d = data.get(holder.getAdapterPosition());
                // The display name is the only dispatch key; icons and positions play no part in
                // choosing the action.
                final String name = d.getName();
                // Up to the KYC entry these checks are separate if statements, so every comparison
                // runs for each tap. Starting the report, animating, then finishing removes this
                // menu from the back stack, so Back from the report does not return here.
                if (name.equals(context.getResources().getString(R.string.trnreport))) {
                    Intent intent = new Intent(context, TransactionReportInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Mini statement does not navigate at once: it first fetches the last recharges
                // and opens LastRecharge only when the request reports success.
                if (name.equals(context.getResources().getString(R.string.ministatement))) {
                    try {
                        // Without a connection no task is created and only the check-internet
                        // toast is shown.
                        if (BasePage.isInternetConnected(context)) {

                            AsynctaskLastRecharge Mytask = new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> result) {
                                    // Success is judged from the shared ResponseString status, not
                                    // from result. Code "0" opens LastRecharge with activity_name
                                    // "report"; any other code shows the server message as an
                                    // error toast.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent intent = new Intent(context, LastRecharge.class);
                                        intent.putExtra("activity_name", "report");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else {
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);

                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");

                            // The request is started by calling onPreExecute with the operation
                            // name "GetLastRecharge".
                            Mytask.onPreExecute("GetLastRecharge");

                        } else {
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Any exception while setting up the request is printed and sent to
                        // Crashlytics instead of crashing the click handler.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // After the error is logged, ExceptionHandler is installed as the default
                        // handler for later uncaught exceptions on any thread.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
                    }
                }

                if (name.equals(context.getResources().getString(R.string.topuprcv))) {
                    Intent intent = new Intent(context, TopupReceiveList.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (name.equals(context.getResources().getString(R.string.offlineservices))) {
                    Intent intent = new Intent(context, UtilityReport.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Opening the order status report is left to the ecommerce module; this branch
                // neither animates nor finishes the current activity itself.
                if(name.equals(context.getResources().getString(R.string.prod_ord_status))) {
                    EcommBasePage.startReportActivity((Activity)context);
                }
                // Opens AepsReport with service type "25" and the entry's own title as the page
                // name.
                if (name.equals(context.getResources().getString(R.string.lbl_aepsreport))) {
                    Intent intent = new Intent(context, AepsReport.class);
                    intent.putExtra("sertype", "25");
                    intent.putExtra("pagenm", context.getResources().getString(R.string.lbl_aepsreport));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Opens the same AepsReport screen with the same service type, and adds an spID
                // extra and a different page title.
                if (name.equals(context.getResources().getString(R.string.i4t_all_rpt))) {
                    Intent intent = new Intent(context, AepsReport.class);
                    intent.putExtra("sertype", "25");
                    intent.putExtra("spID", "I4T");
                    intent.putExtra("pagenm", context.getResources().getString(R.string.i4t_all_rpt));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Shown as a dialog fragment with tag "dialog" through the framework
                // FragmentManager, so the menu stays open underneath.
                if (name.equals(context.getResources().getString(R.string.creditcardreport))) {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomDialogCCReport ccd = new CustomDialogCCReport();
                    ccd.show(fm, "dialog");

                }
                if (name.equals(context.getResources().getString(R.string.lbl_myledger))) {
                    Intent intent = new Intent(context, MyLedger.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (name.equals(context.getResources().getString(R.string.scanpayreport))) {
                    Intent intent = new Intent(context, ScanQRPayReportInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (name.equals(context.getResources().getString(R.string.lbl_memberledger))) {

                    Intent intent = new Intent(context, MemberLedger.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Unlike most entries it starts without animation or finish, so Back returns to
                // this menu; it also passes "Homepage" as activity_name instead of "report".
                if (name.equals(context.getResources().getString(R.string.mtransfer9_report))) {
                    Intent intent = new Intent(context, KSDMTReport.class);
                    intent.putExtra("activity_name", "Homepage");
                    context.startActivity(intent);
                }

                // Both this entry and the next open DMRCMNMTReport and differ only in
                // Constants.SPTP. Because that is a shared static, it has to be set before
                // startActivity for the report to see the right value.
                if (name.equals(context.getResources().getString(R.string.mtransfer6_report))) {
                    Constants.SPTP = "2";
                    Intent intent = new Intent(context, DMRCMNMTReport.class);
                    context.startActivity(intent);
                }

                if (name.equals(context.getResources().getString(R.string.mtransfer8_report))) {
                    Constants.SPTP = "5";
                    Intent intent = new Intent(context, DMRCMNMTReport.class);
                    context.startActivity(intent);
                }

                if (name.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {

                    Intent intent = new Intent(context, MemberDiscLedgerReportInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Reads the member list through a new BasePage and opens MemberList only when it
                // is non-null and non-empty; otherwise shows a member-not-found toast.
                if (name.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    ArrayList<MemebrListGeSe> MemberName = new BasePage().GetList(context);
                    if (MemberName != null && !MemberName.isEmpty()) {
                        Intent intent = new Intent(context, MemberList.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.membernotfound), R.drawable.error);
                    }
                }
                // When ResponseString.getDMR() is 2 the user picks a wallet first; in every other
                // case the request goes out at once with wallet 1.
                if (name.equals(context.getResources().getString(R.string.moutstanding))) {
                    try {
                        if (ResponseString.getDMR() == 2)
                        {
                            // Order matters: index 0 maps to wallet 1 and index 1 to wallet 2
                            // through the which+1 step in walletSelection.
                            CharSequence[] walletType = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(context,walletType);
                        } else {
                            webServiceCalling(context, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                if (name.equals(context.getResources().getString(R.string.transactionstatus))) {

                    Intent intent = new Intent(context, TransactionStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Started for a result with request code 20 and without finish, so the hosting
                // activity stays alive to receive onActivityResult for it.
                if (name.equals(context.getResources().getString(R.string.discount_matrix))) {
                    Intent intent = new Intent(context, DiscountMatrix.class);
                    ((Activity) context).startActivityForResult(intent, 20);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.topuplist))) {

                    Intent intent = new Intent(context, TopupList.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.txt_vouchersummary))) {

                    Intent intent = new Intent(context, VoucherReportsInput.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }
                // The QR report opens as a dialog fragment, so the current screen is neither
                // replaced nor finished.
                if (name.equals(context.getResources().getString(R.string.qrreport))) {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomDialogReportqrcode cd = new CustomDialogReportqrcode();
                    cd.show(fm, "dialog");

                }
                // Same dialog pattern for the payment gateway report, reusing the tag "dialog".
                if (name.equals(context.getResources().getString(R.string.pgreport))) {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomDialogReportPG cd = new CustomDialogReportPG();
                    cd.show(fm, "dialog");

                }

                // This and the following money transfer and payout reports share one pattern:
                // start with activity_name "report", slide in, finish this menu.
                if (name.equals(context.getResources().getString(R.string.moneytransfer1_report))) {
                    Intent intent = new Intent(context, TPMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.moneytransfer2_report))) {
                    Intent intent = new Intent(context, PUPOMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.moneytransfer3_report))) {
                    Intent intent = new Intent(context, CHBPMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.moneytransfer4_report))) {
                    Intent intent = new Intent(context, RZPBPMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.pay1_report))) {
                    Intent intent = new Intent(context, NPPMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.pay2_report))) {
                    Intent intent = new Intent(context, IPMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.pay3_report))) {
                    Intent intent = new Intent(context, IPPayoutMTReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // The credit card report follows the same launch pattern and passes activity_name
                // "report".
                if (name.equals(context.getResources().getString(R.string.ipcredicardreport))) {
                    Intent intent = new Intent(context, IPCreditCardReport.class);
                    intent.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // From here the checks form an else-if chain, so at most one of KYC, settings,
                // rate and share runs. None of them finishes the menu, so Back returns to it.
                if (name.equals(context.getResources().getString(R.string.kyc_upload))) {

                    Intent intent = new Intent(context, New_KYCUpload.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                } else if (name.equals(context.getResources().getString(R.string.setting))) {
                    Intent intent = new Intent(context, settingList.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                } else if (name.equals(context.getResources().getString(R.string.rateus))) {

                    // A market: URI needs an installed app that handles it. If none is present,
                    // startActivity throws ActivityNotFoundException, which is caught and shown as
                    // an error message.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    try {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                } else if (name.equals(context.getResources().getString(R.string.shareapp))) {

                    // Builds a plain-text ACTION_SEND intent carrying the app's store link for
                    // other apps to share.
                    Intent shareappintent = new Intent();
                    shareappintent.setAction(Intent.ACTION_SEND);
                    shareappintent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.example.mobileapp");
                    shareappintent.setType("text/plain");
                    // A null chooser title makes the system use its default heading, and the
                    // chooser is shown even when a default share app is set.
                    Intent shareIntent = Intent.createChooser(shareappintent, null);
                    context.startActivity(shareIntent);
                }
            }
        });
    }

    /**
     * Shows a modal single-choice dialog of wallet types. Tapping an option only updates
     * selectedWallet; OK then passes it to webServiceCalling. For example, tapping "DMR Wallet"
     * gives which 1, so selectedWallet becomes 2, and OK calls webServiceCalling(reportList, 2).
     */
    private void walletSelection(final Context reportList, CharSequence[] walletType)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(reportList);
        ad.setTitle("Wallet Selection");
        // Back and outside taps cannot close the dialog, so it can only be left through OK or
        // Cancel.
        ad.setCancelable(false);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts, so it does not stay on screen
                // while the task runs.
                dialog.dismiss();
                webServiceCalling(reportList,selectedWallet);
            }
        });
        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel restores the default, so the next dialog preselects the first wallet and
                // sends no request.
                selectedWallet = 1;
                dialog.dismiss();
            }
        });
        // selectedWallet-1 turns the 1-based value into the 0-based checked index. After DMR is
        // chosen and OK pressed, the next dialog opens with DMR already checked.
        ad.setSingleChoiceItems(walletType, selectedWallet-1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only records the choice; nothing is sent until OK is pressed.
                        selectedWallet = which+1;
                    }
                });

        AlertDialog alertDialog = ad.create();
        alertDialog.show();
    }

    /**
     * Fetches member outstanding data for the given wallet type and, on success, replaces this
     * menu with the MemberOutstanding screen. Without a connection it only shows the
     * check-internet toast.
     */
    private void webServiceCalling(final Context reportList, int walletType)
    {
        if (BasePage.isInternetConnected(reportList)) {

            AsynctaskMemberOutstanding Mytask = new AsynctaskMemberOutstanding(reportList, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {
                    // As with the mini statement, success is read from the shared ResponseString
                    // status: code "0" navigates, anything else shows the server message.
                    if (ResponseString.getStcode().equals("0")) {
                        Intent intent = new Intent(reportList, MemberOutstanding.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    } else {
                        BasePage.toastValidationMessage(reportList, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, "", walletType, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            // The request is started by calling onPreExecute with the operation name
            // "GetMemberOutstanding".
            Mytask.onPreExecute("GetMemberOutstanding");

        } else {
            BasePage.toastValidationMessage(reportList, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }


    @Override
    public int getItemCount() {
        // One row per entry in the backing list, with no header or footer rows.
        return data.size();
    }

    /**
     * Static, so holders keep no reference to the adapter. The row view itself is the click
     * target, so a tap anywhere on the row counts.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        View item;

        /**
         * Views are looked up once per holder here and reused on every rebind, which avoids
         * repeated findViewById calls while scrolling.
         */
        ViewHolder(View v) {
            super(v);
            imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            item = v;
        }
    }
}
