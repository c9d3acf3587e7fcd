/*
 * Shows a list of saved payment beneficiaries as rows. Each row has send and delete buttons, or a
 * single verify button, depending on the row's status value. Rows can be dragged to reorder them,
 * or swiped away with an undo option. Verify opens a bottom-sheet OTP form, requests an OTP, and
 * submits the typed code. Delete asks for confirmation and then posts a delete request. Both
 * network calls are SOAP-typed POSTs whose JSON payload is cut out of the reply, and their results
 * are handed to the host context through onSendListener. The OTP view fields are replaced on each
 * verify tap and are read later by the asynchronous callbacks.
 */
package com.solritra.cashfreemoneytransfer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.cashfreemoneytransfer.Beans.CHBPRecepientDetailGeSe;
import com.solritra.cashfreemoneytransfer.CHBPBasePage;
import com.solritra.cashfreemoneytransfer.CHBPSessionManager;
import com.solritra.cashfreemoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.cashfreemoneytransfer.Interface.onSendListener;
import com.solritra.cfbpmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onMoveAndSwipedListener so a touch helper can route drag and swipe gestures to
 * onItemMove and onItemDismiss.
 */
public class CHBPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {
    private int color = 0;
    /**
     * Tag for the Log.d calls in every network error callback.
     */
    private String TAG = CHBPRecyclerViewAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<CHBPRecepientDetailGeSe> mItems;
    /**
     * getItemViewType returns one of these two constants, but onCreateViewHolder inflates the same
     * row layout for both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * A single shared sentinel row. It is recognised only by its name being "Footer", so addFooter
     * and removeFooter rely on it sitting at the end of mItems.
     */
    private final CHBPRecepientDetailGeSe FOOTER = new CHBPRecepientDetailGeSe();
    /**
     * The parent RecyclerView, captured when holders are created. It is the anchor for the undo
     * Snackbar, so onItemDismiss needs at least one holder to have been created first.
     */
    private View parentView;
    /**
     * These four fields belong to the OTP form from the most recent verify tap. VerifyBeneficiary
     * replaces them, and the submit, cancel and resend callbacks read them later.
     */
    private View otpCustomView;
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;

