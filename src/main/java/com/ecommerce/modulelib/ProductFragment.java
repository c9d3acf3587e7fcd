/*
 * Shows the products of one category in a list and opens the buy screen for a tapped product. The
 * category id comes from the "cat_id" argument or from updateView. getProductList then posts a
 * SOAP request tagged with that id, parses the JSON cut out of the reply into ProductGeSe objects,
 * and hands the list to a new AdapterProduct. A status other than "0" or a parse error shows an
 * error dialog, and a network error goes to BasePage.ErrorChecking. A tapped row is stored as the
 * selected product before the buy activity starts.
 */
package com.ecommerce.modulelib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommAdapter.AdapterProduct;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment containing category's product list.
 */
public class ProductFragment extends Fragment {
    private ListView product_listview;
    /**
     * Read when the request is built, so it must be set before getProductList runs.
     */
    private int categoryID;
    ArrayList<ProductGeSe> productArray;

    AlertDialog.Builder builder;
    AdapterProduct mAdapter;
    private BasePage basePage;
    int position = 0;


    /**
     * Stores a position that the caller can read back with getTags.
     */
    public void setTags(int pos) {
        position = pos;
    }

    public int getTags() {
        return position;
    }

    /**
     * Switches the list to another category: parseInt turns "7" into 7 and throws
     * NumberFormatException on a non-numeric id. The old adapter stays in place until the new
     * reply is parsed.
     */
    public void updateView(String category_id) {
        categoryID = Integer.parseInt(category_id);
        getProductList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_layout, container, false);
        product_listview = (ListView) view.findViewById(R.id.product_listview);
        // The arguments must hold an int "cat_id"; a missing key gives 0, and a missing Bundle
        // throws NullPointerException.
        categoryID = getArguments().getInt("cat_id");
        // Created before the request is sent, because the request's error listener calls basePage.
        basePage = new BasePage();
        getProductList();

        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The product is passed through a static setter on ProductGeSe rather than the
                // intent; mAdapter is set once a list has loaded, which is also when rows become
                // tappable.
                ProductGeSe.setSelectedProduct(mAdapter.getItem(position));
                Intent intent = new Intent(getLifecycleActivity(), ProductBuy.class);

