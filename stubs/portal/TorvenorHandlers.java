// Stand-in for the digital KYC services: the portal's KYC parameters and result calls, the KYC gateway's workflow page, and the UIDAI offline eKYC pages.
package portal;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Pages of outside sites are served under "/{host}/{path}" (e.g. /myaadhaar.uidai.gov.in/), as the
 * WebView would fetch https://{host}/{path}. Record kinds: "dkyc" (REQID, MEMBERID, TOKENID,
 * IDENTIFIER, STATUS, SELFIE, VIDEO, RESULT, RESULTMSG), "uidai_resident" (UID, NAME, DOB, GENDER,
 * MOBILE), "uidai_captcha" (TXNID, TEXT), "uidai_session" (UID, TXNID, TOKEN).
 */
public final class TorvenorHandlers {
    private TorvenorHandlers() {}

    public static final String GATEWAY = "app.gateway.example";
    public static final String SANDBOX = "sandbox.gateway.example";
    public static final String MYAADHAAR = "myaadhaar.uidai.gov.in";
    public static final String TATHYA = "tathya.uidai.gov.in";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install(Portal p) {
        final State s = p.state;
        s.onReset(() -> s.add("uidai_resident", "UID", "234567890124", "NAME", "Ravi Kumar", "DOB", "12-08-1990",
                "GENDER", "M", "MOBILE", "9000000003"));

        // HomePage: the parameters of a digital KYC, then its outcome
        p.soap("GetDigoKYCParameters", r -> {
            State.Member m = s.auth(r);
            if (!r.get("WAMN").matches("[6-9][0-9]{9}")) throw new Portal.Refused("Invalid WhatsApp number");
            if ("1".equals(m.kycStatus)) throw new Portal.Refused("Your KYC is already verified");
            synchronized (s) {
                // a new request takes the place of the member's open ones
                for (Map<String, String> k : s.records("dkyc")) {
                    if (k.get("MEMBERID").equals(m.id) && "INITIATED".equals(k.get("STATUS"))) k.put("STATUS", "EXPIRED");
                }
            }
            Map<String, String> k = s.add("dkyc", "REQID", "DKYC" + s.nextId(), "MEMBERID", m.id,
                    "TOKENID", token(), "IDENTIFIER", r.get("WAMN"), "STATUS", "INITIATED", "SELFIE", "0", "VIDEO", "0");
            return Json.mr("0", Json.obj("REQID", k.get("REQID"), "TOKENID", k.get("TOKENID"),
                    "IDENTIFIER", k.get("IDENTIFIER"), "LOGOURL", "https://www.portal.example/images/logo.png"));
        });
        p.soap("GetDKYC_ResponseUpdate", r -> {
            State.Member m = s.auth(r);
            Map<String, String> k = find(s, "dkyc", "REQID", r.get("REQID"));
            if (k == null || !k.get("MEMBERID").equals(m.id)) throw new Portal.Refused("Invalid KYC request");
            boolean ok = "1".equals(r.get("STATUS"));
            if (!ok && !"2".equals(r.get("STATUS"))) throw new Portal.Refused("Invalid KYC status");
            k.put("RESULT", r.get("STATUS"));
            k.put("RESULTMSG", r.get("MSG"));
            if (ok && !"APPROVED".equals(k.get("STATUS"))) throw new Portal.Refused("KYC is not completed at the gateway");
            if (ok) m.kycStatus = "1";
            return Json.mr("0", ok ? "KYC completed successfully" : "KYC status updated");
        });

        // the KYC gateway: the workflow page and its calls
        for (String host : new String[]{GATEWAY, SANDBOX}) {
            p.rest("/" + host + "/api/session", r -> {
                Map<String, String> k = find(s, "dkyc", "REQID", r.get("document_id"));
                if (k == null || !k.get("TOKENID").equals(r.get("token_id")) || !k.get("IDENTIFIER").equals(r.get("identifier"))) {
                    return Json.obj("status", "error", "code", 401, "message", "This KYC link is not valid").toString();
                }
                if (!"INITIATED".equals(k.get("STATUS"))) {
                    return Json.obj("status", "error", "code", 410, "message", "This KYC link has expired").toString();
                }
                return Json.obj("status", "ok", "steps", Json.arr(
                        Json.obj("screen", "selfie", "accept", "image/*", "camera", Json.obj("title", "Selfie",
                                "description", "Look straight at the camera", "preFaceDetectMessageOne", "Position your face",
                                "preFaceDetectMessageTwo", "(inside the circle)", "userInstructionList", Json.arr("Remove glasses", "Good light"))),
                        Json.obj("screen", "video", "accept", "video/*", "camera", Json.obj("title", "Video KYC",
                                "description", "Read the OTP aloud", "method", "otp_text", "otp", otp(4),
                                "otpTextMessage", "Read this OTP aloud", "video_length", 10,
                                "preFaceDetectMessageOne", "Keep your face in view", "preFaceDetectMessageTwo", "(well lit)",
                                "userInstructionList", Json.arr("Look at the camera", "Speak clearly"),
                                "type_instruction", "USER_INSTRUCTION", "type_instruction_description", "")))).toString();
            });
            p.rest("/" + host + "/api/upload", r -> {
                Map<String, String> k = find(s, "dkyc", "REQID", r.get("document_id"));
                String step = r.get("step");
                if (k == null || !"INITIATED".equals(k.get("STATUS")) || !(step.equals("selfie") || step.equals("video"))) {
                    return Json.obj("status", "error", "message", "Upload refused").toString();
                }
                String data = r.body.substring(r.body.indexOf(',') + 1).trim();
                int size = Base64.getDecoder().decode(data).length;
                if (size == 0) return Json.obj("status", "error", "message", "Empty file").toString();
                k.put(step.toUpperCase(Locale.ROOT), String.valueOf(size));
                return Json.obj("status", "ok", "bytes", size).toString();
            });
            p.rest("/" + host + "/api/complete", r -> {
                Map<String, String> k = find(s, "dkyc", "REQID", r.get("document_id"));
                if (k == null || !"INITIATED".equals(k.get("STATUS"))) return Json.obj("status", "error").toString();
                boolean done = !"0".equals(k.get("SELFIE")) && !"0".equals(k.get("VIDEO"));
                if (done) k.put("STATUS", "APPROVED");
                return Json.obj("status", done ? "approved" : "incomplete").toString();
            });
            p.rest("/" + host + "/", r -> r.path.equals("/" + host + "/") ? WORKFLOW_PAGE : null);
        }

        // UIDAI: sign-in with Aadhaar and OTP, then the offline eKYC download
        p.rest("/" + MYAADHAAR + "/", r -> {
            if (r.path.equals("/" + MYAADHAAR + "/")) return page("myAadhaar", LANDING);
            if (r.path.equals("/" + MYAADHAAR + "/auth/redirect")) return page("myAadhaar services", SERVICES);
            return null;
        });
        p.rest("/" + TATHYA + "/login", r -> page("Login", LOGIN));
        p.rest("/" + TATHYA + "/api/generateCaptcha", r -> {
            String text = captchaText();
            Map<String, String> c = s.add("uidai_captcha", "TXNID", "C" + s.nextId(), "TEXT", text);
            return Json.obj("statusCode", 200, "captchaTxnId", c.get("TXNID"),
                    "captchaBase64String", Base64.getEncoder().encodeToString(captchaJpeg(text))).toString();
        });
        p.rest("/" + TATHYA + "/api/generateOtp", r -> {
            Map<String, String> c = find(s, "uidai_captcha", "TXNID", r.get("captchaTxnId"));
            if (c == null || !c.get("TEXT").equalsIgnoreCase(r.get("captchaValue"))) {
                return Json.obj("status", "Failure", "message", "Invalid Captcha").toString();
            }
            s.records("uidai_captcha").remove(c);
            Map<String, String> who = find(s, "uidai_resident", "UID", r.get("uid"));
            if (who == null) return Json.obj("status", "Failure", "message", "Aadhaar number does not exist").toString();
            String otp = otp(6);
            s.otps.put(who.get("UID"), otp);
            // The OTP text is only added to the state's "sms" records, so tests read it there or
            // from otps by Aadhaar number; nothing reaches a phone, unlike UIDAI, which sends the
            // OTP by SMS to the resident's registered mobile number.
            s.sms(who.get("MOBILE"), otp + " is the OTP for Aadhaar authentication");
            return Json.obj("status", "Success", "txnId", "T" + s.nextId(), "message",
                    "OTP Generation Successful. OTP sent to the mobile number ending " + who.get("MOBILE").substring(6)).toString();
        });
        p.rest("/" + TATHYA + "/api/validateOtp", r -> {
            String uid = r.get("uid");
            String want = s.otps.get(uid);
            if (want == null || !want.equals(r.get("otp"))) return Json.obj("status", "Failure", "message", "Invalid OTP").toString();
            s.otps.remove(uid);
            Map<String, String> session = s.add("uidai_session", "UID", uid, "TXNID", r.get("txnId"), "TOKEN", token());
            return Json.obj("status", "Success", "token", session.get("TOKEN")).toString();
        });
        p.rest("/" + MYAADHAAR + "/api/offline-ekyc", r -> {
            Map<String, String> session = find(s, "uidai_session", "TOKEN", r.get("token"));
            if (session == null) return Json.obj("status", "Failure", "message", "Session expired").toString();
            if (!r.get("shareCode").matches("[0-9]{4}")) return Json.obj("status", "Failure", "message", "Invalid share code").toString();
            Map<String, String> who = find(s, "uidai_resident", "UID", session.get("UID"));
            return Json.obj("status", "Success", "fileName", "offlineaadhaar" + session.get("UID").substring(8) + ".zip",
                    "zip", Base64.getEncoder().encodeToString(offlineZip(who, r.get("shareCode")))).toString();
        });
    }

