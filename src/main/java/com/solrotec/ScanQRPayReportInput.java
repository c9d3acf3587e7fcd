/*
 * Lets the member pick a from date and a to date, posts them with the stored credentials and shows
 * the returned rows. The activity and PaymentAdapter share the payments list: the response handler
 * clears and refills it, then notifies the adapter, so the list must be changed in place and never
 * replaced. The date fields hold unpadded day/month/year text that pickDate both reads and writes,
 * and that text is sent as it stands.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BeansLib.ResponseString;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The scan-and-pay report the report tab opens: collects a date range, fetches the member's scan
 * payments of those days (SCPTR) and lists them below the dates.
 */
public class ScanQRPayReportInput extends BaseActivity {

    TextView dateFromEdit, dateToEdit;
    RecyclerView reportlist;
    /** The listed payments, one STMSG row (TRNID, TRNDT, VPA, PNM, AMT, ST) each. */
    final ArrayList<JSONObject> payments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr_payreport);
        Updatetollfrg(getResources().getString(R.string.scanpayreport));
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        reportlist = findViewById(R.id.listTrnReport);
        reportlist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list object, which is why the answer handler refills it
        // instead of assigning a new one.
        reportlist.setAdapter(new PaymentAdapter(payments));

        // Dates are shown and sent unpadded as day/month/year, for example 5/3/2024.
        Calendar c = Calendar.getInstance();
        // MONTH counts from 0, hence the +1; both fields start on today.
        String currentdate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(v -> pickDate(dateFromEdit));
        dateToEdit.setOnClickListener(v -> pickDate(dateToEdit));
        findViewById(R.id.btn_trnreport).setOnClickListener(v -> getScanPayReport());
    }

    /** Opens a date picker on the date the field shows and writes the picked date back in the same form. */
    private void pickDate(TextView field) {
        // Parsing relies on the field always holding three numbers split by "/", the only form
        // this screen writes.
        String[] parts = field.getText().toString().split("/");
        // The picker takes a zero-based month, so 5/3/2024 opens on year 2024, month index 2, day
        // 5, and the picked month is written back with 1 added.
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> field.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year),
                Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0])).show();
    }

    /** Posts the SCPTR request for the chosen dates and lists the payments of the answer. */
    void getScanPayReport() {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(this);
        // The dates go as the text shown in the fields, and the credentials come from the stored
        // member values.
        String request = "<MRREQ><REQTYPE>SCPTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD><FDT>" + dateFromEdit.getText() + "</FDT><TDT>" + dateToEdit.getText()
                + "</TDT></MRREQ>";
        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestdata(request, "ScanPay_TransactionReport").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("ScanPay_TransactionReport")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            // The JSON payload is embedded in the SOAP response.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // The list is emptied before the status is checked, so a failed report
                            // shows no rows rather than the previous ones.
                            payments.clear();
                            if (resp.getInt("STCODE") == 0) {
                                // STMSG is an array for several rows and a single object for one row.
                                Object rows = resp.get("STMSG");
                                if (rows instanceof JSONArray) {
                                    // Each array element must be an object, or getJSONObject
                                    // throws and the parsing-error toast is shown.
                                    for (int i = 0; i < ((JSONArray) rows).length(); i++) payments.add(((JSONArray) rows).getJSONObject(i));
                                } else {
                                    payments.add((JSONObject) rows);
                                }
                            } else {
                                toastValidationMessage(ScanQRPayReportInput.this, resp.getString("STMSG"), R.drawable.error);
                            }
                            // The adapter is notified both on success and on a portal error, so
                            // the display follows the list in both cases.
                            reportlist.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(ScanQRPayReportInput.this, "Data Parsing Error", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only closes the dialog; no message is shown and the
                        // list keeps its previous rows.
                        closeProgressDialog();
                    }
                });
    }

    /** One row (scanpay_report_row) per payment of the report. */
    static class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list that the activity fills; the adapter only reads it.
         */
        private final ArrayList<JSONObject> rows;

        PaymentAdapter(ArrayList<JSONObject> rows) {
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the row's views are
            // looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scanpay_report_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // optString gives "" for a missing key, so a row without, say, PNM still binds with
            // that field blank, and the amount shows as "Rs : " plus the text.
            JSONObject row = rows.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_trnid)).setText(row.optString("TRNID"));
            ((TextView) v.findViewById(R.id.tv_trndate)).setText(row.optString("TRNDT"));
            ((TextView) v.findViewById(R.id.tv_payee)).setText(row.optString("PNM"));
            ((TextView) v.findViewById(R.id.tv_vpa)).setText(row.optString("VPA"));
            ((TextView) v.findViewById(R.id.tv_amount)).setText("Rs : " + row.optString("AMT"));
            ((TextView) v.findViewById(R.id.tv_status)).setText(row.optString("ST"));
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, which is why notifyDataSetChanged is enough after
            // a refill.
            return rows.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to HomePage on its report tab, clearing the screens above
        // it.
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground, for example if
        // the member switches away during a request.
        closeProgressDialog();
    }
}
