/*
 * Shows a sender's beneficiaries in a RecyclerView and runs each row's actions against a SOAP
 * service at DMRService.asmx. Rows offer send and delete, or only verify when their API status is
 * 0. Results go back to the hosting Context, which must implement onSendListener. Delete asks for
 * confirmation in toastdialog before posting NPP_DeleteBeneficiary; verify inflates an OTP view,
 * requests an OTP through ResendOTP and submits it with NPP_SubmitABOTP. The OTP view, its
 * EditText, resend link and bottom dialog are shared fields reassigned on each verify click, so
 * network callbacks always act on the latest ones.
 */
package com.solritra.nppmoneytransfer.adapter;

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
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPSessionManager;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onMoveAndSwipedListener so drag and swipe callbacks, onItemMove and onItemDismiss,
 * can reorder and remove rows directly in mItems.
 */
public class NPPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    private int color = 0;
    /**
     * Backing list for every row. When added, the footer sentinel lives here as the last element,
     * so positions and getItemCount include it.
     */
    private ArrayList<NPPRecepientDetailGeSe> mItems;
    /**
     * Used for inflation, resources, dialogs and network callbacks, and cast to onSendListener to
     * report send, verify and delete results, so the hosting component must implement that
     * interface.
     */
    private Context context;
    /**
     * Log tag used by every network onError handler.
     */
    private String TAG = NPPRecyclerViewAdapter.class.getSimpleName();
    /**
     * The RecyclerView passed to onCreateViewHolder. onItemDismiss anchors its Snackbar here, so
     * it is only set once at least one row has been created.
     */
    private View parentView;
    /**
     * getItemViewType returns this or TYPE_FOOTER, but onCreateViewHolder inflates the same row
     * layout for both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row appended by addFooter. It is recognised only by its name, which the constructor
     * sets to "Footer".
     */
    private final NPPRecepientDetailGeSe FOOTER = new NPPRecepientDetailGeSe();
    /**
     * Bottom sheet wrapping otpCustomView. It is rebuilt on each verify click and dismissed by its
     * Cancel button or by a successful OTP submit.
     */
    private BottomDialog btmOTPDialog;
    private  AwesomeInfoDialog infoDialog = null;
    /**
     * Inflated by VerifyBeneficiary. It must be assigned before the verify click builds
     * btmOTPDialog, which embeds it as the custom view.
     */
    private View otpCustomView;
    /**
     * editOTP and resendOTPtxt point into the latest otpCustomView. ResendOTP's reply writes the
     * returned OTP into editOTP and disables resendOTPtxt on success.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;


    /**
     * Starts with an empty list; rows arrive later through setItems, addItems or addItem.
     */
    public NPPRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        // Gives the sentinel the exact name that getItemViewType compares against.
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Clears every row, including any footer, and redraws the whole list.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so call removeItems first to load a fresh list. It issues a
     * full refresh instead of a range insert.
     */
    public void setItems(ArrayList<NPPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and shifts later rows down. Position must lie between 0 and the current
     * size inclusive, or ArrayList throws. onItemDismiss's undo uses this to put a swiped row back
     * in its old slot.
     */
    public void addItem(int position, NPPRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The inserted range starts where the old list ended. For example, with 3 rows and 2 new items
     * the size becomes 5, and the notification covers positions 3 and 4.
     */
    public void addItems(ArrayList<NPPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }


    /**
     * Appends the single FOOTER instance as the last row. Calling this twice puts the same object
     * in the list twice.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }


    /**
     * Removes the last element whatever it is, so the footer must be last, and an empty list
     * throws. After removal the size equals the old last index: 5 rows become 4, and position 4 is
     * reported removed.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }


    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    /**
     * Every view type gets the same npp_item_recycler_view row. The parent is saved for
     * onItemDismiss's Snackbar.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.npp_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    /**
     * Each bind restarts the show animation on the row and rebinds all three button listeners,
     * replacing any left over from the holder's previous item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            viewHolder.mView.startAnimation(animation);

            // The first line reads "name - mobile" and the second "bank - account number".
            final NPPRecepientDetailGeSe currentRecepient = mItems.get(position);
            viewHolder.txtName.setText(currentRecepient.getRecepientName() + " - " +currentRecepient.getRecepientMob());
            viewHolder.txtAcNo.setText(currentRecepient.getRecepientBank() + " - " +currentRecepient.getRecepientAcNo());

            // Delete looks up the holder's current adapter position at click time, so rows shifted
            // by inserts, moves or removals still map to the right item.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(viewHolder.getAdapterPosition());
                }
            });

            // Send reports the position captured when this row was bound, not the adapter position
            // at click time. The host resolves it through selectRecepient.
            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(position);
                }
            });

            // The order matters. VerifyBeneficiary first inflates otpCustomView and binds editOTP
            // and resendOTPtxt. ResendOTP then requests an OTP, and its reply fills editOTP. Only
            // then is the bottom dialog built around the new otpCustomView. Because the dialog is
            // not cancelable, it closes only through its Cancel button or a successful submit.
            viewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(viewHolder.getAdapterPosition());
                    ResendOTP(currentRecepient.getRecepientNo());
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)

                            .build();
                    btmOTPDialog.show();
                }
            });


            // Unverified beneficiaries can only be verified, not used or deleted
            if (currentRecepient.getAPIStatus() == 0) {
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

    /**
     * The type is chosen from the item's name alone: the name "Footer" gives TYPE_FOOTER, and
     * every other name gives TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position).getRecepientName().equals("Footer")) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    /**
     * Includes the footer row when one is present.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps the two entries in mItems, reports the move, and returns true for every request.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the row immediately and offers an undo; no server call is made here. The removed
     * item and its position are captured, so Undo reinserts it at the same index through addItem.
     */
    @Override
    public void onItemDismiss(final int position) {
        final NPPRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addItem(position, removedItem);
                    }
                })
                .show();
    }

    /**
     * Prepares a fresh OTP view for the recipient at position and wires its buttons, but does not
     * show it; the verify click builds the dialog afterwards. The recipient number is read once
     * and captured by the submit and resend handlers. Any exception, such as an invalid position,
     * is caught and a generic error dialog is shown.
     */
    private void VerifyBeneficiary(int position){
        try {
            final String recepient_no = mItems.get(position).getRecepientNo();

            LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because it becomes the bottom dialog's custom view
            // rather than part of the list.
            otpCustomView = layoutinflater.inflate(R.layout.npp_otp_custom_layout, null);

            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the typed OTP and closes the bottom dialog without sending anything.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submit sends action code NSABOTP with three values: the sender's mobile number from
            // the session (an empty string if unset), the recipient number and the typed OTP.
            // These are wrapped as the SOAP operation NPP_SubmitABOTP and posted as
            // application/soap+xml.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage basePage = new BasePage();
                    NPPSessionManager manager = new NPPSessionManager(context);
                    String otpString= editOTP.getText().toString();

                    // Blank input never reaches the server; the else branch asks the user to enter
                    // the OTP instead.
                    if ((!otpString.isEmpty()) && (!otpString.equals(""))) {
                        BasePage.showProgressDialog(context);

                        String LREQ = sRequestClass.getNTDDetail("NSABOTP", manager.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY,""), recepient_no, otpString);
                        String xmlStr = BasePage.soapRequestdata(LREQ, "NPP_SubmitABOTP");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(xmlStr.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String result) {
                                        // Only a non-empty body is handled, and the progress
                                        // dialog is closed inside this branch, before parsing.
                                        if (!result.isEmpty()) {
                                            try {
                                                // The JSON is cut from the first "{" to the last "}"
                                                // inclusive, which drops the surrounding envelope. A
                                                // body with no braces makes substring throw, and the
                                                // catch below shows the generic error.
                                                BasePage.closeProgressDialog();
                                                // The JSON payload is embedded in the SOAP response
                                                JSONObject xmlJSONObj = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));

                                                JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");
                                                // STCODE 0 means success. On any other code, STMSG
                                                // is read as a plain message string.
                                                int stCode = jsonObj.getInt("STCODE");
                                                ArrayList<NPPRecepientDetailGeSe> beanList = new ArrayList<>();

                                                if (stCode == 0) {
                                                    // STMSG arrives either as an array of recipients or
                                                    // as a single object. Both shapes are mapped field
                                                    // by field: RNO to number, RID to id, RNM to name,
                                                    // RMNO to mobile, RBNM to bank, RIFSC to IFSC, RACNO
                                                    // to account number and ASTATUS to API status.
                                                    if (jsonObj.get("STMSG") instanceof JSONArray) {
                                                        JSONArray msgArray = jsonObj.getJSONArray("STMSG");
                                                        for (int i = 0; i < msgArray.length(); i++) {
                                                            JSONObject jObj = msgArray.getJSONObject(i);
                                                            NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                            bean.setRecepientNo(jObj.getString("RNO"));
                                                            bean.setRecepientId(jObj.getString("RID"));
                                                            bean.setRecepientName(jObj.getString("RNM"));
                                                            bean.setRecepientMob(jObj.getString("RMNO"));
                                                            bean.setRecepientBank(jObj.getString("RBNM"));
                                                            bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                            bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                            bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                            beanList.add(bean);
                                                        }
                                                    } else if (jsonObj.get("STMSG") instanceof JSONObject) {
                                                        JSONObject jObj = jsonObj.getJSONObject("STMSG");
                                                        NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                        bean.setRecepientNo(jObj.getString("RNO"));
                                                        bean.setRecepientId(jObj.getString("RID"));
                                                        bean.setRecepientName(jObj.getString("RNM"));
                                                        bean.setRecepientMob(jObj.getString("RMNO"));
                                                        bean.setRecepientBank(jObj.getString("RBNM"));
                                                        bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                        bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                        bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                        beanList.add(bean);
                                                    }
                                                    // On success the OTP field is cleared and the sheet
                                                    // closed. The parsed list goes to the host through
                                                    // verifyRecepient; it is empty if STMSG matched
                                                    // neither shape.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener)context).verifyRecepient(beanList);
                                                } else {
                                                    // On a failure code the message is shown as-is and
                                                    // the bottom dialog stays open, so the user can
                                                    // correct the OTP and submit again.
                                                    NPPBasePage npPBasePage = new NPPBasePage();
                                                    npPBasePage.showErrorDialog(context, jsonObj.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                // Parsing failures, such as a missing MRRESP or
                                                // STCODE key, end here with the generic error text.
                                                ex.printStackTrace();
                                                NPPBasePage npPBasePage = new NPPBasePage();
                                                npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // When the error code is 0, only the detail is logged.
                                        // Every network error closes the progress dialog and shows
                                        // the generic message.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        NPPBasePage npPBasePage = new NPPBasePage();
                                        npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });

                    }else {
                        NPPBasePage npPBasePage = new NPPBasePage();
                        npPBasePage.showErrorDialog(context, "Kindly Enter OTP");
                    }
                }
            });

            // Resend shows a progress dialog first; ResendOTP's response or error callback closes
            // it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  BasePage.showProgressDialog(context);
                  ResendOTP(recepient_no);
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
            NPPBasePage npPBasePage = new NPPBasePage();
            npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Requests an OTP for recepientno using action code NROTP with an empty OTP slot, sent as the
     * SOAP operation NPP_ResendROTP. It relies on editOTP and resendOTPtxt already pointing at the
     * current OTP view; VerifyBeneficiary sets them up before either caller runs this.
     */
    private void ResendOTP(String recepientno){
        try{
            BasePage basePage = new BasePage();
            NPPSessionManager manager = new NPPSessionManager(context);
            String LREQ = sRequestClass.getNTDDetail("NROTP", manager.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY,""), recepientno, "");
            String xmlStr = BasePage.soapRequestdata(LREQ, "NPP_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlStr.getBytes())
                    .setTag("NPP_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String result) {
                            if (!result.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    // The JSON is extracted the same way as in the submit reply:
                                    // the text from the first "{" to the last "}".
                                    JSONObject xmlJSONObj = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));

                                    JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");
                                    int stCode = jsonObj.getInt("STCODE");

                                    // Success disables the resend link on this OTP view; a failure
                                    // code leaves it enabled so the user can try again.
                                    if (stCode == 0) {
                                       resendOTPtxt.setEnabled(false);
                                    }
                                    // Whatever the status code, the OTP field is filled from the
                                    // reply's OTP key, or cleared when that key is absent, and
                                    // STMSG is shown as a long toast.
                                    editOTP.setText(jsonObj.has("OTP")?jsonObj.getString("OTP"):"");
                                    Toast.makeText(context, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    NPPBasePage npPBasePage = new NPPBasePage();
                                    npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Logging and the fallback are the same as the submit request: close
                            // the progress dialog, then show the generic error.
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            NPPBasePage npPBasePage = new NPPBasePage();
                            npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        }catch(Exception ex){
            ex.printStackTrace();
            NPPBasePage npPBasePage = new NPPBasePage();
            npPBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Only asks for confirmation; toastdialog's OK button sends the delete request. If the holder
     * has no adapter position, getAdapterPosition returns -1, get throws, and the catch just
     * prints the trace, so no dialog appears.
     */
    private void deleteItem(final int position) {
        try {
            NPPRecepientDetailGeSe bean = mItems.get(position);
            String recepientNo = bean.getRecepientNo();
            toastdialog(context, "Are you sure you want to delete " + " " + bean.getRecepientName() + "?", R.drawable.confirmation, recepientNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a confirmation dialog built from toast_sucessmsg_dialog with the given message and
     * icon. OK sends the delete request for recepient_no and Cancel only closes the dialog. Around
     * building the dialog only ClassCastException is caught, and it is reported with a validation
     * toast.
     */
    public void toastdialog(final Context context, String msg, int iconId, final String recepient_no) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            // requireNonNull turns a missing dialog window into a NullPointerException before the
            // background is made transparent.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView txt_errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnOk = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(iconId);
            txt_errormsg.setText(msg);

            // The dialog is dismissed before the connectivity check, so it closes whether or not a
            // request is sent.
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    try {
                        // Without a connection nothing is sent, and the checkinternet message is
                        // shown instead.
                        if (BasePage.isInternetConnected(NPPRecyclerViewAdapter.this.context)) {
                            BasePage.showProgressDialog(NPPRecyclerViewAdapter.this.context);

                            NPPSessionManager manager = new NPPSessionManager(NPPRecyclerViewAdapter.this.context);
                            // The delete request uses action NDB with the sender's mobile number
                            // from the session and the recipient number, wrapped as the SOAP
                            // operation NPP_DeleteBeneficiary.
                            String LREQ = sRequestClass.getNTDBenDelete("NDB", manager.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY,""), recepient_no);
                            BasePage basepage = new BasePage();
                            String xmlStr = BasePage.soapRequestdata(LREQ, "NPP_DeleteBeneficiary");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(xmlStr.getBytes())
                                    .setTag("NPP_DeleteBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String result) {
                                            if (!result.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    JSONObject xmlJSONObj = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));

                                                    JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");
                                                    int stCode = jsonObj.getInt("STCODE");
                                                    ArrayList<NPPRecepientDetailGeSe> beanList = new ArrayList<>();

                                                    // On STCODE 0 the host always receives
                                                    // deleteRecepient. Only the OTP flag and the list
                                                    // passed with it vary.
                                                    if (stCode == 0) {
                                                        if (jsonObj.has("OTPREQ")) {
                                                            int otpReq = jsonObj.getInt("OTPREQ");
                                                            // When OTPREQ is 1 the list stays empty. The host
                                                            // gets flag 1 plus the reply's OTP, or an empty
                                                            // string, and handles the OTP step itself.
                                                            if (otpReq == 1) {
                                                                ((onSendListener) NPPRecyclerViewAdapter.this.context).deleteRecepient(recepient_no,otpReq, jsonObj.has("OTP")?jsonObj.getString("OTP"): "", beanList);
                                                            } else {
                                                                // For any other OTPREQ value, STMSG is parsed into
                                                                // the remaining recipients, and the host gets that
                                                                // value as the flag. A single object without RNO
                                                                // adds nothing, which leaves the list empty.
                                                                if (jsonObj.get("STMSG") instanceof JSONArray) {
                                                                    JSONArray msgArray = jsonObj.getJSONArray("STMSG");
                                                                    for (int i = 0; i < msgArray.length(); i++) {
                                                                        JSONObject jObj = msgArray.getJSONObject(i);
                                                                        NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                                        bean.setRecepientNo(jObj.getString("RNO"));
                                                                        bean.setRecepientId(jObj.getString("RID"));
                                                                        bean.setRecepientName(jObj.getString("RNM"));
                                                                        bean.setRecepientMob(jObj.getString("RMNO"));
                                                                        bean.setRecepientBank(jObj.getString("RBNM"));
                                                                        bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                                        bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                                        bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                                        beanList.add(bean);
                                                                    }

                                                                } else if (jsonObj.get("STMSG") instanceof JSONObject) {
                                                                    JSONObject jObj = jsonObj.getJSONObject("STMSG");

                                                                    if (jObj.has("RNO")) {
                                                                        NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                                        bean.setRecepientNo(jObj.getString("RNO"));
                                                                        bean.setRecepientId(jObj.getString("RID"));
                                                                        bean.setRecepientName(jObj.getString("RNM"));
                                                                        bean.setRecepientMob(jObj.getString("RMNO"));
                                                                        bean.setRecepientBank(jObj.getString("RBNM"));
                                                                        bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                                        bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                                        bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                                        beanList.add(bean);
                                                                    }
                                                                }

                                                                ((onSendListener) NPPRecyclerViewAdapter.this.context).deleteRecepient(recepient_no,otpReq, jsonObj.has("OTP")?jsonObj.getString("OTP"): "", beanList);
                                                            }

                                                        } else {
                                                            // When there is no OTPREQ key, the same parsing runs
                                                            // and the host is called with flag 0.
                                                            if (jsonObj.get("STMSG") instanceof JSONArray) {
                                                                JSONArray msgArray = jsonObj.getJSONArray("STMSG");
                                                                for (int i = 0; i < msgArray.length(); i++) {
                                                                    JSONObject jObj = msgArray.getJSONObject(i);
                                                                    NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                                    bean.setRecepientNo(jObj.getString("RNO"));
                                                                    bean.setRecepientId(jObj.getString("RID"));
                                                                    bean.setRecepientName(jObj.getString("RNM"));
                                                                    bean.setRecepientMob(jObj.getString("RMNO"));
                                                                    bean.setRecepientBank(jObj.getString("RBNM"));
                                                                    bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                                    bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                                    bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                                    beanList.add(bean);
                                                                }

                                                            } else if (jsonObj.get("STMSG") instanceof JSONObject) {
                                                                JSONObject jObj = jsonObj.getJSONObject("STMSG");

                                                                if (jObj.has("RNO")) {
                                                                    NPPRecepientDetailGeSe bean = new NPPRecepientDetailGeSe();
                                                                    bean.setRecepientNo(jObj.getString("RNO"));
                                                                    bean.setRecepientId(jObj.getString("RID"));
                                                                    bean.setRecepientName(jObj.getString("RNM"));
                                                                    bean.setRecepientMob(jObj.getString("RMNO"));
                                                                    bean.setRecepientBank(jObj.getString("RBNM"));
                                                                    bean.setRecepientIFSC(jObj.getString("RIFSC"));
                                                                    bean.setRecepientAcNo(jObj.getString("RACNO"));
                                                                    bean.setAPIStatus(jObj.getInt("ASTATUS"));
                                                                    beanList.add(bean);
                                                                }
                                                            }

                                                            ((onSendListener) NPPRecyclerViewAdapter.this.context).deleteRecepient(recepient_no,0, jsonObj.has("OTP")?jsonObj.getString("OTP"): "", beanList);
                                                        }
                                                    }  else {
                                                        // On a failure code the progress dialog is closed
                                                        // and STMSG is shown as the error text.
                                                        BasePage.closeProgressDialog();
                                                        NPPBasePage npPBasePage = new NPPBasePage();
                                                        npPBasePage.showErrorDialog(NPPRecyclerViewAdapter.this.context, jsonObj.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    NPPBasePage npPBasePage = new NPPBasePage();
                                                    npPBasePage.showErrorDialog(NPPRecyclerViewAdapter.this.context, NPPRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // Logging matches the other requests; every failure
                                            // closes the progress dialog and shows the generic
                                            // error.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            NPPBasePage npPBasePage = new NPPBasePage();
                                            npPBasePage.showErrorDialog(NPPRecyclerViewAdapter.this.context, NPPRecyclerViewAdapter.this.context.getResources().getString(R.string.common_error));
                                        }
                                    });


                        } else {
                            NPPBasePage npPBasePage = new NPPBasePage();
                            npPBasePage.showErrorDialog(NPPRecyclerViewAdapter.this.context, NPPRecyclerViewAdapter.this.context.getResources().getString(R.string.checkinternet));
                        }

                    } catch (Exception ex) {
                        // Exceptions thrown while building or sending the request close the
                        // progress dialog and are only printed.
                        BasePage.closeProgressDialog();
                        ex.printStackTrace();
                    }

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Because the dialog is not cancelable, the back key and outside touches cannot close
            // it; one of its two buttons must be used.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }

    }


    /**
     * Caches the row's views once so binding does not repeat findViewById. mView is the whole row
     * and is the target of the show animation.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend, btnDelete, btnVerify;
        TextView txtName, txtAcNo;


        private RecyclerViewHolder(View view) {
            super(view);
            this.mView = view;

            btnSend=(Button)view.findViewById(R.id.sendButton);
            btnDelete=(Button)view.findViewById(R.id.deleteButton);
            btnVerify=(Button)view.findViewById(R.id.verifyButton);
            txtName=(TextView)view.findViewById(R.id.recepient_name);
            txtAcNo=(TextView)view.findViewById(R.id.recepient_acno);
        }
    }

}
