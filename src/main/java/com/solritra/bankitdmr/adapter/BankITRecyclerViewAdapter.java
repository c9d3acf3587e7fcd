/*
 * Shows a list of bank-account recipients, each row giving name and mobile on one line and bank
 * and account number on the next, with Verify, Send and Delete buttons. Verify opens an OTP bottom
 * sheet and requests an OTP at once. Submit posts the OTP to the SOAP endpoint, turns the returned
 * recipient records into beans and passes them to the host. Delete asks for confirmation, posts a
 * delete request and forwards the result. Every network call shares one pattern: build request
 * data, wrap it in a SOAP envelope, post it, then pull the JSON out of the reply. The host Context
 * must implement BankITonSendListener.
 */
package com.solritra.bankitdmr.adapter;

import android.app.Activity;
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
import com.solritra.bankitdmr.BankITBasePage;
import com.solritra.bankitdmr.BankITSessionManager;
import com.solritra.bankitdmr.Beans.BankITRecepientDetailGeSe;
import com.solritra.bankitdmr.Interface.BankITonMoveAndSwipedListener;
import com.solritra.bankitdmr.Interface.BankITonSendListener;
import com.solritra.bankitdmr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView adapter over a mutable recipient list. It also takes drag and swipe callbacks
 * through BankITonMoveAndSwipedListener, so list order and removal can change outside the button
 * handlers. The per-dialog OTP views are held in fields so the submit and resend callbacks can
 * reach them.
 */
public class BankITRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BankITonMoveAndSwipedListener {

    /**
     * View-type codes returned by getItemViewType. TYPE_FOOTER is reported only for items whose
     * recipient name equals "Footer".
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Single sentinel bean marking the footer slot. The constructor names it "Footer", and that
     * name is the only thing getItemViewType checks. Because it is one instance, each addFooter
     * call appends the same object.
     */
    private final BankITRecepientDetailGeSe FOOTER = new BankITRecepientDetailGeSe();

    private Context context;
    /**
     * Parent of the last holder created in onCreateViewHolder. onItemDismiss uses it as the anchor
     * view for the undo Snackbar.
     */
    private View parentView;

    private ArrayList<BankITRecepientDetailGeSe> mItems;
    /**
     * editOTP, resendOTPtxt and otpCustomView are replaced on every VerifyBeneficiary call.
     * ResendOTP's response handler writes into editOTP and resendOTPtxt, so they must exist before
     * that response arrives.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;
    private View otpCustomView;
    /**
     * Built on each Verify click around otpCustomView. Cancel dismisses it, and so does a
     * successful OTP submit.
     */
    private BottomDialog btmOTPDialog;
    private int color = 0;
    private String TAG = BankITRecyclerViewAdapter.class.getSimpleName();
    private AwesomeInfoDialog infoDialog = null;


