/*
 * Shows payout recipients (name, mobile, bank and account number) in a RecyclerView and runs three
 * server actions per row: delete after a confirmation, beneficiary verification by OTP, and OTP
 * resend. Rows are bound from mItems, and the swipe and drag callbacks reorder entries or remove
 * them with a Snackbar undo. Each action builds an XML request, wraps it with
 * BasePage.soapRequestdata, posts it to the DMRService endpoint, cuts the JSON out of the reply
 * and passes results to the hosting Context as onSendListener. The OTP sheet's views live in
 * shared fields, so VerifyBeneficiary must fill them before the sheet is built and before
 * ResendOTP's reply arrives.
 */
package com.solritra.instantpayoutdmr.adapter;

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
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.IPPayoutBasePage;
import com.solritra.instantpayoutdmr.IPPayoutSessionManager;
import com.solritra.instantpayoutdmr.Interface.onMoveAndSwipedListener;
import com.solritra.instantpayoutdmr.Interface.onSendListener;
import com.solritra.instantpayoutdmr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works on a single list, mItems, which may end with the shared FOOTER sentinel. Every holder it
 * creates is a RecyclerViewHolder, whatever the view type. It is also the target of swipe and drag
 * events through onMoveAndSwipedListener.
 */
public class IPPayoutRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements onMoveAndSwipedListener {

    /**
     * Starts at 0 and is replaced by setColor, which then rebinds every row.
     */
    private int color = 0;

    /**
     * Log tag used by the onError callbacks of all three network calls.
     */
    private String TAG = IPPayoutRecyclerViewAdapter.class.getSimpleName();
    /**
     * Cast to onSendListener for the select, verify and delete callbacks, so a Context that does
     * not implement it throws ClassCastException at those points.
     */
    private Context context;
    /**
     * Holds the last parent passed to onCreateViewHolder. onItemDismiss anchors its Snackbar here,
     * so it must be set by at least one holder creation before any swipe.
     */
    private View parentView;

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the same row layout for
     * both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Backing list whose indexes are the adapter positions given to every notify call, so each
     * change to it is paired with the matching notify.
     */
    private ArrayList<IPPayoutRecepientDetailGeSe> mItems;

    /**
     * One sentinel instance, appended by addFooter and recognised in getItemViewType only through
     * its name, which the constructor sets to "Footer".
     */
    private final IPPayoutRecepientDetailGeSe FOOTER = new IPPayoutRecepientDetailGeSe();

    /**
     * The OTP sheet views below are replaced on each VerifyBeneficiary call; the submit and resend
     * handlers and ResendOTP's reply all use whichever set was inflated last.
     */
    private TextView resendOTPtxt;
    private EditText editOTP;
    private BottomDialog btmOTPDialog;
    private View otpCustomView;
    private AwesomeInfoDialog infoDialog = null;

