// Stand-in for the portal's PG top-up services and the payment gateway's servers (hash, payment result, UPI verification, GPay check, crash reports).
package portal;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;

public class PayuHandlers {

    /** The merchant's key and salt at the gateway; the salt never leaves the portal. */
    public static final String MERCHANT_KEY = "gtKEY42";
    static final String SALT = "gtSALT42x";
    /** The key the crash logger signs its reports with. */
    public static final String CRASH_KEY = "crashkey0001";
    public static final String SERVICE = "PG Topup";

    private static final Map<Portal, PayuHandlers> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final Portal portal;
    private int nextTxn = 1;
    /** UPI collect status by the gateway's payment id; unknown ids are pending. */
    private final Map<String, String> upiStatus = new LinkedHashMap<>();
    /** Verification calls by payment id, and how many of them were forced. */
    public final Map<String, Integer> polls = new LinkedHashMap<>();
    public final Map<String, Integer> forcedPolls = new LinkedHashMap<>();
    /** UPI apps the gateway has switched on for the merchant, by code. */
    public final List<String> upiApps = new ArrayList<>();
    /** Crash reports received, oldest first. */
    public final List<JSONObject> crashReports = new ArrayList<>();

    private PayuHandlers(Portal portal) {
        this.portal = portal;
        reset();
    }

    /** The handlers installed in a portal. */
    public static PayuHandlers of(Portal p) {
        return ALL.get(p);
    }

    /** Back to the start: nothing verified, GPay (TEZ) switched on, no reports. */
    public synchronized void reset() {
        upiStatus.clear();
        polls.clear();
        forcedPolls.clear();
        upiApps.clear();
        upiApps.add("TEZ");
        crashReports.clear();
    }

    /** The payer's bank answers a UPI collect (tests only): "success" or "failure". */
    public synchronized void setUpiStatus(String payuId, String status) {
        upiStatus.put(payuId, status);
    }

    public static void install(Portal p) {
        PayuHandlers h = new PayuHandlers(p);
        ALL.put(p, h);
        HttpsRedirect.install();
        p.soap("PayUPG_Transaction", h::transaction);
        p.soap("PayUPG_GenerateHash", h::hash);
        p.soap("PayUPG_TransactionStatusUpdate", h::result);
        p.rest("/upi/verify", h::verify);
        p.rest("/upi/finish", h::verify);
        p.rest("/merchant/postservice.php", h::postService);
        p.rest("/store/", h::crashReport);
    }

    // ---- the PG top-up (merchant portal) ----

    /** PUPGTRN: opens a pending top-up and hands back what the checkout needs. */
    private String transaction(Req r) throws Exception {
        State.Member m = portal.state.auth(r);
        double amount = amount(r.get("TOPUPAMT"));
        if (amount <= 0) throw new Portal.Refused("Invalid amount");
        State.Txn t = new State.Txn();
        synchronized (this) {
            t.id = "PGT" + System.currentTimeMillis() % 100000000L + String.format(Locale.US, "%03d", nextTxn++);
        }
        t.memberId = m.id;
        t.service = SERVICE;
        t.operator = "PayU";
        t.number = m.mobile;
        t.amount = amount;
        t.status = "Pending";
        t.date = State.now();
        t.opening = m.balance;
        t.closing = m.balance;
        t.extra.put("FEE", "0.00");
        t.extra.put("REMARKS", r.get("REM"));
        synchronized (portal.state) {
            portal.state.txns.add(t);
        }
        return Json.mr("0", Json.obj(
                "KEY", MERCHANT_KEY, "TXNID", t.id, "AMT", Json.money(amount), "PINFO", "Wallet Topup",
                "FNAME", m.name, "EMAIL", m.email, "PHONE", m.mobile, "UDCRED", MERCHANT_KEY + ":" + m.mobile,
                "SURL", "https://www.topupservice.example/PG/Success", "FURL", "https://www.topupservice.example/PG/Failure"));
    }

    /** PUPGHASH: hashes the checkout's hash string with the salt, once it matches the member's pending top-up. */
    private String hash(Req r) throws Exception {
        State.Member m = portal.state.auth(r);
        State.Txn t = pending(m, r.get("TXNID"));
        String hashString = r.get("HASHSTRING");
        String[] parts = hashString.split("\\|", -1);
        if (parts.length < 3 || !parts[0].equals(MERCHANT_KEY) || !parts[1].equals(t.id)
                || Math.abs(amount(parts[2]) - t.amount) > 0.001) {
            throw new Portal.Refused("Hash request does not match the transaction");
        }
        return Json.mr("0", Json.obj("HASHNAME", r.get("HASHNAME"), "HASH", sha512(hashString + SALT)));
    }

