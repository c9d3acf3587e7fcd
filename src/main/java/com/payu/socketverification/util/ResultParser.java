package com.payu.socketverification.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the verification's result and builds its analytics events.
 */
public final class ResultParser {
    private ResultParser() {
    }

    /**
     * The final result as the payment response: a result that is already the gateway's JSON stays
     * as it is, a bare status ("success", "failure") becomes {"status": …}.
     */
    public static String parseResult(String result) {
        // Null becomes "", which gives {"status":""}.
        String text = result == null ? "" : result.trim();
        // Only a leading brace is checked. The text is not parsed, so malformed JSON is returned
        // unchanged.
        if (text.startsWith("{")) return text;
        try {
            // The root locale keeps lower-casing the same on every device. For example, "SUCCESS"
            // gives {"status":"success"}.
            return new JSONObject().put("status", text.toLowerCase(Locale.ROOT)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** One analytics event of the verification as JSON; null values are left out. */
    public static String buildEventPayload(Context context, String source, String eventKey, String eventValue,
                                           String txnId, String merchantKey, String payuId) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            json.put("event_key", eventKey);
            json.put("event_value", eventValue);
            json.put("txnid", txnId);
            json.put("merchant_key", merchantKey);
            json.put("payu_id", payuId);
            json.put("package_name", context.getPackageName());
            // Uses the device's default time zone, and the text carries no zone.
            json.put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } catch (JSONException e) {
            SocketLogger.log(e.getMessage());
        }
        return json.toString();
    }
}