    /**
     * Starts with an empty list and names the footer so getItemViewType can match it.
     */
    public IPPayoutRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Also drops any footer, then redraws every row.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already there rather than replacing it; call removeItems first to show a
     * fresh list.
     */
    public void setItems(ArrayList<IPPayoutRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Animates one inserted row. The position must lie between 0 and the current size inclusive,
     * or ArrayList.add throws IndexOutOfBoundsException; onItemDismiss's undo goes through here.
     */
    public void addItem(int position, IPPayoutRecepientDetailGeSe items) {
        mItems.add(position, items);
        notifyItemInserted(position);
    }

    /**
     * Only the new range is announced, starting at the new size minus the number added. Example: 3
     * rows plus 2 new gives size 5, so positions 3 and 4 are inserted.
     */
    public void addItems(ArrayList<IPPayoutRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Adds the same FOOTER object each time, so two calls give two footer rows.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever row is last and takes it to be the footer. Example: with 4 rows, index 3 is
     * removed, the size drops to 3, and that value is the removed position reported. On an empty
     * list remove(-1) throws.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }


    /**
     * Rebinds all rows after storing the value.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Records the parent for the undo Snackbar and inflates the recipient row for every viewType,
     * footer included.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parentView = parent;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ippayout_item_recycler_view, parent, false);
        return new RecyclerViewHolder(v);
    }

    /**
     * Each bind replays the show animation, fills the two text lines and attaches fresh click
     * listeners, which replace those left from the row's earlier binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            recyclerViewHolder.mView.startAnimation(animation);

            // Footer rows reach here too and show the footer object's fields.
            IPPayoutRecepientDetailGeSe rdgs = mItems.get(position);

            recyclerViewHolder.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
            recyclerViewHolder.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());

            recyclerViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position at click time, so the confirmation refers to the row now
                    // shown even after moves or removals.
                    deleteItem(recyclerViewHolder.getAdapterPosition());
                }
            });
            // Send hands the host's selectRecepient the position this row was bound with.
            recyclerViewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(position);
                }
            });

            // Order matters: VerifyBeneficiary inflates otpCustomView and sets editOTP and
            // resendOTPtxt, the builder needs that view, and ResendOTP's reply writes into those
            // fields.
            recyclerViewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(recyclerViewHolder.getAdapterPosition());
                    // Requests an OTP for this recipient at once. This path opens no progress
                    // dialog, but the reply handler still calls closeProgressDialog.
                    ResendOTP(rdgs.getRecepientNo());
                    // Not cancelable, so the sheet closes only through its Cancel button or a
                    // successful submit.
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

        }
    }

    /**
     * The type comes from name equality with the footer: any item named "Footer", including a real
     * recipient, reports TYPE_FOOTER, and a null name throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        String name = mItems.get(position).getRecepientName();
        if (name.equals(FOOTER.getRecepientName()))
            return TYPE_FOOTER;
        else
            return TYPE_NORMAL;
    }


    /**
     * The count includes the footer row when one is present.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Swapping two entries equals a move when the rows are neighbours, as in a one-step drag. The
     * method always returns true, so every move is accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the row locally only; no server call is made. Undo puts the same object back at its
     * old index.
     */
    @Override
    public void onItemDismiss(final int position) {
        // Remove item from list
        final IPPayoutRecepientDetailGeSe removedItem = mItems.remove(position);

        // Notify item removed
        notifyItemRemoved(position);

        // Notify (Show snack bar with undo option)
        Snackbar.make(parentView,
                context.getString(R.string.item_swipe_dismissed),
                Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs position to still be within 0 and the list size, or addItem
                        // throws.
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Looks up the row's views once at creation so binding does no findViewById calls.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        Button btnSend;
        Button btnDelete;
        Button btnVerify;
        TextView txtName;
        TextView txtAcNo;

        /**
         * Each id must exist in the row layout, or the field stays null and binding fails when it
         * sets text or listeners.
         */
        private RecyclerViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            btnSend = (Button) mView.findViewById(R.id.sendButton);
            btnDelete = (Button) mView.findViewById(R.id.deleteButton);
            btnVerify = (Button) mView.findViewById(R.id.verifyButton);
            txtName = (TextView) mView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) mView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Prepares the OTP sheet for one recipient: inflates the layout, stores its views in the
     * shared fields and wires Cancel, Submit and Resend. It sends nothing itself; any failure
     * while preparing shows the common error.
     */
    private void VerifyBeneficiary(int position) {
        try {
            // Taken once here, so Submit and Resend keep using this recipient's number even if the
            // list changes later.
            final String recepient_no = mItems.get(position).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because BottomDialog hosts the view once the sheet is built.
            otpCustomView = inflater.inflate(R.layout.ippayout_otp_custom_layout, null);
            Button cancelButton = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            // Clears the typed OTP so the field starts empty if the sheet is shown again, then
            // closes the sheet.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submit checks the OTP, opens a progress dialog and posts an NSABOTP request for the
            // captured recipient.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage basePage = new BasePage();
                    IPPayoutSessionManager sessionManager = new IPPayoutSessionManager(context);
                    String otpText = editOTP.getText().toString();

                    // An empty OTP stops here, before any progress dialog or request.
                    if (otpText.isEmpty() || otpText.equals("")) {
                        IPPayoutBasePage basePage1 = new IPPayoutBasePage();
                        basePage1.showErrorDialog(context, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgressDialog(context);

                    // MOBILENO and SMSPWD come from ResponseString and are trimmed, CM is the
                    // sender mobile saved in the session ("" if none), RNO is the captured
                    // recipient number and OTP is the trimmed input.
                    String requestXml = "<MRREQ><REQTYPE>NSABOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + sessionManager.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepient_no + "</RNO><OTP>" + otpText.trim() + "</OTP></MRREQ>";
                    // Wraps the XML in a SOAP body for the NPP_SubmitABOTP method; getBytes below
                    // encodes it with the platform default charset.
                    String soapRequest = BasePage.soapRequestdata(requestXml, "NPP_SubmitABOTP");

                    // All three actions post to the same endpoint and content type; only the SOAP
                    // method name and the request tag differ.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("NPP_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty reply body runs none of the handling below.
                                    if (!response.isEmpty()) {
                                        try {
                                            // The progress dialog is closed before parsing, so the
                                            // parse failures caught below do not keep it open.
                                            BasePage.closeProgressDialog();
                                            // Keeps the text from the first '{' to the last '}'
                                            // inclusive. Example: for <r>{"a":1}</r>, indexOf
                                            // gives 3 and lastIndexOf gives 9, so substring(3, 10)
                                            // is {"a":1}. With no '{', indexOf returns -1 and
                                            // substring throws, which the catch turns into the
                                            // common error.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jobj = new JSONObject(response);
                                            JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                            // STCODE 0 means success; any other value shows STMSG
                                            // as an error message.
                                            int stcode = jsonObject.getInt("STCODE");
                                            if (stcode == 0) {

                                                ArrayList<IPPayoutRecepientDetailGeSe> mRecepientBeans = new ArrayList<>();

                                                // STMSG varies in type: an array gives one recipient
                                                // per element, a single object gives one, and any
                                                // other value leaves the list empty.
                                                Object msg = jsonObject.get("STMSG");
                                                if (msg instanceof JSONArray) {
                                                    JSONArray array = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < array.length(); i++) {
                                                        JSONObject object = array.getJSONObject(i);
                                                        IPPayoutRecepientDetailGeSe rb = new IPPayoutRecepientDetailGeSe();
                                                        rb.setRecepientNo(object.getString("RNO"));
                                                        rb.setRecepientId(object.getString("RID"));
                                                        rb.setRecepientName(object.getString("RNM"));
                                                        rb.setRecepientMob(object.getString("RMNO"));
                                                        rb.setRecepientBank(object.getString("RBNM"));
                                                        rb.setRecepientIFSC(object.getString("RIFSC"));
                                                        rb.setRecepientAcNo(object.getString("RACNO"));
                                                        // Every key is required; getString or getInt throws
                                                        // on a missing key and the whole reply falls to the
                                                        // common error.
                                                        rb.setAPIStatus(object.getInt("ASTATUS"));
                                                        mRecepientBeans.add(rb);
                                                    }
                                                } else if (msg instanceof JSONObject) {
                                                    JSONObject obj = jsonObject.getJSONObject("STMSG");
                                                    IPPayoutRecepientDetailGeSe rb = new IPPayoutRecepientDetailGeSe();
                                                    rb.setRecepientNo(obj.getString("RNO"));
                                                    rb.setRecepientId(obj.getString("RID"));
                                                    rb.setRecepientName(obj.getString("RNM"));
                                                    rb.setRecepientMob(obj.getString("RMNO"));
                                                    rb.setRecepientBank(obj.getString("RBNM"));
                                                    rb.setRecepientIFSC(obj.getString("RIFSC"));
                                                    rb.setRecepientAcNo(obj.getString("RACNO"));
                                                    rb.setAPIStatus(obj.getInt("ASTATUS"));
                                                    mRecepientBeans.add(rb);
                                                }

                                                // The sheet is cleared and closed before the host
                                                // receives the refreshed recipients through
                                                // verifyRecepient.
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();
                                                ((onSendListener) context).verifyRecepient(mRecepientBeans);
                                            } else {
                                                IPPayoutBasePage basePage = new IPPayoutBasePage();
                                                // On failure STMSG is read as text; getString
                                                // converts a non-string value to its string form.
                                                basePage.showErrorDialog(context, jsonObject.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            // Any parse or cast failure ends in the common error
                                            // dialog, whatever the cause.
                                            e.printStackTrace();
                                            IPPayoutBasePage basePage = new IPPayoutBasePage();
                                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Both error cases close the progress dialog and show the same
                                    // generic message; the detail goes only to the log.
                                    BasePage.closeProgressDialog();
                                    IPPayoutBasePage basePage = new IPPayoutBasePage();
                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            });

                }
            });

            // Resend opens a progress dialog first; ResendOTP's reply or error closes it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        } catch (Exception e) {
            // Catches failures while preparing the sheet, such as missing view ids.
            e.printStackTrace();
            IPPayoutBasePage basePage = new IPPayoutBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts an NROTP request with an empty OTP element. Its reply writes to resendOTPtxt and
     * editOTP, so VerifyBeneficiary must have set them first.
     */
    private void ResendOTP(final String recepientno) {
        try {
            BasePage basePage = new BasePage();
            IPPayoutSessionManager sessionManager = new IPPayoutSessionManager(context);
            // The fields match the NSABOTP request, but the recipient number is not trimmed and
            // the OTP element is empty.
            String requestXml = "<MRREQ><REQTYPE>NROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + sessionManager.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepientno + "</RNO><OTP></OTP></MRREQ>";
            String soapRequest = BasePage.soapRequestdata(requestXml, "NPP_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("NPP_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobj = new JSONObject(response);
                                    JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");
                                    // On success the resend link is disabled for this sheet; the
                                    // next Verify tap inflates a new, enabled one.
                                    if (stcode == 0) {
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // The OTP key is optional; when absent, "" is written, which
                                    // clears the field. This runs whatever STCODE was.
                                    String otpS = jsonObject.has("OTP") ? jsonObject.getString("OTP") : "";
                                    editOTP.setText(otpS);
                                    // STMSG is shown as a long toast for both success and failure
                                    // codes.
                                    Toast.makeText(context, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    IPPayoutBasePage basePage = new IPPayoutBasePage();
                                    basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            IPPayoutBasePage basePage = new IPPayoutBasePage();
                            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Failures while building or posting the request end in the common error dialog.
            e.printStackTrace();
            IPPayoutBasePage basePage = new IPPayoutBasePage();
            basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation with the recipient's name; the delete request is sent only when OK is
     * tapped in toastdialog. An invalid position, such as -1 for a row no longer in the adapter,
     * throws here and is only printed.
     */
    private void deleteItem(int position) {
        try {
            IPPayoutRecepientDetailGeSe rb = mItems.get(position);
            String recepient_no = rb.getRecepientNo();
            String recipientname = "Are you sure you want to delete " + rb.getRecepientName() + "?";
            toastdialog(context, recipientname, R.drawable.confirmation, recepient_no);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog on the context argument, while the OK handler's request, messages and host
     * callback use the adapter's own context. Only ClassCastException is handled here; other
     * exceptions reach the caller.
     */
    public void toastdialog(Context context, String message, int image, String recepient_no) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // A transparent window background lets the layout's own shape show; requireNonNull
            // throws if the dialog has no window.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg;
            Button btn_ok, btn_cancel;
            txt_errormsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            btn_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // The image id is set as the icon's background, not its source.
            icon.setBackgroundResource(image);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first, so the dialog closes whether or not the request is sent.
                    dialog_main_submenu.dismiss();
                    try {

                        // With no connection the checkinternet message is shown and nothing is
                        // posted.
                        if (BasePage.isInternetConnected(IPPayoutRecyclerViewAdapter.this.context)) {
                            BasePage.showProgressDialog(IPPayoutRecyclerViewAdapter.this.context);
                            IPPayoutSessionManager sessionManager = new IPPayoutSessionManager(IPPayoutRecyclerViewAdapter.this.context);
                            // The IPBPDB request carries the trimmed recipient number and no OTP
                            // element.
                            String requestXml = "<MRREQ><REQTYPE>IPBPDB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + sessionManager.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepient_no.trim() + "</RNO></MRREQ>";
                            BasePage basePage = new BasePage();
                            String soapRequest = BasePage.soapRequestdata(requestXml, "IPBP_DeleteBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("IPBP_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jobj = new JSONObject(response);
                                                    JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                                    int stcode = jsonObject.getInt("STCODE");
                                                    // OTPREQ is read before STCODE is checked, so a
                                                    // reply without it throws and ends in the generic
                                                    // error, even when STCODE reports failure.
                                                    int otpreq = jsonObject.getInt("OTPREQ");

                                                    ArrayList<IPPayoutRecepientDetailGeSe> mRecepientBeans = new ArrayList<>();

                                                    // On success the host's deleteRecepient always runs,
                                                    // given the number, OTPREQ, the OTP field or "", and
                                                    // the recipient list.
                                                    if (stcode == 0) {
                                                        // When OTPREQ is 1, the host gets an empty list and
                                                        // continues the delete through the OTP step.
                                                        if (otpreq == 1)
                                                            ((onSendListener) IPPayoutRecyclerViewAdapter.this.context).deleteRecepient(recepient_no, otpreq, jsonObject.has("OTP") ? jsonObject.getString("OTP") : "", mRecepientBeans);
                                                        else {
                                                            // Otherwise STMSG holds the refreshed recipients: an
                                                            // array gives one per element.
                                                            Object msg = jsonObject.get("STMSG");
                                                            if (msg instanceof JSONArray) {
                                                                JSONArray array = jsonObject.getJSONArray("STMSG");
                                                                for (int i = 0; i < array.length(); i++) {
                                                                    JSONObject object = array.getJSONObject(i);
                                                                    IPPayoutRecepientDetailGeSe rb = new IPPayoutRecepientDetailGeSe();
                                                                    rb.setRecepientNo(object.getString("RNO"));
                                                                    rb.setRecepientId(object.getString("RID"));
                                                                    rb.setRecepientName(object.getString("RNM"));
                                                                    rb.setRecepientMob(object.getString("RMNO"));
                                                                    rb.setRecepientBank(object.getString("RBNM"));
                                                                    rb.setRecepientIFSC(object.getString("RIFSC"));
                                                                    rb.setRecepientAcNo(object.getString("RACNO"));
                                                                    rb.setAPIStatus(object.getInt("ASTATUS"));
                                                                    mRecepientBeans.add(rb);
                                                                }
                                                            } else if (msg instanceof JSONObject) {
                                                                JSONObject obj = jsonObject.getJSONObject("STMSG");
                                                                // A single STMSG object gives a recipient only when
                                                                // it has RNO; without it the host gets an empty
                                                                // list.
                                                                if (obj.has("RNO")) {
                                                                    IPPayoutRecepientDetailGeSe rb = new IPPayoutRecepientDetailGeSe();
                                                                    rb.setRecepientNo(obj.getString("RNO"));
                                                                    rb.setRecepientId(obj.getString("RID"));
                                                                    rb.setRecepientName(obj.getString("RNM"));
                                                                    rb.setRecepientMob(obj.getString("RMNO"));
                                                                    rb.setRecepientBank(obj.getString("RBNM"));
                                                                    rb.setRecepientIFSC(obj.getString("RIFSC"));
                                                                    rb.setRecepientAcNo(obj.getString("RACNO"));
                                                                    rb.setAPIStatus(obj.getInt("ASTATUS"));
                                                                    mRecepientBeans.add(rb);
                                                                }
                                                            }

                                                            ((onSendListener) IPPayoutRecyclerViewAdapter.this.context).deleteRecepient(recepient_no, otpreq, jsonObject.has("OTP") ? jsonObject.getString("OTP") : "", mRecepientBeans);
                                                        }

                                                    } else {
                                                        // On failure the error dialog shows the server's
                                                        // STMSG.
                                                        BasePage.closeProgressDialog();
                                                        IPPayoutBasePage basePage = new IPPayoutBasePage();
                                                        basePage.showErrorDialog(IPPayoutRecyclerViewAdapter.this.context, jsonObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    // Any parse failure closes the progress dialog and
                                                    // shows the common error.
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    IPPayoutBasePage basePage = new IPPayoutBasePage();
                                                    basePage.showErrorDialog(IPPayoutRecyclerViewAdapter.this.context, IPPayoutRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                                }

                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            // Both error cases close the progress dialog and show
                                            // the generic error.
                                            BasePage.closeProgressDialog();
                                            IPPayoutBasePage basePage = new IPPayoutBasePage();
                                            basePage.showErrorDialog(IPPayoutRecyclerViewAdapter.this.context, IPPayoutRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                        }
                                    });
                        } else {
                            IPPayoutBasePage basePage = new IPPayoutBasePage();
                            basePage.showErrorDialog(IPPayoutRecyclerViewAdapter.this.context, IPPayoutRecyclerViewAdapter.this.context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception ex) {
                        // Exceptions while sending close the progress dialog and are only printed;
                        // no message is shown.
                        BasePage.closeProgressDialog();
                        ex.printStackTrace();
                    }

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();

                }
            });
            // Not cancelable, so only OK or Cancel closes the dialog.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            // A ClassCastException while building the dialog is reported as an error message with
            // the error icon.
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }


    }


}