    /** PUPGTSU: the gateway's answer as the app got it; the top-up is credited only when it was paid. */
    private String result(Req r) throws Exception {
        State.Member m = portal.state.auth(r);
        JSONObject resp;
        try {
            resp = new JSONObject(r.get("RESPARA"));
        } catch (Exception e) {
            throw new Portal.Refused("Invalid payment response");
        }
        State.Txn t = pending(m, resp.optString("txnid"));
        boolean paid = "success".equalsIgnoreCase(resp.optString("status"))
                && MERCHANT_KEY.equals(resp.optString("key"))
                && Math.abs(amount(resp.optString("amount")) - t.amount) < 0.001;
        t.extra.put("BRRN", resp.optString("bank_ref_num"));
        t.extra.put("PAYUID", resp.optString("mihpayid"));
        t.extra.put("MODE", resp.optString("mode"));
        t.extra.put("TST", resp.optString("status"));
        synchronized (portal.state) {
            if (!paid) {
                t.status = "Failure";
                t.extra.put("REMARKS", resp.optString("error_Message"));
                return Json.mr("1", "Payment not completed: " + resp.optString("error_Message", "unpaid"));
            }
            t.opening = m.balance;
            m.balance = Math.round((m.balance + t.amount) * 100) / 100.0;
            t.closing = m.balance;
            t.status = "Success";
            t.date = State.now();
        }
        JSONObject in = new JSONObject();
        in.put("STCODE", "0");
        in.put("STMSG", "Wallet topped up with Rs " + Json.money(t.amount));
        in.put("BALANCE", Json.money(m.balance));
        in.put("DISCOUNT", "0.00");
        return new JSONObject().put("MRRESP", in).toString();
    }

    private State.Txn pending(State.Member m, String txnId) {
        State.Txn t = portal.state.txn(txnId);
        if (t == null || !t.memberId.equals(m.id) || !SERVICE.equals(t.service)) throw new Portal.Refused("Transaction not found");
        if (!"Pending".equals(t.status)) throw new Portal.Refused("Transaction already updated");
        return t;
    }

    // ---- the gateway ----

    /** /upi/verify and /upi/finish: the collect's status from the payer's bank; "pending" until it answers. */
    private synchronized String verify(Req r) throws Exception {
        JSONObject body = new JSONObject(r.body.isEmpty() ? "{}" : r.body);
        String payuId = body.optString("payuId");
        if (payuId.isEmpty()) return new JSONObject().put("status", 0).put("msg", "payuId missing").toString();
        polls.merge(payuId, 1, Integer::sum);
        if (body.optBoolean("force")) forcedPolls.merge(payuId, 1, Integer::sum);
        return new JSONObject().put("result", upiStatus.getOrDefault(payuId, "pending")).toString();
    }

    /** postservice.php?form=2: the payment options the gateway has for the merchant's key (GPay among the UPI apps). */
    private synchronized String postService(Req r) throws Exception {
        if (!MERCHANT_KEY.equals(r.get("key"))) {
            return new JSONObject().put("status", 0).put("msg", "Invalid key").toString();
        }
        JSONObject upi = new JSONObject();
        for (String app : upiApps) upi.put(app, new JSONObject().put("title", app).put("pgId", "8").put("bankCode", app));
        return new JSONObject().put("status", 1).put("ibiboCodes", new JSONObject().put("upi", upi)).toString();
    }

    /** …/store/: one crash report signed with the crash key; kept and acknowledged with its id. */
    private synchronized String crashReport(Req r) throws Exception {
        String auth = r.headers.getOrDefault("x-sentry-auth", "");
        if (!auth.contains("sentry_key=" + CRASH_KEY)) {
            return new JSONObject().put("error", "invalid key").toString();
        }
        JSONObject event = new JSONObject(r.body);
        crashReports.add(event);
        return new JSONObject().put("id", event.optString("event_id", String.valueOf(crashReports.size()))).toString();
    }

    // ---- helpers ----

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String sha512(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    /**
     * The redirect setting for code that opens https:// URLs itself (HttpsURLConnection): while
     * portal.url is set, the connection goes to the portal with path and query kept; else it is
     * the platform's own.
     */
    static final class HttpsRedirect extends URLStreamHandler {
        private static boolean installed;
        private final URL platform;

        private HttpsRedirect(URL platform) {
            this.platform = platform;
        }

        static synchronized void install() {
            if (installed) return;
            try {
                URL platform = new URL("https://localhost/");
                URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new HttpsRedirect(platform) : null);
            } catch (MalformedURLException | Error e) {
                System.err.println("portal: https redirect not installed: " + e);
            }
            installed = true;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String base = System.getProperty("portal.url");
            if (base == null || base.isEmpty()) return new URL(platform, u.toExternalForm()).openConnection();
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            HttpURLConnection c = (HttpURLConnection) new URL(base + file).openConnection();
            return new Redirected(u, c);
        }
    }

    /** An https connection carried over the portal's plain HTTP connection. */
    static final class Redirected extends HttpsURLConnection {
        private final HttpURLConnection c;

        Redirected(URL url, HttpURLConnection c) {
            super(url);
            this.c = c;
        }

        /**
         * A fixed name that is never negotiated; a real HttpsURLConnection reports the cipher
         * suite its TLS handshake settled on.
         */
        @Override public String getCipherSuite() { return "TLS_PORTAL_STANDIN"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        /**
         * Always an empty array here; a real HttpsURLConnection returns the server's certificate
         * chain, with the server's own certificate first.
         */
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
        @Override public void connect() throws IOException { c.connect(); connected = true; }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public void setRequestMethod(String method) throws ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return c.getRequestProperty(k); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public void setInstanceFollowRedirects(boolean b) { c.setInstanceFollowRedirects(b); }
        @Override public void setFixedLengthStreamingMode(int n) { c.setFixedLengthStreamingMode(n); }
        @Override public void setChunkedStreamingMode(int n) { c.setChunkedStreamingMode(n); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public int getContentLength() { return c.getContentLength(); }
    }
}
