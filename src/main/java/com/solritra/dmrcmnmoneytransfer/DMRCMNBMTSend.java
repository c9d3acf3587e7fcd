/*
 * Runs the send flow on one screen, with every server step going through call(), which wraps
 * fields in an MRREQ SOAP body, posts it to AppService.asmx and hands the MRRESP to an Answer.
 * customerLogin signs the sender in; a refusal with STCODE 2 opens enrolment, and code 3, like a
 * successful enrolment, sets stage to 2 so the submit button verifies an OTP before signing in
 * again. Tapping a recipient opens the send sheet, and the charge call returns the amount's parts.
 * Each part then needs its own generate-OTP call and transaction call through the split adapter's
 * callbacks.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.location.LocationPermissionActivity;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNAdapterBANK;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Send money (on AppService.asmx, for the SPTP route the home page chose): signs the sender in
 * (or enrols and verifies a new one), lists the sender's recipients, lets the bank gateway be
 * picked and sends to a recipient in the parts the portal splits the amount into, each part
 * with its own OTP.
 */
public class DMRCMNBMTSend extends LocationPermissionActivity implements onSendListener, OnSplitTrnListener {

    /** The picked bank gateway (its API name), sent as BNKPP with every call of the module. */
    public static String sAPIbankname = "";
    /** The signed-in sender's recipients; DMRCMNAddRecipient refills it after adding one. */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();

