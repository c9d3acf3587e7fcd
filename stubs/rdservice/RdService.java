// Stand-in for the Aadhaar RD-service device apps (fingerprint, iris, face): device info and PID blocks built from the request.
package rdservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an RD service app answers:
 * <ul>
 * <li>{@code in.gov.uidai.rdservice.fp.INFO}: extras RD_SERVICE_INFO (status READY, or NOTREADY while an error is set)
 * and DEVICE_INFO (with an additional_info block);</li>
 * <li>{@code …fp.CAPTURE} and {@code …iris.CAPTURE}: extra PID_DATA, a PidData block built from the request's
 * PID_OPTIONS (fCount/iCount/pCount, fType, format → Data type X or P, pidVer, env, wadh, posh);</li>
 * <li>{@code …face.CAPTURE}: the same block under "response", from the options in "request".</li>
 * </ul>
 * The biometric record inside Data is random bytes and Data is plain Base64 (nothing is encrypted);
 * Hmac is the SHA-256 of the Pid XML. {@link #failWith} makes the next answers carry an error.
 */
public final class RdService {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final String IRIS_CAPTURE = "in.gov.uidai.rdservice.iris.CAPTURE";
    public static final String FACE_CAPTURE = "in.gov.uidai.rdservice.face.CAPTURE";

    /** The device apps the code sends its intents to. */
    public static final String[] PACKAGES = {
            "com.scl.rdservice", "com.idemia.l1rdservice", "com.mantra.rdservice", "com.mantra.mfs110.rdservice",
            "com.mantra.mis100v2.rdservice", "com.acpl.registersdk", "com.acpl.registersdk_l1", "com.evolute.rdservice",
            "com.precision.pb510.rdservice", "com.tatvik.bio.tmf20", "com.secugen.rdservice",
            "com.nextbiometrics.onetouchrdservice", "co.aratek.asix_gms.rdservice", "in.gov.uidai.facerd",
    };

    private static volatile String errCode;
    private static volatile String errInfo;

    private RdService() {
    }

    /** From now on every capture answers errCode/errInfo and INFO says NOTREADY (for tests). */
    public static void failWith(String code, String info) {
        errInfo = info;
        errCode = code;
    }

    /** Back to good captures. */
    public static void reset() {
        errCode = null;
        errInfo = null;
    }

    /**
     * Makes the device apps known to the host's package manager, each with this stand-in's activity
     * for the INFO and CAPTURE actions. Under Robolectric this goes through its ShadowPackageManager
     * (by reflection, as stubs are built without Robolectric); elsewhere it does nothing.
     */
    public static void install(Context context) {
        Object spm;
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            spm = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, context.getPackageManager());
        } catch (ClassNotFoundException e) {
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reach the package manager", e);
        }
        try {
            Class<?> c = spm.getClass();
            for (String pkg : PACKAGES) {
                ApplicationInfo app = new ApplicationInfo();
                app.packageName = pkg;
                app.enabled = true;
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.versionName = "1.0.0";
                info.applicationInfo = app;
                ComponentName cn = new ComponentName(pkg, RdServiceActivity.class.getName());
                c.getMethod("installPackage", PackageInfo.class).invoke(spm, info);
                ActivityInfo activity = (ActivityInfo) c.getMethod("addActivityIfNotPresent", ComponentName.class).invoke(spm, cn);
                activity.exported = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(INFO);
                filter.addAction(CAPTURE);
                filter.addAction(IRIS_CAPTURE);
                filter.addAction(FACE_CAPTURE);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                c.getMethod("addIntentFilterForActivity", ComponentName.class, IntentFilter.class).invoke(spm, cn, filter);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register the RD services", e);
        }
    }

    /** The result Intent a device app gives for this request. */
    public static Intent answer(Intent request) {
        String action = request.getAction() == null ? "" : request.getAction();
        String pkg = request.getPackage() != null ? request.getPackage()
                : request.getComponent() != null ? request.getComponent().getPackageName() : "rdservice";
        Intent out = new Intent();
        if (action.equals(INFO)) {
            String status = errCode == null ? "READY" : "NOTREADY";
            out.putExtra("RD_SERVICE_INFO", "<RDService status=\"" + status + "\" info=\"" + pkg + "\">"
                    + "<Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/>"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/></RDService>");
            out.putExtra("DEVICE_INFO", deviceInfo(pkg));
        } else if (action.equals(FACE_CAPTURE)) {
            out.putExtra("response", pid(request.getStringExtra("request"), pkg, "FID"));
        } else {
            out.putExtra("PID_DATA", pid(request.getStringExtra("PID_OPTIONS"), pkg,
                    action.equals(IRIS_CAPTURE) ? "IIR" : "FMR"));
        }
        return out;
    }

    private static final Pattern OPTS = Pattern.compile("<Opts\\b([^>]*)>", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    /** The attributes of the Opts element, or null when there is none. */
    static Map<String, String> options(String pidOptions) {
        if (pidOptions == null) return null;
        Matcher m = OPTS.matcher(pidOptions);
        if (!m.find()) return null;
        Map<String, String> a = new LinkedHashMap<>();
        Matcher at = ATTR.matcher(m.group(1));
        while (at.find()) a.put(at.group(1), at.group(3) != null ? at.group(3) : at.group(4));
        return a;
    }

    static String pid(String pidOptions, String pkg, String bioType) {
        Map<String, String> o = options(pidOptions);
        if (errCode != null) {
            return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + esc(errInfo) + "\" fCount=\"0\" fType=\"0\""
                    + " iCount=\"0\" pCount=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
        if (o == null) {
            return "<PidData><Resp errCode=\"100\" errInfo=\"Invalid PID options\" fCount=\"0\" fType=\"0\""
                    + " iCount=\"0\" pCount=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
        String fCount = num(o.get("fCount"), "FMR".equals(bioType) ? "1" : "0");
        String iCount = num(o.get("iCount"), "IIR".equals(bioType) ? "1" : "0");
        String pCount = num(o.get("pCount"), "FID".equals(bioType) ? "1" : "0");
        String format = "1".equals(o.get("format")) ? "P" : "X";
        String ver = o.get("pidVer") == null || o.get("pidVer").isEmpty() ? "2.0" : o.get("pidVer");
        String wadh = o.get("wadh") == null ? "" : o.get("wadh");
        String posh = o.get("posh") == null || o.get("posh").isEmpty() ? "UNKNOWN" : o.get("posh");
        SecureRandom random = new SecureRandom();
        StringBuilder bios = new StringBuilder("<Bios dih=\"\">");
        int count = Math.max(1, Integer.parseInt(fCount) + Integer.parseInt(iCount) + Integer.parseInt(pCount));
        for (int i = 0; i < count; i++) {
            byte[] record = new byte[256];
            random.nextBytes(record);
            bios.append("<Bio type=\"").append(bioType).append("\" posh=\"").append(esc(posh)).append("\">")
                    .append(Base64.encodeToString(record, Base64.NO_WRAP)).append("</Bio>");
        }
        bios.append("</Bios>");
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        String pid = "<Pid ts=\"" + ts + "\" ver=\"" + esc(ver) + "\" wadh=\"" + esc(wadh) + "\">" + bios + "</Pid>";
        // The session key is fresh random bytes sent unencrypted and never used for Data, whereas
        // a real RD service encrypts Data with its session key and sends that key encrypted for
        // UIDAI.
        byte[] skey = new byte[256];
        random.nextBytes(skey);
        String hmac;
        try {
            hmac = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(pid.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String env = o.get("env") == null || o.get("env").isEmpty() ? "P" : o.get("env");
        String ci = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 365L * 86400000L));
        // nmPoints and qScore are always 38 and 76 here, whereas a real device reports values
        // measured from the capture.
        return "<PidData>"
                + "<Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + esc(num(o.get("fType"), "2"))
                + "\" iCount=\"" + iCount + "\" pCount=\"" + pCount + "\" nmPoints=\"38\" qScore=\"76\"/>"
                + deviceInfo(pkg)
                + "<Skey ci=\"" + ci + "\">" + Base64.encodeToString(skey, Base64.NO_WRAP) + "</Skey>"
                + "<Hmac>" + hmac + "</Hmac>"
                + "<Data type=\"" + format + "\" env=\"" + esc(env) + "\">"
                + Base64.encodeToString(pid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "</Data>"
                + "</PidData>";
    }

    private static String deviceInfo(String pkg) {
        // The serial comes only from the package name, so srno and sysid are equal and never
        // change for one package, whereas a real device reports its own serial.
        String serial = String.format(Locale.US, "%010d", Math.abs((long) pkg.hashCode()) % 10000000000L);
        return "<DeviceInfo dpId=\"" + esc(pkg) + "\" rdsId=\"" + esc(pkg) + ".RD\" rdsVer=\"1.0.0\" mi=\"STANDIN\""
                + " mc=\"" + Base64.encodeToString(pkg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\" dc=\""
                + java.util.UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8)) + "\">"
                + "<additional_info><Param name=\"srno\" value=\"" + serial + "\"/>"
                + "<Param name=\"sysid\" value=\"" + serial + "\"/></additional_info></DeviceInfo>";
    }

    private static String num(String v, String dflt) {
        return v != null && v.matches("[0-9]+") ? v : dflt;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
