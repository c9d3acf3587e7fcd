/*
 * Backs a RecyclerView list of money-transfer recipients, one row per recipient showing name and
 * mobile, then bank and account number, with Send, Delete and Verify buttons. Verify and Delete
 * post SOAP requests to the DMRService.asmx endpoint through AndroidNetworking. Each response is
 * handled by cutting the JSON object out of the response text, turning the recipient records in it
 * into beans, and passing them to the hosting Context, which must implement onSendListener. The
 * shared mItems list is what list edits, drag and swipe callbacks and delete lookups all index
 * into. editOTP and resendOTPtxt are only set by VerifyBeneficiary, so ResendOTP needs that method
 * to have run first.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.ksdmoneytransfer.Interface.onSendListener;
import com.solritra.ksdmoneytransfer.KSDBasePage;
import com.solritra.ksdmoneytransfer.KSDSessionManager;
import com.solritra.ksdmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSDRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    private int color = 0;
    /**
     * Resend link in the OTP view that VerifyBeneficiary inflates; ResendOTP disables it once the
     * server answers with STCODE 0.
     */
    private TextView resendOTPtxt;
    private Context context;
    /**
     * parentView is the RecyclerView handed to onCreateViewHolder and is used as the Snackbar
     * anchor in onItemDismiss, so it is null until at least one view holder has been created.
     * otpCustomView holds the most recently inflated OTP layout.
     */
    private View parentView, otpCustomView;
    /**
     * OTP input that the submit button reads; ResendOTP also writes the OTP returned by the server
     * into it.
     */
    private EditText editOTP;
    private String TAG = KSDRecyclerViewAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType: 1 for a recipient row, 2 for the footer
     * sentinel.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Single shared footer sentinel. The constructor names it "Footer", and getItemViewType
     * recognises it by that name only, so any row whose recipient name equals "Footer" is also
     * given TYPE_FOOTER.
     */
    private final KSDRecepientDetailGeSe FOOTER = new KSDRecepientDetailGeSe();
    /**
     * Backing list for the adapter. Every position passed to the adapter methods is used as a
     * direct index into it, and it may end with the FOOTER sentinel after addFooter.
     */
    private ArrayList<KSDRecepientDetailGeSe> mItems;
    /**
     * Delete confirmation dialog. deleteItem creates a new one on each call and its Yes and No
     * closures read this field, so opening a second confirmation replaces the one those closures
     * act on.
     */
    private AwesomeInfoDialog infoDialog = null;
    /**
     * Bottom dialog that the OTP cancel button and a successful OTP submit both dismiss.
     */
    private BottomDialog btmOTPDialog;

    /**
     * The context is cast to onSendListener by the row buttons and by the response handlers, so it
     * must be an Activity or other Context that implements that interface. The list starts empty.
     */
    public KSDRecyclerViewAdapter(Context context) {
        this.context = context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list, the footer sentinel included, and redraws every row.
     */
    public void removeItems() {
        this.mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows rather than replacing them; call removeItems first to replace
     * the list. Every row is redrawn afterwards.
     */
    public void setItems(ArrayList<KSDRecepientDetailGeSe> items) {
        this.mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and the current size, otherwise ArrayList throws
     * IndexOutOfBoundsException. The Snackbar undo in onItemDismiss also uses this method to put a
     * swiped row back at its old index.
     */
    public void addItem(int position, KSDRecepientDetailGeSe recepientDetail) {
        this.mItems.add(position, recepientDetail);
        notifyItemInserted(position);
    }

    /**
     * Announces every appended row as inserted. For example, adding 3 rows to 2 existing ones
     * announces indexes 2 to 4.
     */
    public void addItems(ArrayList<KSDRecepientDetailGeSe> items) {
        this.mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Appends the sentinel after the last row; with 5 rows it lands at index 5 and index 5 is
     * announced as inserted.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever row is last, whether or not it is the footer. After the removal the list
     * size equals the removed index: with 6 rows, index 5 goes and size 5 is announced. On an
     * empty list remove(-1) throws.
     */
    public void removeFooter() {
        this.mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the given value and rebinds every row.
     */
    public void setColor(int position) {
        color = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keeps the parent for the Snackbar in onItemDismiss. One layout is inflated for both view
        // types, so the footer sentinel gets the same row view and is bound with the values the
        // sentinel bean holds.
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksd_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder mHolder = (RecyclerViewHolder) holder;
            // The show animation is loaded and started on every bind, so a row animates again
            // whenever it is rebound, for example after notifyDataSetChanged or on scrolling back
            // into view.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            mHolder.mView.startAnimation(animation);
            // The position is used unchecked as an index into mItems. The two text lines join each
            // pair of fields with " - ", for example name and mobile become "Name - 9999999999".
            final KSDRecepientDetailGeSe recepientDetail = mItems.get(position);
            mHolder.txtName.setText(recepientDetail.getRecepientName() + " - " + recepientDetail.getRecepientMob());
            mHolder.txtAcNo.setText(recepientDetail.getRecepientBank() + " - " + recepientDetail.getRecepientAcNo());

            // Delete asks for confirmation first and then calls the server (see deleteItem). It
            // reads the row's position at the tap, as a move or swipe does not rebind the rows.
            mHolder.btnDelete.setOnClickListener(v -> deleteItem(mHolder.getAdapterPosition()));

            // Send passes the bind-time index: the screen picks the recipient from its own list,
            // which moving or swiping rows here leaves in its old order.
            mHolder.btnSend.setOnClickListener(v -> {
                ((onSendListener) context).selectRecepient(position);
            });

            // Verify sends the recipient id of the bean captured at bind time to getverifyben.
            mHolder.btnVerify.setOnClickListener(v -> {
                getverifyben(recepientDetail.getRecepientId());
            });

            // The buttons are made visible on every bind because view holders are reused across
            // rows.
            mHolder.btnSend.setVisibility(View.VISIBLE);
            mHolder.btnDelete.setVisibility(View.VISIBLE);
            mHolder.btnVerify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests verification of one recipient by id. The request body is built from request code
     * "KVB", the sender mobile stored in the session and the id, then wrapped in the
     * KSD_VerifyBeneficiary envelope. On STCODE 0 it shows a success dialog with MSG and passes
     * the recipients in STMSG to verifybenRecepient. Any other code shows STMSG as an error. The
     * progress dialog is shown before posting and closed by the callbacks.
     */
    private void getverifyben(String RID) {
        try {
            BasePage.showProgressDialog(context);
            BasePage basePage = new BasePage();

            KSDSessionManager session = new KSDSessionManager(context);

            // The sender mobile is read from KSDSessionManager and defaults to an empty string
            // when none is stored.
            String SOAPDATA = sRequestClass.getKSDVerifyDetail("KVB", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY,""),RID);
            SOAPDATA = BasePage.soapRequestdata(SOAPDATA,"KSD_VerifyBeneficiary");

            // Posts the envelope as raw bytes with content type application/soap+xml to the
            // configured base URL plus DMRService.asmx. The tag and HIGH priority are handed to
            // AndroidNetworking with the request.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(SOAPDATA.getBytes())
                    .setTag("KSD_VerifyBeneficiary").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {

                    // An empty response body is skipped: no parsing takes place and no dialog is
                    // shown.
                    if (!response.isEmpty()) {

                        try {
                            BasePage.closeProgressDialog();
                            // The JSON sits inside the SOAP text and is cut from the first "{" to
                            // the last "}" inclusive; "<r>{"MRRESP":{}}</r>" becomes
                            // "{"MRRESP":{}}". When there is no brace, indexOf gives -1, substring
                            // throws, and the catch below shows the common error.
                            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jobj = new JSONObject(json);
                            JSONObject jobj1 = jobj.getJSONObject("MRRESP");
                            KSDRecepientDetailGeSe recepientDetail;
                            // STCODE 0 means success. Any other value takes the else branch, which
                            // shows STMSG as the error text.
                            int stausCode = jobj1.getInt("STCODE");
                            ArrayList<KSDRecepientDetailGeSe> recepientDetailList = new ArrayList<>();
                            if (stausCode == 0) {
                                KSDBasePage showdialog = new KSDBasePage();
                                showdialog.showSuccessDialog(context, "Beneficiary Verified Succesfully\n"+jobj1.getString("MSG"));

                                recepientDetailList.clear();

                                // STMSG may hold an array of recipients or a single object, and
                                // both are turned into a list. Any other type leaves the list
                                // empty, and the empty list is still passed on.
                                Object data = jobj1.get("STMSG");
                                if (data instanceof JSONArray) {
                                    JSONArray jstmsg = jobj1.getJSONArray("STMSG");
                                    for(int i=0;i<jstmsg.length();i++){
                                        JSONObject childData = jstmsg.getJSONObject(i);
                                        recepientDetail = new KSDRecepientDetailGeSe();
                                        recepientDetail.setRecepientNo(childData.getString("RNO"));
                                        recepientDetail.setRecepientId(childData.getString("RID"));
                                        recepientDetail.setRecepientName(childData.getString("RNM"));
                                        recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                        recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                        recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                        recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                        // All eight keys are required. A missing key or a
                                        // non-numeric ASTATUS makes getString or getInt throw,
                                        // which ends in the common error dialog.
                                        recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                        recepientDetailList.add(recepientDetail);
                                    }
                                } else if (data instanceof JSONObject) {
                                    JSONObject childData = jobj1.getJSONObject("STMSG");
                                    recepientDetail = new KSDRecepientDetailGeSe();
                                    recepientDetail.setRecepientNo(childData.getString("RNO"));
                                    recepientDetail.setRecepientId(childData.getString("RID"));
                                    recepientDetail.setRecepientName(childData.getString("RNM"));
                                    recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                    recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                    recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                    recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                    recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                    recepientDetailList.add(recepientDetail);
                                }

                                ((onSendListener) context).verifybenRecepient(recepientDetailList);
                                BasePage.closeProgressDialog();

                            } else {
                                BasePage.closeProgressDialog();
                                KSDBasePage showdialog = new KSDBasePage();
                                showdialog.showErrorDialog(context, jobj1.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            KSDBasePage showdialog = new KSDBasePage();
                            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }

                }

                @Override
                public void onError(ANError error) {
                    // A non-zero error code is logged together with the detail; otherwise only the
                    // detail is logged. Either way the user sees the common error message.
                    if (error.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    KSDBasePage showdialog = new KSDBasePage();
                    showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
            KSDBasePage showdialog = new KSDBasePage();
            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }

    }



    /**
     * Classifies a row by comparing its recipient name with "Footer". A bean whose name is null
     * would throw here.
     */
    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position).getRecepientName().equals("Footer"))
            return TYPE_FOOTER;
        else
            return TYPE_NORMAL;

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Drag callback: swaps the two entries in mItems, announces the move and returns true to
     * accept it. The Send button keeps its bind-time index, so it is not affected.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A swipe removes the row locally only and sends no request to the server. The Snackbar's undo
     * puts the same bean back at the same index through addItem. The Snackbar needs parentView,
     * which onCreateViewHolder sets.
     */
    @Override
    public void onItemDismiss(final int position) {
        final KSDRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), v -> addItem(position, removedItem)).show();
    }

    /**
     * Builds the OTP entry view for one recipient and wires its buttons. Cancel clears the field
     * and closes the bottom dialog. Submit posts request code "KVC" with the sender mobile, the
     * recipient number and the typed OTP to KSD_SubmitCUSTOTP. Resend calls ResendOTP. This method
     * stores editOTP and resendOTPtxt in fields, and ResendOTP depends on them.
     */
    private void VerifyBeneficiary(final int position) {
            try {
                final KSDRecepientDetailGeSe recepientDetail = mItems.get(position);
                final String recpNo = recepientDetail.getRecepientNo();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The OTP layout is inflated fresh on each call, so every run starts with an empty
                // field and an enabled resend link.
                otpCustomView = inflater.inflate(R.layout.ksd_otp_custom_layout, null);

                final Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
                final Button submitButton =  otpCustomView.findViewById(R.id.bottomDialog_submit);
                editOTP = otpCustomView.findViewById(R.id.benOTP);
                resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(view -> {
                editOTP.setText("");
                btmOTPDialog.dismiss();
            });

            submitButton.setOnClickListener(view -> {
                BasePage bn = new BasePage();
                    KSDSessionManager session = new KSDSessionManager(context);
                    String otp = editOTP.getText().toString();
                // Only a zero-length entry is rejected here; text made of spaces is sent to the
                // server as typed.
                if (otp.isEmpty() || otp.equals("")) {
                    KSDBasePage bs = new KSDBasePage();
                        bs.showErrorDialog(context, "Kindly Enter OTP");
                } else {
                    BasePage.showProgressDialog(context);
                    String SOAPDATA = sRequestClass.getNTDDetail("KVC", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY,""), recpNo, otp);
                    SOAPDATA = BasePage.soapRequestdata(SOAPDATA, "KSD_SubmitCUSTOTP");


                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(SOAPDATA.getBytes())
                            .setTag("KSD_SubmitCUSTOTP").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {

                                try {
                                    // The progress dialog is closed as soon as a non-empty
                                    // response arrives, before parsing, so parse errors below need
                                    // not close it again.
                                    BasePage.closeProgressDialog();
                                    String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(json);
                                    JSONObject jobj1 = jobj.getJSONObject("MRRESP");
                                    KSDRecepientDetailGeSe recepientDetail;
                                    int stausCode = jobj1.getInt("STCODE");
                                    ArrayList<KSDRecepientDetailGeSe> recepientDetailList = new ArrayList<>();
                                    // The recipient records in STMSG are read the same way as in
                                    // getverifyben.
                                    if (stausCode == 0) {
                                        Object data = jobj1.get("STMSG");
                                        if (data instanceof JSONArray) {
                                            JSONArray jstmsg = jobj1.getJSONArray("STMSG");
                                            for(int i=0;i<jstmsg.length();i++){
                                                JSONObject childData = jstmsg.getJSONObject(i);
                                                recepientDetail = new KSDRecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(childData.getString("RNO"));
                                                recepientDetail.setRecepientId(childData.getString("RID"));
                                                recepientDetail.setRecepientName(childData.getString("RNM"));
                                                recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                                recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                                recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                                recepientDetailList.add(recepientDetail);
                                            }
                                        } else if (data instanceof JSONObject) {
                                            JSONObject childData = jobj1.getJSONObject("STMSG");
                                            recepientDetail = new KSDRecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(childData.getString("RNO"));
                                            recepientDetail.setRecepientId(childData.getString("RID"));
                                            recepientDetail.setRecepientName(childData.getString("RNM"));
                                            recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                            recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                            recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                            recepientDetailList.add(recepientDetail);
                                        }

                                        // Only on success is the field cleared and the dialog
                                        // closed. On an error code the dialog stays open so the
                                        // OTP can be entered again.
                                        editOTP.setText("");
                                        btmOTPDialog.dismiss();

                                        ((onSendListener) context).verifyRecepient(recepientDetailList);

                                    } else {
                                        KSDBasePage showdialog = new KSDBasePage();
                                        showdialog.showErrorDialog(context, jobj1.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    KSDBasePage showdialog = new KSDBasePage();
                                    showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            KSDBasePage showdialog = new KSDBasePage();
                            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
                }
            });

            // The progress dialog is shown here, and ResendOTP's callbacks close it.
            resendOTPtxt.setOnClickListener(view -> {
                BasePage.showProgressDialog(context);
                ResendOTP(recpNo);
            });
        } catch (Exception e) {
            e.printStackTrace();
            KSDBasePage showdialog = new KSDBasePage();
            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send a new OTP, posting request code "NROTP" with the sender mobile, the
     * recipient number and an empty OTP to KSD_ResendROTP. The server's STMSG is shown as a toast
     * for any status code.
     */
    private void ResendOTP(String RecepientNo) {
        try {
            BasePage basePage = new BasePage();
            KSDSessionManager session = new KSDSessionManager(context);
            String SOAPDATA = sRequestClass.getNTDDetail("NROTP", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY,""), RecepientNo, "");
            SOAPDATA = BasePage.soapRequestdata(SOAPDATA, "KSD_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(SOAPDATA.getBytes())
                    .setTag("KSD_ResendROTP").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {

                    String otp ="";
                    if (!response.isEmpty()) {

                        try {
                            BasePage.closeProgressDialog();
                            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jobj = new JSONObject(json);
                            JSONObject jobj1 = jobj.getJSONObject("MRRESP");
                            int stausCode = jobj1.getInt("STCODE");
                            if (stausCode == 0) {
                                // Disabling the link allows one successful resend per OTP view; a
                                // new view from VerifyBeneficiary starts with it enabled again.
                                resendOTPtxt.setEnabled(false);
                            }
                            // otp starts as "". When the response has no OTP key the field is
                            // cleared; when it has one, the field is filled with it. This happens
                            // whatever the status code.
                            if (jobj1.has("OTP")) {
                                otp = jobj1.getString("OTP");
                            }
                            editOTP.setText(otp);
                            Toast.makeText(context, jobj1.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            KSDBasePage showdialog = new KSDBasePage();
                            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }

                }

                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    KSDBasePage showdialog = new KSDBasePage();
                    showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            KSDBasePage showdialog = new KSDBasePage();
            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation and, on Yes, sends the delete request for the row at position. The
     * recipient number and id are captured before the dialog opens, so later changes to the list
     * do not change which recipient is sent. Every outcome the server reports as a deletion, or as
     * needing an OTP, reaches the host through deleteRecepient with the captured recipient number.
     */
    private void deleteItem(final int position) {
        try {
            // getAdapterPosition returns -1 for a row that is no longer attached. mItems.get(-1)
            // then throws, and the outer catch only prints the stack trace.
            KSDRecepientDetailGeSe recepientDetail = mItems.get(position);
            final String recepient_no = recepientDetail.getRecepientNo();
            final String recepientId =recepientDetail.getRecepientId();

            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete "+recepientDetail.getRecepientName()+"?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true);

            infoDialog.setPositiveButtonText(context.getString(R.string.dialog_yes_button));
            infoDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button));
            infoDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white);

            infoDialog.setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // The confirmation is hidden before the network call so it does not stay up
                    // behind the progress dialog.
                    if (infoDialog != null) {
                        infoDialog.hide();
                    }
                    try {
                        // When offline, an error dialog is shown and no request is sent.
                        if (BasePage.isInternetConnected(context)) {
                            BasePage.showProgressDialog(context);
                            KSDSessionManager session = new KSDSessionManager(context);
                            // Request code "KDB" goes with the sender mobile and the recipient id,
                            // not the recipient number.
                            String SOAPDATA = sRequestClass.getNTDBenDelete("KDB", session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY,""), recepientId);
                            BasePage basePage = new BasePage();

                            SOAPDATA = BasePage.soapRequestdata(SOAPDATA, "KSD_DeleteBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(SOAPDATA.getBytes())
                                    .setTag("KSD_DeleteBeneficiary").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    if (!response.isEmpty()) {

                                        try {
                                            BasePage.closeProgressDialog();
                                            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jobj = new JSONObject(json);
                                            JSONObject jobj1 = jobj.getJSONObject("MRRESP");
                                            int stausCode = jobj1.getInt("STCODE");
                                            ArrayList<KSDRecepientDetailGeSe> recepientDetailList = new ArrayList<>();
                                            // A success response takes one of three shapes. OTPREQ
                                            // equal to 1 means an OTP is required. Any other
                                            // OTPREQ value means deleted, and STMSG then holds the
                                            // remaining recipients. No OTPREQ means deleted, with
                                            // the remaining recipients under RECP.
                                            if (stausCode == 0) {
                                                if (jobj1.has("OTPREQ")) {
                                                    int OTPReq = jobj1.getInt("OTPREQ");
                                                    String OTPNo = "";
                                                    // Example: {"MRRESP":{"STCODE":0,"OTPREQ":1}} calls
                                                    // deleteRecepient(number, 1, "", empty list). No
                                                    // recipient records are parsed in this case.
                                                    if (OTPReq == 1) {
                                                        OTPNo = jobj1.has("OTP") ? jobj1.getString("OTP") : "";
                                                        ((onSendListener) context).deleteRecepient(recepient_no, OTPReq, OTPNo, recepientDetailList);
                                                    } else {
                                                        KSDRecepientDetailGeSe recepientDetail;

                                                        Object data = jobj1.get("STMSG");
                                                        if (data instanceof JSONArray) {
                                                            JSONArray jstmsg = jobj1.getJSONArray("STMSG");
                                                            for(int i=0;i<jstmsg.length();i++){
                                                                JSONObject childData = jstmsg.getJSONObject(i);
                                                                recepientDetail = new KSDRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(childData.getString("RNO"));
                                                                recepientDetail.setRecepientId(childData.getString("RID"));
                                                                recepientDetail.setRecepientName(childData.getString("RNM"));
                                                                recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                                                recepientDetailList.add(recepientDetail);
                                                            }
                                                        } else if (data instanceof JSONObject) {
                                                            JSONObject childData = jobj1.getJSONObject("STMSG");
                                                            // An STMSG object without RNO is treated as no
                                                            // remaining recipients, so an empty list is passed
                                                            // on.
                                                            if(childData.has("RNO")) {
                                                                recepientDetail = new KSDRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(childData.getString("RNO"));
                                                                recepientDetail.setRecepientId(childData.getString("RID"));
                                                                recepientDetail.setRecepientName(childData.getString("RNM"));
                                                                recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                                                recepientDetailList.add(recepientDetail);
                                                            }
                                                        }


                                                        OTPNo = jobj1.has("OTP") ? jobj1.getString("OTP") : "";
                                                        ((onSendListener) context).deleteRecepient(recepient_no, OTPReq, OTPNo, recepientDetailList);
                                                    }


                                                } else {
                                                    String msg = jobj1.getString("STMSG");
                                                    KSDRecepientDetailGeSe recepientDetail;

                                                    // Without OTPREQ the remaining recipients are read
                                                    // from RECP. If STMSG or RECP is missing, the getter
                                                    // throws and the common error is shown.
                                                    Object data = jobj1.get("RECP");
                                                    if(data instanceof JSONArray){
                                                        JSONArray jrecp = jobj1.getJSONArray("RECP");
                                                        for(int i=0;i<jrecp.length();i++){
                                                            JSONObject childData = jrecp.getJSONObject(i);
                                                            recepientDetail = new KSDRecepientDetailGeSe();
                                                            recepientDetail.setRecepientNo(childData.getString("RNO"));
                                                            recepientDetail.setRecepientId(childData.getString("RID"));
                                                            recepientDetail.setRecepientName(childData.getString("RNM"));
                                                            recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                                            recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                                            recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                                            recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                                            recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                                            recepientDetailList.add(recepientDetail);
                                                        }
                                                    } else if(data instanceof JSONObject){
                                                        JSONObject childData = jobj1.getJSONObject("RECP");
                                                        if(childData.has("RNO")) {
                                                            recepientDetail = new KSDRecepientDetailGeSe();
                                                            recepientDetail.setRecepientNo(childData.getString("RNO"));
                                                            recepientDetail.setRecepientId(childData.getString("RID"));
                                                            recepientDetail.setRecepientName(childData.getString("RNM"));
                                                            recepientDetail.setRecepientMob(childData.getString("RMNO"));
                                                            recepientDetail.setRecepientBank(childData.getString("RBNM"));
                                                            recepientDetail.setRecepientIFSC(childData.getString("RIFSC"));
                                                            recepientDetail.setRecepientAcNo(childData.getString("RACNO"));
                                                            recepientDetail.setAPIStatus(childData.getInt("ASTATUS"));
                                                            recepientDetailList.add(recepientDetail);
                                                        }
                                                    }

                                                    // The OTP flag is passed as 0 in this shape, with
                                                    // the OTP value if the response has one.
                                                    String otp = jobj1.has("OTP") ? jobj1.getString("OTP") : "";
                                                    ((onSendListener) context).deleteRecepient(recepient_no, 0, otp, recepientDetailList);

                                                }

                                            } else {
                                                // STCODE 1 with a message containing "deleted
                                                // successfully" in any letter case, such as
                                                // "Beneficiary Deleted Successfully", is still
                                                // reported to the host as a deletion with flag 0 and
                                                // an empty list. The error dialog with STMSG below
                                                // is shown for every non-zero code, this one
                                                // included.
                                                if (stausCode == 1) {
                                                    String msgValue = jobj1.getString("STMSG");
                                                    // Locale.ROOT keeps the lower-casing independent of
                                                    // the device language, for example the Turkish
                                                    // dotted I.
                                                    if (msgValue.toLowerCase(Locale.ROOT).contains("deleted successfully")) {
                                                        String otp = "";
                                                        if (jobj1.has("OTP")) {
                                                            otp = jobj1.getString("OTP");
                                                        }
                                                        ((onSendListener) context).deleteRecepient(recepient_no, 0, otp, recepientDetailList);
                                                    }
                                                }
                                                BasePage.closeProgressDialog();
                                                KSDBasePage showdialog = new KSDBasePage();
                                                showdialog.showErrorDialog(context, jobj1.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            // The progress dialog is closed here as well, because
                                            // this try block can fail before its first line closes
                                            // the dialog.
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                            KSDBasePage showdialog = new KSDBasePage();
                                            showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    }

                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    KSDBasePage showdialog = new KSDBasePage();
                                    showdialog.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            });

                        } else {
                            KSDBasePage showdialog = new KSDBasePage();
                            showdialog.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                    }
                }
            });
            // No only hides the confirmation; nothing is sent to the server.
            infoDialog.setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    infoDialog.hide();
                }
            });
            infoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's child views once, so that binding only sets text, visibility and
     * listeners. mView is the row root, and the show animation runs on it.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend, btnDelete, btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            btnSend = itemView.findViewById(R.id.sendButton);
            btnDelete = itemView.findViewById(R.id.deleteButton);
            btnVerify = itemView.findViewById(R.id.verifyButton);
            txtName = itemView.findViewById(R.id.recepient_name);
            txtAcNo = itemView.findViewById(R.id.recepient_acno);


        }
    }

}
