/*
 * Requests the offline transaction report for a date range and shows its rows. onCreate fills the
 * status spinner from two parallel string arrays and fills the operator spinner. It then sets both
 * date fields to today, copies them into the filter strings and calls GetRechargeReports at once.
 * That method builds an XML request from the stored mobile number, the getSmspwd value and the
 * ServiceCode, date and Status filters, wraps it with soapRequestdata and posts it. The response
 * handler extracts the JSON from the SOAP text, turns MRRESP.STMSG into OfflineReportGeSe rows in
 * mData, and switches between the RecyclerView and the no-data label.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterOfflineReport;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSerRptInput extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.offlineservices));

        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);
        txtNoData = (TextView) findViewById(R.id.txtNodata);

        mData = new ArrayList<>();
        detailStatus = new HashMap<>();
        operatorOption = new ArrayList<>();
        applied_filters=new ArrayMap<>();

        operatorOption = getUtilityServices(this,true);

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        //Create array for service status
        String[] statusArray = this.getResources().getStringArray(R.array.statusOption);
        // statusID needs at least as many entries as statusOption, because the loop indexes both
        // arrays by the same position. The label at index 2 maps to the id at index 2, and so on.
        String[] statusId = this.getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusAllList = new ArrayList<String>(Arrays.asList(statusArray));
        for (int i = 0; i < statusArray.length; i++) {
            detailStatus.put(statusArray[i],statusId[i]);
        }
        // The spinner receives only the labels, in resource order. detailStatus holds the mapping
        // from label to id.
        SpinnerAdapter detail_statas_Array_Adapter = new SpinnerAdapter(OSerRptInput.this, R.layout.listview_raw, R.id.desc, statusAllList);
        spinnerStatus.setAdapter(detail_statas_Array_Adapter);

        operatorOption = new ArrayList<>();
        operatorOption = getAllOPeratorList(this);

        AdapterTrnReportOperator adp = new AdapterTrnReportOperator(this, R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(adp);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        fromday = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added; January is month 0 and becomes 1.
        frommonth = c.get(Calendar.MONTH) + 1;

        // The from and to dates start out equal, so the first request covers today only.
        toyear = fromyear;
        today = fromday;
        tomonth = frommonth;

        // The date has no zero padding: day 5 with zero-based month 2 gives "5/3/" followed by the
        // year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        Calendar calender = Calendar.getInstance();
        int currentYear = calender.get(Calendar.YEAR);
        int currentMonth = calender.get(Calendar.MONTH);
        int currentDay = calender.get(Calendar.DAY_OF_MONTH);

        // The filters are read back from the fields, so the request sends exactly the text shown,
        // which is today's date in both.
        fdateFilter = dateFromEdit.getText().toString();
        tdateFilter = dateToEdit.getText().toString();

        // The first report is requested as soon as the screen opens, with ServiceCode and Status
        // still empty.
        GetRechargeReports();
    }

    private TextView txtNoData;

    private ArrayMap<String, List<String>> applied_filters;

    private ArrayList<OfflineReportGeSe> mData;
    RecyclerView rechargeList;
    /**
     * These values go into SERSMSCODE and STATUS unchanged. Nothing shown here assigns them, so
     * requests carry empty values.
     */
    private String ServiceCode = "", Status = "";
    private boolean isReadyForFilter = false;
    Spinner spinnerStatus, spinnerOperator;
    ArrayList<OperatorListGeSe> operatorOption;
    String fdateFilter = "", tdateFilter = "";

    /**
     * Because the date parts are static, all instances of this activity share them.
     */
    static int toyear, tomonth, today;
    static int fromyear, frommonth, fromday;
    Calendar c;
    String currentdate;
    HashMap<String, String> detailStatus;

    /**
     * These static views are shared across instances, and each onCreate reassigns them to the
     * newest layout.
     */
    static TextView dateFromEdit, dateToEdit;

    /**
     * Without a connection, this only shows the check-internet toast. Otherwise it opens the
     * progress dialog and posts the request asynchronously, so it returns before any result
     * arrives. onResponse or onError then handles the outcome on the listener.
     */
    public void GetRechargeReports() {

        try {

            if (isInternetConnected(OSerRptInput.this)) {
                showProgressDialog(OSerRptInput.this);
                // The mobile number and the getSmspwd value are trimmed here, so both must be
                // non-null. Otherwise trim throws, and the outer catch only prints the error.
                String reportRequest = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                        + ResponseString.getSmspwd().trim()
                        + "</SMSPWD><SERSMSCODE>" + ServiceCode
                        + "</SERSMSCODE><FDT>" + fdateFilter + "</FDT><TDT>"
                        + tdateFilter + "</TDT><STATUS>"
                        + Status + "</STATUS></MRREQ>";
                // soapRequestdata wraps the XML payload under the operation name. The same name is
                // used as the request tag.
                String request = soapRequestdata(reportRequest, "GetOfflineTransactionReport");
                AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetOfflineTransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // The JSON payload is embedded inside the SOAP envelope
                                String rawResult = "";
                                // The JSON lies between the first "{" and the last "}". If the
                                // response has no such pair, rawResult stays empty.
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}") + 1;
                                // When there is no "}", lastIndexOf returns -1 and end becomes 0,
                                // which fails end > start. For "<x>{"a":1}</x>", start is 3 and
                                // end is 10.
                                if (start >= 0 && end > start) {
                                    rawResult = response.substring(start, end);
                                }
                                JSONObject responseObj = null;

                                try {
                                    // An empty or malformed rawResult throws here. responseObj
                                    // then stays null, and the outer else branch shows the
                                    // parsing-error toast.
                                    responseObj = new JSONObject(rawResult);
                                } catch (JSONException jerror) {
                                    jerror.printStackTrace();
                                }

                                if (responseObj != null) {
                                    try {
                                        JSONObject jobjt = responseObj.getJSONObject("MRRESP");
                                        // getInt accepts either a number or a numeric string. Any
                                        // other value throws and falls into the catch below.
                                        if (jobjt.getInt("STCODE")==0) {

                                            // Old rows are cleared only when the code is 0, so an
                                            // error response leaves the earlier rows in mData.
                                            if (mData.size()>0){
                                                mData.clear();
                                            }
                                            // STMSG may be a JSON array or a single object, and
                                            // both shapes are mapped to the same seven fields. Any
                                            // other type makes getJSONObject throw, which is
                                            // handled by the catch below.
                                            Object checkObject = jobjt.get("STMSG");
                                            if (checkObject instanceof JSONArray) {
                                                JSONArray j_arr = jobjt.getJSONArray("STMSG");
                                                // If any element lacks one of the keys, the loop
                                                // stops. The rows added so far stay in mData, but
                                                // the list view is not updated.
                                                for (int i = 0; i < j_arr.length(); i++) {
                                                    JSONObject object = j_arr.getJSONObject(i);
                                                    OfflineReportGeSe offlineReportGeSe = new OfflineReportGeSe();
                                                    offlineReportGeSe.setTrnNo(object.getString("TRNID"));
                                                    offlineReportGeSe.setTrnDate(object.getString("TRNDATE"));
                                                    offlineReportGeSe.setCustomerMob(object.getString("CSTMOB"));
                                                    offlineReportGeSe.setAmount(object.getString("AMT"));
                                                    offlineReportGeSe.setStatusText(object.getString("STTEXT"));
                                                    offlineReportGeSe.setService(object.getString("SERNAME"));
                                                    offlineReportGeSe.setServiceId(object.getString("SERID"));
                                                    mData.add(offlineReportGeSe);
                                                }
                                            }else {

                                                JSONObject object = jobjt.getJSONObject("STMSG");
                                                OfflineReportGeSe offlineReportGeSe = new OfflineReportGeSe();
                                                offlineReportGeSe.setTrnNo(object.getString("TRNID"));
                                                offlineReportGeSe.setTrnDate(object.getString("TRNDATE"));
                                                offlineReportGeSe.setServiceId(object.getString("SERID"));
                                                offlineReportGeSe.setCustomerMob(object.getString("CSTMOB"));
                                                offlineReportGeSe.setAmount(object.getString("AMT"));
                                                offlineReportGeSe.setStatusText(object.getString("STTEXT"));
                                                offlineReportGeSe.setService(object.getString("SERNAME"));
                                                mData.add(offlineReportGeSe);
                                            }

                                            // An empty STMSG array leaves mData empty, which shows
                                            // the no-data label. Otherwise the adapter, layout
                                            // manager and animator are rebuilt on each successful
                                            // response.
                                            if(mData.size() >0)
                                            {
                                                AdapterOfflineReport rechargeListAdapter = new AdapterOfflineReport(OSerRptInput.this, mData, R.layout.offline_report_row);
                                                RecyclerView.LayoutManager nLayoutManager = new LinearLayoutManager(OSerRptInput.this);
                                                rechargeList.setLayoutManager(nLayoutManager);
                                                rechargeList.setItemAnimator(new DefaultItemAnimator());
                                                rechargeList.setAdapter(rechargeListAdapter);

                                                txtNoData.setVisibility(View.GONE);
                                                rechargeList.setVisibility(View.VISIBLE);
                                            }else {
                                                rechargeList.setVisibility(View.GONE);
                                                txtNoData.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // For a non-zero code, STMSG is read as a string for
                                            // the toast, and the shown list is left as it was.
                                            toastValidationMessage(OSerRptInput.this,
                                                    jobjt.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception jsonError) {
                                        // The dialog is closed here, and the handler still reaches
                                        // the closing call at its end.
                                        jsonError.printStackTrace();
                                        closeProgressDialog();
                                    }
                                } else {
                                    toastValidationMessage(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                }

                                // This runs after the success path, the error-code path and the
                                // parse-failure path alike.
                                closeProgressDialog();
                            }

                            // A network error closes the progress dialog and shows the error.
                            @Override
                            public void onError(ANError anError) {
                                // A network error closes the progress dialog and shows the generic
                                // error-occurred toast. mData and the list are left as they were.
                                closeProgressDialog();
                                toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });

            } else {
                toastValidationMessage(OSerRptInput.this,
                        getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // The "report" value in backpage differs from the "home" value that the other screens send
        // to HomePage.
        Intent intent = new Intent(OSerRptInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","report");
        startActivity(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes any dialog still open.
        closeProgressDialog();
    }

    /**
     * This returns the same map instance that the field holds. Nothing in this class adds entries
     * to it, so it stays empty unless a caller fills it.
     */
    public ArrayMap<String, List<String>> getApplied_filters() {
        return applied_filters;
    }
}
