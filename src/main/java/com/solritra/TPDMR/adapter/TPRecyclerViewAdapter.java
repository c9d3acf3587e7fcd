/*
 * Displays a list of recipient records as cards in a RecyclerView. Each card shows name and
 * mobile, bank name, account and IFSC, and a verification line, plus Send, Verify and Delete
 * buttons. Send passes the row position to the host context. Verify and Delete post SOAP requests
 * to the DMRService.asmx endpoint, cut a JSON object out of the response text, and report results
 * back through the host's onSendListener methods. The adapter also handles drag and swipe
 * callbacks, swapping entries or removing one with a snackbar undo. The context given to the
 * constructor must implement onSendListener, because the button and response handlers cast it to
 * that type.
 */
package com.solritra.TPDMR.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.google.android.material.snackbar.Snackbar;
import com.solritra.TPDMR.Beans.TPRecepientDetailGeSe;
import com.solritra.TPDMR.Interface.onMoveAndSwipedListener;
import com.solritra.TPDMR.Interface.onSendListener;
import com.solritra.TPDMR.R;
import com.solritra.TPDMR.TPBasePage;
import com.solritra.TPDMR.TPSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class TPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener
{
    /**
     * Stored by setColor, which also triggers a full rebind.
     */
    private int color = 0;
    /**
     * Log tag used by the network error handlers.
     */
    private String TAG = TPRecepientDetailGeSe.class.getSimpleName();
    /**
     * Both helpers are recreated at the start of every verify or delete call; mmbasePage shows
     * error dialogs from the response callbacks.
     */
    private BasePage basePage;
    private TPBasePage mmbasePage;
    private Context context;
    private ArrayList<TPRecepientDetailGeSe> mItems;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder inflates the same item
     * layout for either type.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row appended by addFooter. getItemViewType recognises it by the recipient name
     * "Footer", not by identity, so any item with that name gets the footer type.
     */
    private final TPRecepientDetailGeSe FOOTER = new TPRecepientDetailGeSe();
    TPSessionManager session;
    private View parentView;
    private AwesomeInfoDialog infoDialog = null;

    /**
     * The footer's name is set here because footer detection depends on it.
     */
    public TPRecyclerViewAdapter(Context context)
    {
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and rebinds everything. Call this before setItems to replace the list
     * instead of extending it.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items rather than replacing them, then rebinds every row.
     */
    public void setItems(ArrayList<TPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The position must be between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException. The snackbar undo uses this to put a swiped row back.
     */
    public void addItem(int position, TPRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The start index is computed after appending. For example, with 5 existing and 3 new items
     * the size becomes 8, so the range starts at 8 - 3 = 5 with a count of 3.
     */
    public void addItems(ArrayList<TPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    //adding footer to the items
    public void addFooter() {
        // After the add, the footer sits at size - 1; with 4 items it lands at index 4.
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    //removing footer from the itemslist
    public void removeFooter() {
        // Removes whatever is last, so a footer must currently be at the end. On an empty list
        // this throws. The notify index uses the new size, which equals the old last index: with 5
        // items, index 4 is removed and notifyItemRemoved(4) is called.
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so onItemDismiss has a parent view for its Snackbar. If several parents create
        // holders, the most recent one is kept.
        parentView = parent;
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false);
        return new TPRecyclerViewAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TPRecyclerViewAdapter.RecyclerViewHolder)
        {
            TPRecyclerViewAdapter.RecyclerViewHolder recyclerViewHolder = (TPRecyclerViewAdapter.RecyclerViewHolder) holder;

            // The show animation restarts on every bind, including rows rebound while scrolling.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            recyclerViewHolder.mView.startAnimation(animation);

            final TPRecepientDetailGeSe rdgs = mItems.get(position);
            recyclerViewHolder.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
            recyclerViewHolder.txtBKNm.setText(rdgs.getBknm());
            recyclerViewHolder.txtAcNo.setText(rdgs.getRecepientAcNo() + " - " + rdgs.getRecepientIFSC());
            // Status 1 gives a positive sentence, and any other value a negated one, both ending
            // with the status text. After a successful verify, for example, the row reads "Account
            // is Verified".
            if(rdgs.getAPIStatus() == 1)
                recyclerViewHolder.txtAcVerify.setText("Account is "+rdgs.getAPIStatustext());
            else
                recyclerViewHolder.txtAcVerify.setText("Account is not "+rdgs.getAPIStatustext());

            // Sends the position captured at bind time to the host, which resolves the recipient
            // from it.
            recyclerViewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(position);
                }
            });

            recyclerViewHolder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Passes the bound list object itself, so the fields verifycustomer sets change
                   // that list entry.
                   verifycustomer(rdgs);
                }
            });

            recyclerViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Deletecustomer(rdgs);
                }
            });
        }

    }

    /**
     * Sends a delete request for one recipient. The payload is built from the code "TPDB", the
     * recipient number and the sender mobile stored in the session, with an empty-string default.
     * On success it rebuilds mItems from the recipient list returned by the server and hands the
     * list to the host's deleteRecepient.
     */
    private void Deletecustomer(final TPRecepientDetailGeSe rdgs)
    {
        basePage = new BasePage();
        mmbasePage = new TPBasePage();
        session = new TPSessionManager(context);

        try {
            // With no connection nothing is sent and no message is shown.
            if (BasePage.isInternetConnected(this.context)) {
                // The dialog is closed by the handlers below, either when a non-empty response is
                // parsed or on a network error.
                BasePage.showProgressDialog(this.context);

                // The second argument is the SOAP action name used to wrap the payload.
                String strRequestXML = BasePage.soapRequestdata(sRequestClass.getMMBenDelete("TPDB", rdgs.getRecepientNo(),
                        session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY, "")), "TP_DeleteBeneficiary");

                // The POST uses the SOAP 1.2 content type. The tag lets AndroidNetworking identify
                // or cancel this request.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strRequestXML.getBytes())
                        .setTag("TP_DeleteBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                String result = "";
                                // An empty body is ignored entirely.
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();

                                        // The JSON sits inside the SOAP envelope, so the text from
                                        // the first "{" to the last "}" inclusive is parsed. For
                                        // example, "<r>{"MRRESP":{...}}</r>" gives
                                        // "{"MRRESP":{...}}". With no brace, substring(-1, 0)
                                        // throws, which the catch below turns into the generic
                                        // error dialog.
                                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jObj = obj.getJSONObject("MRRESP");
                                        // STCODE 0 means success. Any other code shows STMSG as
                                        // the error text.
                                        if (jObj.getInt("STCODE") == 0) {
                                            // The list is cleared first so the server's list
                                            // replaces the local one rather than merging with it.
                                            // The rebuilt list goes to the host even when RECP is
                                            // absent or only a message.
                                            mItems.clear();

                                            JSONObject jobjst = jObj.getJSONObject("STMSG");
                                            // RECP may be missing, a plain message string that is
                                            // shown as a toast and leaves the list empty, or an
                                            // object. Inside that object, BLIST is either an array
                                            // of recipients or a single recipient object, and both
                                            // forms map the same fields.
                                            if (jobjst.has("RECP")) {
                                                Object aObj = jobjst.get("RECP");
                                                if (aObj instanceof String) {
                                                    Toast.makeText(context, jobjst.getString("RECP"), Toast.LENGTH_LONG).show();
                                                } else if (aObj instanceof JSONObject) {
                                                    JSONObject jobjr = jobjst.getJSONObject("RECP");
                                                    Object aObjblist = jobjr.get("BLIST");
                                                    if (aObjblist instanceof JSONArray) {
                                                        JSONArray jobjrarr = jobjr.getJSONArray("BLIST");
                                                        for (int i = 0; i < jobjrarr.length(); i++) {
                                                            JSONObject objrar = jobjrarr.getJSONObject(i);
                                                            // VER becomes the numeric status that
                                                            // onBindViewHolder tests against 1, and IVER becomes
                                                            // the text appended to the verification line.
                                                            TPRecepientDetailGeSe rdgs = new TPRecepientDetailGeSe();
                                                            rdgs.setRecepientNo(objrar.getString("BID"));
                                                            rdgs.setBkid(objrar.getString("BKID"));
                                                            rdgs.setBknm(objrar.getString("BNKNM"));
                                                            rdgs.setRecepientName(objrar.getString("BNM"));
                                                            rdgs.setRecepientMob(objrar.getString("BMOB"));
                                                            rdgs.setRecepientIFSC(objrar.getString("IFSC"));
                                                            rdgs.setRecepientAcNo(objrar.getString("ACNO"));
                                                            rdgs.setAPIStatus(objrar.getInt("VER"));
                                                            rdgs.setAPIStatustext(objrar.getString("IVER"));
                                                            mItems.add(rdgs);
                                                        }
                                                    } else if (aObjblist instanceof JSONObject) {
                                                        JSONObject objrar = jobjr.getJSONObject("BLIST");
                                                        TPRecepientDetailGeSe rdgs = new TPRecepientDetailGeSe();
                                                        rdgs.setRecepientNo(objrar.getString("BID"));
                                                        rdgs.setBkid(objrar.getString("BKID"));
                                                        rdgs.setBknm(objrar.getString("BNKNM"));
                                                        rdgs.setRecepientName(objrar.getString("BNM"));
                                                        rdgs.setRecepientMob(objrar.getString("BMOB"));
                                                        rdgs.setRecepientIFSC(objrar.getString("IFSC"));
                                                        rdgs.setRecepientAcNo(objrar.getString("ACNO"));
                                                        rdgs.setAPIStatus(objrar.getInt("VER"));
                                                        rdgs.setAPIStatustext(objrar.getString("IVER"));
                                                        mItems.add(rdgs);
                                                    }
                                                }
                                            }
                                            ((onSendListener) context).deleteRecepient(mItems);
                                        } else {
                                            // On failure STMSG is read as a string, unlike the
                                            // object form used on success.
                                            mmbasePage.showErrorDialog(context, jObj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Any parse or field-lookup failure, such as a missing
                                        // key, ends up here and shows the common error message.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        result = context.getResources().getString(R.string.common_error);
                                        mmbasePage.showErrorDialog(context, result);
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // An error code of zero means no HTTP response was received, so
                                // there is no code to log, only the detail.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // The progress dialog is closed and the common error message shown
                                // whatever the error code.
                                BasePage.closeProgressDialog();
                                mmbasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        });
            }
        }
        catch (Exception ex)
        {
            // Only failures while building or sending the request land here; they are logged
            // without any message to the user.
            ex.printStackTrace();
        }
    }

    /**
     * Sends a verify request for one recipient. The payload is built from the code "TPVB", the
     * sender mobile and the recipient's name, bank id, account number and IFSC. On success it
     * updates the bound item in place and tells the host through verifyRecepient.
     */
    private void verifycustomer(final TPRecepientDetailGeSe rdgs)
    {
        basePage = new BasePage();
        mmbasePage = new TPBasePage();
        session = new TPSessionManager(context);

        try
        {
            if (BasePage.isInternetConnected(this.context))
            {
                BasePage.showProgressDialog(this.context);

                String strRequestXML = BasePage.soapRequestdata(sRequestClass.getMMVerifyDetail("TPVB",
                        session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                        rdgs.getRecepientName(), rdgs.getBkid(), rdgs.getRecepientAcNo(),
                        rdgs.getRecepientIFSC()), "TP_VerifyBeneficiary");

                // A separate client with three-minute connect, read and write timeouts is built
                // for this request and passed to it, leaving the library's default client for
                // other calls.
                OkHttpClient okHttpClient = new OkHttpClient()
                        .newBuilder().connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strRequestXML.getBytes())
                        .setTag("TP_VerifyBeneficiary")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                String result = "";
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();

                                        // Same envelope stripping as in Deletecustomer: the text
                                        // from the first "{" to the last "}" is parsed.
                                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jObj = obj.getJSONObject("MRRESP");
                                        if (jObj.getInt("STCODE") == 0) {
                                            // The server-supplied name RNM replaces the stored
                                            // name. Setting status 1 and text "Verified" makes the
                                            // row read "Account is Verified" the next time it is
                                            // bound.
                                            rdgs.setRecepientName(jObj.getString("RNM"));
                                            rdgs.setAPIStatus(1);
                                            rdgs.setAPIStatustext("Verified");
                                            ((onSendListener) context).verifyRecepient(mItems, rdgs.getRecepientName());
                                        } else {
                                            mmbasePage.showErrorDialog(context, jObj.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        // Parse failures show the same common error dialog as in
                                        // the delete flow.
                                        ex.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        result = context.getResources().getString(R.string.common_error);
                                        mmbasePage.showErrorDialog(context, result);
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // An error code of zero means no HTTP response was received, so
                                // there is no code to log, only the detail.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Network errors close the dialog and show the common error
                                // message, as in the delete flow.
                                BasePage.closeProgressDialog();
                                mmbasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        });
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        //Here we define for which position we will have footer view
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            // Every item needs a non-null recipient name, or the equals call throws.
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The count includes the footer sentinel while it is in the list.
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped, and returning true accepts the move.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The removed object is kept so the undo action can reinsert it at the same index. The
        // Snackbar needs parentView, which is set once onCreateViewHolder has run.
        final TPRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        // Calling for snackbar on dismiss an item
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed),
                Snackbar.LENGTH_SHORT).setAction(
                context.getString(R.string.item_swipe_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reinserts the same object at its old index through addItem, which also
                        // notifies the insertion.
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Looks up the card's views once per holder so binding can reuse them. mView is the row root
     * that the show animation runs on.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        TextView txtName;
        TextView txtBKNm;
        TextView txtAcNo;
        TextView txtAcVerify;
        Button btnSend;
        Button btnDelete;
        Button btnVerify;

        private RecyclerViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;
            btnSend = (Button) itemView.findViewById(R.id.sendButton);
            btnDelete = (Button) itemView.findViewById(R.id.deleteButton);
            btnVerify = (Button) itemView.findViewById(R.id.btnVerify);
            txtName = (TextView) itemView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) itemView.findViewById(R.id.recepient_acno);
            txtAcVerify = (TextView) itemView.findViewById(R.id.recepient_acverify);
            txtBKNm = (TextView) itemView.findViewById(R.id.recepient_banknm);
        }
    }
}
