/*
 * Shows past card transaction rows with their status, and lets the user ask for a refund OTP for a
 * row and then submit it. A row's generate text sends a SOAP request carrying the row's RRN,
 * reference id and transaction number with the stored mobile number and SMS password, and a zero
 * status code reveals the OTP field and button on that row. The button then sends the typed OTP
 * with the same identifiers in a second request. Both calls show a progress dialog first and close
 * it in every response path, showing server or error messages as toasts.
 */
package com.solrotec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CCRefundAdapter extends RecyclerView.Adapter<CCRefundAdapter.ReportViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes to it show once the caller notifies
     * the adapter.
     */
    private List<CCRreportGese> mList;
    private Context con;
    private BasePage basePage;

    private String sertype;

    /**
     * The context is used by the click handlers for connectivity checks, string resources, toasts
     * and the progress dialog.
     */
    public CCRefundAdapter(ArrayList<CCRreportGese> mList, Context con) {

        basePage = new BasePage();
        this.mList = mList;
        this.con = con;

    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses cc_refund_row; the view type argument is ignored.
        View view = inflater.inflate(R.layout.cc_refund_row, parent, false);
        ReportViewHolder viewHolder = new ReportViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int i) {
        // Every view is bound on each call because a recycled holder still carries the previous
        // row's values.
        final CCRreportGese list = mList.get(i);

        holder.Tv_TrnID.setText(list.getTrnNo());
        holder.Tv_TrnDate.setText(list.getTrnDate());
        holder.Tv_Rrn.setText(list.getRRN());
        // UDF2, UDF1, UDF3 and UDF4 fill the bank name, Aadhaar number, card type and balance
        // views respectively.
        holder.Tv_Bankname.setText(list.getUDF2());
        holder.Tv_Aadharno.setText(list.getUDF1());
        holder.Tv_Cardtype.setText(list.getUDF3());
        holder.Tv_Amount.setText(list.getAmount());
        holder.Tv_ACbal.setText(list.getUDF4());
        // The discount percent gets a "%" suffix and the amount a "Rs : " prefix, so values 2 and
        // 15 show as "2%" and "Rs : 15".
        holder.Tv_Discount_P.setText(list.getDiscount_P() + "%");
        holder.Tv_Discount_R.setText("Rs : " + list.getDiscount_R());
        holder.Tv_StatusText.setText(list.getStatusText());

        holder.Tv_remarks.setText(list.getRemarks());
        // The OTP text and the OTP field and button visibilities go back to the layout's initial
        // state saved in the holder, so a holder that revealed them for another row starts over.
        holder.edt_otp.setText("");
        holder.edt_otp.setVisibility(holder.otpVisibility);
        holder.btnotp.setVisibility(holder.btnOtpVisibility);

        // Only the status colour varies. Comparison ignores case, and an unknown status gets the
        // row's original colour.
        if (list.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.Tv_StatusText.setTextColor(Color.BLUE);
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.Tv_StatusText.setTextColor(Color.rgb( 0, 100 , 0 ));
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else if (list.getStatusText().equalsIgnoreCase("Failed")) {
            holder.Tv_StatusText.setTextColor(Color.RED);
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else if (list.getStatusText().equalsIgnoreCase("Hold")) {
            holder.Tv_StatusText.setTextColor(Color.parseColor("#CA9400"));
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.Tv_StatusText.setTextColor(Color.MAGENTA);
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.Tv_StatusText.setTextColor(Color.CYAN);
            holder.Tv_StatusText.setText(list.getStatusText());
        }
        else {
            holder.Tv_StatusText.setTextColor(holder.statusColors);
            holder.Tv_StatusText.setText(list.getStatusText());
        }


        // The listener captures this row's item and holder; when a response arrives, visibility
        // changes go to that holder, whichever row it is bound to by then.
        holder.txt_generateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Without a connection no request is sent and only a toast is shown.
                    boolean status = BasePage.isInternetConnected(con);
                    if (status) {

                        BasePage.showProgressDialog(con);

                        // The XML body with request type PSCRGO is wrapped by soapRequestdata as a
                        // SOAP call to PSCC_RefundGenOTP.
                        String refundreq = "<MRREQ><REQTYPE>PSCRGO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><RRN>" + list.getRRN() + "</RRN><TRNREFID>" + list.getTrnRefID() + "</TRNREFID><TRNNO>" + list.getTrnNo() + "</TRNNO></MRREQ>";


                        String soapRequest = BasePage.soapRequestdata(refundreq, "PSCC_RefundGenOTP");

                        // Posted as a raw application/soap+xml body encoded with getBytes in the
                        // platform default charset; the tag names the request for the networking
                        // library.
                        AndroidNetworking.post("https://www.rechargehost.example/mRechargeWSA/Otherservice.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("PSCC_RefundGenOTP")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        // The JSON is taken from the first "{" to the last "}" in
                                        // the response. If the response has no braces, or the JSON
                                        // can't be parsed, jobjt is null.
                                        JSONObject jobjt = BasePage.GetJSON(response);

                                        if (jobjt != null) {
                                            try {
                                                JSONObject masterobj = jobjt.getJSONObject("MRRESP");

                                                // STCODE 0 is success; any other code shows the
                                                // server's STMSG as an error.
                                                int statuscode = masterobj.getInt("STCODE");
                                                if (statuscode == 0) {
                                                    BasePage.toastValidationMessage(con, con.getResources().getString(R.string.otpgenerate), R.drawable.success);
                                                    holder.edt_otp.setVisibility(View.VISIBLE);
                                                    holder.btnotp.setVisibility(View.VISIBLE);

                                                } else {
                                                    BasePage.closeProgressDialog();
                                                    BasePage.toastValidationMessage(con, masterobj.getString("STMSG"), R.drawable.error);
                                                }

                                            } catch (Exception ex) {
                                                // A missing MRRESP or STCODE, or a non-numeric
                                                // STCODE, ends up here: it is logged and no message
                                                // is shown.
                                                ex.printStackTrace();
                                                BasePage.closeProgressDialog();

                                            }
                                        } else {
                                            // A response without usable JSON is reported with the
                                            // trnnotfound string.
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(con, con.getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }

                                        // Runs after every branch, so the success path also closes
                                        // the dialog; the error branches have already closed it
                                        // once.
                                        BasePage.closeProgressDialog();

                                    }

                                    // Network errors close the progress dialog and show the
                                    // error.
                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(con, error.getErrorDetail(), R.drawable.error);
                                    }
                                });
                    } else {
                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception ex) {
                    // Exceptions while building or queueing the request are only logged.
                    ex.printStackTrace();
                }
            }
        });

        holder.btnotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The OTP is read when the button is pressed, not at bind time, and is sent as
                    // typed, even when empty.
                    final String otp = holder.edt_otp.getText().toString();

                    boolean status = BasePage.isInternetConnected(con);
                    if (status) {

                        BasePage.showProgressDialog(con);

                        // Request type PSCCRSO carries the same row identifiers plus the OTP and
                        // an empty REQID element, and is wrapped as a SOAP call to
                        // PSCC_RefundSumbitOTP.
                        String refundreq = "<MRREQ><REQTYPE>PSCCRSO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><RRN>" + list.getRRN() + "</RRN><TRNREFID>" + list.getTrnRefID() + "</TRNREFID><TRNNO>" + list.getTrnNo() + "</TRNNO><REQID></REQID><OTP>" + otp + "</OTP></MRREQ>";


                        String soapRequest = BasePage.soapRequestdata(refundreq, "PSCC_RefundSumbitOTP");

                        AndroidNetworking.post("https://www.rechargehost.example/mRechargeWSA/Otherservice.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("PSCC_RefundSumbitOTP")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        // Parsed the same way as the OTP generation response; null
                                        // means no usable JSON.
                                        JSONObject jobjt = BasePage.GetJSON(response);

                                        if (jobjt != null) {
                                            try {
                                                JSONObject masterobj = jobjt.getJSONObject("MRRESP");

                                                int statuscode = masterobj.getInt("STCODE");
                                                // On success the server's own STMSG is shown, and
                                                // the OTP field and button stay as they are.
                                                if (statuscode == 0) {

                                                    BasePage.toastValidationMessage(con, masterobj.getString("STMSG"), R.drawable.success);

                                                } else {
                                                    BasePage.closeProgressDialog();
                                                    BasePage.toastValidationMessage(con, masterobj.getString("STMSG"), R.drawable.error);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                BasePage.closeProgressDialog();

                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(con, con.getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }

                                        BasePage.closeProgressDialog();

                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // Same handling as the error path of the OTP generation
                                        // request.
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(con, error.getErrorDetail(), R.drawable.error);
                                    }
                                });
                    } else {
                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView Tv_CustMobile;
        private TextView Tv_TrnID;
        private TextView Tv_TrnDate;
        private TextView Tv_Rrn;
        private TextView Tv_Bankname;
        private TextView Tv_Aadharno;
        private TextView Tv_Amount;
        private TextView Tv_ACbal;
        private TextView Tv_Discount_P;
        private TextView Tv_Discount_R;
        private TextView Tv_StatusText;
        private TextView Tv_remarks;
        private TextView txtcharge;
        private TextView txtaadharno;
        private TextView Tv_Cardtype;
        private TextView txt_generateotp;
        private TextView edt_otp;
        Button btnotp;
        private ColorStateList statusColors;
        private int otpVisibility;
        private int btnOtpVisibility;


        ReportViewHolder(View v) {
            super(v);


            Tv_TrnID = v.findViewById(R.id.trnid);
            Tv_TrnDate = v.findViewById(R.id.TrnDate);
            Tv_Rrn = v.findViewById(R.id.Rrn);
            Tv_Bankname = v.findViewById(R.id.bankname);
            Tv_Aadharno = v.findViewById(R.id.aadharno);
            Tv_remarks = v.findViewById(R.id.txt_remarks);
            Tv_Amount = v.findViewById(R.id.Amount);
            Tv_ACbal = v.findViewById(R.id.abbal);
            Tv_Discount_P = v.findViewById(R.id.Discount_P);
            Tv_Discount_R = v.findViewById(R.id.Discount_R);
            Tv_StatusText = v.findViewById(R.id.trnstatus);
            Tv_Cardtype = v.findViewById(R.id.cardtype);
            txt_generateotp = v.findViewById(R.id.txt_genrateotp);
            edt_otp = v.findViewById(R.id.edit_otp);
            btnotp = v.findViewById(R.id.btn_otp);
            txtcharge = v.findViewById(R.id.charge);
            // These three values are the layout's initial state, read before any bind changes
            // them; onBindViewHolder restores them so colours and OTP visibility do not carry over
            // between rows.
            statusColors = Tv_StatusText.getTextColors();
            otpVisibility = edt_otp.getVisibility();
            btnOtpVisibility = btnotp.getVisibility();

        }


    }

}
