/*
 * Fills product list rows with name, price, discount, shipping charge and description, and loads
 * each row's image either from a cached thumbnail file or, when that file is missing, from a SOAP
 * POST that returns the image as a base64 string. getView binds the text and then either loads the
 * file through Picasso or queues a Volley request. On status "0", the request's listener stores
 * the file name, type and base64 data in fields and calls setImage, which writes the file and
 * loads it into the row. The holder, request and image fields are shared by all rows, so each
 * response first restores its own row's holder. Any failure shows the imagenotavailable drawable.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom adapter for category product list .
 */
public class AdapterProduct extends ArrayAdapter<ProductGeSe> {
    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    Context context;
    int layoutResourceId;

    String resStr;
    /**
     * Set by the image response in this order and read by setImage; a later response overwrites
     * them, so setImage has to run right after they are set.
     */
    String fileName, fileType, base64String;
    JSONObject jsonObject;
    JSONObject object;
    String resString;


    String methodName;

    String url;
    String envelope;
    File extBaseDir;
    /**
     * The same list that is passed to the superclass; getItem and getView read it directly by
     * position.
     */
    ArrayList<ProductGeSe> data = null;
    String TAG = "461";
    /**
     * A single holder field shared by every row; each image response points it back at the holder
     * of its own row before using it.
     */
    listHolder holder = null;
    /**
     * Supplies the external storage directory for cached thumbnails and writes decoded images to
     * files in setImage.
     */
    BasePage basePage;

    public AdapterProduct(Context context, int layoutResourceId,
                          ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        basePage = new BasePage();
    }

    /**
     * Reads the adapter's own list by index; a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ProductGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A new row inflates the layout and caches its views in a holder stored as the tag; a
        // recycled row reuses that tag, so findViewById runs only once per row view.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.product_img);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.product_name);
            holder.txtMRP = (TextView) convertView.findViewById(R.id.product_price);
            holder.txtDiscount = (TextView) convertView.findViewById(R.id.product_discount);
            holder.txtCharge = (TextView) convertView.findViewById(R.id.product_charge);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();
        }
        final ProductGeSe product = data.get(position);
        // Captured per call because the holder field may point at a later row by the time the
        // network reply for this row arrives.
        final listHolder rowHolder = holder;
        holder.txtTitle.setText(product.getProduct_name());
        holder.txtMRP.setText(product.getProduct_mrp());
        holder.txtDiscount.setText(product.getProduct_discount());
        holder.txtCharge.setText(product.getProduct_shipping_charge());
        holder.txtDescription.setText(product.getItemDescription());
        extBaseDir = basePage.getExternalStorage();

        // The path is <external storage>/<app name>/<thumb image name>; for example, base /sdcard,
        // app A and thumb p1.jpg give /sdcard/A/p1.jpg.
        File f = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + product.getThumbImageName());

        // A cached file skips the network: it is stored on the product and drawn at 150x150, with
        // the same drawable used as both placeholder and error image.
        if (f.exists()) {
            product.setThumbImageFile(f);
            Picasso.get().load(f).resize(150, 150).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
        } else {
            methodName = "ECOM_GetProductImage";


            // The method, envelope and url fields are overwritten for every row; getBody sends a
            // copy of envelope taken for this row.
            resStr = sRequestClass.getImage("ECGPI", data.get(position).getProduct_id(), 1);

            // Wraps the image request string for the named method in the SOAP envelope that
            // becomes the POST body.
            envelope = BasePage.soapRequestdata(resStr, methodName);
            final String rowEnvelope = envelope;

            try {
                url = CommonSettingGeSe.getURL() + "service.asmx";

                // Volley delivers both listeners on the main thread, so they can change the row's
                // views directly.
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        holder = rowHolder;
                        Log.d(TAG, response);
                        resString = response;
                        // A null or empty reply leaves the row's current image unchanged.
                        if (resString != null && !resString.isEmpty()) {


                            try {
                                // Keeps only the text from the first { to the last } inclusive, so
                                // <r>{"A":1}</r> gives {"A":1}; a reply with no { makes
                                // substring(-1, …) throw, and the general catch then shows the
                                // placeholder.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                //read status code
                                String stCode = object.getString("STCODE");
                                // The status code is stored in ResponseString before the branch,
                                // on success as well as failure.
                                ResponseString.setStcode(stCode);
                                if (stCode.equals("0")) {

                                    JSONObject stMsgObj = object.getJSONObject("STMSG");
                                    fileName = stMsgObj.getString("TFN");
                                    // fileType is everything from the first dot, so x.jpg gives
                                    // .jpg and a.b.png gives .b.png; a name with no dot throws,
                                    // and the row ends with the placeholder.
                                    fileType = fileName.substring(fileName.indexOf("."));
                                    Toast.makeText(context, fileType, Toast.LENGTH_LONG).show();
                                    base64String = stMsgObj.getString("TI");
                                    // setImage reads fileName, fileType, base64String and the
                                    // holder set above, so those assignments must come first; its
                                    // result, which is null on failure, becomes the product's
                                    // thumbnail file.
                                    product.setThumbImageFile(setImage());


                                } else {
                                    // Any status other than "0" stores STMSG in ResponseString and
                                    // shows the placeholder.
                                    ResponseString.setStmsg(object.getString("STMSG"));

                                    // API 21 and later use the theme-aware getDrawable overload;
                                    // older releases use the one-argument form.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                                    } else {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                    }

                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key ends here: the exception is
                                // logged to Crashlytics and the row shows the placeholder.
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                                } else {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                                } else {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout restores this row's holder and shows the
                        // placeholder; because no file was written, the next getView for this row
                        // sends the request again.
                        holder = rowHolder;
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Crashlytics.logException(error);


                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                        } else {
                            holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                        }

                    }
                }) {


                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Sends this row's own envelope, encoded in the platform default charset.
                        return rowEnvelope.getBytes();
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
                // With the retry policy set above, each attempt waits connectTimeout and at most
                // one retry follows; with a multiplier of 1.0, Volley doubles the timeout for that
                // retry.
                AppController.getInstance().addToRequestQueue(strReq);
            } catch (Exception e) {
                // Failures while building the URL or queueing the request fall back to the
                // placeholder on the current holder.
                e.printStackTrace();

                Crashlytics.logException(e);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

                } else {
                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                }
            }

        }
        return convertView;

    }

    /**
     * Decodes base64String through BasePage into a file named from fileName and fileType, then
     * loads it into the holder's image at 150x150. On any exception it shows the placeholder and
     * returns null. It depends on the image response setting those fields and the holder just
     * before the call.
     */
    private File setImage() {
        File file = null;
        try {
            file = basePage.saveToFileAndUri(base64String, fileName, fileType);

            Picasso.get().load(file).resize(150, 150).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable,null));

            } else {
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
            }
        }
        return file;
    }

    /**
     * Holds one product row's views and is stored as that row view's tag.
     */
    public static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtMRP;
        TextView txtDiscount;
        TextView txtCharge;
        TextView txtDescription;
    }


}
