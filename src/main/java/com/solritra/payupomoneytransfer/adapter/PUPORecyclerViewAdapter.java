/*
 * Shows a sender's saved money-transfer recipients in a RecyclerView and runs the per-row actions:
 * send, delete and OTP verification. All rows live in one ArrayList that onItemMove and
 * onItemDismiss reorder or shrink in place, with a Snackbar undo for dismissals. Verify,
 * resend-OTP and delete each post a SOAP envelope to the DMRService.asmx endpoint, cut the JSON
 * body out of the reply and read MRRESP.STCODE, where 0 means success. Results go back to the
 * hosting Context through onSendListener, and the OTP dialog's view, text field and resend link
 * sit in fields that VerifyBeneficiary fills before the dialog is built and that ResendOTP's reply
 * later writes to.
 */
package com.solritra.payupomoneytransfer.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.solritra.payupomoneytransfer.Beans.PUPORecepientDetailGeSe;
import com.solritra.payupomoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.payupomoneytransfer.Interface.onSendListener;
import com.solritra.payupomoneytransfer.PUPOBasePage;
import com.solritra.payupomoneytransfer.PUPOSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import pupomoneytransfer.R;

/**
 * Implementing onMoveAndSwipedListener lets a touch helper hand drag moves to onItemMove and
 * swipes to onItemDismiss; both act on mItems directly and notify the RecyclerView themselves.
 */
