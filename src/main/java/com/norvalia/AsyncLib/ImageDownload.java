/*
 * Fetches a transaction receipt from the SOAP service, then either shows it in a preview dialog or
 * writes it to external storage, and passes the result to the caller's fileCallback. onPreExecute
 * stores the method name, shows the progress dialog and calls doInBackground. doInBackground
 * builds the request from methodName (and Trnid for one method) and queues a Volley POST. The
 * response listener cuts the JSON out of the reply, records STCODE or STMSG in ResponseString, and
 * on code "0" sends image types to View_image and other types to savePDF.
 * onRequestPermissionsResult saves again from the last stored payload. Most request and response
 * fields are static, so there is one set of these values for the whole process, and the latest
 * request or reply sets them.
 */
package com.norvalia.AsyncLib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDownload extends LocationPermissionActivity {

    /**
     * Used for the dialog, toasts and resources, and to start the share activity.
     */
    private Context context;
    fileCallback replyBack;
    /**
     * Raw text of the latest reply. It is shared by every instance.
     */
    public static String resString = "";
    /**
     * These are static, so the constructor's this.Trnid and each parsed reply write process-wide
     * values, not per-object ones.
     */
    public static String fileName, Trnid, stcode, resStr, envelope, methodName, fileType;
    /**
     * jsonObject is the JSON cut from the reply; object is its MRRESP member.
     */
    JSONObject jsonObject, object;
    BasePage baseP;
    /**
     * FI payload of the last successful reply, kept so the permission callback can save it again.
     */
    private String base64String;
    /**
     * Written to the debug log and put in front of each generic error toast.
     */
    final String TAG = "252";
    private WebView mWebView;

    /**
     * The value passed to replyBack. It stays null until a non-image save or a granted permission
     * sets it.
     */
    File finalFile = null;

    /**
     * Only GetTopupRequestReceipt sends trnid; the offline receipt always sends "1".
     */
    public ImageDownload(Context c, fileCallback replyBack, String trnid) {
        this.context = c;
        this.replyBack = replyBack;
        this.Trnid = trnid;
    }

    /**
     * Starts a request. Call it before any path that uses baseP (the error listener, savePDF, the
     * share button, the permission callback), because baseP is created only here.
     */
    public void onPreExecute(String method) {
        methodName = method;
        baseP = new BasePage();
        BasePage.showProgressDialog(context);
        // Runs on the calling thread and returns once the request is queued; the reply arrives
        // later in the Volley listeners.
        doInBackground();
    }

    /**
     * Builds the SOAP envelope for methodName and queues it. For a name that matches no case,
     * resStr keeps the value it held before.
     */
    protected void doInBackground() {

        // A null methodName makes this String switch throw NullPointerException outside the try
        // below.
        switch (methodName) {
            case "GetTopupRequestReceipt":
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;

            case "GetOfflineTransactionReceipt":
                resStr = sRequestClass.getReceipt("OFFTRNREC", "1");
                break;
        }

        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        try {
            // The stored base URL is joined directly to "service.asmx", so it has to end with a
            // path separator.
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);

                            // Cancels any other pending requests under the same tag that this
                            // request was queued with.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");

                            resString = response;
                            String stcode;

                            // On a null or empty response the progress dialog is closed and the
                            // error toast is shown; replyBack is not called.
                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so a reply of <r>{"MRRESP":{}}</r> becomes {"MRRESP":{}}.
                                    // With no brace, indexOf gives -1 and substring throws, which
                                    // the generic catch handles.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    // ResponseString keeps the status code for code that reads it
                                    // after the callback.
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);

                                    // On code "0", STMSG is an object with FN (name), FT (type)
                                    // and FI (Base64 content). On any other code, STMSG is read as
                                    // a plain message string.
                                    if (stcode.equals("0")) {
                                        JSONObject object1 = object.getJSONObject("STMSG");
                                        fileName = object1.getString("FN");
                                        fileType = object1.getString("FT");
                                        base64String = object1.getString("FI");

                                        // Only image types open the preview dialog; other types,
                                        // such as PDF, are saved and the file goes to replyBack.
                                        if ((fileType.equalsIgnoreCase(".jpeg")) ||
                                                (fileType.equalsIgnoreCase(".jpg")) ||
                                                (fileType.equalsIgnoreCase(".png"))) {

                                            View_image(base64String, fileType);
                                        } else {
                                            // Write failures, including the file-name check in
                                            // savePDF, fall into the generic catch below, so
                                            // replyBack is not called.
                                            finalFile = savePDF(base64String);
                                        }
                                    } else {
                                        // The message is stored, and replyBack still runs with
                                        // finalFile.
                                        String stmsg = object.getString("STMSG");
                                        ResponseString.setStmsg(stmsg);
                                    }
                                    BasePage.closeProgressDialog();
                                    // finalFile is the saved file for a non-image receipt; for an
                                    // image or a failure it is still null unless a permission
                                    // callback set it earlier, so callers must accept a null file.
                                    replyBack.run(finalFile);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }


                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors close the dialog and show the message built
                            // by ErrorChecking. replyBack is not called.
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String message = baseP.ErrorChecking(context, TAG, error);
                            BasePage.toastValidationMessage(context, message, R.drawable.error);
                        }
                    }
            ) {

                @Override
                public String getBodyContentType() {
                    // The envelope is sent as SOAP 1.2 content.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() uses the platform default charset.
                    return requestBody.getBytes();
                }

            };

            //setting the Policy for this request, Timeout and Retry
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1.0f));

            // Adding the request to the queue along with a unique string tag
            AppController.getInstance().addToRequestQueue(postRequest, "TrnStatus_Req");

        } catch (Exception e) {

            // Only failures while building or queuing the request reach this catch.
            e.printStackTrace();

            Crashlytics.logException(e);

        }
    }

    /**
     * Decodes the Base64 payload and writes it as <external storage>/<app name>/<fileName>,
     * replacing any file already there. It returns that File.
     */
    private File savePDF(String base64String) throws Exception {
        long timestamp = System.currentTimeMillis();
        byte[] bytes = null;

        if (base64String != null) {
            // Base64.decode throws IllegalArgumentException on malformed input; the caller's catch
            // handles it.
            bytes = Base64.decode(base64String, Base64.DEFAULT);
        } else

        {
            bytes = null;
        }


        File filepath = baseP.getExternalStorage();
        // The folder is named by CommonSettingGeSe.getAppName(), so an empty app name makes the
        // storage root itself the target folder.
        File dir = new File(filepath.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }
        File file = new File(filepath.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + fileName);
        // Rejects names that resolve outside the folder. For example, fileName "../x.pdf" has a
        // canonical path above dir, so this throws "Invalid file name" and nothing is written.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new Exception("Invalid file name");
        }
        // An existing file of the same name is deleted before the new write.
        if (file.exists()) {
            file.delete();
        }
        // This is the same path as file, built from dir, so the returned File points at the bytes
        // written below.
        String outFileName = dir.getAbsolutePath() + "/" + fileName;

        FileOutputStream fos = new FileOutputStream(outFileName);
        fos.write(bytes);
        fos.flush();
        fos.close();


        return file;

    }

    /**
     * Code 1 saves the image via saveToFileAndUri and code 2 saves via savePDF. Both use
     * base64String, fileName and fileType from the last successful reply. An empty grantResults
     * array, as from a cancelled request, counts as denied. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Any exception from the save shows the generic toast, leaves the dialog
                        // as it was and skips replyBack.
                        finalFile = baseP.saveToFileAndUri(base64String, fileName, fileType);

                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    try {
                        finalFile = savePDF(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }
                break;

        }
    }

    /**
     * Shows the decoded image in a cancelable, untitled dialog. Its share button saves a copy and
     * sends it with ACTION_SEND.
     */
    void View_image(final String s, final String fileType) {
        ImageView photov, iv_share;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_view_layout);
        dialog.setCancelable(true);

        photov = (ImageView) dialog.findViewById(R.id.imageview);

        iv_share = (ImageView) dialog.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    File file;

                    // The copy is named "recipe" plus the type, so a ".png" reply saves as
                    // "recipe.png".
                    file = baseP.saveToFileAndUri(s, "recipe" + fileType, fileType);

                    // The stream extra is the file's absolute path parsed into a Uri.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(file.getAbsolutePath()));
                    // The intent is limited to one package. If that app is missing, startActivity
                    // throws ActivityNotFoundException, and the catch below handles it.
                    share.setPackage("com.whatsapp");
                    context.startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The same Base64 string is decoded again here for display.
        Bitmap bitmap = BasePage.decodeBase64(s);
        photov.setImageBitmap(bitmap);
        dialog.show();
    }
}
