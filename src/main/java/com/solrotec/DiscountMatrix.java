/*
 * Fetches and lists a discount matrix. onCreate reads the wanted kind from the intent, checks the
 * network and posts a GDM request, wrapped as a SOAP call, to service.asmx. On a reply it turns
 * each STMSG row into a discountMatrixGeSe and picks one of three list adapters by that kind. A
 * progress dialog stays open from just before the request until the reply or error arrives, and
 * Back returns RESULT_OK with a slide-out animation.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.solrotec.adapter.DiscountAePSAdapter;
import com.solrotec.adapter.DiscountAdapter;
import com.solrotec.adapter.DiscountMTAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member's discount matrix of one kind (extra "type": "0" recharge and bills, "1" money
 * transfer, "2" AePS), as GetDiscountMatrix answers it.
 */
public class DiscountMatrix extends BaseActivity {

    /** One service of the matrix: its name, discount and whether that is a percentage or rupees. */
    public static class discountMatrixGeSe {
        private String serviceName, discount, discountType;

        public String getServiceName() {
            return serviceName;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountType() {
            return discountType;
        }
    }

    ListView listView;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_matrix);
        Updatetollfrg(getResources().getString(R.string.discount_matrix));
        listView = findViewById(R.id.discount_list);
        // A missing extra falls back to "0", so type is never null and the equals checks below
        // cannot throw. Any value other than "1" or "2" gets the general adapter.
        type = getIntent().getStringExtra("type") == null ? "0" : getIntent().getStringExtra("type");

        // Without a connection the screen only shows a toast: no request is sent and no dialog is
        // opened.
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(this);
        // Mobile number and password come from ResponseString and are trimmed. PATID is fixed at
        // 1, and TYPE carries the kind unchanged into the XML.
        String xmldata = "<MRREQ><REQTYPE>GDM</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><PATID>1</PATID><TYPE>" + type + "</TYPE></MRREQ>";
        // soapRequestdata wraps the XML for the GetDiscountMatrix operation, and the result is
        // sent as the raw byte body. The tag names the request within AndroidNetworking.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestdata(xmldata, "GetDiscountMatrix").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetDiscountMatrix")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before anything else, so the dialog goes away on every path
                        // below, including parse failures.
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject resp = BasePage.GetJSON(response).getJSONObject("MRRESP");
                            // Any STCODE other than 0 is a refusal, and its STMSG is shown as the
                            // message text.
                            if (resp.getInt("STCODE") != 0) {
                                toastValidationMessage(DiscountMatrix.this, resp.getString("STMSG"), R.drawable.error);
                                return;
                            }
                            // STMSG can be an array of rows or a single object. Wrapping a lone
                            // object gives one loop for both cases; for example, one object
                            // becomes an array of length 1.
                            JSONArray rows = resp.get("STMSG") instanceof JSONArray ? resp.getJSONArray("STMSG")
                                    : new JSONArray().put(resp.getJSONObject("STMSG"));
                            ArrayList<discountMatrixGeSe> matrix = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                discountMatrixGeSe d = new discountMatrixGeSe();
                                // Every row needs SN, DP and DT. One missing key throws, drops the
                                // whole list and leads to the generic error toast.
                                d.serviceName = rows.getJSONObject(i).getString("SN");
                                d.discount = rows.getJSONObject(i).getString("DP");
                                d.discountType = rows.getJSONObject(i).getString("DT");
                                matrix.add(d);
                            }
                            // All three adapters get the same row layout and list; only the
                            // adapter class changes with the kind.
                            if (type.equals("1")) {
                                listView.setAdapter(new DiscountMTAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, matrix));
                            } else if (type.equals("2")) {
                                listView.setAdapter(new DiscountAePSAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, matrix));
                            } else {
                                listView.setAdapter(new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, matrix));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(DiscountMatrix.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        // The ANError text itself is shown to the user.
                        toastValidationMessage(DiscountMatrix.this, anError.toString(), R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Set on every back press, whether or not the matrix loaded.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