    private static Map<String, String> find(State s, String kind, String key, String value) {
        synchronized (s) {
            for (Map<String, String> rec : s.records(kind)) if (rec.get(key).equals(value)) return rec;
        }
        return null;
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String otp(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private static String captchaText() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** 3x5 pixel digits, a row a string, drawn large (no fonts needed). */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static byte[] captchaJpeg(String text) throws Exception {
        BufferedImage img = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 150, 50);
        g.setColor(Color.DARK_GRAY);
        for (int c = 0; c < text.length(); c++) {
            String d = DIGITS[text.charAt(c) - '0'];
            for (int i = 0; i < 15; i++) {
                if (d.charAt(i) == '1') g.fillRect(12 + c * 26 + (i % 3) * 6, 10 + (i / 3) * 6, 6, 6);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The resident's offline eKYC XML in a zip; UIDAI's zip is encrypted with the share code, this one is not. */
    private static byte[] offlineZip(Map<String, String> who, String shareCode) throws Exception {
        // The XML holds only the name, date of birth and gender, with no photo, address or digital
        // signature, unlike UIDAI's offline eKYC XML, which UIDAI signs digitally and which
        // carries the photo and address.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OfflinePaperlessKyc referenceId=\""
                + who.get("UID").substring(8) + State.now().replaceAll("[^0-9]", "") + "\"><UidData><Poi name=\""
                + who.get("NAME") + "\" dob=\"" + who.get("DOB") + "\" gender=\"" + who.get("GENDER")
                + "\"/></UidData></OfflinePaperlessKyc>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("offlineaadhaar.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + FOOTER + "</body></html>";
    }

    private static final String FOOTER = "<footer><p>Unique Identification Authority of India. Aadhaar services for residents:"
            + " update your details, download your Aadhaar, check the status of your requests and share your identity"
            + " offline with the offline eKYC, protected by a share code that you choose. Never share your OTP"
            + " with anyone: UIDAI does not ask for it over calls, messages or e-mail.</p></footer>";

    /** The workflow page: a single page app that reads its route from the fragment (#/gateway/login/doc/txn/identifier?query). */
    static final String WORKFLOW_PAGE = """
            <!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <title>Digital KYC</title></head><body>
            <h3>Digital KYC</h3><p id="msg">Loading…</p>
            <input type="file" id="selfie" accept="image/*" capture="user" hidden>
            <input type="file" id="video" accept="video/*" capture="user" hidden>
            <input type="file" id="video-upload" accept="video/*" hidden>
            <script>
            var route = location.hash.replace(/^#/, '').split('?');
            var parts = route[0].split('/'), query = new URLSearchParams(route[1] || '');
            var doc = parts[3], identifier = parts[5];
            var api = location.pathname.replace(/\\/$/, '') + '/api/';
            function state(screen, step) { androidKycListener.setCurrentState(JSON.stringify({screen: screen, step: String(step)})); }
            function call(path, body) {
              return fetch(api + path + '?document_id=' + encodeURIComponent(doc) + '&identifier=' + encodeURIComponent(identifier)
                + '&token_id=' + encodeURIComponent(query.get('token_id') || '') + (body && body.step ? '&step=' + body.step : ''),
                body ? {method: 'POST', body: body.data} : {}).then(function (r) { return r.json(); });
            }
            call('session').then(function (s) {
              if (s.status !== 'ok') { state('login', 0); msg.textContent = s.message; androidKycListener.onFailure(s.code, 'login'); return; }
              step(s.steps, 0);
            });
            // each step asks the app's camera; a video that could not be recorded may be picked from storage instead
            function step(steps, i) {
              if (i === steps.length) {
                call('complete').then(function (c) { c.status === 'approved' ? androidKycListener.onSuccess() : androidKycListener.onFailure(422, 'review'); });
                return;
              }
              var st = steps[i];
              state(st.screen, i + 1);
              androidKycListener.startNativeCamera(JSON.stringify(st.camera));
              pick(document.getElementById(st.screen), function (data) {
                if (data) { call('upload', {step: st.screen, data: data}).then(function () { step(steps, i + 1); }); }
                else if (st.screen === 'video') { pick(document.getElementById('video-upload'), function (d) {
                  d ? call('upload', {step: 'video', data: d}).then(function () { step(steps, i + 1); }) : androidKycListener.onFailure(400, 'video'); }); }
                else { androidKycListener.onFailure(400, st.screen); }
              });
            }
            function pick(input, done) {
              input.onchange = function () {
                var f = input.files[0];
                if (!f) { done(null); return; }
                var rd = new FileReader(); rd.onload = function () { done(rd.result); }; rd.readAsDataURL(f);
              };
              input.click();
            }
            </script></body></html>
            """;

    static final String LANDING = """
            <h2>myAadhaar</h2><p>Login with your Aadhaar number and the OTP sent to your registered mobile number.</p>
            <button class="button_btn__1dRFj" onclick="location.href='/tathya.uidai.gov.in/login'">Login</button>
            """;

    static final String LOGIN = """
            <h3>Login to myAadhaar</h3>
            <input id="uid" placeholder="Aadhaar Number">
            <div id="captcha_block"><img src=""></div>
            <button class="fa fa-refresh icon-style" onclick="captcha()"></button>
            <input id="captcha" placeholder="Enter Captcha">
            <button id="submit-btn" onclick="sendOtp()">Send OTP</button>
            <p id="main-message"></p><p id="otp-message"></p><span id="resend-otp"></span>
            <input id="otp" placeholder="Enter OTP"><button id="submit" onclick="login()">Login</button>
            <script>
            var captchaTxnId = '', txnId = '';
            function post(path, body) { return fetch('/tathya.uidai.gov.in/api/' + path, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'}, body: new URLSearchParams(body)}).then(function (r) { return r.json(); }); }
            function captcha() {
              fetch('/tathya.uidai.gov.in/api/generateCaptcha').then(function (r) { return r.json(); }).then(function (c) {
                captchaTxnId = c.captchaTxnId; document.querySelector('#captcha_block img').src = 'data:image/jpeg;base64,' + c.captchaBase64String; });
            }
            function sendOtp() {
              post('generateOtp', {uid: uid.value, captchaTxnId: captchaTxnId, captchaValue: document.getElementById('captcha').value}).then(function (o) {
                if (o.status === 'Success') { txnId = o.txnId; document.getElementById('otp-message').innerHTML = o.message; }
                else { document.getElementById('main-message').innerHTML = o.message; captcha(); }
              });
            }
            function login() {
              post('validateOtp', {uid: uid.value, txnId: txnId, otp: otp.value}).then(function (o) {
                if (o.status === 'Success') { sessionStorage.token = o.token; location.href = '/myaadhaar.uidai.gov.in/auth/redirect'; }
                else { document.getElementById('main-message').innerHTML = o.message; }
              });
            }
            captcha();
            </script>
            """;

    /** The services, and the offline eKYC form the "Offline eKYC" card opens in the same page (the site routes in-page). */
    static final String SERVICES = """
            <h3>Services</h3>
            <div class="service-card" onclick="offline.hidden = false">Offline eKYC</div>
            <div class="service-card">Download Aadhaar</div><div class="service-card">Update Address</div>
            <section id="offline" hidden><h3>Offline eKYC</h3><p>Enter a 4 digit share code to protect your file.</p>
            <input name="shareCode" maxlength="4">
            <button class="button_btn__1dRFj" onclick="offline.hidden = true">Back</button>
            <button class="button_btn__1dRFj" onclick="download()">Download</button></section>
            <script>
            function download() {
              fetch('/myaadhaar.uidai.gov.in/api/offline-ekyc', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},
                body: new URLSearchParams({shareCode: document.querySelector('input[name="shareCode"]').value, token: sessionStorage.token})})
                .then(function (r) { return r.json(); }).then(function (o) {
                  if (o.status !== 'Success') { alert(o.message); return; }
                  var a = document.createElement('a'); a.href = 'data:text/plain;base64,' + o.zip; a.download = o.fileName; a.click();
                });
            }
            </script>
            """;
}
