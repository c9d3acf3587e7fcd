// Stand-in for the remote portal's web services (SOAP .asmx, form posts, REST): a loopback HTTP server holding state.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Portal {

    /** Handler classes of the parts, each with {@code public static void install(Portal p)}; those present are installed. */
    public static final String[] PARTS = {
            "portal.CoreHandlers",
            "portal.AppHandlers",
            "portal.AepslibHandlers",
            "portal.NornenixHandlers",
            "portal.TorvenorHandlers",
            "portal.PayuHandlers",
            "portal.EcommHandlers",
            "portal.MtAHandlers",
            "portal.BillsHandlers",
            "portal.MtBHandlers",
            "portal.WalletHandlers",
            "portal.ScanPayHandlers",
    };

    /** A refusal: becomes an answer with STCODE "1" and this message. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    private static volatile Portal current;

    public final State state = new State();
    /** e.g. http://127.0.0.1:41234 */
    public String url;

    private final Map<String, List<Handler>> soaps = new LinkedHashMap<>();
    private final Map<String, List<Handler>> forms = new LinkedHashMap<>();
    private final Map<String, List<Handler>> rests = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Starts a portal on a free loopback port, installs every part, sets System property portal.url. */
    public static synchronized Portal start() {
        Portal p = new Portal();
        for (String part : PARTS) {
            Class<?> c;
            try {
                c = Class.forName(part);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                c.getMethod("install", Portal.class).invoke(null, p);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("portal part " + part + " failed to install", e);
            }
        }
        try {
            p.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        p.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        });
        p.server.setExecutor(p.pool);
        p.server.createContext("/", p::serve);
        p.server.start();
        p.url = "http://127.0.0.1:" + p.server.getAddress().getPort();
        System.setProperty("portal.url", p.url);
        current = p;
        return p;
    }

    /** The running portal, or null. */
    public static Portal current() {
        return current;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        if (current == this) {
            current = null;
            if (url != null && url.equals(System.getProperty("portal.url"))) System.clearProperty("portal.url");
        }
    }

    /** SOAP method (body element's local name) on any *.asmx path. */
    public void soap(String method, Handler h) {
        add(soaps, method, h);
    }

    /** SOAP method, only for requests with this REQTYPE (tried before the method's plain handlers). */
    public void soap(String method, String reqType, Handler h) {
        add(soaps, method + "#" + reqType, h);
    }

    /** Form post to …/service.asmx/{method}. */
    public void form(String method, Handler h) {
        add(forms, method, h);
    }

    /** Any other request whose path ends with or starts with {@code key}. */
    public void rest(String key, Handler h) {
        add(rests, key, h);
    }

    private synchronized void add(Map<String, List<Handler>> m, String key, Handler h) {
        m.computeIfAbsent(key.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(h);
    }

    // ---- serving ----

    private static final Pattern FORM_PATH = Pattern.compile("(?i).*\\.asmx/([^/]+)/?$");
    private static final Pattern BODY_EL = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)[^>]*?(/?)>(.*?)</(?:[\\w.-]+:)?Body>", Pattern.DOTALL);
    private static final Pattern ELEMENT = Pattern.compile("<([\\w.:-]+)(?:\\s[^>]*)?(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);
    private static final Pattern ROOT = Pattern.compile("^\\s*(?:<\\?.*?\\?>\\s*)?<([\\w.-]+)(?:\\s[^>]*)?>(.*)</\\1\\s*>\\s*$", Pattern.DOTALL);

    private void serve(HttpExchange ex) {
        Req r = new Req();
        int status = 200;
        String out;
        String type;
        try {
            r.verb = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            r.body = read(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            String ctype = r.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
            if (ctype.contains("x-www-form-urlencoded")) parseQuery(r.body, r.form);

            Matcher fm = FORM_PATH.matcher(r.path);
            Matcher bm = BODY_EL.matcher(r.body);
            boolean asmx = r.path.toLowerCase(Locale.ROOT).endsWith(".asmx");
            if (asmx && bm.find()) {
                r.kind = Req.Kind.SOAP;
                r.method = bm.group(1);
                readSoap(r, bm.group(2).isEmpty() ? bm.group(3) : "");
                String ns = r.body.contains("http://schemas.xmlsoap.org/soap/envelope/")
                        ? "http://schemas.xmlsoap.org/soap/envelope/" : "http://www.w3.org/2003/05/soap-envelope";
                out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ns + "\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                        + "<soap:Body><" + r.method + "Response xmlns=\"http://tempuri.org/\"><" + r.method + "Result>"
                        + Json.xmlEscape(answer(r, soaps, r.method)) + "</" + r.method + "Result></" + r.method + "Response>"
                        + "</soap:Body></soap:Envelope>";
                type = ns.contains("2003") ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8";
            } else if (fm.matches()) {
                r.kind = Req.Kind.FORM;
                r.method = fm.group(1);
                String x = "";
                for (String v : r.form.values()) if (v.trim().startsWith("<")) { x = v; break; }
                if (x.isEmpty()) for (String v : r.query.values()) if (v.trim().startsWith("<")) { x = v; break; }
                readXml(r, x);
                out = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                        + Json.xmlEscape(answer(r, forms, r.method)) + "</string>";
                type = "text/xml; charset=utf-8";
            } else {
                r.kind = Req.Kind.REST;
                r.method = r.path;
                out = answer(r, rests, null);
                String t = out.trim();
                type = t.startsWith("{") || t.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
            }
        } catch (Unknown u) {
            System.err.println("portal: unknown " + u.getMessage() + " — " + r);
            status = 500;
            out = "portal stand-in: unknown " + u.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (Throwable t) {
            System.err.println("portal: " + r + " failed:");
            t.printStackTrace();
            status = 500;
            out = "portal stand-in: " + r.method + " failed: " + t;
            type = "text/plain; charset=utf-8";
        }
        try {
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(b);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static class Unknown extends RuntimeException {
        Unknown(String what) {
            super(what);
        }
    }

    /** Runs the handlers for the request; a handler returning null passes it on to the next. */
    private String answer(Req r, Map<String, List<Handler>> table, String method) throws Exception {
        List<Handler> hs = new ArrayList<>();
        synchronized (this) {
            if (method != null) {
                String m = method.toLowerCase(Locale.ROOT);
                List<Handler> a = table.get(m + "#" + r.reqType().toLowerCase(Locale.ROOT));
                if (a != null) hs.addAll(a);
                a = table.get(m);
                if (a != null) hs.addAll(a);
            } else {
                String p = r.path.toLowerCase(Locale.ROOT);
                List<String> keys = new ArrayList<>();
                for (String k : table.keySet()) if (p.endsWith(k) || p.startsWith(k)) keys.add(k);
                keys.sort((x, y) -> y.length() - x.length());
                for (String k : keys) hs.addAll(table.get(k));
            }
        }
        String kind = r.kind + " " + (method != null ? method + (r.reqType().isEmpty() ? "" : " REQTYPE " + r.reqType()) : r.verb + " " + r.path);
        if (hs.isEmpty()) throw new Unknown(kind);
        for (Handler h : hs) {
            String a;
            try {
                a = h.handle(r);
            } catch (Refused no) {
                return "WAREQ".equalsIgnoreCase(r.root) ? Json.wa("1", no.getMessage()) : Json.mr("1", no.getMessage());
            }
            if (a != null) return a;
        }
        throw new Unknown(kind);
    }

    private static void readSoap(Req r, String inner) throws Exception {
        Matcher m = ELEMENT.matcher(inner);
        String xml = null;
        while (m.find()) {
            String name = local(m.group(1));
            String text = m.group(2) == null ? "" : m.group(2);
            text = xmlUnescape(text);
            if (!text.trim().startsWith("<")) {
                String dec = URLDecoder.decode(text, "UTF-8");
                if (dec.trim().startsWith("<") || name.equals("sRequest")) text = dec;
            }
            if (xml == null && (name.equals("sRequest") || text.trim().startsWith("<"))) xml = text;
            else r.form.put(name, text);
        }
        Matcher h = Pattern.compile("<(?:[\\w.-]+:)?Header[^>]*>(.*?)</(?:[\\w.-]+:)?Header>", Pattern.DOTALL).matcher(r.body);
        if (h.find()) {
            Matcher hdr = ELEMENT.matcher(h.group(1));
            if (hdr.find() && hdr.group(2) != null) {
                Matcher e = ELEMENT.matcher(hdr.group(2));
                while (e.find()) r.soapHeader.put(local(e.group(1)), xmlUnescape(e.group(2) == null ? "" : e.group(2)));
            }
        }
        readXml(r, xml == null ? "" : xml);
    }

    /** Fills r.xml, r.root and r.f from "<MRREQ><A>1</A>…</MRREQ>". */
    static void readXml(Req r, String xml) {
        r.xml = xml;
        Matcher root = ROOT.matcher(xml);
        if (!root.matches()) return;
        r.root = root.group(1);
        Matcher m = ELEMENT.matcher(root.group(2));
        while (m.find()) r.f.put(m.group(1), m.group(2) == null ? "" : xmlUnescape(m.group(2)));
    }

    private static String local(String name) {
        int i = name.indexOf(':');
        return i < 0 ? name : name.substring(i + 1);
    }

    /**
     * Only the five named entities and &#39; are turned back into characters here. Any other
     * character reference, such as &#233; or &#x41;, stays as written. An XML parser, as the XML
     * standard requires, would replace every character reference with its character.
     */
    static String xmlUnescape(String s) {
        if (s.indexOf('&') < 0) return s;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }

    private static void parseQuery(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }
}