                // Started from the activity, so the result for request code 6000 goes to the
                // activity's onActivityResult, not this fragment's.
                getLifecycleActivity().startActivityForResult(intent, 6000);
            }
        });
        return view;
    }



    private void getProductList() {
        // A new dialog builder for each request, shown by whichever branch reports an error.
        builder = new AlertDialog.Builder(getLifecycleActivity());
        try {
            String Url = CommonSettingGeSe.getURL() + "service.asmx";
            // The body is this category's product request wrapped in a SOAP envelope for the named
            // method.
            final String requestdata = BasePage.soapRequestdata(sRequestClass.getProduct("ECGPL", categoryID), "ECOM_GetProductList");
            final String TAG = "451";
            // Tag used to cancel the request
            String tag_string_req = "CategoryList_Req" + categoryID;

            // Volley delivers the listeners on the main thread, so they can replace the adapter
            // and show dialogs.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    // Cancels any other queued request of this category, so an older request still
                    // pending cannot overwrite this list; other tabs' requests go on.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                    JSONObject jsonObject = null;
                    JSONObject group = null;
                    ProductGeSe objproduct;
                    try {
                        // The JSON is the text from the first { to the last } inclusive; a reply
                        // without braces makes substring throw, which ends in the generic error
                        // dialog.
                        jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObject);
                        group = jsonObject.getJSONObject("MRRESP");
                        //read status code
                        ResponseString.setStcode(group.getString("STCODE"));
                        // Status "0" builds the list; any other status shows STMSG as the dialog
                        // message.
                        if (ResponseString.getStcode().equals("0")) {

                            productArray = new ArrayList<ProductGeSe>();
                            JSONArray productJsonArr = null;

                            // STMSG is either an array, one entry per product, or a single object
                            // for one product, and both are mapped with the same keys; any other
                            // type leaves productArray empty. A missing key throws JSONException,
                            // so one bad entry discards the whole reply.
                            Object stmsg = group.get("STMSG");
                            if (stmsg instanceof JSONArray) {
                                productJsonArr = group.getJSONArray("STMSG");

                                for (int i = 0; i < productJsonArr.length(); i++) {
                                    JSONObject productJsonObj = productJsonArr.getJSONObject(i);
                                    objproduct = new ProductGeSe();
                                    objproduct.setCategory_id(productJsonObj.getInt("CATID"));
                                    objproduct.setCategory_name(productJsonObj.getString("CATNM"));
                                    objproduct.setProduct_id(productJsonObj.getInt("PROID"));
                                    objproduct.setProduct_name(productJsonObj.getString("PRONM"));
                                    objproduct.setProduct_dealer_price(productJsonObj.getString("DLRPRC"));
                                    objproduct.setProduct_mrp(productJsonObj.getString("MRP"));
                                    objproduct.setProduct_discount(productJsonObj.getString("DISC"));
                                    objproduct.setProduct_shipping_charge(productJsonObj.getString("SHPCHG"));
                                    objproduct.setThumbImageName(productJsonObj.getString("TFN"));
                                    objproduct.setImageName(productJsonObj.getString("IFN"));
                                    objproduct.setImageName(productJsonObj.getString("IFN"));
                                    objproduct.setItemDescription(productJsonObj.getString("DSC"));
                                    productArray.add(objproduct);

                                }
                            } else if (stmsg instanceof JSONObject) {

                                JSONObject productJsonObj = group.getJSONObject("STMSG");
                                objproduct = new ProductGeSe();
                                objproduct.setCategory_id(productJsonObj.getInt("CATID"));
                                objproduct.setCategory_name(productJsonObj.getString("CATNM"));
                                objproduct.setProduct_id(productJsonObj.getInt("PROID"));
                                objproduct.setProduct_name(productJsonObj.getString("PRONM"));
                                objproduct.setProduct_dealer_price(productJsonObj.getString("DLRPRC"));
                                objproduct.setProduct_mrp(productJsonObj.getString("MRP"));
                                objproduct.setProduct_discount(productJsonObj.getString("DISC"));
                                objproduct.setProduct_shipping_charge(productJsonObj.getString("SHPCHG"));
                                objproduct.setThumbImageName(productJsonObj.getString("TFN"));
                                objproduct.setImageName(productJsonObj.getString("IFN"));
                                objproduct.setItemDescription(productJsonObj.getString("DSC"));

                                productArray.add(objproduct);

                            }

                            // The adapter is rebuilt even for an empty result, so no rows from a
                            // previous category stay visible.
                            if (productArray != null) {
                                setProductAdaper();
                            }
                        } else {
                            ResponseString.setStmsg(group.getString("STMSG"));
                            builder.setTitle(R.string.app_name);
                            builder.setIcon(R.drawable.error);
                            builder.setMessage(ResponseString.getStmsg());
                            // The positive button is made unclickable before dismiss, so a
                            // repeated tap while the dialog closes does nothing.
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                    dialog.dismiss();
                                }
                            });
                            // Not cancelable, so only the button closes the dialog.
                            builder.setCancelable(false);
                            builder.show();
                        }


                    } catch (JSONException e) {
                        // For malformed JSON or a missing key, the dialog shows the log tag
                        // followed by the inconvenience string, and the exception goes to
                        // Crashlytics.
                        e.printStackTrace();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.error);
                        builder.setMessage(TAG + " " + getResources().getString(R.string.inconvinience));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        // Other failures, such as substring on a reply without braces, show the
                        // same dialog after logging.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.error);
                        builder.setMessage(TAG + " " + getResources().getString(R.string.inconvinience));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();

                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts are logged and passed, with the context and tag,
                    // to BasePage.ErrorChecking; no list is built.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    basePage.ErrorChecking(getContext(), TAG, error);


                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope built above, encoded in the platform default charset.
                    return requestdata.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1,
                    1.0f));
            // The tag lets a later response cancel other pending requests for the same category;
            // for example, category 7 gives CategoryList_Req7. The retry policy allows one retry
            // after connectTimeout, and Volley doubles the timeout for that retry.
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception e) {
            // Only failures while building or queueing the request end here; they are logged
            // without a dialog.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Builds a new adapter over the current productArray, which may be empty.
     */
    protected void setProductAdaper() {
        // getContext returns the host activity, which AdapterProduct casts to Activity in order to
        // inflate rows.
        mAdapter = new AdapterProduct(getContext(),
                R.layout.row_products, productArray);

        product_listview.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter so the list view no longer refers to it or its rows once the view
        // is gone.
        product_listview.setAdapter(null);
        super.onDestroyView();
    }

    /** The activity holding this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // getActivity returns null while the fragment is not attached to an activity.
        return getActivity();
    }

}
