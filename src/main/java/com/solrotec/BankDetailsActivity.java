/*
 * Lists the user's saved bank accounts. onCreate reads a JSON string kept in SessionManage and
 * takes MRRESP.BDETAILS from it. It turns each account into a BankGeSe and hands the list to the
 * inner BankListAdapter, which binds six fields per row. BDETAILS may be an array or a single
 * object; any other value is shown as an error toast. The progress dialog opened before parsing is
 * closed on every way out of the try block, and Back returns to HomePage.
 */
package com.solrotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.SessionManage;
import com.solrotec.Beans.BankGeSe;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsActivity extends BaseActivity {

    private RecyclerView recyclerBank;
    private TextView txtNoData;
    private Context context;

    ImageView backarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_dialog);

        // Installs the crash handler only when the default handler is not already of its type, so
        // reopening the screen keeps the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BankDetailsActivity.this));

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.bankdetails));

        recyclerBank = findViewById(R.id.report_list);
        txtNoData = findViewById(R.id.txtNodata);

        final SessionManage session = new SessionManage(BankDetailsActivity.this);
        showProgressDialog(BankDetailsActivity.this);
        // Reads the saved response under the key "PREF_KEY_CURRENT_LOG". If it is not valid JSON,
        // or lacks MRRESP or BDETAILS, a JSONException jumps to the catch, which only closes the
        // dialog and leaves both views as laid out.
        String strBankDetail = session.getBankStrValue("PREF_KEY_CURRENT_LOG");
        try {
            JSONObject jsonObject = new JSONObject(strBankDetail);
            JSONObject mainObj = jsonObject.getJSONObject("MRRESP");

            // Reads BDETAILS untyped first because its shape varies. Several accounts come as an
            // array, and one account comes as a bare object, so {"BNAME":"X",...} yields a list of
            // one.
            Object objecttype = mainObj.get("BDETAILS");
            ArrayList<BankGeSe> bankGeSeArrayList = new ArrayList<>();
            if (objecttype instanceof JSONArray) {
                JSONArray detailsArray = mainObj.getJSONArray("BDETAILS");
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject details = detailsArray.getJSONObject(i);
                    BankGeSe bankGeSe = new BankGeSe();

                    // Each entry must carry all six keys. A missing key throws JSONException and
                    // drops the whole list, not just that entry. ANO is stored through setBankcode
                    // and read back through getBankcode for the account number view.
                    bankGeSe.setBankName(details.getString("BNAME"));
                    bankGeSe.setACName(details.getString("ANAME"));
                    bankGeSe.setBankcode(details.getString("ANO"));
                    bankGeSe.setBranchName(details.getString("BRNAME"));
                    bankGeSe.setMasterIFSC(details.getString("IFSC"));
                    bankGeSe.setACType(details.getString("ACTYPE"));

                    bankGeSeArrayList.add(bankGeSe);
                }
            } else if (objecttype instanceof JSONObject) {

                JSONObject details = mainObj.getJSONObject("BDETAILS");
                BankGeSe bankGeSe = new BankGeSe();
                bankGeSe.setBankName(details.getString("BNAME"));
                bankGeSe.setACName(details.getString("ANAME"));
                bankGeSe.setBankcode(details.getString("ANO"));
                bankGeSe.setBranchName(details.getString("BRNAME"));
                bankGeSe.setMasterIFSC(details.getString("IFSC"));
                bankGeSe.setACType(details.getString("ACTYPE"));

                bankGeSeArrayList.add(bankGeSe);
            } else {
                // Any other BDETAILS value, such as a plain string, is taken as a message and
                // shown as an error toast, and the list is never set up.
                closeProgressDialog();
                toastValidationMessage(BankDetailsActivity.this,
                        mainObj.getString("BDETAILS"), R.drawable.error);
                return;

            }
            // An empty array gives size 0, which shows the no-data text in place of the list.
            if (bankGeSeArrayList.size() > 0) {
                BankListAdapter adapter = new BankListAdapter(bankGeSeArrayList, BankDetailsActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(BankDetailsActivity.this);
                recyclerBank.setLayoutManager(new LinearLayoutManager(BankDetailsActivity.this));
                recyclerBank.setItemAnimator(new DefaultItemAnimator());
                recyclerBank.setAdapter(adapter);
                txtNoData.setVisibility(View.GONE);
                recyclerBank.setVisibility(View.VISIBLE);
            } else {
                recyclerBank.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
            closeProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }


    /**
     * Binds BankGeSe records to bank_list_row views. It keeps the list reference it was given
     * rather than a copy.
     */
    public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ReportViewHolder> {

        private ArrayList<BankGeSe> mList;
        private Context con;

        public BankListAdapter(ArrayList<BankGeSe> reportList, Context c) {
            mList = reportList;
            con = c;
        }

        @NonNull
        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.bank_list_row, viewGroup, false);
            ReportViewHolder holder = new ReportViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ReportViewHolder holder, final int i) {

            final BankGeSe bankGeSes = mList.get(i);
            holder.txtBName.setText(bankGeSes.getBankName());
            holder.txtACName.setText(bankGeSes.getACName());
            holder.txtACNumber.setText(bankGeSes.getBankcode());
            holder.txtBranch.setText(bankGeSes.getBranchName());
            holder.txtIFSC.setText(bankGeSes.getMasterIFSC());
            holder.txtType.setText(bankGeSes.getACType());


        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ReportViewHolder extends RecyclerView.ViewHolder {

            private TextView txtBName;
            private TextView txtACName;
            private TextView txtACNumber;
            private TextView txtBranch;
            private TextView txtIFSC;
            private TextView txtType;

            ReportViewHolder(View v) {
                super(v);
                txtBName = v.findViewById(R.id.b_name);
                txtACName = v.findViewById(R.id.ac_name);
                txtACNumber = v.findViewById(R.id.ac_number);
                txtBranch = v.findViewById(R.id.branch);
                txtIFSC = v.findViewById(R.id.ifsc);
                txtType = v.findViewById(R.id.ac_type);
            }
        }
    }

    /**
     * Goes to HomePage with the "backpage" extra set to "home" and a slide animation, in place of
     * default back handling. CLEAR_TOP removes activities above an existing HomePage, and finish
     * ends this screen either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BankDetailsActivity.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
