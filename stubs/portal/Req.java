// Stand-in for the remote portal's web services: one request as the stand-in portal sees it.
package portal;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public enum Kind { SOAP, FORM, REST }

    public Kind kind;
    /** SOAP: body element's local name; FORM: last path segment; REST: the path. */
    public String method;
    /** HTTP verb (GET, POST, …). */
    public String verb;
    /** Request path (no query). */
    public String path;
    /** Raw request body. */
    public String body = "";
    /** The decoded request XML (SOAP sRequest / form field), e.g. "<MRREQ>…</MRREQ>"; "" for REST. */
    public String xml = "";
    /** Root element name of {@link #xml}: "MRREQ", "WAREQ", … ("" for REST). */
    public String root = "";
    /** Child elements of the request XML: name → text. */
    public final Map<String, String> f = new LinkedHashMap<>();
    /** SOAP header fields (UserID, Password, Version). */
    public final Map<String, String> soapHeader = new LinkedHashMap<>();
    /** Query parameters. */
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Form fields (url-encoded body). */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Request headers, names lower-cased, first value. */
    public final Map<String, String> headers = new LinkedHashMap<>();

    /** The request field {@code name} from f (then form, then query), trimmed; "" when absent. */
    public String get(String name) {
        String v = f.get(name);
        if (v == null) v = form.get(name);
        if (v == null) v = query.get(name);
        return v == null ? "" : v.trim();
    }

    /** True when the field is present and not blank. */
    public boolean has(String name) {
        return !get(name).isEmpty();
    }

    /** The REQTYPE field. */
    public String reqType() {
        return get("REQTYPE");
    }

    @Override
    public String toString() {
        return kind + " " + method + " " + (kind == Kind.REST ? body : xml);
    }
}
