/*
 * Shows a per-service earning report and its totals for a chosen date range. onCreate sets the
 * range to today, shows it, opens a range picker when the range field is tapped, and loads data.
 * onDateSet stores a new range and loads again. getReports validates the range, checks
 * connectivity and posts a SOAP request. Its asynchronous callback unwraps the JSON inside the
 * response, builds EarningReportGeSe rows and the three totals, and installs a fresh MyAdapter on
 * the fixed-header table. The range is held in static fields, with 1-based months, that getReports
 * reads and onCreate and onDateSet write.
 */
package com.solrotec;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EarningReportGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solrotec.adapter.SampleTableAdapter;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    TextView txtFromDate, ttlAmount, ttlDisc, ttlCHarge;
    /**
     * These are static, so all instances of the activity share them, but onCreate always resets
     * them to today. Months are stored 1-based.
     */
    private static int fromday, fromyear, frommonth;
    private static int today, toyear, tomonth;
    private TableFixHeaders tableFixHeaders;
    /**
     * Holds the time at which onCreate ran. The picker always opens at that date, not at the last
     * range chosen.
     */
    Calendar cal;
    String currentdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earning_report_layout);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.earning_report));
        txtFromDate = (TextView) findViewById(R.id.fromDate);
        ttlAmount = (TextView) findViewById(R.id.total_amount);
        ttlDisc = (TextView) findViewById(R.id.total_discount);
        ttlCHarge = (TextView) findViewById(R.id.total_charge);
        tableFixHeaders = (TableFixHeaders) findViewById(R.id.earning_table);
        // Starts with an empty list so the table has an adapter before the response arrives.
        // getCellString returns "" for every cell while the list is empty.
        tableFixHeaders.setAdapter(new MyAdapter(this, new ArrayList<EarningReportGeSe>()));

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 turns March (2) into 3, the form sent to the
        // server.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        toyear = cal.get(Calendar.YEAR);
        tomonth = cal.get(Calendar.MONTH) + 1;
        today = cal.get(Calendar.DATE);

        // Days and months are not zero-padded, so day 5 of month 3 prints as "5/3/" followed by
        // the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes the 0-based month straight from cal, with no +1 conversion.
                DatePickerDialog dpd = DatePickerDialog.newInstance(EarningReport.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // The first load covers a single day, with today as both the start and the end.
        getReports();
    }

    private void getReports() {
        String fdate, ldate;
        fdate = fromday + "/" + frommonth + "/" + fromyear;
        ldate = today + "/" + tomonth + "/" + toyear;
        // If validation fails, no request is sent and the table keeps what it already shows.
        boolean isValid = new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
        if (isValid) {
            try {

                // When offline, only a toast appears: no progress dialog and no request.
                if (!BasePage.isInternetConnected(this)) {
                    toastValidationMessage(EarningReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                } else {
                    // Declared final so the response callback can fill it. A new list is made for
                    // every request.
                    final ArrayList<EarningReportGeSe> earningReportlst = new ArrayList<EarningReportGeSe>();
                    String MethodName = "GetEarningReport";
                    String REquestData = sRequestClass.getEarningRpt("GER", fdate, ldate);
                    // Wraps the request data in a SOAP envelope for the named method, which is
                    // also used as the request tag.
                    String sRequest = new BasePage().soapRequestdata(REquestData, MethodName);

                    showProgressDialog(EarningReport.this);

                    // The body is sent as raw bytes of the SOAP string, encoded with the platform
                    // default charset.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(sRequest.getBytes())
                            .setTag(MethodName)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty response closes the progress dialog and shows the
                                    // common error.
                                    if (!response.isEmpty()) {
                                        String jString = "";
                                        try {
                                            // The JSON payload is wrapped in a SOAP envelope
                                            jString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject object = new JSONObject(jString);
                                            JSONObject mainObj = object.getJSONObject("MRRESP");
                                            // A missing MRRESP or STCODE throws a JSONException
                                            // here, before the dialog is closed, so the catch
                                            // block closes it.
                                            int STCode = mainObj.getInt("STCODE");
                                            closeProgressDialog();
                                            Log.d("Jomira", mainObj.toString());
                                            if (STCode == 0) {
                                                // STMSG is an array when there are several services
                                                // and an object when there is exactly one. Any other
                                                // type leaves the list empty, but the totals are
                                                // still shown.
                                                if (mainObj.get("STMSG") instanceof JSONArray) {
                                                    JSONArray array;
                                                    array = mainObj.getJSONArray("STMSG");
                                                    for (int j = 0; j < array.length(); j++) {
                                                        JSONObject jobject = array.getJSONObject(j);
                                                        EarningReportGeSe obj = new EarningReportGeSe();
                                                        obj.setServiceID(jobject.getLong("SID"));
                                                        obj.setServiceName(jobject.getString("SNAME"));
                                                        obj.setTotalTrn(jobject.getLong("TTRN"));
                                                        obj.setCharge(jobject.getDouble("CHG"));
                                                        obj.setDiscount(jobject.getDouble("DISC"));
                                                        obj.setTotalAmt(jobject.getDouble("TAMT"));
                                                        earningReportlst.add(obj);
                                                    }
                                                } else if (mainObj.get("STMSG") instanceof JSONObject) {
                                                    JSONObject jobject = mainObj.getJSONObject("STMSG");
                                                    EarningReportGeSe obj = new EarningReportGeSe();
                                                    obj.setServiceID(jobject.getLong("SID"));
                                                    obj.setServiceName(jobject.getString("SNAME"));
                                                    obj.setTotalTrn(jobject.getLong("TTRN"));
                                                    obj.setCharge(jobject.getDouble("CHG"));
                                                    obj.setDiscount(jobject.getDouble("DISC"));
                                                    obj.setTotalAmt(jobject.getDouble("TAMT"));
                                                    earningReportlst.add(obj);
                                                }

                                                // The totals are read as strings and shown as sent,
                                                // with a rupee sign in front. A missing key throws
                                                // into the catch block, which leaves the old table
                                                // in place.
                                                ttlAmount.setText("₹" + mainObj.getString("TAMT"));
                                                ttlDisc.setText("₹" + mainObj.getString("TDISC"));
                                                ttlCHarge.setText("₹" + mainObj.getString("TCHG"));

                                                // The whole adapter is replaced rather than updated,
                                                // so the table rebuilds from the new list.
                                                tableFixHeaders.setAdapter(new MyAdapter(EarningReport.this, earningReportlst));


                                            } else {
                                                // For a nonzero STCODE, STMSG is read as the message
                                                // text to show.
                                                toastValidationMessage(EarningReport.this, mainObj.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            closeProgressDialog();
                                            toastValidationMessage(EarningReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                                        }
                                    } else {
                                        closeProgressDialog();
                                        toastValidationMessage(EarningReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    closeProgressDialog();
                                    // A nonzero code also logs the response body. Otherwise only
                                    // the detail is logged. The same common error is shown either
                                    // way.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("Jomira", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Jomira", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Jomira", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("Jomira", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    toastValidationMessage(EarningReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            });

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports 0-based months, so both are shifted to the 1-based form that onCreate
        // uses.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        String selectedRange = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(selectedRange);
        // Each range selection triggers a fresh request. An earlier one still in flight is not
        // cancelled.
        getReports();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to HomePage with CLEAR_TOP set. The "backpage" extra
        // tells HomePage that the user came from a report.
        finish();
        Intent in = new Intent(EarningReport.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "report");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog is closed. The request keeps running, and its callback still runs later.
        closeProgressDialog();
    }


    /**
     * A fixed-header table of EarningReportGeSe rows. Every cell has the same size, and the
     * service name sits in the fixed first column.
     */
    public class MyAdapter extends SampleTableAdapter {
        private final int width;
        private final int height;
        private ArrayList<EarningReportGeSe> data;

        MyAdapter(Context context, ArrayList<EarningReportGeSe> data) {
            super(context);
            final Resources res = context.getResources();
            // Both sizes are read once from dimension resources and returned for every column and
            // row.
            width = res.getDimensionPixelSize(com.solrotec.R.dimen._80sdp);
            height = res.getDimensionPixelSize(com.solrotec.R.dimen._50sdp);
            this.data = data;
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getWidth(int column) {
            return width;
        }

        @Override
        public int getHeight(int row) {
            return height;
        }

        @Override
        public String getCellString(int row, int column) {
            // This check keeps the header row blank when there is no data.
            if (data.size() == 0) {
                return "";
            } else {
                Log.d("Jomira", "Row= " + row + " Col=" + column);
                // Row -1 is the header row and column -1 is the fixed name column. Columns 0 to 3
                // are transactions, amount, discount and charge, with the last else covering
                // column 3.
                if (row == -1) {
                    if (column == -1)
                        return "Name";
                    else if (column == 0)
                        return "Total Trn";
                    else if (column == 1)
                        return "Total Amt";
                    else if (column == 2)
                        return "Disc";
                    else return "Charge";
                } else {
                    // Amounts are doubles joined to a string, so 12.5 shows as "₹12.5" and 100
                    // shows as "₹100.0".
                    if (column == -1)
                        return data.get(row).getServiceName();
                    else if (column == 0)
                        return data.get(row).getTotalTrn() + "";
                    else if (column == 1)
                        return "₹" + data.get(row).getTotalAmt();
                    else if (column == 2)
                        return "₹" + data.get(row).getDiscount();
                    else return "₹" + data.get(row).getCharge();
                }
            }
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // The view type selects the header layout (0) or the body layout (1). getItemViewType
            // returns only these two values, so the default branch cannot be reached.
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }
            return layoutResource;
        }

        @Override
        public int getColumnCount() {
            // Four data columns, 0 to 3. The name column at -1 is not counted here.
            return 3 + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // This must match the two values that getItemViewType can return.
            return 2;
        }
    }
}