    /**
     * The host context is later cast to onSendListener by the send button and by the network
     * callbacks, so it must implement that interface or those casts throw ClassCastException. The
     * sentinel is named here because getItemViewType matches on that name.
     */
    public CHBPRecyclerViewAdapter(Context context) {
        super();
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and redraws every row; use this before setItems to replace the contents
     * rather than append to them.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows instead of replacing them, then redraws the whole list.
     */
    public void setItems(ArrayList<CHBPRecepientDetailGeSe> reciList) {
        mItems.addAll(reciList);
        notifyDataSetChanged();
    }

    /**
     * Inserts at pos, which must lie in 0..size, and animates just that row. The undo action of a
     * swipe dismiss uses this to restore a row to its old index.
     */
    public void addItem(int pos, CHBPRecepientDetailGeSe item) {
        mItems.add(pos, item);
        notifyItemInserted(pos);
    }

    /**
     * The first new index is the size after adding minus the added count. With 5 rows and a list
     * of 3, the size becomes 8, so rows 5 to 7 are announced as inserted.
     */
    public void addItems(ArrayList<CHBPRecepientDetailGeSe> list) {
        mItems.addAll(list);
        notifyItemRangeInserted(mItems.size() - list.size(), list.size());
    }

    /**
     * The footer goes to the end, so its index is the new size minus one.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever row is last, expecting it to be the footer; on an empty list remove(-1)
     * throws. After removal the old last index equals the new size: with 6 rows, index 5 is
     * removed and notifyItemRemoved(5) is sent.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the color and forces every visible row to rebind.
     */
    public void setColor(int color){
        this.color = color;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept as the Snackbar anchor for swipe dismissals.
        parentView = parent;
        View view;
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chbp_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only this adapter's own holder type is bound; any other holder is left untouched.
        if (!(holder instanceof RecyclerViewHolder)) {
            return;
        }
        final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // The fade-in animation is loaded and started on every bind, so recycled rows animate
        // again when they scroll back into view.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        viewHolder.mView.startAnimation(fadeIn);
        final CHBPRecepientDetailGeSe rdgs = mItems.get(position);
        // Builds the two text lines, for example "name - mobile" and "bank - account number".
        viewHolder.txtName.setText(rdgs.getRecepientName()+" - "+rdgs.getRecepientMob());
        viewHolder.txtAcNo.setText(rdgs.getRecepientBank()+" - "+rdgs.getRecepientAcNo());

        // Delete reads the holder's adapter position at click time, so it targets the row's
        // current index after moves or removals.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(viewHolder.getAdapterPosition());
            }
        });

        // Send passes the position captured when the row was bound to the host's selectRecepient.
        viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((onSendListener) context).selectRecepient(position);
            }
        });
        // VerifyBeneficiary must run first: it inflates otpCustomView and sets editOTP and
        // resendOTPtxt. ResendOTP's asynchronous callback writes into editOTP and resendOTPtxt,
        // and the bottom dialog below embeds otpCustomView.
        viewHolder.btnVerify.setOnClickListener(view -> {
            VerifyBeneficiary(viewHolder.getAdapterPosition());
            ResendOTP(rdgs.getRecepientNo());
            // The dialog is not cancelable, so it is closed only by the cancel button or by a
            // successful OTP submission. Both call dismiss on this shared field.
            btmOTPDialog = new BottomDialog.Builder(context)
                    .setTitle("Add Beneficiary OTP")
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(otpCustomView)
                    .build();
            btmOTPDialog.show();
        });

        // A status of 0 hides send and delete and shows only verify; any other value shows send
        // and delete and hides verify.
        if(rdgs.getAPIStatus()==0){
            viewHolder.btnSend.setVisibility(View.GONE);
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.btnVerify.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.btnSend.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.btnVerify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matching is by name alone, so any row whose name equals "Footer" reports TYPE_FOOTER.
        final CHBPRecepientDetailGeSe rdgs = mItems.get(position);
        return (rdgs.getRecepientName().equals("Footer")) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges the two entries and returns true so the gesture is accepted.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The removed row is kept so the undo action can put it back at the same index.
        final CHBPRecepientDetailGeSe removed = mItems.remove(position);
        notifyItemRemoved(position);
        // The Snackbar is anchored to the parent captured in onCreateViewHolder; the undo action
        // calls addItem, which animates the reinsertion.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removed);
                    }
                })
                .show();
    }

    private AwesomeInfoDialog infoDialog = null;

    /**
     * Builds the OTP form for the beneficiary at position and wires its buttons; it does not show
     * the form. The recipient number is captured now, so later submits and resends use this row's
     * number even if the list changes. Any failure while building the form shows the common error
     * dialog.
     */
    private void VerifyBeneficiary(int position) {
        try {
            final String recepient_no = mItems.get(position).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view is inflated on every verify tap, replacing the shared fields, so
            // callbacks always act on the form of the latest tap.
            otpCustomView = inflater.inflate(R.layout.chbp_otp_custom_layout, null);
            Button bottomDialog_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Clears the typed OTP before closing, so the next form starts empty.
            bottomDialog_cancel.setOnClickListener(view -> {
                editOTP.setText("");
                btmOTPDialog.dismiss();
            });

            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BasePage();
                    CHBPSessionManager session = new CHBPSessionManager(context);
                    String otp = editOTP.getText().toString();
                    // An empty OTP shows an error dialog and sends nothing.
                    if(otp.isEmpty() || otp.equals("")){
                        new CHBPBasePage().showErrorDialog(context,"Kindly Enter OTP");
                    }
                    else{
                        BasePage.showProgressDialog(context);
                        // The request is built from the request code, the sender mobile stored in
                        // the session (empty if none is stored), the recipient number and the
                        // typed OTP, then wrapped for the NPP_SubmitABOTP operation.
                        String soaprequest = sRequestClass.getNTDDetail("NSABOTP", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no, otp);
                        String soapData = BasePage.soapRequestdata(soaprequest, "NPP_SubmitABOTP");
                        // The same tag names the request, and Priority.HIGH is passed to the
                        // networking library's queue. The progress dialog shown above is closed in
                        // both callbacks.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapData.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty body is ignored, and no dialog is shown or
                                        // closed.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // Keeps only the text from the first "{" to the last
                                                // "}". For a reply like <x>{"MRRESP":{...}}</x>,
                                                // only the JSON object remains. If the body has no
                                                // braces, substring throws and the catch shows the
                                                // common error.
                                                String jsondata = response.substring(response.indexOf("{"),
                                                        response.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(jsondata);
                                                JSONObject jo = jObj.getJSONObject("MRRESP");
                                                // STCODE 0 is the success case; any other code shows
                                                // the server's STMSG as the error text.
                                                if (jo.getInt("STCODE") == 0) {
                                                    ArrayList<CHBPRecepientDetailGeSe> rlist =new ArrayList<>();
                                                    CHBPRecepientDetailGeSe recList;
                                                    // STMSG may hold an array of beneficiaries or a
                                                    // single object. Each branch maps the keys RNO, RID,
                                                    // RNM, RMNO, RBNM, RIFSC, RACNO and ASTATUS onto one
                                                    // bean. Any other type leaves rlist empty.
                                                    Object json = jo.get("STMSG");
                                                    if (json instanceof JSONArray) {
                                                        JSONArray jsonArray = jo.getJSONArray("STMSG");
                                                        // loop is to extract all objects of jsonArray
                                                        for ( int i = 0; i < jsonArray.length(); i++ ) {
                                                            JSONObject jsonRcdObject = jsonArray.getJSONObject(i);
                                                            recList = new CHBPRecepientDetailGeSe();
                                                            recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                            recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                            recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                            recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                            recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                            recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                            recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                            // ASTATUS becomes the status that onBindViewHolder
                                                            // uses to choose between verify and send/delete.
                                                            recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                            rlist.add(recList);
                                                        }
                                                    }else if(json instanceof JSONObject){
                                                        JSONObject jsonRcdObject = jo.getJSONObject("STMSG");
                                                        recList = new CHBPRecepientDetailGeSe();
                                                        recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                        recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                        recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                        recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                        recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                        recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                        recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                        recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                        rlist.add(recList);
                                                    }
                                                    // On success the form is cleared and closed before
                                                    // the refreshed list goes to the host's
                                                    // verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener) context).verifyRecepient(rlist);
                                                }
                                                else{
                                                    new CHBPBasePage().showErrorDialog(context,jo.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero error code is logged along with the detail;
                                        // otherwise only the detail is logged.
                                        if(anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // Closes the progress dialog opened before the submit,
                                        // then shows the generic error.
                                        BasePage.closeProgressDialog();
                                        new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Tapping resend opens the progress dialog, which ResendOTP's callbacks close.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send an OTP for recepient_no. The verify button calls it once when the
     * form opens, and the resend link calls it again on each tap. Its callbacks write into editOTP
     * and resendOTPtxt, so VerifyBeneficiary must have set those fields first.
     */
    private void ResendOTP(String recepient_no) {
        try {

            new BasePage();
            CHBPSessionManager session = new CHBPSessionManager(context);
            // The OTP argument is empty because this request only asks for a code.
            String soaprequest = sRequestClass.getNTDDetail("NROTP", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no, "");
            String soapData = BasePage.soapRequestdata(soaprequest, "NPP_ResendROTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag("NPP_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String jsondata = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(jsondata);
                                    JSONObject jo = jObj.getJSONObject("MRRESP");
                                    // After a successful resend, the resend link is disabled, so
                                    // it works at most once per form.
                                    if (jo.getInt("STCODE") == 0) {
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // If the reply includes an OTP, it is placed in the input;
                                    // otherwise the input is cleared. This runs whether or not
                                    // STCODE is 0.
                                    editOTP.setText(jo.has("OTP") ? jo.getString("OTP") : "");
                                    // The server message is always toasted, on success and on
                                    // failure.
                                    Toast.makeText(context, jo.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if(anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the row by its current index and opens the confirmation dialog with the row's name
     * and recipient number. An out-of-range index is caught and only printed.
     */
    private void deleteItem(int position) {
        try {
            CHBPRecepientDetailGeSe rgds = mItems.get(position);
            final String recepient_no = rgds.getRecepientNo();
            String message = "Are you sure you want to delete " + rgds.getRecepientName() + "?";
            toastdialog(context, message, R.drawable.confirmation,recepient_no);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a confirmation dialog built from the shared layout with the given message and icon. On
     * OK it posts the delete request for recepient_no and hands the outcome to the host's
     * deleteRecepient. The row is not removed here; the host receives the refreshed list or the
     * OTP requirement.
     */
    public void toastdialog(Context ctx, String message, int drawable,String recepient_no) {
        try {
            final Dialog dialog_main_submenu = new Dialog(ctx);
            dialog_main_submenu.requestWindowFeature(1);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // requireNonNull throws right away if the dialog has no window, rather than failing
            // later on a null.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            TextView txt_errtitle = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            imgicon.setBackgroundResource(drawable);
            txt_errtitle.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation closes before the network check, so it is gone whether or
                    // not the request is sent.
                    dialog_main_submenu.dismiss();
                    try {
                        // With no connection, the request is skipped and only the check-internet
                        // error is shown.
                        if (BasePage.isInternetConnected(context)) {
                            BasePage.showProgressDialog(context);
                            // Sends the request code, the sender mobile from the session and the
                            // recipient number for the CFBP_DeleteBeneficiary operation.
                            String soaprequest = sRequestClass.getCHBPBenDelete("CFBPDB",new CHBPSessionManager(context).getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""),recepient_no);
                            new BasePage();
                            String soapData = BasePage.soapRequestdata(soaprequest, "CFBP_DeleteBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapData.getBytes())
                                    .setTag("CFBP_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    String jsondata = response.substring(response.indexOf("{"),
                                                            response.lastIndexOf("}") + 1);
                                                    JSONObject jObj = new JSONObject(jsondata);
                                                    JSONObject jo = jObj.getJSONObject("MRRESP");
                                                    // rlist starts empty, and it reaches the host empty
                                                    // when the server asks for an OTP or returns no
                                                    // beneficiary records.
                                                    int stcode = jo.getInt("STCODE");
                                                    ArrayList<CHBPRecepientDetailGeSe> rlist =new ArrayList<>();
                                                    CHBPRecepientDetailGeSe recList;
                                                    if (stcode == 0) {
                                                        // When OTPREQ is present, its value is passed to the
                                                        // host. If it is 1, only the OTP (when present) and
                                                        // an empty list are forwarded. Any other value also
                                                        // parses STMSG into the list.
                                                        if(jo.has("OTPREQ")){
                                                            int otpreq = jo.getInt("OTPREQ");
                                                            if(otpreq == 1){
                                                                ((onSendListener) context).deleteRecepient(recepient_no,otpreq,jo.has("OTP")?jo.getString("OTP"):"",rlist);
                                                            }else{
                                                                Object json = jo.get("STMSG");
                                                                if (json instanceof JSONArray) {
                                                                    JSONArray jsonArray = jo.getJSONArray("STMSG");
                                                                    // loop is to extract all objects of jsonArray
                                                                    for ( int i = 0; i < jsonArray.length(); i++ ) {
                                                                        JSONObject jsonRcdObject = jsonArray.getJSONObject(i);
                                                                        recList = new CHBPRecepientDetailGeSe();
                                                                        recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                                        recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                                        recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                                        recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                                        recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                                        recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                                        recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                                        recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                                        rlist.add(recList);
                                                                    }
                                                                }else if(json instanceof JSONObject){
                                                                    JSONObject jsonRcdObject = jo.getJSONObject("STMSG");
                                                                    // A single STMSG object counts as a beneficiary only
                                                                    // if it has RNO; otherwise it is skipped and the
                                                                    // list stays empty.
                                                                    if (jsonRcdObject.has("RNO")) {
                                                                        recList = new CHBPRecepientDetailGeSe();
                                                                        recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                                        recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                                        recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                                        recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                                        recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                                        recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                                        recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                                        recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                                        rlist.add(recList);
                                                                    }
                                                                }
                                                                ((onSendListener) context).deleteRecepient(recepient_no,otpreq,jo.has("OTP")?jo.getString("OTP"):"",rlist);
                                                            }
                                                        }else {

                                                            // When OTPREQ is absent, STMSG is parsed the same
                                                            // way, and 0 is passed as the OTP flag.
                                                            Object json = jo.get("STMSG");
                                                            if (json instanceof JSONArray) {
                                                                JSONArray jsonArray = jo.getJSONArray("STMSG");
                                                                // loop is to extract all objects of jsonArray
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonRcdObject = jsonArray.getJSONObject(i);
                                                                    recList = new CHBPRecepientDetailGeSe();
                                                                    recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                                    recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                                    recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                                    recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                                    recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                                    recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                                    recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                                    recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                                    rlist.add(recList);
                                                                }
                                                            } else if (json instanceof JSONObject) {
                                                                JSONObject jsonRcdObject = jo.getJSONObject("STMSG");
                                                                if (jsonRcdObject.has("RNO")) {
                                                                    recList = new CHBPRecepientDetailGeSe();
                                                                    recList.setRecepientNo(jsonRcdObject.getString("RNO"));
                                                                    recList.setRecepientId(jsonRcdObject.getString("RID"));
                                                                    recList.setRecepientName(jsonRcdObject.getString("RNM"));
                                                                    recList.setRecepientMob(jsonRcdObject.getString("RMNO"));
                                                                    recList.setRecepientBank(jsonRcdObject.getString("RBNM"));
                                                                    recList.setRecepientIFSC(jsonRcdObject.getString("RIFSC"));
                                                                    recList.setRecepientAcNo(jsonRcdObject.getString("RACNO"));
                                                                    recList.setAPIStatus(jsonRcdObject.getInt("ASTATUS"));
                                                                    rlist.add(recList);
                                                                }
                                                            }
                                                            ((onSendListener) context).deleteRecepient(recepient_no,0,jo.has("OTP")?jo.getString("OTP"):"",rlist);
                                                        }
                                                    }else {
                                                        // The progress dialog was already closed at the top
                                                        // of the try, so this second close comes after it.
                                                        // The server's STMSG is shown as the error.
                                                        BasePage.closeProgressDialog();
                                                        new CHBPBasePage().showErrorDialog(context,jo.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if(anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else {
                            new CHBPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception e) {
                        // Any exception while building or sending the request closes the progress
                        // dialog and is only printed.
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                    }
                }
            });
            // Cancel only closes the dialog; no request is sent.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through OK or Cancel.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(ctx, ctx.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Caches the row's views once per inflated row, so binds do not repeat findViewById; mView is
     * the target of the fade-in animation.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        TextView txtName,txtAcNo;
        Button btnSend,btnDelete,btnVerify;
        private RecyclerViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            btnSend = itemView.findViewById(R.id.sendButton);
            btnDelete = itemView.findViewById(R.id.deleteButton);
            btnVerify = itemView.findViewById(R.id.verifyButton);
            txtName = itemView.findViewById(R.id.recepient_name);
            txtAcNo = itemView.findViewById(R.id.recepient_acno);
        }
    }
}
