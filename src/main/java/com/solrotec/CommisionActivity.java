/*
 * Shows a commission table as an expandable list. onCreate fills a fixed list of service headings
 * from string resources and then calls getDiscMatrix, which posts a SOAP request for the discount
 * matrix and parses the reply into rows. The headings and the parsed rows are handed to
 * ExpandableListAdapter together, and the adapter is attached only after a successful, non-empty
 * reply. The progress dialog shown before the request is closed in both the response and the error
 * callback.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.adapter.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommisionActivity extends BaseActivity {

    ListView lv_discount;
    ExpandableListView expandList;
    /**
     * Group headings, filled in onCreate before the request is sent; the response callback reads
     * this list when it builds the adapter, so it must be complete by then.
     */
    ArrayList<CommisionGese> commisionArray;
    ArrayList<ComissionchildGese> comissionchild;
    private HashMap<String, ArrayList<ComissionchildGese>> comissionchildArray;

    /**
     * Receives the adapter from the response callback, so it is looked up in onCreate before
     * getDiscMatrix runs.
     */
    ExpandableListView expListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.commision_activity_layout);

       lv_discount =  (ListView) findViewById(R.id.list_report);

        // Both collections are created new in each onCreate, so a recreated activity builds its 14
        // headings from scratch instead of appending to an old list.
        commisionArray =  new ArrayList<>();
        comissionchildArray = new HashMap<>();


        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // Each heading has only a display name and an empty service id; the numbers shown come
        // from the server rows. The order of the adds below (prepaid first, "other" last) is the
        // order in which the headings reach the adapter.
        CommisionGese bean = new CommisionGese();
        bean.setServiceName(getResources().getString(R.string.lbl_prepaid));
        bean.setService_id("");
        // The list is still empty here, so inserting at index 0 is the same as appending.
        commisionArray.add(0, bean);
        CommisionGese beanpost = new CommisionGese();
        beanpost.setServiceName(getResources().getString(R.string.lbl_postpaid));
        beanpost.setService_id("");
        commisionArray.add(beanpost);
        CommisionGese beanDTH = new CommisionGese();
        beanDTH.setServiceName(getResources().getString(R.string.lbl_dth));
        beanDTH.setService_id("");
        commisionArray.add(beanDTH);
        CommisionGese beanEle = new CommisionGese();
        beanEle.setServiceName(getResources().getString(R.string.lbl_electricity));
        beanEle.setService_id("");
        commisionArray.add(beanEle);
        CommisionGese beanGas = new CommisionGese();
        beanGas.setServiceName(getResources().getString(R.string.lbl_gas));
        beanGas.setService_id("");
        commisionArray.add(beanGas);
        CommisionGese beanbb = new CommisionGese();
        beanbb.setServiceName(getResources().getString(R.string.lbl__broadbandbill));
        beanbb.setService_id("");
        commisionArray.add(beanbb);
        CommisionGese beanIns = new CommisionGese();
        beanIns.setServiceName(getResources().getString(R.string.lbl_insurance));
        beanIns.setService_id("");
        commisionArray.add(beanIns);
        CommisionGese beanWater = new CommisionGese();
        beanWater.setServiceName(getResources().getString(R.string.lbl_water));
        beanWater.setService_id("");
        commisionArray.add(beanWater);
        CommisionGese beanLand = new CommisionGese();
        beanLand.setServiceName(getResources().getString(R.string.lbl_landline));
        beanLand.setService_id("");
        commisionArray.add(beanLand);
        CommisionGese beanFa = new CommisionGese();
        beanFa.setServiceName(getResources().getString(R.string.lbl_fastag));
        beanFa.setService_id("");
        commisionArray.add(beanFa);
        CommisionGese beanCc = new CommisionGese();
        beanCc.setServiceName(getResources().getString(R.string.lbl_creditcard));
        beanCc.setService_id("");
        commisionArray.add(beanCc);
        CommisionGese beanMt = new CommisionGese();
        beanMt.setServiceName(getResources().getString(R.string.lbl_municipaltax));
        beanMt.setService_id("");
        commisionArray.add(beanMt);
        CommisionGese beanloan = new CommisionGese();
        beanloan.setServiceName(getResources().getString(R.string.lbl_loanrepay));
        beanloan.setService_id("");
        commisionArray.add(beanloan);
        CommisionGese beanOT = new CommisionGese();
        beanOT.setServiceName(getResources().getString(R.string.other));
        beanOT.setService_id("");
        commisionArray.add(beanOT);

        // The request goes out last because its callback reads commisionArray, which must already
        // hold every heading.
        getDiscMatrix();


    }
    /**
     * When offline it only shows a toast and sends nothing. Otherwise it shows the progress
     * dialog, builds the XML request, wraps it in a SOAP envelope named after the operation and
     * posts it asynchronously. The result is handled only in the listener callbacks, never in this
     * method.
     */
    public void getDiscMatrix() {
        try
        {
            if (!isInternetConnected(this)) {

                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {

                showProgressDialog(this);

                // The request carries the request type, the logged-in mobile number and the SMS
                // password from ResponseString, both trimmed, with PATID fixed at 1 and TYPE at 0.
                String xmldata = "<MRREQ><REQTYPE>GDM</REQTYPE><MOBILENO>"+ ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd().trim()+"</SMSPWD><PATID>1</PATID><TYPE>0</TYPE></MRREQ>";

                String data = soapRequestdata(xmldata,"GetDiscountMatrix");

                // The envelope is sent as raw bytes with the SOAP content type at high priority,
                // and the request is tagged with the operation name. getAsString hands the reply
                // text to the listener below.
                AndroidNetworking.post("https://ticketing.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetDiscountMatrix")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // GetJSON converts the reply text. A null result is handled by the
                                // else branch further down, which shows "Data Parsing Error".
                                JSONObject mainobj = BasePage.GetJSON(response);
                                if(mainobj!=null)
                                {
                                    // A fresh list for each reply, so rows from an earlier reply
                                    // are never mixed in.
                                    ArrayList<CommisionGese> serviceRows = new ArrayList<>();
                                    try {

                                        JSONObject jobjMain = mainobj.getJSONObject("MRRESP");
                                        int stcode = jobjMain.getInt("STCODE");
                                        // STCODE 0 means success. Any other code shows STMSG as
                                        // the error text.
                                        if (stcode == 0) {
                                            // STMSG may arrive either as an array or as a single
                                            // object, and both shapes are accepted. Each entry
                                            // maps SN, DP, DT and ST to name, discount, discount
                                            // type and service type. A reply with one row as a
                                            // plain object yields a list of size 1.
                                            if (jobjMain.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonarrdetails = jobjMain.getJSONArray("STMSG");

                                                for (int j = 0; j < jsonarrdetails.length(); j++) {
                                                    JSONObject jsonobject = jsonarrdetails.getJSONObject(j);
                                                    CommisionGese mservice = new CommisionGese();
                                                    mservice.setServiceName(jsonobject.getString("SN"));
                                                    mservice.setDiscount(jsonobject.getString("DP"));
                                                    mservice.setDiscountType(jsonobject.getString("DT"));
                                                    mservice.setServicetype(jsonobject.getString("ST"));
                                                    serviceRows.add(mservice);
                                                }
                                            } else {
                                                JSONObject jObj = jobjMain.getJSONObject("STMSG");
                                                CommisionGese mservice = new CommisionGese();
                                                mservice.setServiceName(jObj.getString("SN"));
                                                mservice.setDiscount(jObj.getString("DP"));
                                                mservice.setDiscountType(jObj.getString("DT"));
                                                mservice.setServicetype(jObj.getString("ST"));
                                                serviceRows.add(mservice);
                                            }

                                            // An empty STMSG array leaves the list without an
                                            // adapter, and no message is shown.
                                            if (serviceRows.size() > 0) {
                                                ExpandableListAdapter listAdapter = new ExpandableListAdapter(CommisionActivity.this, commisionArray, serviceRows);
                                                expListView.setAdapter(listAdapter);
                                            }

                                        } else {
                                            String stmsg = jobjMain.getString("STMSG");
                                            BasePage.toastValidationMessage(CommisionActivity.this, stmsg, R.drawable.error);
                                        }
                                        BasePage.closeProgressDialog();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                }
                                else
                                {
                                    BasePage.toastValidationMessage(CommisionActivity.this, "Data Parsing Error" , R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            }
                            @Override
                            public void onError(ANError anError){
                                // Shows the networking library's error text directly to the user.
                                BasePage.toastValidationMessage( CommisionActivity.this, anError.toString(), R.drawable.error);
                                BasePage.closeProgressDialog();
                            }
                        });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back always returns to HomePage with backpage set to "home", using a left slide
        // animation, and then finishes this screen.
        Intent n = new Intent(CommisionActivity.this, HomePage.class);
        n.putExtra("backpage", "home");
        startActivity(n);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        super.onBackPressed();
    }
}