    /**
     * The stored context is later cast to BankITonSendListener by the Send, submit and delete
     * handlers. If it does not implement that interface, those clicks throw ClassCastException.
     */
    public BankITRecyclerViewAdapter(Context _context) {
        this.context = _context;
        this.mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and redraws everything. This includes the footer if it is present.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items instead of replacing them. To get a fresh list, call
     * removeItems first; otherwise old and new entries appear together.
     */
    public void setItems(ArrayList<BankITRecepientDetailGeSe> list) {
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Position must lie in 0..size inclusive, as ArrayList.add requires; anything else throws
     * IndexOutOfBoundsException. onItemDismiss uses this method for undo.
     */
    public void addItem(int position, BankITRecepientDetailGeSe recepientDetailsBean) {
        mItems.add(position, recepientDetailsBean);
        notifyItemInserted(position);
    }

    /**
     * The range start is computed after the append. For example, 5 existing items plus a 3-item
     * list gives size 8, so the notification covers start 8 - 3 = 5 with count 3.
     */
    public void addItems(ArrayList<BankITRecepientDetailGeSe> list) {
        mItems.addAll(list);
        notifyItemRangeInserted(mItems.size() - list.size(), list.size());
    }

    /**
     * The footer always goes last. Its index is size - 1 after the add.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Assumes the last item is the footer and removes it without checking. On an empty list,
     * remove(-1) throws. After removal the old last index equals the new size: with 5 items, index
     * 4 is removed, size becomes 4, and notifyItemRemoved(4) is sent.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and rebinds every visible row. onBindViewHolder does not read the field.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * viewType is not consulted. Every row, the footer included, is inflated from the same item
     * layout into a RecyclerViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so the undo Snackbar in onItemDismiss has a view to attach to.
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bankit_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RecyclerViewHolder) {

            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            // The show animation is reloaded and started on every bind. Rows recycled while
            // scrolling replay it too.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            viewHolder.mView.startAnimation(anim);
            // The bean is captured at bind time. The Verify handler later reads its recipient
            // number through this captured reference.
            final BankITRecepientDetailGeSe mObj = mItems.get(position);
            viewHolder.txtName.setText(mObj.getRecepientName() + " - " + mObj.getRecepientMob());
            viewHolder.txtAcNo.setText(mObj.getRecepientBank() + " - " + mObj.getRecepientAcNo());
            // getAdapterPosition is read at click time, so the correct item is deleted even after
            // moves or removals since this bind.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(viewHolder.getAdapterPosition());
                }
            });
            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike Delete and Verify, Send passes the position captured when the row was
                    // bound. The host must implement BankITonSendListener.
                    BankITonSendListener sendListener = (BankITonSendListener) context;
                    sendListener.selectRecepient(position);
                }
            });
            viewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order matters here. VerifyBeneficiary inflates a new otpCustomView and sets
                    // editOTP and resendOTPtxt before ResendOTP's reply can write into them. The
                    // builder below then takes that fresh view as the sheet content; with the
                    // calls reversed, it would get the view from the previous Verify, or null on
                    // the first one.
                    VerifyBeneficiary(viewHolder.getAdapterPosition());
                    // Requests an OTP for this recipient right away, so the user does not have to
                    // tap resend. Its response fills editOTP when the server includes an OTP.
                    ResendOTP(mObj.getRecepientNo());
                    // Not cancelable, so only the sheet's own Cancel button or a successful submit
                    // closes it.
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

            // An API status of 0 shows only Verify; any other value shows Send and Delete. Both
            // branches set all three buttons because a recycled holder keeps the visibility from
            // the row it showed before.
            if (mObj.getAPIStatus() == 0) {
                viewHolder.btnSend.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnVerify.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnSend.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnVerify.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Any recipient whose name is exactly "Footer" is also reported as TYPE_FOOTER. A null
        // name throws NullPointerException.
        return mItems.get(position).getRecepientName().equals("Footer") ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Collections.swap exchanges only the two slots. A drag reported one step at a time therefore
     * walks the item along, and each step is announced with notifyItemMoved. Returning true
     * accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        final BankITRecepientDetailGeSe removed = mItems.remove(position);
        notifyItemRemoved(position);
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addItem(position, removed);
                    }
                })
                .show();
    }

    /**
     * Holds the row views found once per inflated item. mView is the whole row, which the bind
     * animation targets.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        Button btnSend, btnDelete, btnVerify;
        TextView txtName, txtAcNo;
        private View mView;

        private RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            btnSend = mView.findViewById(R.id.sendButton);
            btnDelete = mView.findViewById(R.id.deleteButton);
            btnVerify = mView.findViewById(R.id.verifyButton);
            txtName = mView.findViewById(R.id.recepient_name);
            txtAcNo = mView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Prepares a fresh OTP view for one verification session and wires its Cancel, Submit and
     * Resend controls. No request is sent here except from those clicks. The recipient number is
     * read once and captured for the click handlers. Any exception, such as an out-of-range
     * position, shows the common error dialog.
     */
    private void VerifyBeneficiary(int position) {
        try {
            String recepient_no = mItems.get(position).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the bottom dialog becomes its container when built.
            otpCustomView = inflater.inflate(R.layout.bankit_otp_custom_layout, null);

            Button cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the entry before closing. A later Verify inflates a new view
                    // regardless.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage bp = new BasePage();
                    BankITSessionManager session = new BankITSessionManager(context);
                    // An empty OTP stops here with an error dialog. No progress dialog is shown
                    // and no request is sent.
                    String otp = editOTP.getText().toString();

                    if ((otp.isEmpty()) || (otp.equals(""))) {
                        BankITBasePage bpg = new BankITBasePage();
                        bpg.showErrorDialog(context, "Kindly Enter OTP");
                        return;
                    }
                    // The progress dialog stays up until onResponse or onError closes it.
                    BasePage.showProgressDialog(context);

                    // The request carries operation code "BIDSABOTP", the sender mobile from the
                    // session (empty string if none is stored), the captured recipient number and
                    // the typed OTP.
                    String requestData = sRequestClass.getNTDDetail("BIDSABOTP", session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no, otp);

                    // The request data is wrapped into a SOAP body for method
                    // "BankIT_SubmitABOTP". It is posted as bytes with a SOAP content type, and
                    // the tag lets pending calls be cancelled by name.
                    String otpRequest = BasePage.soapRequestdata(requestData, "BankIT_SubmitABOTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(otpRequest.getBytes())
                            .setTag("BankIT_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String response) {
                                    // An empty body skips all handling below.
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();

                                            // The JSON is cut out of the SOAP reply, from the
                                            // first "{" to the last "}" inclusive. For example,
                                            // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}.
                                            // With no brace, indexOf returns -1, substring throws,
                                            // and the catch shows the common error.
                                            JSONObject mainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            JSONObject jOjMt = mainObject.getJSONObject("MRRESP");
                                            // STCODE 0 means success, with recipient data in
                                            // STMSG. Any other code means STMSG holds a message,
                                            // which is shown in the else branch.
                                            int statuscode = jOjMt.getInt("STCODE");

                                            ArrayList<BankITRecepientDetailGeSe> list = new ArrayList<>();

                                            if (statuscode == 0) {
                                                // STMSG arrives either as an array of recipient
                                                // objects or as a single object. Both shapes are
                                                // normalized into the same list, so the host always
                                                // gets an ArrayList. Any other shape leaves the list
                                                // empty.
                                                Object resDMT = jOjMt.get("STMSG");

                                                if (resDMT instanceof JSONArray) {
                                                    JSONArray mJsonArry = jOjMt.getJSONArray("STMSG");

                                                    for (int i = 0; i < mJsonArry.length(); i++) {
                                                        JSONObject explrObject = mJsonArry.getJSONObject(i);

                                                        BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                        // The server keys RNO, RID, RNM, RMNO, RBNM, RIFSC,
                                                        // RACNO and ASTATUS map onto the bean setters. A
                                                        // missing key throws JSONException and ends in the
                                                        // common error.
                                                        recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                        recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                        recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                        recepientDetailsGeSe.setRecepientMob(explrObject.getString("RMNO"));
                                                        recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                        recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                        recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                        recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                        list.add(recepientDetailsGeSe);
                                                    }
                                                } else if (resDMT instanceof JSONObject) {
                                                    JSONObject explrObject = jOjMt.getJSONObject("STMSG");

                                                    BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                    recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                    recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                    recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                    recepientDetailsGeSe.setRecepientMob(explrObject.getString("RMNO"));
                                                    recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                    recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                    recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                    recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                    list.add(recepientDetailsGeSe);
                                                }
                                                // Only on success is the sheet cleared and closed.
                                                // The full returned list then goes to the host's
                                                // verifyRecepient.
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();
                                                BankITonSendListener sendListener = (BankITonSendListener) context;
                                                sendListener.verifyRecepient(list);
                                            } else {
                                                BankITBasePage bp = new BankITBasePage();
                                                bp.showErrorDialog(context, jOjMt.getString("STMSG"));
                                            }

                                        } catch (Exception ex) {
                                            // Any parse or cast failure in this handler shows the
                                            // generic error. The sheet stays open so the user can
                                            // retry.
                                            ex.printStackTrace();
                                            BankITBasePage bp = new BankITBasePage();
                                            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    // A non-zero error code is logged together with the detail;
                                    // otherwise only the detail is logged. Either way the progress
                                    // dialog closes and the generic error is shown.
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    BankITBasePage bp = new BankITBasePage();
                                    bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
            // The progress dialog opened here is closed by ResendOTP's response or error callback.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BankITBasePage bp = new BankITBasePage();
            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send or re-send the recipient OTP. The reply updates the current OTP
     * sheet: the resend link, the OTP field and a toast. It must run after VerifyBeneficiary has
     * set editOTP and resendOTPtxt.
     */
    private void ResendOTP(String recepientNo) {
        try {

            BasePage bp = new BasePage();
            BankITSessionManager session = new BankITSessionManager(context);

            // Operation "BIDROTP" with the same sender and recipient fields as submit. The OTP
            // slot is sent as an empty string.
            String otpRequestData = sRequestClass.getNTDDetail("BIDROTP", session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepientNo, "");

            String otpRequest = BasePage.soapRequestdata(otpRequestData, "BID_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(otpRequest.getBytes())
                    .setTag("BID_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();

                                    // This uses the same brace-to-brace extraction as the submit
                                    // handler, with the same failure path when no JSON object is
                                    // present.
                                    JSONObject mainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    JSONObject jOjMt = mainObject.getJSONObject("MRRESP");
                                    int statuscode = jOjMt.getInt("STCODE");

                                    // A successful resend disables the resend link. It stays
                                    // disabled until the next Verify inflates a new view, which
                                    // limits a sheet to one successful resend.
                                    if (statuscode == 0) {
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Pre-fills the OTP field when the reply carries an OTP key
                                    // and clears it otherwise. This happens whatever the status
                                    // code is.
                                    editOTP.setText(jOjMt.has("OTP") ? jOjMt.getString("OTP") : "");
                                    // STMSG is toasted on both success and failure, so the
                                    // server's own wording reaches the user.
                                    Toast.makeText(context, jOjMt.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BankITBasePage bp = new BankITBasePage();
                                    bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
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
                            BankITBasePage bp = new BankITBasePage();
                            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            BankITBasePage bp = new BankITBasePage();
            bp.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the row and hands its recipient number, passed as the RecepientId argument, to the
     * confirmation dialog. Exceptions such as a stale -1 position are only logged, so the tap does
     * nothing.
     */
    private void deleteItem(int position) {
        try {
            BankITRecepientDetailGeSe obj = mItems.get(position);
            String recepient_no = obj.getRecepientNo();
            String message = "Are you sure you want to delete  " + obj.getRecepientName() + "?";
            toastdialog(context, message, R.drawable.confirmation, recepient_no);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a confirmation dialog using the shared toast layout. OK runs the server-side delete
     * and reports the outcome through BankITonSendListener.deleteRecepient; Cancel only closes.
     * imageid is the drawable shown as the dialog icon.
     */
    public void toastdialog(final Context context, String msg, int imageid, String RecepientId) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            // No title bar and a transparent window background, so the custom layout's own shape
            // is what the user sees.
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu
                    .setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            TextView txt_msgview = dialog_main_submenu
                    .findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu
                    .findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img.setBackgroundResource(imageid);
            txt_msgview.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closed before any network work, so the progress dialog below is the only
                    // visible state while the request runs.
                    dialog_main_submenu.dismiss();
                    try {
                        // Without connectivity no request is made, and the check-internet error is
                        // shown instead.
                        if (BasePage.isInternetConnected(BankITRecyclerViewAdapter.this.context)) {
                            BasePage.showProgressDialog(BankITRecyclerViewAdapter.this.context);

                            BankITSessionManager session = new BankITSessionManager(BankITRecyclerViewAdapter.this.context);

                            // Delete request code "DLDC" with the session sender mobile (empty if
                            // absent) and the recipient number.
                            String requestData = sRequestClass.getNTDBenDelete("DLDC", session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""), RecepientId);

                            BasePage bp = new BasePage();

                            String BenDeleteRequest = BasePage.soapRequestdata(requestData, "BankIT_DeleteBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(BenDeleteRequest.getBytes())
                                    .setTag("BankIT_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            // As in the other handlers, an empty body skips all
                                            // processing.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();

                                                    // Same first-"{" to last-"}" extraction. A reply
                                                    // without braces throws and falls to the catch
                                                    // below.
                                                    JSONObject mainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                    JSONObject jObj = mainObject.getJSONObject("MRRESP");
                                                    int statuscode = jObj.getInt("STCODE");

                                                    ArrayList<BankITRecepientDetailGeSe> list = new ArrayList<>();

                                                    // On STCODE 0 there are three paths. With OTPREQ
                                                    // equal to 1, the host gets otpReq 1, any OTP from
                                                    // the reply and an empty list. With OTPREQ present
                                                    // but not 1, the reply's recipients are parsed and
                                                    // passed with that value. Without OTPREQ, they are
                                                    // parsed and passed with 0.
                                                    if (statuscode == 0) {
                                                        if (jObj.has("OTPREQ")) {
                                                            int otpReq = jObj.getInt("OTPREQ");

                                                            if (otpReq == 1) {
                                                                BankITonSendListener sendListener = (BankITonSendListener) BankITRecyclerViewAdapter.this.context;
                                                                sendListener.deleteRecepient(RecepientId, otpReq, jObj.has("OTP") ? jObj.getString("OTP") : "", list);
                                                            } else {
                                                                // STMSG may be an array or a single object, the same
                                                                // as after OTP submission.
                                                                Object resDMT = jObj.get("STMSG");

                                                                if (resDMT instanceof JSONArray) {
                                                                    JSONArray mJsonArry = jObj.getJSONArray("STMSG");

                                                                    for (int i = 0; i < mJsonArry.length(); i++) {
                                                                        JSONObject explrObject = mJsonArry.getJSONObject(i);

                                                                        BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                                        // The delete parser does not read RMNO, so these
                                                                        // beans carry no mobile number. This differs from
                                                                        // the beans built after OTP submission.
                                                                        recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                                        recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                                        recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                                        recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                                        recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                                        recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                                        recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                                        list.add(recepientDetailsGeSe);
                                                                    }
                                                                } else if (resDMT instanceof JSONObject) {
                                                                    JSONObject explrObject = jObj.getJSONObject("STMSG");

                                                                    // A single STMSG object counts as a recipient only
                                                                    // when it has RNO. Otherwise the host receives an
                                                                    // empty list.
                                                                    if (explrObject.has("RNO")) {
                                                                        BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                                        recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                                        recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                                        recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                                        recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                                        recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                                        recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                                        recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                                        list.add(recepientDetailsGeSe);
                                                                    }

                                                                }
                                                                BankITonSendListener sendListener = (BankITonSendListener) BankITRecyclerViewAdapter.this.context;
                                                                sendListener.deleteRecepient(RecepientId, otpReq, jObj.has("OTP") ? jObj.getString("OTP") : "", list);

                                                            }
                                                        } else {
                                                            Object resDMT = jObj.get("STMSG");

                                                            if (resDMT instanceof JSONArray) {
                                                                JSONArray mJsonArry = jObj.getJSONArray("STMSG");

                                                                for (int i = 0; i < mJsonArry.length(); i++) {
                                                                    JSONObject explrObject = mJsonArry.getJSONObject(i);

                                                                    BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                                    recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                                    recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                                    recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                                    recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                                    recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                                    recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                                    recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                                    list.add(recepientDetailsGeSe);
                                                                }
                                                            } else if (resDMT instanceof JSONObject) {
                                                                JSONObject explrObject = jObj.getJSONObject("STMSG");

                                                                if (explrObject.has("RNO")) {
                                                                    BankITRecepientDetailGeSe recepientDetailsGeSe = new BankITRecepientDetailGeSe();
                                                                    recepientDetailsGeSe.setRecepientNo(explrObject.getString("RNO"));
                                                                    recepientDetailsGeSe.setRecepientId(explrObject.getString("RID"));
                                                                    recepientDetailsGeSe.setRecepientName(explrObject.getString("RNM"));
                                                                    recepientDetailsGeSe.setRecepientBank(explrObject.getString("RBNM"));
                                                                    recepientDetailsGeSe.setRecepientIFSC(explrObject.getString("RIFSC"));
                                                                    recepientDetailsGeSe.setRecepientAcNo(explrObject.getString("RACNO"));
                                                                    recepientDetailsGeSe.setAPIStatus(explrObject.getInt("ASTATUS"));

                                                                    list.add(recepientDetailsGeSe);
                                                                }

                                                            }
                                                            BankITonSendListener sendListener = (BankITonSendListener) BankITRecyclerViewAdapter.this.context;
                                                            // When the reply has no OTPREQ key, the host is told
                                                            // 0, as if no OTP were needed.
                                                            sendListener.deleteRecepient(RecepientId, 0, jObj.has("OTP") ? jObj.getString("OTP") : "", list);
                                                        }
                                                    } else {
                                                        // A non-zero status shows STMSG as the error text
                                                        // after closing the progress dialog.
                                                        BasePage.closeProgressDialog();
                                                        BankITBasePage bp = new BankITBasePage();
                                                        bp.showErrorDialog(BankITRecyclerViewAdapter.this.context, jObj.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    // Parse failures close the progress dialog and show
                                                    // the generic error. The row stays in the list,
                                                    // since this adapter removes nothing itself.
                                                    ex.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    BankITBasePage bp = new BankITBasePage();
                                                    bp.showErrorDialog(BankITRecyclerViewAdapter.this.context, BankITRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // Same logging rule as the other network errors: the
                                            // code is logged only when non-zero. The progress
                                            // dialog is then closed and the generic error shown.
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            BankITBasePage bp = new BankITBasePage();
                                            bp.showErrorDialog(BankITRecyclerViewAdapter.this.context, BankITRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else {
                            BankITBasePage bp = new BankITBasePage();
                            bp.showErrorDialog(BankITRecyclerViewAdapter.this.context, BankITRecyclerViewAdapter.this.context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception ex) {
                        // Catches failures while building or sending the request and closes any
                        // progress dialog already shown. Nothing else is reported to the user.
                        BasePage.closeProgressDialog();

                        ex.printStackTrace();
                    }
                }
            });

            // Cancel only closes the dialog. Nothing is sent and the list is unchanged.
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Back and outside taps are disabled, so only OK or Cancel can close the confirmation.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources()
                    .getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

}
