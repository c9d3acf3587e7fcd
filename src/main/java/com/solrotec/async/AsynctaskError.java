/*
 * Runs an error-report exchange off the main thread. errorTransfer builds an ERR request from the
 * static activity_name and error, so both must be set before execute. doInBackground then reads
 * the MRRESP object from the static resString and stores STCODE and STMSG both in static fields
 * and in ResponseString.
 */
package com.solrotec.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norvalia.BeansLib.ResponseString;
import com.solrotec.BaseActivity;

import org.json.JSONObject;

public class AsynctaskError extends AsyncTask<String, Void, String> {

    public static String resString;
    private Context context;
    public static String methodName;
    public static String resStr;
    public static String stmsg;
    public static String stcode;
    BaseActivity ba;
    public static String activity_name;
    public static String error;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ba = new BaseActivity();
        // Cleared first, so a failed parse leaves an empty message rather than an earlier one.
        ResponseString.setStmsg("");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must be given at least one argument, or this index fails.
        methodName = params[0];
        resStr = errorTransfer(activity_name, error);
        try {
            // Keeps the text from the first '{' to the last '}' inclusive, so
            // ok{"MRRESP":{...}}xyz parses as JSON; any error here is only printed.
            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
            Log.d("jsonObject",""+jsonObject);
            jsonObject = jsonObject.getJSONObject("MRRESP");
            stcode = jsonObject.getString("STCODE");
            stmsg = jsonObject.getString("STMSG");
            ResponseString.setStmsg(stmsg);
            ResponseString.setStcode(stcode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resString;
    }


    public static String errorTransfer(String fname, String ErrStr) {
        // Every value is trimmed, so none may be null; REFNO is always 0.
        return "<MRREQ>" +
                "<REQTYPE>" + "ERR" + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FNAME>" + fname.trim() + "</FNAME>" +
                "<REFNO>" + 0 + "</REFNO>" +
                "<ERROR>" + ErrStr.trim() + "</ERROR>" +
                "</MRREQ>";
    }
}
