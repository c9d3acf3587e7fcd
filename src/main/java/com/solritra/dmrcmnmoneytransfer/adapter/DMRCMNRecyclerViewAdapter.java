/*
 * Backs a RecyclerView of money-transfer recipients and runs the server calls tied to each row.
 * Rows live in mItems and change through the set, add and remove methods, drag moves, and swipe
 * dismissals that offer a Snackbar undo. Each row shows name and mobile plus bank and account, and
 * wires a Send button that hands the row index to the host and a Delete button that confirms in a
 * dialog before posting a delete request. Every request is an XML string wrapped by
 * BasePage.soapRequestdata, posted to AppService.asmx, and answered with JSON inside the SOAP
 * reply, where MRRESP.STCODE 0 means success. Results reach the host by casting the context to
 * onSendListener, so the context must implement it.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBSessionManager;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing onMoveAndSwipedListener lets drag and swipe callbacks reach onItemMove and
 * onItemDismiss, which edit mItems directly.
 */
public class DMRCMNRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener{

    /**
     * Backing list for every row, including the footer sentinel when it has been added; every
     * index passed to the notify calls is an index into this list.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> mItems = new ArrayList<>();
    private int color = 0;
    /**
     * Used for inflation, strings, dialogs and session access, and cast to onSendListener to
     * deliver results, so it must implement that interface or the casts throw ClassCastException.
     */
    private Context context;
    private String TAG = DMRCMNRecyclerViewAdapter.class.getSimpleName();

    /**
     * The OTP field, resend link and bottom dialog are kept in fields so the cancel, submit and
     * resend callbacks and ResendOTP all reach the same views; each VerifyBeneficiary call
     * replaces them.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;
    private BottomDialog btmOTPDialog;
    /**
     * Set to the RecyclerView in onCreateViewHolder and used as the Snackbar anchor in
     * onItemDismiss, so it is only non-null after at least one row view has been created.
     */
    private View parentView;


    /**
     * Holds the inflated OTP layout from which VerifyBeneficiary looks up the field, the submit
     * and cancel buttons, and the resend link.
     */
    private View otpCustomView;

    /**
     * getItemViewType returns one of these two values, but onCreateViewHolder inflates the same
     * layout whatever it receives.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * One shared sentinel instance; addFooter appends this same object each time, and
     * getItemViewType recognises it only by its name "Footer".
     */
    private final DMRCMNRecepientDetailGeSe FOOTER = new DMRCMNRecepientDetailGeSe();
    private AwesomeInfoDialog infoDialog = null;

    /**
     * Starts with an empty list and names the sentinel "Footer", the exact string getItemViewType
     * compares against; rows are supplied later through setItems, addItems or addItem.
     */
    public DMRCMNRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Clears every row, footer included, and rebinds the whole list, so the view shows nothing
     * afterwards.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's list,
     * so later changes to the argument do not show here; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setItems(ArrayList<DMRCMNRecepientDetailGeSe> mitems) {
        mItems.clear();
        mItems.addAll(mitems);
        notifyDataSetChanged();
    }

    /**
     * pos may run from 0 to the current size; anything outside that range makes ArrayList.add
     * throw. The Snackbar undo in onItemDismiss reinserts rows through this method.
     */
    public void addItem(int pos, DMRCMNRecepientDetailGeSe mitem) {
        mItems.add(pos, mitem);
        notifyItemInserted(pos);
    }

    public void addItems(ArrayList<DMRCMNRecepientDetailGeSe> mitems){
        // The range start is the old size: with 3 rows and 2 new ones the size becomes 5, so the
        // inserted range starts at 5 - 2 = 3 and spans 2 rows.
        mItems.addAll(mitems);
        // The whole appended range is reported as inserted.
        notifyItemRangeInserted(mItems.size() - mitems.size(), mitems.size());
    }