    /**
     * Request code of the add-recipient screen; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int ADD_RECIPIENT = 1;

    private EditText editSenderMobile, editSenderOTP, bd_amount, bd_fname, bd_lname;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtResendOTP, summaryRecpName, summaryRecpAcNo;
    private LinearLayout senderDetailLayout;
    private Spinner spnGateway;
    private RadioButton rb_imps;
    private DMRCMNRecyclerViewAdapter adapter;
    private DMRCMNBSessionManager session;
    private BottomDialog bdRegistration, bdSend;
    private View sendView, registrationView;
    private Dialog splitDialog;
    private DMRCMNSplitAMTAdapter splitAdapter;
    private final ArrayList<DMRCMNSplitGeSe> splitArray = new ArrayList<>();
    private final ArrayList<DMRCMNBankGatewayGeSe> gatewayArray = new ArrayList<>();
    private DMRCMNRecepientDetailGeSe selectedRecp;
    /**
     * Reference of the last OTP generated; all parts share this one field, so each senotprequest
     * overwrites it and the next transaction request sends the newest value.
     */
    private String otpRef = "";
    /**
     * 1 when IMPS is checked, 2 otherwise; it is fixed when the charge is requested and reused for
     * every part's transaction.
     */
    private int trnMode = 1;
    /** 0: sign the sender in, 2: the sender's OTP is asked for. */
    private int stage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);

        editSenderMobile = findViewById(R.id.senderMob);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtResendOTP = findViewById(R.id.resendOTPTxt);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        spnGateway = findViewById(R.id.spn_gateway);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        Button btnAddRecipient = findViewById(R.id.btnAddRecipient);

        session = new DMRCMNBSessionManager(this);
        // Both statics outlive the activity, so they are reset here; otherwise a new screen would
        // start with the previous sender's gateway and recipients.
        sAPIbankname = "";
        RecpArrayList = new ArrayList<>();
        adapter = new DMRCMNRecyclerViewAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String senderMob = editSenderMobile.getText().toString().trim();
                // Only the trimmed length is checked, so for example "12345 6789" (ten characters
                // with an inner space) passes.
                if (senderMob.length() != 10) {
                    DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                } else if (stage == 2) {
                    String otp = editSenderOTP.getText().toString().trim();
                    if (otp.isEmpty()) {
                        DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                        return;
                    }
                    call("DMRCMN_VerifyCustomer", "<REQTYPE>DMRVC</REQTYPE>" + login() + "<CM>" + xmlText(senderMob) + "</CM><OTP>" + xmlText(otp) + "</OTP>" + route(),
                            new Answer() {
                                @Override
                                public void ok(JSONObject resp) throws Exception {
                                    DMRCMNBasePage.showSuccessDialog(DMRCMNBMTSend.this, resp.getString("STMSG"));
                                    stage = 0;
                                    editSenderOTP.setText("");
                                    editSenderOTP.setVisibility(View.GONE);
                                    txtResendOTP.setVisibility(View.GONE);
                                    // Signing in again after verification loads the sender's
                                    // details, gateways and recipients.
                                    customerLogin();
                                }
                            });
                } else {
                    customerLogin();
                }
            }
        });

        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP is resent to the number currently typed, not to the one stored in the
                // session.
                call("DMRCMN_ResendCOTP", "<REQTYPE>DMRCO</REQTYPE>" + login() + "<CM>" + xmlText(editSenderMobile.getText().toString().trim()) + "</CM>" + route(),
                        new Answer() {
                            @Override
                            public void ok(JSONObject resp) throws Exception {
                                DMRCMNBasePage.showSuccessDialog(DMRCMNBMTSend.this, resp.getString("STMSG"));
                            }
                        });
            }
        });

        btnAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class), ADD_RECIPIENT);
            }
        });

        spnGateway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // route() reads this static at call time, so the picked gateway's API name goes
                // into the BNKPP of every later request.
                sAPIbankname = gatewayArray.get(position).getAPIGatewayName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        // The registration and send layouts are inflated once and reused by each new BottomDialog
        // built around them, so their fields keep their text between showings unless cleared.
        registrationView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);
        bd_fname = registrationView.findViewById(R.id.SenderFName);
        bd_lname = registrationView.findViewById(R.id.SenderLName);
        registrationView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdRegistration.dismiss();
            }
        });
        registrationView.findViewById(R.id.bottomDialog_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enrollCustomer();
            }
        });

        sendView = inflater.inflate(R.layout.dmrcmn_send_detail_custom_view, null);
        bd_amount = sendView.findViewById(R.id.send_amount);
        rb_imps = sendView.findViewById(R.id.radioIMPS);
        summaryRecpName = sendView.findViewById(R.id.summary_recepient_name);
        summaryRecpAcNo = sendView.findViewById(R.id.summary_recepient_acno);
        sendView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is cleared on cancel so the next recipient's sheet starts empty.
                bd_amount.setText("");
                bdSend.dismiss();
            }
        });
        sendView.findViewById(R.id.bottomDialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransactionCharge();
            }
        });
    }

    private void customerLogin() {
        final String senderMob = editSenderMobile.getText().toString().trim();
        call("DMRCMN_CustomerLogin", "<REQTYPE>DMRCL</REQTYPE>" + login() + "<CM>" + xmlText(senderMob) + "</CM>" + route(), new Answer() {
            @Override
            public void ok(JSONObject resp) throws Exception {
                JSONObject sender = resp.getJSONObject("STMSG");
                // The sender is stored in the session first, because later calls read the mobile
                // back through senderMobile(); the last argument, the location flag, is always
                // written as 0 here.
                session.setSenderDetail(sender.getInt("CNO"), sender.getString("CMNO"), sender.getString("CNM"),
                        sender.getString("LIMIT"), sender.getString("RVC"), sender.getInt("IMPS"), sender.getInt("NEFT"), 0);
                txtSenderName.setText(sender.getString("CNM"));
                txtSenderMob.setText(sender.getString("CMNO"));
                txtSenderLimit.setText(sender.getString("LIMIT"));

                // Gateways are loaded only on the first successful sign-in of this screen; later
                // sign-ins, such as the one after a transfer, keep the list and the current pick.
                if (gatewayArray.isEmpty() && sender.has("GATEWAY")) {
                    JSONArray gateways = sender.getJSONArray("GATEWAY");
                    for (int i = 0; i < gateways.length(); i++) {
                        DMRCMNBankGatewayGeSe gateway = new DMRCMNBankGatewayGeSe();
                        gateway.setGatewayId(gateways.getJSONObject(i).getInt("GID"));
                        gateway.setGatewayName(gateways.getJSONObject(i).getString("GNM"));
                        gateway.setAPIGatewayName(gateways.getJSONObject(i).getString("APINM"));
                        gatewayArray.add(gateway);
                    }
                    if (!gatewayArray.isEmpty()) {
                        // The first gateway becomes the default so BNKPP carries a gateway even
                        // before the spinner reports a selection.
                        sAPIbankname = gatewayArray.get(0).getAPIGatewayName();
                    }
                    spnGateway.setAdapter(new DMRCMNAdapterBANK(DMRCMNBMTSend.this, R.layout.spinner_item_row, gatewayArray));
                }
                // RECP may be missing, a single object or an array; when it is missing, an empty
                // list is shown.
                showRecipients(sender.has("RECP") ? sender.get("RECP") : new JSONArray());
                senderDetailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void refused(int code, JSONObject resp) throws Exception {
                // Code 2 opens the registration sheet titled with the portal's message; the sheet
                // is not cancelable, so only its cancel button closes it.
                if (code == 2) {
                    // not registered yet: enrol the sender
                    bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this).setTitle(resp.getString("STMSG"))
                            .setIcon(CommonSettingGeSe.getAppIcon()).setCancelable(false)
                            .setCustomView(registrationView).build();
                    bdRegistration.show();
                } else if (code == 3) {
                    // registered but not verified: the OTP sent to the sender is asked for
                    stage = 2;
                    editSenderOTP.setVisibility(View.VISIBLE);
                    txtResendOTP.setVisibility(View.VISIBLE);
                    DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, resp.getString("STMSG"));
                } else {
                    // Any other refusal hides the old sender's details so they are not left on
                    // screen for the new number, then shows the default error.
                    senderDetailLayout.setVisibility(View.GONE);
                    super.refused(code, resp);
                }
            }
        });
    }

    private void enrollCustomer() {
        String fname = bd_fname.getText().toString().trim();
        String lname = bd_lname.getText().toString().trim();
        // Both names are required; the mobile number is read again from the edit text, not from
        // the session.
        if (fname.isEmpty() || lname.isEmpty()) {
            DMRCMNBasePage.showErrorDialog(this, "Kindly Provide Sender Name");
            return;
        }
        call("DMRCMN_CustomerEnroll", "<REQTYPE>DMRCENR</REQTYPE>" + login() + "<CM>" + xmlText(editSenderMobile.getText().toString().trim())
                + "</CM><FNAME>" + xmlText(fname) + "</FNAME><LNAME>" + xmlText(lname) + "</LNAME>" + route(), new Answer() {
            @Override
            public void ok(JSONObject resp) throws Exception {
                bdRegistration.dismiss();
                // On success the screen enters OTP mode, the same as for an unverified login.
                stage = 2;
                editSenderOTP.setVisibility(View.VISIBLE);
                txtResendOTP.setVisibility(View.VISIBLE);
                DMRCMNBasePage.showSuccessDialog(DMRCMNBMTSend.this, resp.getString("STMSG"));
            }
        });
    }

    private void showRecipients(Object recp) throws Exception {
        // The list object is cleared in place, so every holder of this same list sees the new
        // content.
        RecpArrayList.clear();
        // A single recipient object is wrapped in a one-element array so both response shapes go
        // through the same loop.
        JSONArray list = recp instanceof JSONArray ? (JSONArray) recp : new JSONArray().put(recp);
        for (int i = 0; i < list.length(); i++) {
            JSONObject rec = list.getJSONObject(i);
            DMRCMNRecepientDetailGeSe bm = new DMRCMNRecepientDetailGeSe();
            // Any missing key makes getString or getInt throw; call() catches this and shows the
            // common error, leaving the list partly filled.
            bm.setRecepientNo(rec.getString("RNO"));
            bm.setRecepientId(rec.getString("RID"));
            bm.setRecepientName(rec.getString("RNM"));
            bm.setRecepientMob(rec.getString("RMNO"));
            bm.setRecepientBank(rec.getString("RBNM"));
            bm.setRecepientIFSC(rec.getString("RIFSC"));
            bm.setRecepientAcNo(rec.getString("RACNO"));
            bm.setAPIStatus(rec.getInt("ASTATUS"));
            RecpArrayList.add(bm);
        }
        refreshRecipients();
    }

    private void refreshRecipients() {
        adapter.setItems(RecpArrayList);
        txtNoRecp.setVisibility(RecpArrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_RECIPIENT && resultCode == RESULT_OK) {
            // No server call is made here: the add screen has already refilled the static list, so
            // redrawing it is enough.
            refreshRecipients();
        }
    }

    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> spnRecepientArray) {
        // The list passed in replaces the static one, so later position lookups in selectRecepient
        // use it.
        RecpArrayList = spnRecepientArray;
        refreshRecipients();
    }

    @Override
    public void selectRecepient(int position) {
        // position indexes RecpArrayList, so it must match the list last given to the adapter.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName());
        // For example, bank "SBI" with account "1234" is shown as "SBI - 1234".
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        bdSend = new BottomDialog.Builder(this).setTitle("Send Money").setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false).setCustomView(sendView).build();
        bdSend.show();
    }

    /** The delete answer: the sender's recipients left. */
    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<DMRCMNRecepientDetailGeSe> spnRecepientArray) {
        BasePage.closeProgressDialog();
        // The remaining recipients passed in replace the static list before it is redrawn.
        RecpArrayList = spnRecepientArray;
        refreshRecipients();
        DMRCMNBasePage.showSuccessDialog(this, "Beneficiary Deleted Successfully");
    }

    /** The portal splits the amount into parts, each with its charge; they are then sent one by one. */
    private void getTransactionCharge() {
        String amount = bd_amount.getText().toString().trim();
        if (amount.isEmpty()) {
            DMRCMNBasePage.showErrorDialog(this, "Kindly Enter Amount");
            return;
        }
        trnMode = rb_imps.isChecked() ? 1 : 2;
        // The amount goes as typed (escaped) together with the selected recipient's RNO; the
        // answer decides how many parts follow.
        call("DMRCMN_GetTransactionCharge", "<REQTYPE>DMRGTC</REQTYPE>" + login() + "<CM>" + senderMobile() + "</CM><RNO>"
                + selectedRecp.getRecepientNo() + "</RNO><AMT>" + xmlText(amount) + "</AMT><MODE>" + trnMode + "</MODE>" + route(), new Answer() {
            @Override
            public void ok(JSONObject resp) throws Exception {
                JSONArray parts = resp.getJSONArray("STMSG");
                splitArray.clear();
                for (int i = 0; i < parts.length(); i++) {
                    DMRCMNSplitGeSe part = new DMRCMNSplitGeSe();
                    // icount numbers parts from 1: three parts get 1, 2 and 3, while their list
                    // positions stay 0, 1 and 2.
                    part.setIcount(i + 1);
                    part.setAmount(parts.getJSONObject(i).getDouble("AMT"));
                    part.setCharge(parts.getJSONObject(i).getString("CHG"));
                    splitArray.add(part);
                }
                bd_amount.setText("");
                // The send sheet closes only once the parts are known; after a refusal it stays
                // open with the typed amount.
                bdSend.dismiss();
                RecyclerView splitList = new RecyclerView(DMRCMNBMTSend.this);
                splitList.setLayoutManager(new LinearLayoutManager(DMRCMNBMTSend.this));
                // A fresh list and adapter are built for each charge answer, with this screen as
                // the listener for OTP, transfer and done events.
                splitAdapter = new DMRCMNSplitAMTAdapter(DMRCMNBMTSend.this, splitArray, R.layout.dmrcmn_split_row, 0);
                splitAdapter.setonSplitTrnListener(DMRCMNBMTSend.this);
                splitList.setAdapter(splitAdapter);
                splitDialog = new Dialog(DMRCMNBMTSend.this);
                splitDialog.setTitle(selectedRecp.getRecepientName());
                splitDialog.setContentView(splitList);
                splitDialog.show();
            }
        });
    }

    @Override
    public void senotprequest(final int control_position) {
        // The OTP is requested for the session sender's mobile, together with the latitude,
        // longitude and accuracy held in ResponseString; only after success is the part marked as
        // OTP-sent.
        call("DMRCMN_GenerateOTP", "<REQTYPE>DMRGO</REQTYPE>" + login() + "<CUSTOMERNO>" + senderMobile() + "</CUSTOMERNO>" + location() + route(), new Answer() {
            @Override
            public void ok(JSONObject resp) throws Exception {
                otpRef = resp.getString("OTPREF");
                // control_position is the part's 0-based index in splitArray.
                splitArray.get(control_position).setIsotpsend(true);
                splitAdapter.refreshdata(control_position, splitArray);
            }
        });
    }

    @Override
    public void transactionrequest(final int position, String otp) {
        // The part's amount goes out as stored from the charge answer, not re-read from the amount
        // field, which was cleared.
        DMRCMNSplitGeSe part = splitArray.get(position);
        call("DMRCMN_TransactionRequest", "<REQTYPE>DMRTR</REQTYPE>" + login() + "<CM>" + senderMobile() + "</CM><RNO>"
                + selectedRecp.getRecepientNo() + "</RNO><AMT>" + part.getAmount() + "</AMT><MODE>" + trnMode + "</MODE><OTP>"
                + xmlText(otp) + "</OTP><OTPREF>" + xmlText(otpRef) + "</OTPREF>" + location() + route(), new Answer() {
            @Override
            public void ok(JSONObject resp) throws Exception {
                splitArray.get(position).setIstransfer(true);
                splitArray.get(position).setMsg(resp.getString("STMSG"));
                // Passes position + 1, the next part's index, to the adapter, whereas
                // senotprequest passes the part's own index.
                splitAdapter.refreshdata(position + 1, splitArray);
            }
        });
    }

    @Override
    public void onDone() {
        // Joins every part's message, one per line; trim then drops only the final newline and any
        // outer spaces.
        StringBuilder msg = new StringBuilder();
        for (DMRCMNSplitGeSe part : splitArray) {
            msg.append(part.getMsg()).append('\n');
        }
        splitDialog.dismiss();
        DMRCMNBasePage.showSuccessDialog(this, msg.toString().trim());
        // Signing in again refreshes the sender limit and the recipient list after the transfers,
        // while the gateways are kept.
        customerLogin();
    }

    private String senderMobile() {
        // Later calls use the mobile saved at sign-in, so editing the field afterwards does not
        // change the CM that is sent.
        return session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "");
    }

    private static String login() {
        // The agent's credentials from ResponseString, trimmed, go into every request.
        return "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    private static String route() {
        // Read at each call, so a new gateway pick applies from the very next request.
        return "<SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP>";
    }

    private static String location() {
        return "<LT>" + ResponseString.getLatitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccuracy() + "</GAC>";
    }

    private static String xmlText(String value) {
        // String.valueOf turns null into "null" rather than throwing, and htmlEncode escapes
        // markup characters ("A&B" becomes "A&amp;B"), so a typed & or < is sent as an entity
        // inside its element.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /** What to do with the portal's MRRESP: STCODE 0 goes to ok, any other to refused (an error dialog). */
    private abstract class Answer {
        /**
         * Called only when STCODE is 0; an exception thrown here is caught by call() and shown as
         * the common error.
         */
        abstract void ok(JSONObject resp) throws Exception;

        /**
         * Default for any non-zero STCODE; customerLogin overrides it to handle codes 2 and 3.
         */
        void refused(int code, JSONObject resp) throws Exception {
            DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, resp.getString("STMSG"));
        }
    }

    private void call(String method, String fields, final Answer answer) {
        // Without a connection nothing is sent and no progress dialog opens.
        if (!BasePage.isInternetConnected(this)) {
            DMRCMNBasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(this);
        // The fields are wrapped in MRREQ and passed with the method name to soapRequestdata,
        // whose result the POST sends as its byte body.
        String request = BasePage.soapRequestdata("<MRREQ>" + fields + "</MRREQ>", method);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog closes first, on every outcome.
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON is cut from the first { to the last } of the SOAP reply; a
                            // reply without braces makes substring throw, which ends in the common
                            // error.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // STCODE 0 means success; any other value, such as 2 or 3 during
                            // sign-in, goes to refused.
                            int code = resp.getInt("STCODE");
                            if (code == 0) {
                                answer.ok(resp);
                            } else {
                                answer.refused(code, resp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        // A network failure gets the same common error as an unreadable reply.
                        DMRCMNBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                });
    }
}
