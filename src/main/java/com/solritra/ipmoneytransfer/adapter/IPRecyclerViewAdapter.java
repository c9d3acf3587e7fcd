/*
 * Shows saved recipients in a RecyclerView, where each row can send, delete or verify, and rows
 * can be dragged or swiped through onMoveAndSwipedListener. The host Context must implement
 * onSendListener. Send passes the row position to selectRecepient. Delete and verify post a
 * request to DMRService.asmx, cut the JSON out of the response text, read MRRESP.STCODE and, on 0,
 * return a rebuilt recipient list through deleteRecepient or verifyRecepient. The OTP view, its
 * EditText, the resend TextView and the bottom dialog are fields shared by VerifyBeneficiary,
 * ResendOTP and the click handlers, so VerifyBeneficiary must inflate them first.
 */
package com.solritra.ipmoneytransfer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;
import com.solritra.ipmoneytransfer.IPBasePage;
import com.solritra.ipmoneytransfer.IPSessionManager;
import com.solritra.ipmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.ipmoneytransfer.Interface.onSendListener;
import com.solritra.ipmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    private int color = 0;
    private Context context;
    /**
     * Log tag for the onError handlers, taken from the bean class's simple name rather than from
     * this adapter.
     */
    private String TAG = IPRecepientDetailGeSe.class.getSimpleName();
    private ArrayList<IPRecepientDetailGeSe> mItems;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row appended by addFooter. getItemViewType recognises it by the name string set in
     * the constructor, not by identity, so any item whose name equals "Footer" is also typed
     * TYPE_FOOTER.
     */
    private final IPRecepientDetailGeSe FOOTER = new IPRecepientDetailGeSe();
    private AwesomeInfoDialog infoDialog = null;
    /**
     * parentView is recorded in onCreateViewHolder and used as the Snackbar anchor in
     * onItemDismiss, so a swipe needs at least one created holder. otpCustomView is inflated anew
     * on every verify click.
     */
    private View parentView,otpCustomView;
    /**
     * Built in the verify click handler and dismissed by the OTP view's cancel button or after a
     * successful OTP submit; it is not cancelable, so those are the only ways it closes.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Both point into the most recently inflated otpCustomView. ResendOTP's response fills editOTP
     * with any OTP returned and disables resendOTPtxt when STCODE is 0.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;

    /**
     * Every click flow later casts this context to onSendListener, so passing a Context that does
     * not implement it fails with ClassCastException on the first click. The footer's name is set
     * here so getItemViewType can detect it.
     */
    public IPRecyclerViewAdapter(Context context) {

        this.context = context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever is already held instead of replacing it; callers that want a fresh list
     * call removeItems first.
     */
    public void setItems(ArrayList<IPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(int position, IPRecepientDetailGeSe data) {
        mItems.add(position, data);
        notifyItemInserted(position);
    }

    public void addItems(ArrayList<IPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        // The start index is computed after appending. For example, with 5 existing items and 3
        // new ones, the size becomes 8, so the range reported starts at 8 - 3 = 5 with count 3.
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever is last, so it relies on addFooter having been the most recent append; on
     * an empty list it throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        // After the removal the size equals the old last index. For example, with 6 items index 5
        // is removed, the size becomes 5, and notifyItemRemoved(5) reports that slot.
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Every viewType, footer included, gets the same row layout and holder. Storing parent here
     * gives onItemDismiss a view to anchor its Snackbar on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ip_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }



    /**
     * Each bind replays the show animation and installs new click listeners, so listeners from a
     * recycled row's previous item are replaced rather than stacked.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder mHolder = (RecyclerViewHolder) holder;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            mHolder.mView.startAnimation(animation);

            IPRecepientDetailGeSe rdgs = mItems.get(position);
            // Shows name and mobile joined by " - ", so name "A" and mobile "123" read "A - 123".
            // A null field prints as "null".
            mHolder.txtName.setText((rdgs.getRecepientName())+ " - "+ (rdgs.getRecepientMob()));
            mHolder.txtAcNo.setText((rdgs.getRecepientBank())+ " - "+ (rdgs.getRecepientAcNo()));

            mHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so after drags or removals the
                    // click still targets the row's current item.
                    deleteItem(mHolder.getAdapterPosition());
                }
            });

            mHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the host Context to implement onSendListener. The position
                    // passed is the one captured when this row was bound, not the live adapter
                    // position.
                    onSendListener sendListener = (onSendListener)context;
                    sendListener.selectRecepient(position);
                }
            });


            mHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // VerifyBeneficiary must run before the builder, because it inflates the
                    // otpCustomView handed to setCustomView and sets editOTP and resendOTPtxt.
                    // ResendOTP then asks for a fresh OTP for this recipient while the dialog
                    // opens.
                    VerifyBeneficiary(mHolder.getAdapterPosition());
                    ResendOTP(rdgs.getRecepientNo());
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();

                }
            });

            int status = rdgs.getAPIStatus();
            if(status == 0){
                mHolder.btnSend.setVisibility(View.VISIBLE);
                mHolder.btnDelete.setVisibility(View.VISIBLE);
                mHolder.btnVerify.setVisibility(View.GONE);

            }else{
                mHolder.btnSend.setVisibility(View.VISIBLE);
                mHolder.btnDelete.setVisibility(View.VISIBLE);
                mHolder.btnVerify.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Throws NullPointerException if an item's name is null, because equals is called on the
        // name itself.
        return (mItems.get(position).getRecepientName().equals("Footer")) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's buttons and text views once per inflated row, so binds only set text,
     * visibility and listeners.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder  {

        private View mView;
        Button btnSend;
        Button btnDelete;
        Button btnVerify;
        TextView txtName;
        TextView txtAcNo;


        private RecyclerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            btnSend = (Button) itemView.findViewById(R.id.sendButton);
            btnDelete = (Button)itemView.findViewById(R.id.deleteButton);
            btnVerify = (Button)itemView.findViewById(R.id.verifyButton);
            txtName = (TextView)itemView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView)itemView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Collections.swap exchanges only the two given indexes, and notifyItemMoved keeps the view in
     * step with the list. The method returns true on every call.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the item from the local list only, with no server request. Undo reinserts the same
     * object at the same index through addItem, which assumes the list has not shrunk below that
     * index in the meantime.
     */
    @Override
    public void onItemDismiss(final int position) {
        final IPRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), 
                Snackbar.LENGTH_SHORT).setAction(context.getString(R.string.item_swipe_undo), 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Prepares the OTP bottom-dialog view for the item at pos and wires its cancel, submit and
     * resend controls. recepientNo is captured now, so later submits and resends refer to this
     * recipient even if the list changes. Any setup failure shows the common error dialog.
     */
    private void VerifyBeneficiary(int pos)
    {
        try {

            IPRecepientDetailGeSe rdgs = mItems.get(pos);
            String recepientNo = rdgs.getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent suits a view that will be handed to BottomDialog as its custom view.
            // Inflating fresh on each call means the view of an earlier dialog is never reused.
            otpCustomView = inflater.inflate(R.layout.ip_otp_custom_layout,null);

            Button btnCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText)otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView)otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears the typed OTP before closing, so an earlier entry does not linger in
                    // this view.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    BasePage basePg = new BasePage();
                    IPSessionManager session = new IPSessionManager(context);
                    String senderMob = session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY,"");
                    String otp = editOTP.getText().toString();

                    // Only a fully empty entry is rejected; whitespace-only input is sent as
                    // typed.
                    if (otp.isEmpty() || otp.equals("")) {
                        IPBasePage basePage = new IPBasePage();
                        basePage.showErrorDialog(context,"Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(context);

                        // The payload combines the action code "IPSABOTP", the sender mobile from
                        // the session ("" if unset), the captured recipient number and the typed
                        // OTP. soapRequestdata wraps it under the method name "IP_SubmitABOTP",
                        // and its bytes are posted as the body.
                        String otpVerifyString = sRequestClass.getIPaddBeneOTP("IPSABOTP",senderMob,recepientNo ,otp);
                        String addBeneficiaryotp = basePg.soapRequestdata(otpVerifyString, "IP_SubmitABOTP");
                        // The endpoint is the configured base URL plus "DMRService.asmx". The tag
                        // lets the networking library cancel this request by name.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(addBeneficiaryotp.getBytes())
                                .setTag("IP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {


                                    @Override
                                    public void onResponse(String response) {
                                        // An empty body skips everything below, including closing
                                        // the progress dialog.
                                        if (!response.isEmpty()) {

                                            try {
                                                // The dialog is closed before parsing, so a parse
                                                // failure still stops the spinner. The JSON spans
                                                // from the first '{' to the last '}':
                                                // "<r>{"MRRESP":{"STCODE":0}}</r>" yields the
                                                // object. With no '{', indexOf returns -1, substring
                                                // throws, and the catch shows the common error.
                                                BasePage.closeProgressDialog();
                                                // Extract the JSON payload embedded in the SOAP response
                                                JSONObject xmlDatajsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject mrresp = xmlDatajsonObj.getJSONObject("MRRESP");
                                                int status = mrresp.getInt("STCODE");
                                                // STCODE 0 is the success path. Any other code shows
                                                // MRRESP.STMSG as the error text.
                                                if (status == 0) {
                                                    ArrayList<IPRecepientDetailGeSe> recepientList = new ArrayList<>();
                                                    Object stmsg = mrresp.get("STMSG");
                                                    // STMSG may be an array (several recipients) or a
                                                    // single object; any other type leaves the list
                                                    // empty. Each entry must carry all seven keys, since
                                                    // getString throws JSONException on a missing one,
                                                    // which the catch turns into the common error.
                                                    if (stmsg instanceof JSONArray) {
                                                        // It's an array
                                                        JSONArray recepientArray = mrresp.getJSONArray("STMSG");
                                                        for (int i = 0; i < recepientArray.length(); i++) {
                                                            JSONObject json_data = recepientArray.getJSONObject(i);
                                                            IPRecepientDetailGeSe rdgs = new IPRecepientDetailGeSe();
                                                            rdgs.setRecepientNo(json_data.getString("RNO"));
                                                            rdgs.setRecepientId(json_data.getString("RID"));
                                                            rdgs.setRecepientName(json_data.getString("RNM"));
                                                            rdgs.setRecepientMob(json_data.getString("RMNO"));
                                                            rdgs.setRecepientBank(json_data.getString("RBNM"));
                                                            rdgs.setRecepientIFSC(json_data.getString("RIFSC"));
                                                            rdgs.setRecepientAcNo(json_data.getString("RACNO"));
                                                            recepientList.add(rdgs);
                                                        }
                                                    } else if (stmsg instanceof JSONObject) {
                                                        // It's an object
                                                        JSONObject json_data = mrresp.getJSONObject("STMSG");
                                                        IPRecepientDetailGeSe rdgs = new IPRecepientDetailGeSe();
                                                        rdgs.setRecepientNo(json_data.getString("RNO"));
                                                        rdgs.setRecepientId(json_data.getString("RID"));
                                                        rdgs.setRecepientName(json_data.getString("RNM"));
                                                        rdgs.setRecepientMob(json_data.getString("RMNO"));
                                                        rdgs.setRecepientBank(json_data.getString("RBNM"));
                                                        rdgs.setRecepientIFSC(json_data.getString("RIFSC"));
                                                        rdgs.setRecepientAcNo(json_data.getString("RACNO"));
                                                        recepientList.add(rdgs);

                                                    }
                                                    // On success the field is cleared and the dialog
                                                    // closed before the rebuilt list is handed to the
                                                    // host through verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    onSendListener verifyRecepient = (onSendListener)context;
                                                    verifyRecepient.verifyRecepient(recepientList);
                                                }
                                                else {
                                                    IPBasePage basePage = new IPBasePage();
                                                    basePage.showErrorDialog(context,  mrresp.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                IPBasePage basePage = new IPBasePage();
                                                basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // The library reports a non-zero errorCode when the server
                                        // answered with an HTTP error, and 0 when there was no
                                        // usable response. Both paths end the same way: the
                                        // spinner closes and the common error appears.
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        IPBasePage basePage = new IPBasePage();
                                        basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    }

                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ResendOTP closes this progress dialog in both its response and error
                    // callbacks.
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepientNo);
                }
            });


        }catch (Exception e){
            e.printStackTrace();
            IPBasePage basePage = new IPBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests a new OTP with action code "IPROTP", the sender mobile, the recipient number and an
     * empty fourth argument, wrapped as "IP_ResendROTP". Its callback writes into editOTP and
     * resendOTPtxt, so VerifyBeneficiary must already have set those fields.
     */
    private void ResendOTP(String RecepientNo){
        try {
            BasePage basePg = new BasePage();
            IPSessionManager session = new IPSessionManager(context);
            String senderMob = session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY,"");
            String reSendotpString = sRequestClass.getIPResendOTP("IPROTP",senderMob,RecepientNo,"");
            String addBeneficiaryotp = basePg.soapRequestdata(reSendotpString, "IP_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(addBeneficiaryotp.getBytes())
                    .setTag("IP_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {


                        @Override
                        public void onResponse(String response) {
                            // As in the submit flow, an empty body is ignored and the progress
                            // dialog stays as it was.
                            if (!response.isEmpty()) {

                                try {
                                    BasePage.closeProgressDialog();
                                    // Extract the JSON payload embedded in the SOAP response
                                    JSONObject xmlDatajsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject mrresp = xmlDatajsonObj.getJSONObject("MRRESP");
                                    int status = mrresp.getInt("STCODE");
                                    if (status == 0) {
                                        // Success disables the resend link on the current OTP view
                                        // only. The next verify click inflates a new view whose
                                        // link is enabled again.
                                        resendOTPtxt.setEnabled(false);
                                    }

                                    // Runs whatever the status: the OTP box is prefilled when
                                    // MRRESP has an OTP and emptied otherwise, then STMSG is shown
                                    // as a long toast.
                                    editOTP.setText(mrresp.has("OTP") ? mrresp.getString("OTP") : "");
                                    Toast.makeText(context,mrresp.getString("STMSG"),Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    IPBasePage basePage = new IPBasePage();
                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            IPBasePage basePage = new IPBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            IPBasePage basePage = new IPBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Only asks for confirmation; the delete request is sent from toastdialog's OK handler. The
     * recipient number is read now. An invalid pos, such as -1 from a detached holder, throws
     * inside the try and is only printed.
     */
    private void deleteItem(int pos){
        try{

            IPRecepientDetailGeSe rdgs = mItems.get(pos);
            final String RecepientNo = rdgs.getRecepientNo();
            String msg = "Are you sure you want to delete " + rdgs.getRecepientName()+ "?";
            toastdialog(context,msg, R.drawable.confirmation, RecepientNo);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog built from the shared success/error layout with the given icon
     * and message. OK sends the delete request for recepient_no, and Cancel just closes. Only
     * ClassCastException, which the view casts can raise, is caught here and shown as a validation
     * toast.
     */
    public void toastdialog(final Context con, String Message, int iconId, final String recepient_no) {


        try {
            final Dialog dialog_main_submenu = new Dialog(con);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // requireNonNull throws NullPointerException if the dialog has no window. Otherwise
            // the default window background is replaced with a transparent one.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button dialogButtonok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button dialogButtoncancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            icon.setBackgroundResource(iconId);
            text.setText(Message);

            dialogButtonok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirmation closes first. Connectivity is checked before the progress
                    // dialog appears, so the offline path never shows a spinner.
                    dialog_main_submenu.dismiss();

                    try
                    {
                        if (BasePage.isInternetConnected(context)) {
                            BasePage.showProgressDialog(context);
                            IPSessionManager session = new IPSessionManager(context);
                            String senderMob = session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY,"");
                            // The payload combines the action code "IPDB", the session's sender
                            // mobile and the recipient number, wrapped by soapRequestdata as
                            // "IP_DeleteBeneficiary".
                            String benDeletemob = sRequestClass.getIPBenDelete("IPDB",senderMob,recepient_no);
                            BasePage basePg = new BasePage();
                            String benDelete = basePg.soapRequestdata(benDeletemob, "IP_DeleteBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(benDelete.getBytes())
                                    .setTag("IP_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {


                                        @Override
                                        public void onResponse(String response) {
                                            if (!response.isEmpty()) {

                                                try {
                                                    // The JSON is again cut from the first '{' to the
                                                    // last '}' of the response. A response with no
                                                    // braces throws, and the catch shows the common
                                                    // error.
                                                    BasePage.closeProgressDialog();
                                                    // Extract the JSON payload embedded in the SOAP response
                                                    JSONObject xmlDatajsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    JSONObject mrresp = xmlDatajsonObj.getJSONObject("MRRESP");
                                                    int status = mrresp.getInt("STCODE");
                                                    if (status == 0) {
                                                        ArrayList<IPRecepientDetailGeSe> recepientList = new ArrayList<>();
                                                        // OTPREQ defaults to 0 when absent, so a response
                                                        // without it goes to the list-parsing branch.
                                                        int otp =0;
                                                        if (mrresp.has("OTPREQ")){
                                                            otp = mrresp.getInt("OTPREQ");
                                                        }else
                                                            otp =0;
                                                        // OTPREQ 1 means the deletion needs an OTP. OTPREF
                                                        // is stored statically on the bean class, and the
                                                        // host receives the recipient number, the flag, any
                                                        // MRRESP.OTP (or "") and an empty list.
                                                        if(otp == 1){

                                                            onSendListener deleteRecepient = (onSendListener)context;
                                                            IPRecepientDetailGeSe.setOTPRef(mrresp.getString("OTPREF"));

                                                            deleteRecepient.deleteRecepient(recepient_no,otp,mrresp.has("OTP") ? mrresp.getString("OTP") : "",recepientList);
                                                        }else{

                                                            // With no OTP required, STMSG carries the refreshed
                                                            // recipients as an array or a single object.
                                                            Object stmsg = mrresp.get("STMSG");
                                                            if (stmsg instanceof JSONArray) {
                                                                // It's an array
                                                                JSONArray recepientArray = mrresp.getJSONArray("STMSG");
                                                                for (int i = 0; i < recepientArray.length(); i++) {
                                                                    JSONObject json_data = recepientArray.getJSONObject(i);
                                                                    IPRecepientDetailGeSe rdgs = new IPRecepientDetailGeSe();
                                                                    rdgs.setRecepientNo(json_data.getString("RNO"));
                                                                    rdgs.setRecepientId(json_data.getString("RID"));
                                                                    rdgs.setRecepientName(json_data.getString("RNM"));
                                                                    rdgs.setRecepientMob(json_data.getString("RMNO"));
                                                                    rdgs.setRecepientBank(json_data.getString("RBNM"));
                                                                    rdgs.setRecepientIFSC(json_data.getString("RIFSC"));
                                                                    rdgs.setRecepientAcNo(json_data.getString("RACNO"));
                                                                    recepientList.add(rdgs);
                                                                }
                                                            } else if (stmsg instanceof JSONObject) {
                                                                // It's an object
                                                                JSONObject json_data = mrresp.getJSONObject("STMSG");
                                                                // A single object is used only when it has RNO. An
                                                                // STMSG object without RNO, such as a plain message,
                                                                // leaves the list empty instead of throwing.
                                                                if(json_data.has("RNO")){
                                                                    IPRecepientDetailGeSe rdgs = new IPRecepientDetailGeSe();
                                                                    rdgs.setRecepientNo(json_data.getString("RNO"));
                                                                    rdgs.setRecepientId(json_data.getString("RID"));
                                                                    rdgs.setRecepientName(json_data.getString("RNM"));
                                                                    rdgs.setRecepientMob(json_data.getString("RMNO"));
                                                                    rdgs.setRecepientBank(json_data.getString("RBNM"));
                                                                    rdgs.setRecepientIFSC(json_data.getString("RIFSC"));
                                                                    rdgs.setRecepientAcNo(json_data.getString("RACNO"));
                                                                    recepientList.add(rdgs);
                                                                }
                                                            }
                                                            // The host receives the same arguments as in the OTP
                                                            // branch, but with otp as read (0 unless OTPREQ held
                                                            // another value) and the parsed list.
                                                            onSendListener deleteRecepient = (onSendListener)context;
                                                            deleteRecepient.deleteRecepient(recepient_no,otp,mrresp.has("OTP") ? mrresp.getString("OTP") : "",recepientList);
                                                        }
                                                    }
                                                    else {
                                                        BasePage.closeProgressDialog();
                                                        IPBasePage basePage = new IPBasePage();
                                                        basePage.showErrorDialog(context,  mrresp.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    IPBasePage basePage = new IPBasePage();
                                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }

                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            if (error.getErrorCode() != 0) {
                                                // received error from server
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            IPBasePage basePage = new IPBasePage();
                                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else
                        {
                            IPBasePage basePage = new IPBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }
                    }
                    catch (Exception e)
                    {
                        // Closes any progress dialog opened before the failure; the exception
                        // itself is only printed.
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                    }

                }
            });

            dialogButtoncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog_main_submenu.dismiss();

                }
            });
            // Non-cancelable, so back presses and outside touches do nothing; only OK or Cancel
            // dismiss it.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(con, con.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


}
