/*
 * Drives a home-screen grid of service icons: each row shows a HomepageGeSe's name and drawable,
 * and a click compares that name with string resources to decide where to go. Most matches start
 * another activity, often with TAG and src extras, and then finish the hosting activity. Other
 * matches first post a SOAP request through AndroidNetworking or run an AsyncLib task, and
 * navigate only when the reply's status is zero. Login details and reply status come from
 * ResponseString's static getters; the task callbacks judge success from
 * ResponseString.getStcode(), not from the result lists they receive. The context given to the
 * constructor must be an Activity, and some items also cast it to clearControl or
 * DialogClickListener.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.ICICIEKYCActivity;
import com.pelbevik.aepslib.NsdlOnBoardingActivity;
import com.pelbevik.aepslib.newCode.AepsActivity;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.trlCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.solrotec.BankITMoneyTransferHome;
import com.solrotec.BaseActivity;
import com.solrotec.CHBPMoneyTransferHome;
import com.solrotec.CashfreeCreditCardActivity;
import com.solrotec.ComplaintRegister;
import com.solrotec.ComplaintStatus;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.CreditcardPayment;
import com.solrotec.DMRCMMoneyTransferHome;
import com.solrotec.DTH;
import com.solrotec.HDFCQRCode;
import com.solrotec.IPCreditCardActivity;
import com.solrotec.IPMTHomePage;
import com.solrotec.IPPayoutMTHomePage;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.KSDMoneyTransferHome;
import com.solrotec.LastRecharge;
import com.solrotec.LowBalanceMemList;
import com.solrotec.MemberOutstanding;
import com.solrotec.NPPMoneyTransferHome;
import com.solrotec.New_KYCUpload;
import com.solrotec.NotificationList;
import com.solrotec.PSAeps_Activity;
import com.solrotec.PS_Aeps2FA;
import com.solrotec.PayUPOMTHomePage;
import com.solrotec.PayUQRcode;
import com.solrotec.Postpaid;
import com.solrotec.Prepaid;
import com.solrotec.R;
import com.solrotec.RZBPHomePage;
import com.solrotec.Registration;
import com.solrotec.ScanQRBarcodeActivity;
import com.solrotec.TopupRequest;
import com.solrotec.TopupRequestList;
import com.solrotec.TransactionStatus;
import com.solrotec.UtilityServices;
import com.solrotec.VoucherEntry;
import com.solrotec.VoucherReportsInput;
import com.solrotec.memberdebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a list of icon entries to rows inflated from one layout. The adapter holds the caller's
 * list by reference, so a caller that changes that list must notify the adapter itself.
 */
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    /**
     * Same list object the caller passed in. onBindViewHolder, the click handler and getItemCount
     * all read it by index, so positions must stay within its current size.
     */
    private ArrayList<HomepageGeSe> data;
    /**
     * Layout resource inflated for every row. It must contain views with the ids item_text and
     * item_image, which ViewHolder looks up.
     */
    int layoutResourceId;
    /**
     * Used both for resources and for navigation. Several paths cast it to Activity, clearControl
     * or DialogClickListener, so it must be the hosting activity, not an application context.
     */
    private Context context;

    /**
     * Stores the three arguments without copying or checking them. A null list fails only later,
     * when getItemCount or binding reads it.
     */
    public AdapterHomeIcon(Context mContext, ArrayList<HomepageGeSe> Hdata, int layout_Id) {
        this.data = Hdata;
        this.context = mContext;
        this.layoutResourceId = layout_Id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row gets the parent's layout params. It passes false
        // because RecyclerView attaches the view itself; attaching here as well would throw when
        // the view gets a second parent.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The bound position is used only to fill the row. The click handler looks the item up
        // again by adapter position, so a list change after binding does not open the wrong
        // service.
        HomepageGeSe item = data.get(position);
        holder.txtTitle.setText(item.getName());
        // getDrawableId must return a drawable resource id, because the image is set straight from
        // it.
        holder.imgIcon.setImageResource(item.getDrawableId());


        // Each bind of a recycled holder sets a fresh listener that replaces the previous one. The
        // handler is a chain of string comparisons against resources, checked in order: the first
        // equal label wins, and a name that matches none does nothing. Every comparison is
        // case-sensitive except the one for the top-up request list.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the item at click time, and the branches below pick the target from its
                // name. Resources are looked up again for each comparison, so a label near the end
                // of the chain is checked against every earlier resource first.
                String itemName = data.get(holder.getAdapterPosition()).getName();
                if (itemName.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    // Plain navigation pattern used by most branches: start the target, apply the
                    // slide-in and slide-out animation pair, then finish the home activity so it
                    // leaves the back stack.
                    Intent intPrepaid = new Intent(context, Prepaid.class);
                    context.startActivity(intPrepaid);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_dth))) {
                    Intent intDTH = new Intent(context, DTH.class);
                    context.startActivity(intDTH);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    // Postpaid gets its own label as TAG and a service id string as src. The
                    // utility branches further down send the same pair to UtilityServices.
                    Intent intPostpaid = new Intent(context, Postpaid.class);
                    intPostpaid.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    intPostpaid.putExtra("src", context.getResources().getString(R.string.postpaidserviceid));
                    context.startActivity(intPostpaid);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.qrcode))) {
                    // Does not navigate at once. The QR status request decides which of two QR
                    // screens opens.
                    GetQRcodewebservice();
                } else if (itemName.equals(context.getResources().getString(R.string.topuprequest))) {
                    // The top-up request form opens with the standard start, animate and finish
                    // sequence and gets no extras.
                    Intent intTopupRequest = new Intent(context, TopupRequest.class);
                    context.startActivity(intTopupRequest);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.redeem))) {
                    // Opens the redeem dialog, which checks the typed amount before any network
                    // call is made.
                    toastReedamdialog(context);
                } else if (itemName.equals(context.getResources().getString(R.string.mtransfer6))) {
                    // This branch and the next two open the same money-transfer screen and differ
                    // only in the SPTP extra: "2", "5" or "13". They finish the home activity
                    // without the slide animation.
                    Intent intToDmrcm = new Intent(context, DMRCMMoneyTransferHome.class);
                    intToDmrcm.putExtra("SPTP","2");
                    context.startActivity(intToDmrcm);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.mtransfer8))) {
                    Intent intToDmrcm = new Intent(context, DMRCMMoneyTransferHome.class);
                    intToDmrcm.putExtra("SPTP","5");
                    context.startActivity(intToDmrcm);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.paypoint))) {
                    Intent intToDmrcm = new Intent(context, DMRCMMoneyTransferHome.class);
                    intToDmrcm.putExtra("SPTP","13");
                    context.startActivity(intToDmrcm);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.onlinewallet))) {
                    // Shows a dialog through the platform fragment manager under the tag "dialog".
                    // The home activity stays open.
                    new CustomDialogOnlineTopup().show(((Activity) context).getFragmentManager(), "dialog");
                } else if (itemName.equals(context.getResources().getString(R.string.credicardbill))) {
                    // The three credit-card bill items go to three different activities, chosen by
                    // label. None of them passes extras or animates.
                    Intent intToCC = new Intent(context, CreditcardPayment.class);
                    context.startActivity(intToCC);
                    ((Activity) context).finish();
                }else if (itemName.equals(context.getResources().getString(R.string.ccbillpay))) {
                    Intent intToCC = new Intent(context, CashfreeCreditCardActivity.class);
                    context.startActivity(intToCC);
                    ((Activity) context).finish();
                }else if (itemName.equals(context.getResources().getString(R.string.ccbillpay3))) {
                    Intent intToCC = new Intent(context, IPCreditCardActivity.class);
                    context.startActivity(intToCC);
                    ((Activity) context).finish();
                }
                else if (itemName.equals(context.getResources().getString(R.string.mtransfer7))) {
                    // Starts the scanning activity with no extras and no slide animation, then
                    // finishes the home activity.
                    Intent qrScan = new Intent(context, ScanQRBarcodeActivity.class);
                    context.startActivity(qrScan);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.ministatement))) {
                    // The last-recharge list is fetched first. The screen opens only after the
                    // task reports status "0".
                    try {
                        if (BasePage.isInternetConnected(context)) {
                            // The callback ignores its result list and reads success and the error
                            // message from ResponseString. The trailing strings are field names
                            // passed to the task, and the request is started through onPreExecute
                            // with the GetLastRecharge name.
                            new AsynctaskLastRecharge(context,  new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> result) {

                                    // Any other status code shows the server's message and leaves
                                    // the user on the home screen.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent intLastRecharge = new Intent(context, LastRecharge.class);
                                        intLastRecharge.putExtra("activity_name", "Homepage");
                                        intLastRecharge.putExtra("returnPage", "report");
                                        ((Activity) context).startActivity(intLastRecharge);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else {
                                        // The toast text comes from the same static response state
                                        // that was just checked.
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                        } else {
                            // With no network, only an error toast is shown and no task is
                            // created.
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        // After the failure is printed and logged to Crashlytics, the process-wide
                        // default uncaught-exception handler is replaced with an ExceptionHandler
                        // for this context. That affects later uncaught crashes on every thread,
                        // not only this click.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
                    }
                }
                else if(itemName.equals(context.getResources().getString(R.string.aeps))){

                    // Asks the server for the two-factor status first. The reply chooses between
                    // the transaction screen and the verification screen.
                    GetAeps_2fa();
                }
                else if(itemName.equals(context.getResources().getString(R.string.aepsBIT))){
                    // Lets the user pick one of three bank codes. The chosen code reaches
                    // getBankItParams as customerType.
                    showBankSelectionDialog();
                }
                else if(itemName.equals(context.getResources().getString(R.string.liveervices))){
                    ((clearControl) context).selectCall(0);
                }
                else if (itemName.equals(context.getResources().getString(R.string.aeps_i4t))) {
                    ((clearControl) context).selectCall(490);
                }
                else if(itemName.equals(context.getResources().getString(R.string.mtransfer2))){
                    // Here and in the following branches up to the pay3 item, each item opens a
                    // different money-transfer home page with no extras and no slide animation,
                    // then finishes the home activity.
                    Intent intent=new Intent(context, PayUPOMTHomePage.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
                else if(itemName.equals(context.getResources().getString(R.string.mtransfer3))){
                    Intent intent=new Intent(context, CHBPMoneyTransferHome.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
                else if(itemName.equals(context.getResources().getString(R.string.mtransfer4))){
                    Intent intent=new Intent(context, RZBPHomePage.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
                else if(itemName.equals(context.getResources().getString(R.string.pay1))){
                    Intent intent=new Intent(context, NPPMoneyTransferHome.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
                else if(itemName.equals(context.getResources().getString(R.string.pay2))){
                    Intent intent=new Intent(context, IPMTHomePage.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
                else if(itemName.equals(context.getResources().getString(R.string.pay3))){
                    Intent intent=new Intent(context, IPPayoutMTHomePage.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }

                else if (itemName.equals(context.getResources().getString(R.string.mtransfer9))) {
                    // Follows the same start-and-finish pattern as the money-transfer branches
                    // above, without animation.
                    Intent intToKsd = new Intent(context, KSDMoneyTransferHome.class);
                    context.startActivity(intToKsd);
                    ((Activity) context).finish();
                }
                else if (itemName.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    // The utility branches from here on all open UtilityServices. They differ only
                    // in TAG, which is the item's own label, and src, a service id string from
                    // resources, so that pair alone decides which service the screen is opened
                    // for.
                    Intent intElectricity = new Intent(context, UtilityServices.class);
                    intElectricity.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    intElectricity.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                    context.startActivity(intElectricity);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.gplay_card))) {
                    // Reuses otherutilityid as src, the same id the lbl_otherutility branch sends.
                    // The two items therefore differ only in TAG.
                    Intent intGiftCard = new Intent(context, UtilityServices.class);
                    intGiftCard.putExtra("TAG", context.getResources().getString(R.string.gplay_card));
                    intGiftCard.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                    context.startActivity(intGiftCard);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_landline))) {
                    Intent intLandline = new Intent(context, UtilityServices.class);
                    intLandline.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    intLandline.putExtra("src", context.getResources().getString(R.string.landserviceid));
                    context.startActivity(intLandline);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_gas))) {
                    Intent intGas = new Intent(context, UtilityServices.class);
                    intGas.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    intGas.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                    context.startActivity(intGas);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_loanrepay))) {
                    Intent intLoanRepay = new Intent(context, UtilityServices.class);
                    intLoanRepay.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                    intLoanRepay.putExtra("src", context.getResources().getString(R.string.loanserviceid));
                    context.startActivity(intLoanRepay);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_education))) {
                    Intent intEducation = new Intent(context, UtilityServices.class);
                    intEducation.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                    intEducation.putExtra("src", context.getResources().getString(R.string.educationserid));
                    context.startActivity(intEducation);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_cabletv))) {
                    Intent intCableTV = new Intent(context, UtilityServices.class);
                    intCableTV.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                    intCableTV.putExtra("src", context.getResources().getString(R.string.cabletvserid));
                    context.startActivity(intCableTV);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                    Intent intHelthInsurance = new Intent(context, UtilityServices.class);
                    intHelthInsurance.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                    intHelthInsurance.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                    context.startActivity(intHelthInsurance);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_lifeinsurance))) {
                    Intent intLifeinsurance = new Intent(context, UtilityServices.class);
                    intLifeinsurance.putExtra("TAG", context.getResources().getString(R.string.lbl_lifeinsurance));
                    intLifeinsurance.putExtra("src", context.getResources().getString(R.string.lifeinsurance));
                    context.startActivity(intLifeinsurance);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                    Intent intMunicipaltax = new Intent(context, UtilityServices.class);
                    intMunicipaltax.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                    intMunicipaltax.putExtra("src", context.getResources().getString(R.string.municipantax));
                    context.startActivity(intMunicipaltax);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_hospital))) {
                    Intent intHospital = new Intent(context, UtilityServices.class);
                    intHospital.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                    intHospital.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                    context.startActivity(intHospital);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_subscription))) {
                    Intent intSubscription = new Intent(context, UtilityServices.class);
                    intSubscription.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                    intSubscription.putExtra("src", context.getResources().getString(R.string.subscriptionserid));
                    context.startActivity(intSubscription);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_lpggas))) {
                    Intent intLpggas = new Intent(context, UtilityServices.class);
                    intLpggas.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                    intLpggas.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                    context.startActivity(intLpggas);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                    Intent intHousingSociety = new Intent(context, UtilityServices.class);
                    intHousingSociety.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                    intHousingSociety.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                    context.startActivity(intHousingSociety);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_educationfee))) {
                    Intent intEducationFee = new Intent(context, UtilityServices.class);
                    intEducationFee.putExtra("TAG", context.getResources().getString(R.string.lbl_educationfee));
                    intEducationFee.putExtra("src", context.getResources().getString(R.string.educationfeeserid));
                    context.startActivity(intEducationFee);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_water))) {
                    Intent intWater = new Intent(context, UtilityServices.class);
                    intWater.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    intWater.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                    context.startActivity(intWater);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    Intent intInsurance = new Intent(context, UtilityServices.class);
                    intInsurance.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    intInsurance.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                    context.startActivity(intInsurance);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.emicollection))) {
                    Intent intEMICollection = new Intent(context, UtilityServices.class);
                    intEMICollection.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    intEMICollection.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                    context.startActivity(intEMICollection);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_internet))) {
                    Intent intInternet = new Intent(context, UtilityServices.class);
                    intInternet.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    intInternet.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                    context.startActivity(intInternet);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lab_loaninstall))) {
                    Intent intLoanInstall = new Intent(context, UtilityServices.class);
                    intLoanInstall.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                    intLoanInstall.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                    context.startActivity(intLoanInstall);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl__broadbandbill))) {
                    Intent intbroadbandbill = new Intent(context, UtilityServices.class);
                    intbroadbandbill.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                    intbroadbandbill.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                    context.startActivity(intbroadbandbill);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                    Intent intmunicipalesr = new Intent(context, UtilityServices.class);
                    intmunicipalesr.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                    intmunicipalesr.putExtra("src", context.getResources().getString(R.string.municipalserid));
                    context.startActivity(intmunicipalesr);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_entertainment))) {
                    Intent intEntertainment = new Intent(context, UtilityServices.class);
                    intEntertainment.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                    intEntertainment.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                    context.startActivity(intEntertainment);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    Intent intFastag = new Intent(context, UtilityServices.class);
                    intFastag.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    intFastag.putExtra("src", context.getResources().getString(R.string.fastagserviceid));
                    context.startActivity(intFastag);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    Intent intOtherutility = new Intent(context, UtilityServices.class);
                    intOtherutility.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    intOtherutility.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                    context.startActivity(intOtherutility);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.lbl_creditcard))) {
                    Intent intcreditcard = new Intent(context, UtilityServices.class);
                    intcreditcard.putExtra("TAG", context.getResources().getString(R.string.lbl_creditcard));
                    intcreditcard.putExtra("src", context.getResources().getString(R.string.creditcardserid));
                    context.startActivity(intcreditcard);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }else if (itemName.equals(context.getResources().getString(R.string.utiltypostpaid))) {
                    Intent intutiltypostpaid = new Intent(context, UtilityServices.class);
                    intutiltypostpaid.putExtra("TAG", context.getResources().getString(R.string.utiltypostpaid));
                    intutiltypostpaid.putExtra("src", context.getResources().getString(R.string.utilitypostpaidserid));
                    context.startActivity(intutiltypostpaid);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (itemName.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // The items from registration through complaint status each start their screen
                    // with the slide animation and finish the home activity. Of these, only the
                    // voucher summary passes an extra.
                    Intent intRegistration = new Intent(context, Registration.class);
                    context.startActivity(intRegistration);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_topup))) {
                    Intent intTopup = new Intent(context, TopupTransferFirst.class);
                    context.startActivity(intTopup);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    Intent intMemberdebit = new Intent(context, memberdebit.class);
                    context.startActivity(intMemberdebit);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_voucher))) {
                    Intent intVoucherEntry = new Intent(context, VoucherEntry.class);
                    context.startActivity(intVoucherEntry);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    Intent intVoucherReports = new Intent(context, VoucherReportsInput.class);
                    // Apart from the mini-statement path, this is the only target that gets
                    // activity_name "Homepage".
                    intVoucherReports.putExtra("activity_name", "Homepage");
                    context.startActivity(intVoucherReports);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_complaint))) {
                    Intent intComplaint = new Intent(context, ComplaintRegister.class);
                    context.startActivity(intComplaint);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent intComplaintStatus = new Intent(context, ComplaintStatus.class);
                    context.startActivity(intComplaintStatus);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (itemName.equals(context.getResources().getString(R.string.whatsapp))) {
                    // Builds a chat link from a fixed prefix and the value returned by
                    // ResponseString.getChatTitle(). The value is concatenated as it is, with no
                    // trimming or encoding.
                    String url = "https://wa.me/91 " + ResponseString.getChatTitle();
                    // ACTION_VIEW lets the system choose an app for the link. Unlike most
                    // branches, this one leaves the home activity open.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    ((Activity) context).startActivity(i);
                } else if (itemName.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // The only comparison in the chain that ignores case. The list is fetched
                    // before its screen opens.
                    TRLcallwebService(context);

                }else if (itemName.equals(context.getResources().getString(R.string.trnstatus))) {
                    Intent intTrnStatus = new Intent(context, TransactionStatus.class);
                    context.startActivity(intTrnStatus);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (itemName.equals(context.getResources().getString(R.string.notification_txt))) {
                    Intent intNotify = new Intent(context, NotificationList.class);
                    context.startActivity(intNotify);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (itemName.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    Intent intlowbalmem = new Intent(context, LowBalanceMemList.class);
                    context.startActivity(intlowbalmem);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (itemName.equals(context.getResources().getString(R.string.mtransfer5))) {
                    // Last branch of the chain. A label that matches nothing above leaves the
                    // click without effect.
                    Intent intToBankIT = new Intent(context, BankITMoneyTransferHome.class);
                    context.startActivity(intToBankIT);
                    ((Activity) context).finish();
                }
            }
        });
    }
    /**
     * Fetches bank-integration credentials for the chosen bank code, then opens one of three
     * library activities. Aadhaar and PAN in ResponseString must both be non-null and non-empty;
     * otherwise a toast asks for KYC details and no request is sent. That check runs before the
     * progress dialog appears, so an early return leaves no dialog on screen.
     */
    private void getBankItParams(String customerType) {
        try {
            if (BasePage.isInternetConnected(context)) {
                if (ResponseString.getAadharNo()==null || ResponseString.getAadharNo().isEmpty()){
                    BasePage.toastValidationMessage(context,"Please Update Aadhaar Details in KYC",R.drawable.error);
                    return;
                }

                if (ResponseString.getPanCardNo()==null || ResponseString.getPanCardNo().isEmpty()){
                    BasePage.toastValidationMessage(context,"Please Update PAN Card Details in KYC",R.drawable.error);
                    return;
                }
                // The progress dialog is shown before posting. The success, parse-failure and
                // network-error paths below each close it.
                BasePage.showProgressDialog(context);
                // The request payload uses REQTYPE BIAGP and is built by concatenating the stored
                // mobile number and SMS password into the XML.
                String src = "<MRREQ><REQTYPE>BIAGP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                // soapRequestdata wraps the payload for the BANKIT_GetParameter method. Its bytes
                // become the raw post body, sent with the SOAP 1.2 content type.
                String soapreq = BasePage.soapRequestdata(src, "BANKIT_GetParameter");
                // The request tag lets AndroidNetworking cancel this call by name, and HIGH
                // priority places it ahead of lower-priority queued requests.
                AndroidNetworking.post("https://portal.rechargeservice.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapreq.getBytes())
                        .setTag("BANKIT_GetParameter")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Only a non-empty reply is parsed.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP envelope, so the text from
                                        // the first "{" to the last "}" is cut out. For a reply
                                        // like <x>{"MRRESP":{...}}</x>, that yields
                                        // {"MRRESP":{...}}. A reply with no braces makes substring
                                        // throw, and the catch below turns that into an error
                                        // toast.
                                        String newstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(newstring);
                                        JSONObject jsonObject_MRRESP = obj.getJSONObject("MRRESP");
                                        // STCODE 0 means success. In that case STMSG is read as an
                                        // object that carries the credentials; on failure it is
                                        // read as a plain message string.
                                        if (jsonObject_MRRESP.getInt("STCODE") == 0) {
                                            JSONObject STMSG = jsonObject_MRRESP.getJSONObject("STMSG");
                                            // agent_id is the logged-in member code, not a value
                                            // taken from the reply.
                                            String agentId = ResponseString.getMemberCode();
                                            // developer_id and password come from AAUID and
                                            // AAUPASS. getString throws if either key is missing,
                                            // which sends the flow to the catch.
                                            String developerId = STMSG.getString("AAUID");
                                            String password = STMSG.getString("AAUPASS");
                                            // The onboarding flags are read from the top level of
                                            // the reply, not from MRRESP. optString returns an
                                            // empty string for a missing key, so a missing flag
                                            // never equals "0" and the flow falls to the final
                                            // branch.
                                            String iciciStatus = obj.optString("ICICIST");
                                            obj.optString("YESST");
                                            String nsdlFlag=obj.optString("NSDLONF");
                                            String rnfiFlag=obj.optString("RNFIONF");

                                            // Worked case: with the first bank code and nsdlFlag
                                            // "0", onboarding opens with a plain startActivity and
                                            // no request code. With the same code and nsdlFlag
                                            // "1", the next test also fails, because customerType
                                            // differs, so AepsActivity opens.
                                            if (customerType.equals("NSDL") && nsdlFlag.equals("0")) {
                                                    Intent intent = new Intent(context, NsdlOnBoardingActivity.class);
                                                    intent.putExtra("agent_id", agentId);
                                                    intent.putExtra("developer_id", developerId);
                                                    intent.putExtra("password", password);
                                                    // The colour extras are resource ids, not resolved
                                                    // colour values. Primary and accent both use
                                                    // colorAccent.
                                                    intent.putExtra("primary_color", R.color.colorAccent);
                                                    intent.putExtra("accent_color", R.color.colorAccent);
                                                    intent.putExtra("primary_dark_color", R.color.colorPrimaryDark);
                                                    // CLEAR_TOP removes any activities above an existing
                                                    // instance of the target in the task, if one exists.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    context.startActivity(intent);

                                            } else if ((customerType.equals("ICICI") && iciciStatus.equals("0")) && rnfiFlag.equals("0")) {
                                                // This branch needs three conditions together: the
                                                // second bank code, iciciStatus "0" and rnfiFlag
                                                // "0". For example, iciciStatus "0" with rnfiFlag
                                                // "1" goes to AepsActivity instead.
                                                Intent intent = new Intent(context, ICICIEKYCActivity.class);
                                                intent.putExtra("agent_id", agentId);
                                                intent.putExtra("developer_id", developerId);
                                                // The branch runs only when rnfiFlag and iciciStatus
                                                // are both "0", so both flag extras always carry "0"
                                                // here.
                                                intent.putExtra("rnfi_onboarding_flag", rnfiFlag);
                                                intent.putExtra("icici_flag", "0");
                                                intent.putExtra("password", password);
                                                // The eKYC screen also gets the member's mobile,
                                                // Aadhaar, firm email and PAN straight from
                                                // ResponseString. Aadhaar and PAN were checked
                                                // non-empty at the start; email was not checked.
                                                intent.putExtra("mobile", ResponseString.getMobno());
                                                intent.putExtra("aadhaar", ResponseString.getAadharNo());
                                                intent.putExtra("email", ResponseString.getFirmEmail());
                                                intent.putExtra("pan", ResponseString.getPanCardNo());
                                                intent.putExtra("bankVendorType", "ICICI");
                                                intent.putExtra("primary_color", R.color.colorAccent);
                                                intent.putExtra("accent_color", R.color.colorAccent);
                                                intent.putExtra("primary_dark_color", R.color.colorPrimaryDark);
                                                // The activity is started for a result under request
                                                // code 400 and AepsActivity under 300, so both
                                                // results return to the hosting activity's
                                                // onActivityResult.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                ((Activity) context).startActivityForResult(intent, 400);
                                            } else {
                                                // Fallback for every other case, including the third
                                                // bank code in all cases and the first two codes
                                                // when their flags are not "0".
                                                Intent intent = new Intent(context, AepsActivity.class);

                                                intent.putExtra("agent_id", agentId);
                                                intent.putExtra("developer_id", developerId);
                                                intent.putExtra("password", password);
                                                intent.putExtra("primary_color", R.color.colorAccent);
                                                intent.putExtra("accent_color", R.color.colorAccent);
                                                intent.putExtra("primary_dark_color", R.color.colorPrimaryDark);
                                                // Each launch generates a new transaction id, built
                                                // from the current time and a random suffix.
                                                intent.putExtra("clientTransactionId", createMultipleTransactionID());
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // bankVendorType carries the chosen code unchanged,
                                                // so the library activity sees exactly one of the
                                                // three strings from the selection dialog.
                                                intent.putExtra("bankVendorType", customerType);
                                                ((Activity) context).startActivityForResult(intent, 300);
                                            }
                                        } else {
                                            BasePage.toastValidationMessage(context, jsonObject_MRRESP.getString("STMSG"), R.drawable.error);
                                        }
                                        // Closes the progress dialog after both the success branch
                                        // and the server-error branch.
                                        BasePage.closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any parse, missing-key or substring failure ends here
                                        // with the generic error_occured message.
                                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                        BasePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // On a network or HTTP failure the dialog closes first, then the
                                // error code, body and detail are logged under the tag "TAG", and
                                // a generic toast is shown.
                                BasePage.closeProgressDialog();
                                Log.e("TAG", "onError: " + error.getErrorCode() + " " + error.getErrorBody());
                                Log.e("TAG", "onError: " + error.getErrorDetail());
                                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });
            } else {
                // Offline: only a toast is shown, because the progress dialog was never opened.
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Builds a transaction ID from the current timestamp followed by a random six-digit number*/
    public final String createMultipleTransactionID() {
        // Stays empty if formatting or random generation throws, so a caller can receive an empty
        // id.
        String transactionID = "";
        try {
            // yyMMddHHmmss gives 12 digits. SS is the millisecond field padded to at least two
            // digits, so 5 ms gives "05" and 123 ms gives "123", making the stamp 14 or 15 digits
            // long.
            String timestamp = new SimpleDateFormat("yyMMddHHmmssSS").format(new Date());
            int n = 5;
            int r = 6;
            // nMax is 100000 and rMax is 1000000. nextInt(900000) returns 0 to 899999, so
            // randomInt spans 100000 to 999999 and always has six digits; a draw of 23456 becomes
            // 123456.
            int nMax = (int) Math.pow(10, n);
            int rMax = (int) Math.pow(10, r);
            Random rInt = new Random();
            int randomInt = nMax + rInt.nextInt(rMax - nMax);
            // A 14-digit stamp followed by six random digits gives a 20-digit id. With a
            // three-digit millisecond part, the id has 21 digits.
            transactionID = timestamp + String.valueOf(randomInt);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return transactionID;
    }
    /**
     * Shows a single-choice list of three bank codes. The chosen code is acted on only when Submit
     * is pressed.
     */
    private void showBankSelectionDialog() {
        final String[] banks = {"NSDL", "ICICI", "YES"};
        // A one-element array, so the lambdas can change the selection; a local String captured by
        // a lambda would have to be effectively final.
        final String[] selectedBank = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Bank");

        // -1 starts with no item checked. Pressing Submit before choosing therefore leaves
        // selectedBank[0] empty, and no request is sent.
        builder.setSingleChoiceItems(banks, -1, (dialog, which) -> {
            selectedBank[0] = banks[which];
        });

        builder.setPositiveButton("Submit", (dialog, which) -> {
            if (!selectedBank[0].isEmpty()) {
                // The code is passed exactly as written in banks, which getBankItParams compares
                // with equals.
                getBankItParams(selectedBank[0]);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Requests the two-factor status for the logged-in member. Depending on TFAS, it opens either
     * the transaction screen or the verification screen, finishing the home activity in both
     * cases.
     */
    private void GetAeps_2fa(){
        try {
            new BaseActivity();
            if (BasePage.isInternetConnected(context)) {
                BasePage.showProgressDialog(context);
                // REQTYPE PSG2FAS. The mobile number and SMS password are trimmed before they go
                // into the payload, unlike in getBankItParams.
                String src = "<MRREQ><REQTYPE>PSG2FAS</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                String soapreq = BaseActivity.soapRequestdata(src, "PS_Get2FAStatus");
                // Posts to the same endpoint as the bank-parameter request, under the method name
                // PS_Get2FAStatus, which is also the request tag.
                AndroidNetworking.post("https://portal.rechargeservice.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(soapreq.getBytes()).setPriority(Priority.HIGH).setTag("PS_Get2FAStatus").build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String ecode = "";
                        JSONObject obj = null;
                        try {
                            // A reply that holds no JSON object closes the wait dialog with an
                            // error, and obj stays null.
                            ecode = response;
                            String newstring = ecode.substring(ecode.indexOf("{"), ecode.lastIndexOf("}") + 1);
                            obj = new JSONObject(newstring);
                        } catch (final JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        // Skips status handling when parsing failed, because the catch above has
                        // already closed the dialog and shown the error.
                        if (obj != null)
                        {
                            try {
                                JSONObject jsonObject_MRRESP = obj.getJSONObject("MRRESP");
                                // getInt throws if MRRESP or STCODE is missing or STCODE is not
                                // numeric. The catch below only prints that exception.
                                int stcode = jsonObject_MRRESP.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                if(stcode == 0){
                                    jsonObject_MRRESP.getString("STMSG");
                                    // TFAS and AANO are both required here. A success reply
                                    // missing either one skips navigation.
                                    String tfas = jsonObject_MRRESP.getString("TFAS");
                                    String aano = jsonObject_MRRESP.getString("AANO");
                                    // TFAS "0" opens the transaction screen directly. Any other
                                    // value, for example "1", opens PS_Aeps2FA with AANO and TFAS
                                    // passed on.
                                    if (tfas.equals("0"))
                                    {
                                        Intent intent=new Intent(context, PSAeps_Activity.class);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }
                                    else
                                    {
                                        Intent intent=new Intent(context, PS_Aeps2FA.class);
                                        intent.putExtra("AANO", aano);
                                        intent.putExtra("TFAS", tfas);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }

                                }
                                else{
                                    // On a non-zero status, STMSG is a plain string shown as the
                                    // error message.
                                    String stmsg = jsonObject_MRRESP.getString("STMSG");
                                    BasePage.toastValidationMessage(context, stmsg, R.drawable.error);
                                }
                                BasePage.closeProgressDialog();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure shows common_error, a different string from the
                        // error_occured used for parse failures.
                        BasePage.toastValidationMessage(context,context.getResources().getString(R.string.common_error), R.drawable.error);
                        BasePage.closeProgressDialog();
                    }
                });
            } else {
                BasePage.toastValidationMessage(context,context.getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Requests the member's QR status and opens one of two QR screens based on PMSTATUS, finishing
     * the home activity either way.
     */
    private void GetQRcodewebservice(){
        try {
            new BaseActivity();
            if (BasePage.isInternetConnected(context)) {
                BasePage.showProgressDialog(context);
                // REQTYPE GQS, built and wrapped in the same way as the two-factor request, under
                // the method name GetQRCodestatus.
                String src = "<MRREQ><REQTYPE>GQS</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                String soapreq = BaseActivity.soapRequestdata(src, "GetQRCodestatus");
                AndroidNetworking.post("https://portal.rechargeservice.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(soapreq.getBytes()).setPriority(Priority.HIGH).setTag("GetQRCodestatus").build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String ecode = "";
                        JSONObject obj = null;
                        try {
                            ecode = response;
                            String newstring = ecode.substring(ecode.indexOf("{"), ecode.lastIndexOf("}") + 1);
                            obj = new JSONObject(newstring);
                        } catch (final JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            // A parse failure closes the dialog and shows error_occured. obj stays
                            // null, so nothing after this runs.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        if (obj != null)
                        {
                            try {
                                JSONObject jsonObject_MRRESP = obj.getJSONObject("MRRESP");
                                int stcode = jsonObject_MRRESP.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                if(stcode == 0){
                                    // On success STMSG is an object that carries integer status
                                    // flags. Both HMSTATUS and PMSTATUS are read with getInt.
                                    JSONObject jsonObject_STMSG=jsonObject_MRRESP.getJSONObject("STMSG");
                                    jsonObject_STMSG.getInt("HMSTATUS");
                                    int pmstatus = jsonObject_STMSG.getInt("PMSTATUS");
                                    // PMSTATUS 1 opens the first QR activity below. Every other
                                    // integer, such as 0 or 2, opens the second.
                                    if (pmstatus==1)
                                    {
                                        Intent intent=new Intent(context, PayUQRcode.class);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }
                                    else
                                    {
                                        Intent intent=new Intent(context, HDFCQRCode.class);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }

                                }
                                else{
                                    String stmsg = jsonObject_MRRESP.getString("STMSG");
                                    BasePage.toastValidationMessage(context, stmsg, R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // The network-failure path shows common_error and closes the dialog.
                        BasePage.toastValidationMessage(context,context.getResources().getString(R.string.common_error), R.drawable.error);
                        BasePage.closeProgressDialog();
                    }
                });
            } else {
                BasePage.toastValidationMessage(context,context.getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fetches the member outstanding report, filtered by radioBtnValue, and opens
     * MemberOutstanding when the status is "0". The task and the toasts use the parameter context,
     * while starting and finishing use the adapter's own context field.
     */
    private void webServiceCalling(Context ActReportsDetails, int radioBtnValue) {
        if (BasePage.isInternetConnected(ActReportsDetails)) {
            new AsynctaskMemberOutstanding(ActReportsDetails, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {

                    if (ResponseString.getStcode().equals("0"))
                    {
                        // The intent is built from the parameter context but started, animated and
                        // finished through the adapter's context.
                        Intent intMemberOutstanding = new Intent(ActReportsDetails, MemberOutstanding.class);
                        ((Activity)context).startActivity(intMemberOutstanding);
                        ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else
                    {
                        BasePage.toastValidationMessage(ActReportsDetails, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, "", radioBtnValue,
                    "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(ActReportsDetails, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Returns the current size of the shared list each time RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the row's title and icon views
     * along with the row itself, which receives the click listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        ImageView imgIcon;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if the row layout lacks these ids, and binding would then
            // fail on setText or setImageResource.
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imgIcon = (ImageView) itemView.findViewById(R.id.item_image);
            item = itemView;
        }
    }
    /**
     * Fetches the top-up request list and opens TopupRequestList only when the status is "0".
     * homePage is used for the task and the toasts; the adapter's context is used for starting and
     * finishing.
     */
    private void TRLcallwebService(final Context homePage) {
        try {
            if (BasePage.isInternetConnected(homePage)) {
                new AsynctaskTopupRequestList(homePage, new trlCallback() { // Anonymous
                    // inner
                    // class
                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> result) {
                        // As in the other task callbacks, the result list is ignored and the
                        // outcome is read from ResponseString.
                        if (ResponseString.getStcode().equals("0")) {
                            Intent intTopupRequestList = new Intent(homePage, TopupRequestList.class);
                            context.startActivity(intTopupRequestList);
                            ((Activity)context).finish();
                        } else {
                            BasePage.toastValidationMessage(homePage, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");
            } else {
                BasePage.toastValidationMessage(homePage, homePage.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and sent to Crashlytics. Unlike the mini-statement path, this
            // one leaves the default uncaught-exception handler unchanged.
            Crashlytics.logException(ex);
        }
    }
    /**
     * Shows a redeem dialog prefilled with the stored commission, checks the typed amount against
     * it, and passes a valid amount to callWebService. setCancelable(false) blocks back and
     * outside touches, so only its buttons close it.
     */
    public void toastReedamdialog(final Context c) {
        try {
            Dialog dialog_main_submenu = new Dialog(c);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.redeem_layout);
            // requireNonNull throws if the dialog has no window. The transparent background leaves
            // only the layout's own drawing visible.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView am_to_redeem = (TextView) dialog_main_submenu.findViewById(R.id.amount);
            final EditText et_amount = (EditText) dialog_main_submenu.findViewById(R.id.et_amount);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

            // The same commission string is both displayed and used as the default amount in the
            // field.
            am_to_redeem.setText(ResponseString.getCommision());
            et_amount.setText(ResponseString.getCommision());
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses the field as typed; empty or non-numeric text is reported on the
                    // field.
                    double enterAm;
                    try {
                        enterAm = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        et_amount.setError(context.getString(R.string.plsenteramnt));
                        et_amount.requestFocus();
                        return;
                    }
                    // The upper bound is the commission parsed again at click time, so it uses
                    // ResponseString's value at that moment.
                    double showAm = Double.parseDouble(ResponseString.getCommision());
                    // Worked case with a commission of "250": entering 0 or -5 shows plsenteramnt,
                    // 300 shows "Amount not more than 250.0", and 100 closes the dialog and
                    // redeems 100.0. An amount equal to the commission is accepted.
                    if (enterAm <= 0) {
                        et_amount.setError(context.getString(R.string.plsenteramnt));
                        et_amount.requestFocus();
                    } else if (enterAm > showAm) {
                        et_amount.setError("Amount not more than " + showAm);
                        et_amount.requestFocus();
                    } else {
                        // The dialog closes before the request starts, so the toast or callback
                        // that follows appears without it.
                        dialog_main_submenu.dismiss();
                        callWebService(enterAm);
                    }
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

        } catch (ClassCastException e) {
            // Only ClassCastException is caught here; any other exception raised while building
            // the dialog propagates to the caller.
            e.printStackTrace();
            BasePage.toastValidationMessage(c, c.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    /**
     * Sends a RedeemDiscount request for the given amount. On status "0" the hosting activity,
     * which must implement DialogClickListener, is told through onFinishEditDialog; otherwise the
     * server's message is shown.
     */
    public void callWebService(final double amount) {
        try {
            if (BaseActivity.isInternetConnected(context)) {
                new AsynctaskgetBalance(context, new callback() { // Anonymous
                    // inner class
                    @Override
                    public void run(String result) {
                        // Success is judged from the shared ResponseString status, and the result
                        // string passed to the callback is ignored.
                        if (ResponseString.getStcode().equals("0")) {
                            ((DialogClickListener) context).onFinishEditDialog();
                        } else {
                            BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").onPreExecute("RedeemDiscount");
            } else {
                BasePage.toastValidationMessage(context, context.getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Static helper that shows a message dialog with an icon. OK dismisses it, opens New_KYCUpload
     * and finishes c, which must be an Activity; Cancel only dismisses. Back and outside touches
     * do not close it.
     */
    public static void toastkycMessage(final Context c, String body, int iconId) {
        try {
            final Dialog dialog_main_submenu = new Dialog(c);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView tv_body = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);

            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            // The icon is set as the view's background, not as its image source.
            error_icon.setBackgroundResource(iconId);
            tv_body.setText(body);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before navigating, so it is closed before c
                    // finishes.
                    dialog_main_submenu.dismiss();
                    Intent intKycUpload = new Intent(c, New_KYCUpload.class);
                    c.startActivity(intKycUpload);
                    ((Activity)c).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)c).finish();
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

        }catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(c, c.getResources().getString(R.string.error_occured), R.drawable.error);
        }}
}