    /**
     * Appends the sentinel at the end and reports it at size - 1; calling this twice puts the same
     * instance in the list twice.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes the last entry whatever it is, so it drops the footer only when nothing was appended
     * after addFooter; on an empty list remove(-1) throws.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        // After removal the size equals the old last index: with 5 entries index 4 goes, the size
        // becomes 4, and notifyItemRemoved(4) names the vacated slot.
        notifyItemRemoved(mItems.size());
    }

    /**
     * color is stored and triggers a full rebind, but binding does not read it.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views; mView is kept so each bind can start the show animation on the whole
     * row.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Button btnSend;
        Button btnDelete;
        Button btnVerify;
        TextView txtName, txtAcNo;
        private View mView;

        private RecyclerViewHolder(View v) {
            super(v);
            mView = v;
            btnSend = v.findViewById(R.id.sendButton);
            btnDelete = v.findViewById(R.id.deleteButton);
            txtName = v.findViewById(R.id.recepient_name);
            txtAcNo = v.findViewById(R.id.recepient_acno);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent RecyclerView for the Snackbar in onItemDismiss; viewType is not
        // consulted, so footer and normal rows share dmrcm_item_recycler_view and the same holder
        // class.
        parentView = parent;
        View view;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dmrcm_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The check always passes, because onCreateViewHolder only ever creates RecyclerViewHolder
        // instances.
        if (holder instanceof RecyclerViewHolder) {

            final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            // The show animation is loaded and restarted on every bind, including each rebind
            // after notifyDataSetChanged or setColor.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            viewHolder.mView.startAnimation(animation);

            // Delete reads the row's current position when tapped, since a row moved without a
            // rebind keeps its bind-time index. Send passes that bind-time index to the activity,
            // which looks it up in its own list; moves and swipes here do not reorder that list.
            DMRCMNRecepientDetailGeSe ritem = mItems.get(position);

            // Rows read "name - mobile" and "bank - account number"; the footer sentinel, if
            // present, is bound the same way as any other row.
            viewHolder.txtName.setText(ritem.getRecepientName() + " - " + ritem.getRecepientMob());
            viewHolder.txtAcNo.setText(ritem.getRecepientBank() + " - " + ritem.getRecepientAcNo());

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the row has already left the list, getAdapterPosition returns -1,
                    // deleteItem's lookup throws inside its try, and no dialog opens.
                    deleteItem(viewHolder.getAdapterPosition());
                }
            });

            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(position);
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Classification is by name alone, so any item whose name is exactly "Footer" counts as
        // the footer, and an item with a null name throws NullPointerException here.
        String Name = mItems.get(position).getRecepientName();
        if (Name.equals("Footer")) return TYPE_FOOTER;
        else return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Includes the footer sentinel when it is present, so the footer is a countable and
        // bindable position.
        return mItems.size();
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swap exchanges only the two entries: moving 0 to 1 on [A, B, C] gives [B, A, C], which
        // matches a one-step move in a drag.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports that the move was accepted and the list already reflects it.
        return true;
    }


    @Override
    public void onItemDismiss(final int position) {
        // The removed item and its index are captured in finals so the undo action can put it back
        // at the same position later.
        final DMRCMNRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // The swipe removes the row immediately; it comes back only if Undo is tapped while the
        // short Snackbar is showing.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);   // add with animate effects
                    }
                }).show();
    }

    /**
     * Builds the OTP view for the recipient at pos and wires its buttons. benid is read once here,
     * so submit and resend target this recipient even if rows move afterwards. Any failure during
     * setup shows the common error dialog instead of the OTP view.
     */
    private void VerifyBeneficiary(int pos) {
        try {
            DMRCMNRecepientDetailGeSe ritem = mItems.get(pos);

            final String benid = ritem.getRecepientNo();

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so the root's layout params from the XML are not applied
            // and the view is detached until placed in a dialog.
            otpCustomView = layoutInflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears the typed OTP and closes the dialog without sending any
                    // request.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();

                }
            });

            Button submitButton = otpCustomView.findViewById(R.id.bottomDialog_submit);

            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage addCoBP = new BasePage();
                    DMRCMNBSessionManager session = new DMRCMNBSessionManager(context);

                    String OTP_String = editOTP.getText().toString();
                    // An empty OTP stops here with an error dialog, before any progress dialog is
                    // shown or request is built.
                    if (OTP_String.isEmpty() || OTP_String.equals("")) {
                        DMRCMNBasePage db = new DMRCMNBasePage();
                        db.showErrorDialog(context, "Kindly Enter OTP");
                        return;
                    }

                    // This progress dialog is closed in onResponse when the body is non-empty, or
                    // in onError.
                    BasePage.showProgressDialog(context);

                    // REQTYPE DMRSABO carries the credentials from ResponseString, the sender
                    // mobile saved in the session (empty if none is stored), the recipient number
                    // and the OTP. Only the OTP is HTML-encoded, so characters such as < or &
                    // typed by the user become entities and cannot change the XML structure.
                    String requestxml = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                            "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                            "<RNO>" + benid + "</RNO>" +
                            "<OTP>" + TextUtils.htmlEncode(OTP_String) + "</OTP>" +
                            "<SPTP>" + Constants.SPTP + "</SPTP>" +
                            "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                            "</MRREQ>";

                    // soapRequestdata wraps the request XML for the named operation; the same
                    // operation name is used as the request tag.
                    String modified_xml = addCoBP.soapRequestdata(requestxml, "DMRCMN_SubmitABOTP");

                    // Posted as a SOAP 1.2 body to AppService.asmx under the configured base URL;
                    // the callbacks run later, after this click handler has returned.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(modified_xml.getBytes())
                            .setTag("DMRCMN_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    String STMSG_String;
                                    // Only a non-empty body is processed, and the progress dialog
                                    // is closed as the first step of that processing.
                                    if (!response.isEmpty()) {

                                        try {
                                            BasePage.closeProgressDialog();
                                            // the JSON payload is wrapped inside the SOAP envelope
                                            String xmlResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            // A body with no '{' makes the substring above throw,
                                            // and malformed JSON throws here; both end in the
                                            // catch, which shows the common error message.
                                            JSONObject obj = new JSONObject(xmlResponse);

                                            JSONObject jsonRootObjectMRRESP = obj.getJSONObject("MRRESP");
                                            // STCODE 0 means success; any other value shows the
                                            // server's own STMSG text as the error and leaves the
                                            // dialog open.
                                            int STCode_String = jsonRootObjectMRRESP.getInt("STCODE");

                                            ArrayList<DMRCMNRecepientDetailGeSe> CmsListArray = new ArrayList<>();
                                            if (STCode_String == 0) {

                                                // STMSG carries the verified recipient list either
                                                // as an array or, for a single entry, as one object;
                                                // both shapes become CmsListArray, and any other
                                                // shape leaves the list empty.
                                                Object STMSG_Object = jsonRootObjectMRRESP.get("STMSG");
                                                if (STMSG_Object instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonRootObjectMRRESP.getJSONArray("STMSG");

                                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                                        DMRCMNRecepientDetailGeSe BM = new DMRCMNRecepientDetailGeSe();
                                                        JSONObject rec = jsonArray.getJSONObject(i);
                                                        BM.setRecepientNo(rec.getString("RNO"));
                                                        BM.setRecepientId(rec.getString("RID"));
                                                        BM.setRecepientName(rec.getString("RNM"));
                                                        BM.setRecepientMob(rec.getString("RMNO"));
                                                        BM.setRecepientBank(rec.getString("RBNM"));
                                                        BM.setRecepientIFSC(rec.getString("RIFSC"));
                                                        BM.setRecepientAcNo(rec.getString("RACNO"));
                                                        // Every record must carry all eight keys; a missing
                                                        // key throws JSONException, so the whole response
                                                        // falls to the common error and verifyRecepient is
                                                        // not called.
                                                        BM.setAPIStatus(rec.getInt("ASTATUS"));
                                                        CmsListArray.add(BM);
                                                    }

                                                } else if (STMSG_Object instanceof JSONObject) {

                                                    JSONObject rec = jsonRootObjectMRRESP.getJSONObject("STMSG");
                                                    DMRCMNRecepientDetailGeSe BM = new DMRCMNRecepientDetailGeSe();
                                                    BM.setRecepientNo(rec.getString("RNO"));
                                                    BM.setRecepientId(rec.getString("RID"));
                                                    BM.setRecepientName(rec.getString("RNM"));
                                                    BM.setRecepientMob(rec.getString("RMNO"));
                                                    BM.setRecepientBank(rec.getString("RBNM"));
                                                    BM.setRecepientIFSC(rec.getString("RIFSC"));
                                                    BM.setRecepientAcNo(rec.getString("RACNO"));
                                                    BM.setAPIStatus(rec.getInt("ASTATUS"));
                                                    CmsListArray.add(BM);

                                                }


                                                // On success the OTP field is cleared and the dialog
                                                // closed before the parsed list is handed to the
                                                // host through onSendListener.verifyRecepient.
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();
                                                ((onSendListener) context).verifyRecepient(CmsListArray);

                                            } else {
                                                STMSG_String = jsonRootObjectMRRESP.getString("STMSG");
                                                DMRCMNBasePage db1 = new DMRCMNBasePage();
                                                db1.showErrorDialog(context, STMSG_String);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            DMRCMNBasePage db = new DMRCMNBasePage();
                                            db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero error code is the HTTP status of an error
                                    // response; with 0 no status is available and only the detail
                                    // text is logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Network failures close the progress dialog and show the
                                    // generic error; nothing dismisses the OTP dialog, so the user
                                    // can submit again.
                                    BasePage.closeProgressDialog();
                                    DMRCMNBasePage db = new DMRCMNBasePage();
                                    db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // The progress dialog opened here is closed by ResendOTP's callbacks, or left open if
            // the resend reply body is empty.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(benid);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            DMRCMNBasePage db = new DMRCMNBasePage();
            db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests a fresh OTP with REQTYPE DMRCO, which carries the credentials, the session sender
     * mobile, SPTP and the bank name but no recipient number.
     */
    private void ResendOTP(final String benid) {
        try {

            BasePage addCoBP = new BasePage();
            DMRCMNBSessionManager session = new DMRCMNBSessionManager(context);

            String requestxml = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                    "<SPTP>" + Constants.SPTP + "</SPTP>" +
                    "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                    "</MRREQ>";



            String modified_xml = addCoBP.soapRequestdata(requestxml, "DMRCMN_ResendCOTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(modified_xml.getBytes())
                    .setTag("DMRCMN_ResendCOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String RMSG_String;

                            if (!response.isEmpty()) {

                                try {
                                    BasePage.closeProgressDialog();
                                    // As in the submit handler, the JSON is cut from the first '{'
                                    // to the last '}', so a reply without braces throws into the
                                    // catch.
                                    String xmlResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject obj = new JSONObject(xmlResponse);

                                    JSONObject jsonRootObjectMRREQ = obj.getJSONObject("MRRESP");
                                    int STCode_String = jsonRootObjectMRREQ.getInt("STCODE");

                                    if (STCode_String == 0) {
                                        // The resend link is disabled only after a successful
                                        // resend, so a failed attempt can be retried from the same
                                        // dialog.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // If the reply includes an OTP it is written into the field;
                                    // otherwise the field is cleared. This runs for failure codes
                                    // as well as success.
                                    editOTP.setText(jsonRootObjectMRREQ.has("OTP")?jsonRootObjectMRREQ.getString("OTP"):"");
                                    // The server message is toasted for success and failure alike;
                                    // a missing STMSG throws after the field update and shows the
                                    // common error instead.
                                    RMSG_String = jsonRootObjectMRREQ.getString("STMSG");
                                    Toast.makeText(context,RMSG_String, Toast.LENGTH_LONG).show();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DMRCMNBasePage db = new DMRCMNBasePage();
                                    db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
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
                            DMRCMNBasePage db = new DMRCMNBasePage();
                            db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            DMRCMNBasePage db = new DMRCMNBasePage();
            db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }

    }

    /**
     * Asks for confirmation and, on Yes, posts a delete for the recipient at index. recno and the
     * name are read before the dialog opens, so the request targets that recipient even if rows
     * move while it is up. mItems is never changed here; the host decides what to do through
     * deleteRecepient.
     */
    private void deleteItem(final int index) {
        try {

            DMRCMNRecepientDetailGeSe recvObj = mItems.get(index);
            final String recno = recvObj.getRecepientNo();

            // Kept in a field so the button closures can hide it; each call replaces the previous
            // reference, so only the latest dialog can be hidden this way.
            infoDialog = new AwesomeInfoDialog(context);
            infoDialog.setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + recvObj.getRecepientName() + "?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Yes hides the confirmation before any connectivity check or network
                            // work starts.
                            if (infoDialog != null) {
                                infoDialog.hide();
                            }
                            try {

                                // Without connectivity no progress dialog is shown; only the
                                // checkinternet message appears and nothing is sent.
                                if (BasePage.isInternetConnected(context)) {

                                    BasePage.showProgressDialog(context);

                                    DMRCMNBSessionManager session = new DMRCMNBSessionManager(context);

                                    // REQTYPE DMRDB names the recipient by recno alongside the
                                    // same credential, sender-mobile, SPTP and bank fields used by
                                    // the other requests.
                                    String requestxml = "<MRREQ><REQTYPE>DMRDB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                            "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                                            "<RNO>" + recno + "</RNO>" +
                                            "<SPTP>" + Constants.SPTP + "</SPTP>" +
                                            "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                                            "</MRREQ>";

                                    BasePage addCoBP = new BasePage();

                                    String modified_xml = addCoBP.soapRequestdata(requestxml, "DMRCMN_DeleteBeneficiary");

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(modified_xml.getBytes())
                                            .setTag("DMRCMN_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {

                                                    String STMSG_String;
                                                    if (!response.isEmpty()) {

                                                        try {
                                                            BasePage.closeProgressDialog();
                                                            String xmlResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                            JSONObject obj = new JSONObject(xmlResponse);

                                                            JSONObject jsonRootObjectMRRESP = obj.getJSONObject("MRRESP");
                                                            int STCode_String = jsonRootObjectMRRESP.getInt("STCODE");

                                                            ArrayList<DMRCMNRecepientDetailGeSe> CmsListArray = new ArrayList<>();
                                                            // On success the OTPREQ key decides the flow: OTPREQ
                                                            // 1 means the deletion needs OTP confirmation, so
                                                            // the host gets flag 1, the reply's OTP or an empty
                                                            // string, and an empty list; any other OTPREQ value
                                                            // triggers no callback.
                                                            if (STCode_String == 0) {

                                                                if (jsonRootObjectMRRESP.has("OTPREQ")){
                                                                    int OTP_Req_String = jsonRootObjectMRRESP.getInt("OTPREQ");
                                                                    if (OTP_Req_String == 1) {
                                                                        ((onSendListener) context).deleteRecepient(recno,OTP_Req_String,jsonRootObjectMRRESP.has("OTP")?jsonRootObjectMRRESP.getString("OTP"):"",CmsListArray);
                                                                    }

                                                                }else{

                                                                    // Without OTPREQ the deletion has gone through and
                                                                    // STMSG carries the remaining recipients, as an
                                                                    // array or a single object; the host then receives
                                                                    // flag 0 with the parsed list.
                                                                    Object STMSG_Object = jsonRootObjectMRRESP.get("STMSG");
                                                                    if (STMSG_Object instanceof JSONArray) {
                                                                        JSONArray jsonArray = jsonRootObjectMRRESP.getJSONArray("STMSG");

                                                                        for (int i = 0; i < jsonArray.length(); ++i) {
                                                                            DMRCMNRecepientDetailGeSe BM = new DMRCMNRecepientDetailGeSe();
                                                                            JSONObject rec = jsonArray.getJSONObject(i);
                                                                            BM.setRecepientNo(rec.getString("RNO"));
                                                                            BM.setRecepientId(rec.getString("RID"));
                                                                            BM.setRecepientName(rec.getString("RNM"));
                                                                            BM.setRecepientMob(rec.getString("RMNO"));
                                                                            BM.setRecepientBank(rec.getString("RBNM"));
                                                                            BM.setRecepientIFSC(rec.getString("RIFSC"));
                                                                            BM.setRecepientAcNo(rec.getString("RACNO"));
                                                                            BM.setAPIStatus(rec.getInt("ASTATUS"));
                                                                            CmsListArray.add(BM);
                                                                        }

                                                                    } else if (STMSG_Object instanceof JSONObject) {

                                                                        JSONObject rec = jsonRootObjectMRRESP.getJSONObject("STMSG");
                                                                        // A single STMSG object counts as a recipient only
                                                                        // when it has RNO; otherwise the list stays empty,
                                                                        // and that empty list still reaches the host.
                                                                        if(rec.has("RNO")) {
                                                                            DMRCMNRecepientDetailGeSe BM = new DMRCMNRecepientDetailGeSe();
                                                                            BM.setRecepientNo(rec.getString("RNO"));
                                                                            BM.setRecepientId(rec.getString("RID"));
                                                                            BM.setRecepientName(rec.getString("RNM"));
                                                                            BM.setRecepientMob(rec.getString("RMNO"));
                                                                            BM.setRecepientBank(rec.getString("RBNM"));
                                                                            BM.setRecepientIFSC(rec.getString("RIFSC"));
                                                                            BM.setRecepientAcNo(rec.getString("RACNO"));
                                                                            BM.setAPIStatus(rec.getInt("ASTATUS"));
                                                                            CmsListArray.add(BM);
                                                                        }
                                                                    }

                                                                    ((onSendListener) context).deleteRecepient(recno,0,jsonRootObjectMRRESP.has("OTP")?jsonRootObjectMRRESP.getString("OTP"):"",CmsListArray);

                                                                }

                                                            } else {
                                                                // A non-zero STCODE shows the server's STMSG as the
                                                                // error, and the host is not called.
                                                                BasePage.closeProgressDialog();
                                                                STMSG_String = jsonRootObjectMRRESP.getString("STMSG");
                                                                DMRCMNBasePage db1 = new DMRCMNBasePage();
                                                                db1.showErrorDialog(context, STMSG_String);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            DMRCMNBasePage db = new DMRCMNBasePage();
                                                            db.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(ANError anError) {

                                                    // Logged the same way as the other requests; the
                                                    // progress dialog is closed and the generic error
                                                    // shown, with no change to the rows.
                                                    if (anError.getErrorCode() != 0) {
                                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    DMRCMNBasePage db = new DMRCMNBasePage();
                                                    db.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                                                }
                                            });
                                } else {
                                    DMRCMNBasePage db = new DMRCMNBasePage();
                                    db.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }
                            } catch (Exception ex) {
                                // Failures while building or sending the request only close the
                                // progress dialog and log the stack trace; no message is shown to
                                // the user.
                                BasePage.closeProgressDialog();
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No hides the dialog without sending any request.
                            infoDialog.hide();
                        }
                    }).show();
        } catch (Exception e) {
            // Setup failures, including the -1 index from a row that is already gone, are only
            // logged, so no dialog appears.
            e.printStackTrace();
        }

    }
}
