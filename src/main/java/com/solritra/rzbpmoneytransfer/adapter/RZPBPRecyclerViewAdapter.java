/*
 * Shows a list of money-transfer recipients in a RecyclerView and runs the server calls behind
 * each row's buttons. Rows whose API status is 0 offer only Verify, which builds a bottom-sheet
 * OTP form, requests an OTP and then submits the typed code. Other rows offer Send, which is
 * handed straight to the host, and Delete, which asks for confirmation and then posts a delete
 * request. All three requests are SOAP posts to the same service, whose reply carries a JSON
 * object under MRRESP, where STCODE 0 means success and STMSG holds either recipient data or an
 * error text. Results go back to the hosting Context, which must implement onSendListener, and the
 * list can also be edited by the host or by drag and swipe gestures.
 */
package com.solritra.rzbpmoneytransfer.adapter;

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

import androidx.annotation.NonNull;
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
import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.rzbpmoneytransfer.Interface.onSendListener;
import com.solritra.rzbpmoneytransfer.R;
import com.solritra.rzbpmoneytransfer.RZPBPBasePage;
import com.solritra.rzbpmoneytransfer.RZPBPSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is also the move and swipe callback target, so gesture handling and list storage
 * share the single mItems list.
 */
public class RZPBPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {
    /**
     * Backing list for every row, including the FOOTER sentinel while it is attached; each mutator
     * below changes it in place and then fires the matching notify call.
     */
    private ArrayList<RZPBPRecepientDetailGeSe> mItems;
    /**
     * Bottom sheet for OTP entry, rebuilt on each Verify click and closed by the form's Cancel
     * button or after a successful submit.
     */
    private BottomDialog btmOTPDialog;
    /**
     * parentView is captured in onCreateViewHolder and anchors the Snackbar shown on swipe
     * dismissal; otpCustomView is the OTP form inflated by VerifyBeneficiary.
     */
    private View parentView, otpCustomView;
    private Context context;
    /**
     * Views from the current OTP form. ResendOTP writes into editOTP and disables resendOTPtxt, so
     * both must point at the form built by the latest VerifyBeneficiary call.
     */
    private TextView resendOTPtxt;
    private EditText editOTP;
    private  int color = 0;
    private  String TAG = RZPBPRecyclerViewAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType, where the footer is told apart only by its
     * recipient name.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER= 2;
    /**
     * Sentinel row appended by addFooter; the name set in the constructor is what getItemViewType
     * checks to recognise it.
     */
    private final RZPBPRecepientDetailGeSe FOOTER = new RZPBPRecepientDetailGeSe();
    private AwesomeInfoDialog infoDialog= null;
    /**
     * Starts with an empty list. The context is kept for inflating views, building dialogs,
     * reading string resources and calling the onSendListener callbacks.
     */
    public RZPBPRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and redraws every row. Call this before setItems to replace the list,
     * because setItems only appends.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the given recipients after the current ones instead of replacing them, then redraws
     * every row.
     */
    public void setItems(ArrayList<RZPBPRecepientDetailGeSe> mItems) {
        this.mItems.addAll(mItems);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and shifts later rows down by one; position must be between 0 and the
     * current size, or ArrayList throws. The swipe Undo action uses this to put an item back where
     * it was.
     */
    public void addItem(int position, RZPBPRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The inserted range starts at the old size. With 3 rows and 2 new ones the list grows to 5,
     * so the start is 5 minus 2, which is 3, with a count of 2, covering positions 3 and 4.
     */
    public void addItems(ArrayList<RZPBPRecepientDetailGeSe> mItems) {
        this.mItems.addAll(mItems);
        notifyItemRangeInserted(this.mItems.size()-mItems.size(), mItems.size());
    }

    /**
     * Appends the sentinel as the last row and notifies its index, which is size minus one.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size()-1);
    }

    /**
     * Removes whatever sits last, so the footer must be the final row, and an empty list throws
     * IndexOutOfBoundsException. After removal the old last index equals the new size, which is
     * why size is the index notified.
     */
    public void removeFooter() {
        mItems.remove(mItems.size()-1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Every view type inflates the same row layout. The parent is saved for the Snackbar in
     * onItemDismiss, so a swipe can only be handled after at least one holder has been created.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        this.parentView = parent;

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rzpbp_item_recycler_view, parent, false);
            return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            if(holder instanceof RecyclerViewHolder) {
                final RecyclerViewHolder holderInstance = (RecyclerViewHolder) holder;

                // The show animation replays on every bind, including rebinds caused by scrolling
                // or by notifyDataSetChanged.
                Animation animation = AnimationUtils.loadAnimation(this.context,R.anim.anim_recycler_item_show);
                holderInstance.mView.startAnimation(animation);

                RZPBPRecepientDetailGeSe rdgs = mItems.get(position);

                // Name and mobile number are joined with " - ", and so are bank and account number
                // below.
                holderInstance.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());

                holderInstance.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());

                // Delete reads the holder's adapter position at click time, so it targets the row
                // the holder shows now, even after moves or inserts.
                holderInstance.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(holderInstance.getAdapterPosition());
                    }
                });

                // Send passes the position captured at bind time to the host. The host must
                // implement onSendListener, or the cast throws ClassCastException.
                holderInstance.btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((onSendListener) context).selectRecepient(position);
                    }
                });
                holderInstance.btnVerify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order of these steps matters. VerifyBeneficiary inflates the form
                        // and sets otpCustomView, editOTP and resendOTPtxt. ResendOTP then
                        // requests the OTP, and its reply fills editOTP. Only after that is the
                        // sheet built around the new form, so building it first would show an
                        // older form or none.
                        VerifyBeneficiary(holderInstance.getAdapterPosition());
                        ResendOTP(rdgs.getRecepientNo());
                        // The sheet is not cancelable, so it closes only through the form's Cancel
                        // button or a successful submit.
                        btmOTPDialog = new BottomDialog.Builder(context).setTitle("Add Beneficiary OTP")
                                .setIcon(CommonSettingGeSe.getAppIcon())
                                .setCancelable(false)
                                .setCustomView(otpCustomView)
                                .build();
                        btmOTPDialog.show();
                    }
                });
                // API status 0 marks a recipient that still needs verification and gets only the
                // Verify button; any other value hides Verify and shows Send and Delete.
                if (rdgs.getAPIStatus() == 0) {
                    holderInstance.btnSend.setVisibility(View.GONE);
                    holderInstance.btnDelete.setVisibility(View.GONE);
                    holderInstance.btnVerify.setVisibility(View.VISIBLE);
                } else {
                    holderInstance.btnSend.setVisibility(View.VISIBLE);
                    holderInstance.btnDelete.setVisibility(View.VISIBLE);
                    holderInstance.btnVerify.setVisibility(View.GONE);
                }
            }

    }

    @Override
    public int getItemViewType(int position) {
        // A row is a footer when its recipient name equals "Footer", the name the constructor
        // gives the FOOTER sentinel.
        if(mItems.get(position).getRecepientName().equals("Footer"))
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the row's root view and looks up its buttons and text views once, so binding only sets
     * text, visibility and listeners.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend, btnDelete,btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View v) {
            super(v);
            mView = v;
            btnSend = (Button) mView.findViewById(R.id.sendButton);
            btnDelete = (Button) mView.findViewById(R.id.deleteButton);
            btnVerify = (Button) mView.findViewById(R.id.verifyButton);
            txtName = (TextView) mView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) mView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Swaps the two entries instead of shifting the range between them. A drag reports adjacent
     * positions one step at a time, and for those a swap is the same as a move. Returning true
     * accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * The listener closure keeps the removed item and its index, so Undo reinserts it at the same
     * position through addItem. Only the local list changes; this method sends no request.
     */
    @Override
    public void onItemDismiss(final int position) {
        final RZPBPRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                })
                .show();
    }

    /**
     * Builds the OTP form for the recipient at position and wires its buttons, but makes no
     * network call itself. Any failure while inflating the form or finding its views shows the
     * common error dialog.
     */
    private void VerifyBeneficiary(int position) {
        try {
            // The recipient number is read once here and captured by the Submit and Resend
            // listeners below.
            final String recepient_no = mItems.get(position).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view has no container yet; the bottom sheet
            // adopts it later.
            otpCustomView = inflater.inflate(R.layout.rzpbp_otp_custom_layout, null);

            Button dialogButtonCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button dialogButtonSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the OTP field and closes the sheet without sending any request.
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submit checks the OTP and posts it with the sender and recipient numbers. The reply
            // decides whether the sheet closes and the host is called.
            dialogButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BasePage();
                    RZPBPSessionManager session = new RZPBPSessionManager(context);
                    String otp = editOTP.getText().toString();
                    // An empty field shows an error dialog and sends nothing.
                    if (otp.isEmpty() == true || otp.equals("")) {
                        RZPBPBasePage basePage = new RZPBPBasePage();
                        basePage.showErrorDialog(context, "Kindly Enter OTP");
                    } else
                    {

                        BasePage.showProgressDialog(context);
                        // The sender's mobile number comes from the session and defaults to an
                        // empty string when it is not set.
                        String SenderMobileNo = session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, "");

                        // The request carries action code RZPBPSABOTP, the sender number, the
                        // recipient number and the typed OTP. ResponseTag is passed to the SOAP
                        // wrapper and also becomes the network request's tag.
                        String Request = sRequestClass.getNTDDetail("RZPBPSABOTP", SenderMobileNo, recepient_no,otp);
                        String ResponseTag = "RZPBP_SubmitABOTP";

                        String soapRequest = BasePage.soapRequestdata(Request, ResponseTag);

                        // Posted as a SOAP 1.2 body to DMRService.asmx under the configured base
                        // URL; the reply arrives as a string in the listener below.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(ResponseTag)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty reply takes no branch, so the progress dialog
                                        // stays up and no message appears.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // the JSON payload sits inside the SOAP envelope
                                                int start = response.indexOf("{");
                                                // The slice runs from the first "{" to the last "}"
                                                // inclusive, so a reply like
                                                // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                                // {"MRRESP":{"STCODE":0}}. A reply with no brace
                                                // gives a start of -1, substring throws, and the
                                                // catch shows the common error.
                                                int end = response.lastIndexOf("}");
                                                String json = response.substring(start, end + 1);
                                                JSONObject jsonObj = new JSONObject(json);
                                                JSONObject MRRESPObj = jsonObj.getJSONObject("MRRESP");

                                                // STCODE 0 means success, and STMSG then holds the
                                                // refreshed recipient list. Any other code means
                                                // STMSG is a message for the error dialog.
                                                if (MRRESPObj.getInt("STCODE") == 0) {

                                                    ArrayList<RZPBPRecepientDetailGeSe> items = new ArrayList<>();
                                                    // STMSG may come as an array of recipients or as a
                                                    // single recipient object, and both are mapped field
                                                    // by field. Any other type leaves the list empty.
                                                    Object stmsg = MRRESPObj.get("STMSG");
                                                    if (stmsg instanceof JSONArray){
                                                        JSONArray jsonArray = MRRESPObj.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                            recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                            recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                            recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                            recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                            recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            // ASTATUS becomes the API status, which decides in
                                                            // onBindViewHolder whether the row shows Verify or
                                                            // Send and Delete.
                                                            recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            items.add(recepientData);
                                                        }
                                                    }
                                                    else if (stmsg instanceof JSONObject){
                                                        JSONObject jsonObject = MRRESPObj.getJSONObject("STMSG");
                                                        RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                        recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                        recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                        recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                        recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                        recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        items.add(recepientData);
                                                    }
                                                    // On success the form is cleared and closed before
                                                    // the host receives the new list through
                                                    // verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener) context).verifyRecepient(items);
                                                } else {
                                                    RZPBPBasePage basePage = new RZPBPBasePage();
                                                    basePage.showErrorDialog(context,MRRESPObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                // Any parse error or missing key lands here. The
                                                // progress dialog was already closed at the top of
                                                // the try.
                                                e.printStackTrace();
                                                RZPBPBasePage basePage = new RZPBPBasePage();
                                                basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A nonzero error code is logged with its detail, and a
                                        // zero code logs only the detail. In both cases the
                                        // progress dialog closes and the common error is shown.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG,"onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();

                                        RZPBPBasePage basePage = new RZPBPBasePage();
                                        basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
                                    }
                                });

                    }
                }
            });
            // Resend opens the progress dialog first, and the callbacks in ResendOTP close it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            RZPBPBasePage basePage = new RZPBPBasePage();
            basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
        }
    }
    /**
     * Asks the server to send an OTP for the recipient, using action code RZPBPROTP with an empty
     * OTP slot. It writes to editOTP and resendOTPtxt from the form built by VerifyBeneficiary, so
     * that method must have run first.
     */
    private void ResendOTP(String recepientNo) {
            try {
                new BasePage();
                RZPBPSessionManager session = new RZPBPSessionManager(context);
                String SenderMobileNo = session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, "");
                String Request = sRequestClass.getNTDDetail("RZPBPROTP", SenderMobileNo, recepientNo,"");
                String ResponseTag = "RZPBP_ResendROTP";

                String soapRequest = BasePage.soapRequestdata(Request, ResponseTag);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(ResponseTag)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        // The JSON is cut out of the reply the same way as in the
                                        // submit handler, from the first "{" to the last "}".
                                        int start = response.indexOf("{");
                                        int end = response.lastIndexOf("}");
                                        String json = response.substring(start, end + 1);
                                        JSONObject jsonObj = new JSONObject(json);
                                        JSONObject MRRESPObj = jsonObj.getJSONObject("MRRESP");
                                        if (MRRESPObj.getInt("STCODE") == 0) {
                                            // A successful send disables the resend link on the
                                            // current form. This includes the first send made when
                                            // Verify is tapped.
                                            resendOTPtxt.setEnabled(false);
                                        }
                                        // An OTP in the reply is put into the field, and otherwise
                                        // the field is cleared. STMSG is shown as a toast whatever
                                        // the status code is.
                                        editOTP.setText(MRRESPObj.has("OTP") ? MRRESPObj.getString("OTP") : "");
                                        Toast.makeText(context, MRRESPObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        RZPBPBasePage basePage = new RZPBPBasePage();
                                        basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Failures are handled as in the submit request: the error is
                                // logged, the progress dialog closes and the common error is
                                // shown.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG,"onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();

                                RZPBPBasePage basePage = new RZPBPBasePage();
                                basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();

                RZPBPBasePage basePage = new RZPBPBasePage();
                basePage.showErrorDialog(context,context.getResources().getString(R.string.common_error));
            }
    }

    /**
     * Looks up the row at position and opens a confirmation dialog that names the recipient. A
     * position out of range is caught and only logged.
     */
    private void deleteItem(int position){

        try {
            RZPBPRecepientDetailGeSe recepient_data = mItems.get(position);

            final String recepient_no = recepient_data.getRecepientNo();

            String message = "Are you sure you want to delete "+recepient_data.getRecepientName()+"?";
            toastdialog(context, message, R.drawable.confirmation, recepient_no);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows a non-cancelable confirmation dialog with the given message and icon. OK runs the
     * delete request for recepient_no, and Cancel only closes the dialog. Only ClassCastException
     * is caught during setup, and it shows a validation toast.
     */
    public void toastdialog(final Context dialogContext, String message, int iconId, final String recepient_no) {
        try {

            final Dialog dialog_main_submenu = new Dialog(dialogContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // requireNonNull throws NullPointerException if the dialog has no window. The
            // transparent drawable replaces the default window background behind the layout.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView error_text = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(iconId);
            error_text.setText(message);
            // OK closes the dialog first and then checks connectivity. Without a connection an
            // error is shown and nothing is sent.
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    try {
                        if (BasePage.isInternetConnected(context)) {

                            BasePage.showProgressDialog(context);
                            RZPBPSessionManager session = new RZPBPSessionManager(context);
                            String SenderMobileNo = session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, "");

                            // The delete request uses action code RZPBPDB with the sender and
                            // recipient numbers. RZPBP_DeleteBeneficiary is used both as the SOAP
                            // response tag and as the network request's tag.
                            String Request = sRequestClass.getRZBPDBenDelete("RZPBPDB", SenderMobileNo, recepient_no);
                            new BasePage();
                            String soapRequest = BasePage.soapRequestdata(Request, "RZPBP_DeleteBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("RZPBP_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Empty replies are skipped here too. Otherwise the
                                            // JSON is cut out between the first and last brace, as
                                            // in the other requests.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    int start = response.indexOf("{");
                                                    int end = response.lastIndexOf("}");
                                                    String json = response.substring(start, end + 1);
                                                    JSONObject jsonObj = new JSONObject(json);
                                                    JSONObject MRRESPObj = jsonObj.getJSONObject("MRRESP");

                                                    int statusCode = MRRESPObj.getInt("STCODE");
                                                    ArrayList<RZPBPRecepientDetailGeSe> items = new ArrayList<>();
                                                    // On success the reply may carry OTPREQ. A value of
                                                    // 1 passes the OTP, if present, and an empty list to
                                                    // deleteRecepient. Any other OTPREQ value first
                                                    // parses STMSG into a recipient list and passes that
                                                    // value on. Without OTPREQ the same parsing runs and
                                                    // 0 is passed.
                                                    if (statusCode == 0) {

                                                        if (MRRESPObj.has("OTPREQ")) {
                                                            int OTPREQ = MRRESPObj.getInt("OTPREQ");
                                                            if (OTPREQ == 1) {
                                                                ((onSendListener) context).deleteRecepient(recepient_no,OTPREQ,MRRESPObj.has("OTP") ? MRRESPObj.getString("OTP") : "", items);
                                                            }
                                                            else
                                                            {
                                                                Object stmsg = MRRESPObj.get("STMSG");
                                                                if (stmsg instanceof JSONArray){
                                                                    JSONArray jsonArray = MRRESPObj.getJSONArray("STMSG");
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                        RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                                        recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                                        recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                                        recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                                        recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                                        recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                        recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                        recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                        items.add(recepientData);
                                                                    }
                                                                }
                                                                else if (stmsg instanceof JSONObject){
                                                                    JSONObject jsonObject = MRRESPObj.getJSONObject("STMSG");
                                                                    // An STMSG object without RNO counts as holding no
                                                                    // recipient, so the list passed on stays empty.
                                                                    if(jsonObject.has("RNO"))
                                                                    {
                                                                        RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                                        recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                                        recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                                        recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                                        recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                                        recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                        recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                        recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                        items.add(recepientData);
                                                                    }
                                                                }
                                                                ((onSendListener) context).deleteRecepient(recepient_no,OTPREQ,MRRESPObj.has("OTP") ? MRRESPObj.getString("OTP") : "", items);
                                                            }
                                                        } else {

                                                            // This branch parses STMSG the same way as the
                                                            // branch above, and 0 is passed as the OTP flag.
                                                            Object stmsg = MRRESPObj.get("STMSG");
                                                            if (stmsg instanceof JSONArray){
                                                                JSONArray jsonArray = MRRESPObj.getJSONArray("STMSG");
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                    RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                                    recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                                    recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                                    recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                                    recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                                    recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                    recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                    recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                    items.add(recepientData);
                                                                }
                                                            }
                                                            else if (stmsg instanceof JSONObject){
                                                                JSONObject jsonObject = MRRESPObj.getJSONObject("STMSG");
                                                                if(jsonObject.has("RNO"))
                                                                {
                                                                    RZPBPRecepientDetailGeSe recepientData = new RZPBPRecepientDetailGeSe();
                                                                    recepientData.setRecepientNo(jsonObject.getString("RNO"));
                                                                    recepientData.setRecepientName(jsonObject.getString("RNM"));
                                                                    recepientData.setRecepientMob(jsonObject.getString("RMNO"));
                                                                    recepientData.setRecepientBank(jsonObject.getString("RBNM"));
                                                                    recepientData.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                    recepientData.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                    recepientData.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                    items.add(recepientData);
                                                                }
                                                            }
                                                            ((onSendListener) context).deleteRecepient(recepient_no,0,MRRESPObj.has("OTP") ? MRRESPObj.getString("OTP") : "", items);

                                                        }

                                                    } else {
                                                        // A nonzero STCODE means STMSG is an error text
                                                        // shown in a dialog. closeProgressDialog already ran
                                                        // at the top of the try and runs again here.
                                                        BasePage.closeProgressDialog();
                                                        RZPBPBasePage basePage = new RZPBPBasePage();
                                                        basePage.showErrorDialog(context, MRRESPObj.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    RZPBPBasePage basePage = new RZPBPBasePage();
                                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // A nonzero error code is logged with its detail, and
                                            // a zero code logs only the detail. Then the progress
                                            // dialog closes and the common error is shown.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG,"onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG,"onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();

                                            RZPBPBasePage basePage = new RZPBPBasePage();
                                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else {
                            // With no connection the checkinternet message is shown, and the
                            // progress dialog was never opened.
                            RZPBPBasePage basePage = new RZPBPBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception e) {
                        // An exception while building or sending the request closes the progress
                        // dialog and is only logged, with no message to the user.
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                    }

                }

            });

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Not cancelable, so only the OK and Cancel buttons close the dialog.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();

        } catch (ClassCastException e) {

            e.printStackTrace();
            // A ClassCastException during dialog setup shows the error_occured text as a
            // validation toast with the error icon.
            BasePage.toastValidationMessage(dialogContext, dialogContext.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


}
