// Stand-in for the remote portal's web services: builds the JSON answers the app parses.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {
    private Json() {}

    /** {"MRRESP":{"STCODE":"code","STMSG":stmsg}}; stmsg a String, JSONObject or JSONArray. */
    public static String mr(Object code, Object stmsg) {
        return wrap("MRRESP", code, stmsg);
    }

    /** Like {@link #mr(Object, Object)} with more keys beside STCODE and STMSG: mr("0", "Done", "BALANCE", "10.00"). */
    public static String mr(Object code, Object stmsg, Object... kv) {
        try {
            JSONObject o = new JSONObject(mr(code, stmsg));
            JSONObject in = o.getJSONObject("MRRESP");
            for (int i = 0; i + 1 < kv.length; i += 2) in.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** {"WARESP":{"STCODE":"code","STMSG":stmsg}}. */
    public static String wa(Object code, Object stmsg) {
        return wrap("WARESP", code, stmsg);
    }

    private static String wrap(String key, Object code, Object stmsg) {
        try {
            JSONObject in = new JSONObject();
            in.put("STCODE", String.valueOf(code));
            in.put("STMSG", stmsg == null ? "" : stmsg);
            return new JSONObject().put(key, in).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An object from key/value pairs: obj("A", 1, "B", "x"). */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** An array of the given values. */
    public static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    /** Escapes text for an XML element's content. */
    public static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Money as the portal writes it: two decimals. */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