public class PUPORecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    /**
     * The hosting screen is cast to onSendListener for send, verify and delete results, so a
     * Context that does not implement it throws ClassCastException at those points.
     */
    private Context context;
    /**
     * Backing list for every row, including the footer sentinel when one has been added; every
     * position passed to a notify call indexes into this list.
     */
    private ArrayList<PUPORecepientDetailGeSe> mItems;
    /**
     * Set in onCreateViewHolder and used only as the Snackbar anchor in onItemDismiss, so it stays
     * null until the first row view has been created.
     */
    private View parentView;
    private int color = 0;
    private String TAG = PUPORecyclerViewAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the same row layout
     * for both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * One shared sentinel row, marked only by the name "Footer" that the constructor sets;
     * getItemViewType recognises it by that name rather than by identity.
     */
    private final PUPORecepientDetailGeSe FOOTER = new PUPORecepientDetailGeSe();
    /**
     * The OTP dialog's view, dialog, OTP field and resend link are shared across methods:
     * VerifyBeneficiary replaces them with a freshly inflated layout on each Verify tap, the
     * Verify handler builds the dialog on that view, and ResendOTP's reply writes into the current
     * field and link. A second Verify tap therefore redirects all later writes to the newest
     * dialog.
     */
    private View otpCustomView;
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    private AwesomeInfoDialog infoDialog = null;

    public PUPORecyclerViewAdapter(Context context) {
        this.context = context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Appends and reports only the new range, so existing rows keep their views; with 3 rows and 2
     * new items the list grows to 5 and the range starts at 5 - 2 = 3 with a count of 2.
     */
    public void addItems(ArrayList<PUPORecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Appends to whatever is already held rather than replacing it, then redraws every row; a
     * caller that wants a fresh list has to call removeItems first.
     */
    public void setItems(ArrayList<PUPORecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The swipe undo uses this to put a removed row back at its old index; position must lie
     * between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(int position, PUPORecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The footer always goes at the end, so after adding it the inserted index is the new size
     * minus one.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever row is last, footer or not; after removal the size equals the old last
     * index, so notifyItemRemoved(size) names the removed slot (6 rows: index 5 removed, size
     * becomes 5, position 5 reported). On an empty list remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Clears the footer sentinel along with the recipients, so addFooter has to be called again if
     * a footer is wanted.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the Snackbar in onItemDismiss; the same row layout is inflated whatever
        // viewType is passed.
        parentView = parent;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pupo_item_recycler_view, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, final int position) {

        if (holderView instanceof RecyclerViewHolder) {

            final RecyclerViewHolder holder = (RecyclerViewHolder) holderView;
            // The show animation restarts on every bind, including the rebinds that
            // notifyDataSetChanged triggers from setItems, removeItems or setColor.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder.mView.startAnimation(animation);

            // The item is captured at bind time; the Verify handler below sends the OTP request
            // for this captured item, while the delete and verify lookups use the holder's
            // position at click time.
            final PUPORecepientDetailGeSe item = mItems.get(position);

            holder.txtName.setText(item.getRecepientName() + " - " + item.getRecepientMob());
            holder.txtAcNo.setText(item.getRecepientBank() + " - " + item.getRecepientAcNo());

            // getAdapterPosition gives the row's index when clicked, so a row moved by drag still
            // deletes the right recipient; during a removal animation it can be -1, and the
            // get(-1) exception that follows is caught and printed in deleteItem.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(holder.getAdapterPosition());
                }
            });

            // Send passes the bind-time index: the screen picks the recipient from its own list,
            // which moving or swiping rows here leaves in its old order.
            holder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onSendListener) context).selectRecepient(position);
                }
            });

            // Order matters here: VerifyBeneficiary inflates otpCustomView and wires its buttons,
            // ResendOTP then requests an OTP whose reply fills editOTP, and only then is the
            // dialog built around otpCustomView. Building it first would show the previous view or
            // null; if VerifyBeneficiary fails before inflating, the view from an earlier tap is
            // reused.
            holder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerifyBeneficiary(holder.getAdapterPosition());
                    ResendOTP(item.getRecepientNo());

                    // The dialog is not cancelable, so it closes only through its cancel button or
                    // a successful submit.
                    btmOTPDialog = new BottomDialog.Builder(context).setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView).build();
                    btmOTPDialog.show();

                }
            });

            // An APIStatus of 0 marks a recipient still to be verified and shows only Verify; any
            // other value shows Send and Delete and hides Verify.
            if (item.getAPIStatus() == 0) {
                holder.btnSend.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnVerify.setVisibility(View.VISIBLE);
            } else {
                holder.btnSend.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnVerify.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row whose name is exactly "Footer" counts as the footer, including a real recipient
        // saved under that name; a null name throws NullPointerException here.
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }


    @Override
    public int getItemCount() {
        // The footer sentinel is counted too whenever it is present, since it lives in mItems.
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps rather than moves: between neighbouring positions the two are the same, e.g. [A,
        // B, C] moving 0 to 1 gives [B, A, C], while a longer jump leaves the rows in between in
        // place. Returning true reports the move as accepted.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {

        // The removed item and its index are kept so the undo action can reinsert it at the same
        // position through addItem.
        final PUPORecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // The removal takes effect on the list at once; the undo action only reinserts, so nothing
        // is restored once the short Snackbar has gone.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT).
                setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Holds the row's root view for the show animation and the five widgets looked up once in the
     * constructor, so each bind avoids repeated findViewById calls.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        TextView txtName, txtAcNo;
        Button btnDelete, btnSend, btnVerify;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;
            btnSend = view.findViewById(R.id.sendButton);
            btnDelete = view.findViewById(R.id.deleteButton);
            btnVerify = view.findViewById(R.id.verifyButton1);
            txtName = view.findViewById(R.id.recepient_name);
            txtAcNo = view.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Prepares the OTP dialog for the recipient at position: inflates a new OTP layout with no
     * parent (hence the lint suppression), stores it and its OTP field and resend link in the
     * shared fields, and wires cancel, submit and resend. It sends nothing itself; the submit
     * button posts the entered OTP. Any failure, such as an out-of-range position, ends in the
     * common error dialog.
     */
    @SuppressLint("InflateParams")
    private void VerifyBeneficiary(int position) {
        try {

            final String bencode;
            PUPORecepientDetailGeSe item = mItems.get(position);
            // The recipient number is captured as a final local so the submit and resend listeners
            // keep using this recipient even after later taps replace the shared fields.
            bencode = item.getRecepientNo();

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = li.inflate(R.layout.pupo_otp_custom_layout, null);

            Button btn_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btn_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    @SuppressLint("ValidFragment") BasePage common = new BasePage();
                    PUPOSessionManager prefsMgr = new PUPOSessionManager(context);
                    // The sender's mobile number is read from session preferences on each submit,
                    // defaulting to an empty string when none is stored.
                    String SenderNo = prefsMgr.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, "");
                    String beneficiaryOTP = editOTP.getText().toString();

                    // Only a non-empty OTP is sent; otherwise an error dialog asks for one and the
                    // OTP dialog stays open.
                    if (!beneficiaryOTP.isEmpty() && !beneficiaryOTP.equals("")) {

                        BasePage.showProgressDialog(context);
                        // The request string is built from the opcode, sender number, recipient
                        // number and OTP, then wrapped in a SOAP envelope for the
                        // PayUPO_SubmitABOTP method.
                        String reqData = sRequestClass.getNTDDetail("PUPOSABOTP", SenderNo, bencode, beneficiaryOTP);
                        String soapMessage = BasePage.soapRequestdata(reqData, "PayUPO_SubmitABOTP");

                        // Posted to DMRService.asmx under the configured base URL; the tag lets
                        // AndroidNetworking cancel the request by name, and the reply arrives
                        // asynchronously on the listener below.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapMessage.getBytes())
                                .setTag("PayUPO_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!response.isEmpty()) {

                                            JSONObject jobj;
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The reply is SOAP XML carrying a JSON string, so
                                                // the text from the first "{" to the last "}" is cut
                                                // out; for <r>{"MRRESP":{...}}</r> that keeps the
                                                // outer braces and everything between. With no "{"
                                                // at all, indexOf returns -1, substring throws, and
                                                // the catch shows the common error.
                                                String newInput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                jobj = new JSONObject(newInput);
                                                JSONObject jsonObject = jobj.getJSONObject("MRRESP");

                                                // STCODE 0 is success; any other code shows the
                                                // server's STMSG text as the error.
                                                int STCODE = jsonObject.getInt("STCODE");

                                                if (STCODE == 0) {

                                                    JSONObject jsonObj;

                                                    ArrayList<PUPORecepientDetailGeSe> recepientDetailList = new ArrayList<>();

                                                    // STMSG is accepted either as an array of recipient
                                                    // records or as one record object; each record's
                                                    // RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO and
                                                    // ASTATUS fields fill one bean, and a missing field
                                                    // throws into the catch below.
                                                    Object objstmsg = jsonObject.get("STMSG");
                                                    if (objstmsg instanceof JSONArray) {

                                                        JSONArray jArray = jsonObject.getJSONArray("STMSG");

                                                        for (int a = 0; a < jArray.length(); a++) {
                                                            jsonObj = jArray.getJSONObject(a);
                                                            PUPORecepientDetailGeSe item = new PUPORecepientDetailGeSe();
                                                            item.setRecepientNo(jsonObj.getString("RNO"));
                                                            item.setRecepientId(jsonObj.getString("RID"));
                                                            item.setRecepientName(jsonObj.getString("RNM"));
                                                            item.setRecepientMob(jsonObj.getString("RMNO"));
                                                            item.setRecepientBank(jsonObj.getString("RBNM"));
                                                            item.setRecepientIFSC(jsonObj.getString("RIFSC"));
                                                            item.setRecepientAcNo(jsonObj.getString("RACNO"));
                                                            item.setAPIStatus(jsonObj.getInt("ASTATUS"));
                                                            recepientDetailList.add(item);

                                                        }
                                                    } else if (objstmsg instanceof JSONObject) {

                                                        JSONObject jobjstmsg = jsonObject.getJSONObject("STMSG");

                                                        PUPORecepientDetailGeSe data = new PUPORecepientDetailGeSe();
                                                        data.setRecepientNo(jobjstmsg.getString("RNO"));
                                                        data.setRecepientId(jobjstmsg.getString("RID"));
                                                        data.setRecepientName(jobjstmsg.getString("RNM"));
                                                        data.setRecepientMob(jobjstmsg.getString("RMNO"));
                                                        data.setRecepientBank(jobjstmsg.getString("RBNM"));
                                                        data.setRecepientIFSC(jobjstmsg.getString("RIFSC"));
                                                        data.setRecepientAcNo(jobjstmsg.getString("RACNO"));
                                                        data.setAPIStatus(jobjstmsg.getInt("ASTATUS"));
                                                        recepientDetailList.add(data);

                                                    }

                                                    // On success the OTP field is cleared and the dialog
                                                    // closed before the refreshed recipient list is
                                                    // handed to the host's verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();

                                                    ((onSendListener) context).verifyRecepient(recepientDetailList);

                                                } else {
                                                    // Unlike the success path, this error path leaves
                                                    // the OTP dialog open, so a corrected OTP can be
                                                    // submitted again.
                                                    PUPOBasePage basePage = new PUPOBasePage();
                                                    basePage.showErrorDialog(context, jsonObject.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                PUPOBasePage basePage = new PUPOBasePage();
                                                basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {

                                        // A non-zero error code carries the HTTP status of a reply
                                        // the server did send; with 0 only the detail exists, so
                                        // only that is logged. Either way the progress dialog is
                                        // closed and the common error shown.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {

                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        PUPOBasePage basePage = new PUPOBasePage();
                                        basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });

                    } else {
                        PUPOBasePage basePage = new PUPOBasePage();
                        basePage.showErrorDialog(context, "Kindly Enter OTP");
                    }

                }
            });

            // Resending first shows the progress dialog, which ResendOTP's reply or error handler
            // then closes.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(bencode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            PUPOBasePage basePage = new PUPOBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send a fresh OTP for the given recipient number, using opcode PUPORCOTP
     * and an empty message string. It is called straight from the Verify tap without a progress
     * dialog and from the resend link with one; both reply handlers close it regardless.
     */
    private void ResendOTP(String beneficiaryId) {

        try {

            String strOTPmessage = "";

            @SuppressLint("ValidFragment") BasePage common = new BasePage();
            PUPOSessionManager prefsMgr = new PUPOSessionManager(context);
            String SenderNo = prefsMgr.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, "");

            String reqData = sRequestClass.getPBPDRCotp("PUPORCOTP", SenderNo, beneficiaryId, strOTPmessage);
            String soapMessage = BasePage.soapRequestdata(reqData, "PayUPO_ResendCOTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapMessage.getBytes())
                    .setTag("PayUPO_ResendCOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {

                                JSONObject jobj;
                                String STMsg;
                                try {
                                    BasePage.closeProgressDialog();
                                    String newInput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jobj = new JSONObject(newInput);
                                    JSONObject jsonObject = jobj.getJSONObject("MRRESP");

                                    int STCODE = jsonObject.getInt("STCODE");

                                    if (STCODE == 0) {
                                        // Because the Verify tap itself calls ResendOTP, a
                                        // successful first send already disables this dialog's
                                        // resend link; the link stays usable only after a send
                                        // that returns a non-zero STCODE. The next Verify tap
                                        // inflates a new, enabled link.
                                        resendOTPtxt.setEnabled(false);
                                    }

                                    // When the reply includes an OTP it is written straight into
                                    // the field, otherwise the field is cleared; the STMSG text is
                                    // toasted whether or not STCODE was 0.
                                    editOTP.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : strOTPmessage);
                                    STMsg = jsonObject.getString("STMSG");
                                    Toast.makeText(context, STMsg, Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PUPOBasePage basePage = new PUPOBasePage();
                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {

                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            PUPOBasePage basePage = new PUPOBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            PUPOBasePage basePage = new PUPOBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the recipient at the row's current position and asks for confirmation; the delete
     * request itself is sent only from the confirmation dialog's OK button. Exceptions here,
     * including those that escape toastdialog, are only printed.
     */
    private void deleteItem(int position) {
        try {
            PUPORecepientDetailGeSe item = mItems.get(position);
            final String recepient_no = item.getRecepientNo();

            String strMsg = "Are you sure you want to delete " + item.getRecepientName() + "?";

            toastdialog(context, strMsg, R.drawable.confirmation, recepient_no);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a titleless, non-cancelable confirmation dialog from the shared layout with the given
     * message and icon; OK sends the delete request for recepient_no and Cancel only closes it.
     * Only ClassCastException is caught here, as when a view id in the layout belongs to another
     * widget type; other exceptions go to the caller, such as deleteItem's catch.
     */
    @SuppressLint("SetTextI18n")
    public void toastdialog(final Context context, String strMsg, int icon, final String recepient_no) {

        try {

            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // Clearing the window background keeps the default dialog frame from showing behind
            // the layout; requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txt_errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);

            final ImageView error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(strMsg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog is closed first, so both the no-internet path and
                    // the request path go on without it.
                    dialog_main_submenu.dismiss();
                    try {
                        // Without a connection no request is made and the no-internet message is
                        // shown; the recipient stays listed.
                        if (BasePage.isInternetConnected(context)) {

                            BasePage.showProgressDialog(context);
                            PUPOSessionManager prefsMgr = new PUPOSessionManager(context);
                            String SenderNo = prefsMgr.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, "");
                            // Opcode PUPODB with the sender and recipient numbers forms the delete
                            // request, which is then wrapped in a SOAP envelope for the
                            // PayUPO_DeleteBeneficiary method.
                            String reqData = sRequestClass.getNTDBenDelete("PUPODB", SenderNo, recepient_no);

                            @SuppressLint("ValidFragment") BasePage common = new BasePage();
                            String soapMessage = BasePage.soapRequestdata(reqData, "PayUPO_DeleteBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapMessage.getBytes())
                                    .setTag("PayUPO_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {

                                            if (!response.isEmpty()) {

                                                JSONObject jobj;
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    String newInput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    jobj = new JSONObject(newInput);
                                                    JSONObject jsonObject = jobj.getJSONObject("MRRESP");

                                                    int STCODE = jsonObject.getInt("STCODE");

                                                    ArrayList<PUPORecepientDetailGeSe> recepientDetailList = new ArrayList<>();
                                                    if (STCODE == 0) {

                                                        // With OTPREQ 1 the host gets recepient_no, the
                                                        // flag, the reply's OTP if present (else an empty
                                                        // string) and an empty list; with any other value
                                                        // the recipient records in STMSG are parsed first
                                                        // and passed along with the same flag.
                                                        int OTPreq = jsonObject.getInt("OTPREQ");

                                                        if (OTPreq == 1) {
                                                            ((onSendListener) context).deleteRecepient(recepient_no, OTPreq, jsonObject.has("OTP") ? jsonObject.getString("OTP") : "", recepientDetailList);
                                                        } else {
                                                            JSONObject jsonObj;

                                                            Object objstmsg = jsonObject.get("STMSG");
                                                            if (objstmsg instanceof JSONArray) {

                                                                JSONArray jArray = jsonObject.getJSONArray("STMSG");

                                                                for (int a = 0; a < jArray.length(); a++) {
                                                                    jsonObj = jArray.getJSONObject(a);
                                                                    PUPORecepientDetailGeSe item = new PUPORecepientDetailGeSe();
                                                                    item.setRecepientNo(jsonObj.getString("RNO"));
                                                                    item.setRecepientId(jsonObj.getString("RID"));
                                                                    item.setRecepientName(jsonObj.getString("RNM"));
                                                                    item.setRecepientMob(jsonObj.getString("RMNO"));
                                                                    item.setRecepientBank(jsonObj.getString("RBNM"));
                                                                    item.setRecepientIFSC(jsonObj.getString("RIFSC"));
                                                                    item.setRecepientAcNo(jsonObj.getString("RACNO"));
                                                                    item.setAPIStatus(jsonObj.getInt("ASTATUS"));
                                                                    recepientDetailList.add(item);

                                                                }
                                                            } else if (objstmsg instanceof JSONObject) {

                                                                JSONObject jobjstmsg = jsonObject.getJSONObject("STMSG");

                                                                // A single-object STMSG is parsed only when it has
                                                                // RNO, so an object without a record passes an empty
                                                                // list to the host instead of failing into the
                                                                // catch.
                                                                if (jobjstmsg.has("RNO")) {
                                                                    PUPORecepientDetailGeSe data = new PUPORecepientDetailGeSe();
                                                                    data.setRecepientNo(jobjstmsg.getString("RNO"));
                                                                    data.setRecepientId(jobjstmsg.getString("RID"));
                                                                    data.setRecepientName(jobjstmsg.getString("RNM"));
                                                                    data.setRecepientMob(jobjstmsg.getString("RMNO"));
                                                                    data.setRecepientBank(jobjstmsg.getString("RBNM"));
                                                                    data.setRecepientIFSC(jobjstmsg.getString("RIFSC"));
                                                                    data.setRecepientAcNo(jobjstmsg.getString("RACNO"));
                                                                    data.setAPIStatus(jobjstmsg.getInt("ASTATUS"));
                                                                    recepientDetailList.add(data);
                                                                }
                                                            }

                                                            ((onSendListener) context).deleteRecepient(recepient_no, OTPreq, jsonObject.has("OTP") ? jsonObject.getString("OTP") : "", recepientDetailList);
                                                        }
                                                    } else {
                                                        BasePage.closeProgressDialog();
                                                        PUPOBasePage basePage = new PUPOBasePage();
                                                        basePage.showErrorDialog(context, jsonObject.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    PUPOBasePage basePage = new PUPOBasePage();
                                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }

                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {

                                            // As in the other requests, the HTTP status is logged
                                            // only when one exists; then the progress dialog is
                                            // closed and the common error shown.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {

                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            PUPOBasePage basePage = new PUPOBasePage();
                                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    });

                        } else {
                            PUPOBasePage basePage = new PUPOBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }

                    } catch (Exception te) {
                        // A failure while building or posting the request closes the progress
                        // dialog, which may already be showing, and is only printed; no error
                        // dialog appears.
                        BasePage.closeProgressDialog();
                        te.printStackTrace();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so back presses and outside taps do not close it; only OK or Cancel
            // do.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {

            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);

        }
    }
}
