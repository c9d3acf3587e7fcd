// Stand-in for the remote portal's web services: the AEPS switch REST calls of com.pelbevik.aepslib and BANKIT_GetParameter.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AEPS switch: agent credentials (BANKIT_GetParameter), onboarding (AES payload), the ICICI
 * e-KYC, the daily agent 2FA, and the customer transactions on the bank accounts it holds: balance
 * enquiry, mini statement, cash deposit (OTP to the customer) and Aadhaar pay. Money moves are
 * agent transactions in {@link State} (extra keys "aeps.*"), so a reset of the state resets them.
 * Per-agent flags live in the member's extra map.
 */
public class AepslibHandlers {

    /** A customer's bank account (seed data; its movements are the "aeps.account" transactions). */
    public static final class Account {
        public final String aadhaar, accountNo, iin, bank, name;
        public final double seedBalance;
        /** date, Cr/Dr, amount, narration: entries before the seed balance. */
        public final String[][] history;

        Account(String aadhaar, String accountNo, String iin, String bank, String name, double seedBalance, String[][] history) {
            this.aadhaar = aadhaar; this.accountNo = accountNo; this.iin = iin; this.bank = bank; this.name = name;
            this.seedBalance = seedBalance; this.history = history;
        }
    }

    public static final String[][] BANKS = {
            {"508534", "ICICI Bank"}, {"607094", "State Bank of India"}, {"607027", "Punjab National Bank"}, {"607152", "HDFC Bank"},
    };

    public static final List<Account> ACCOUNTS = new ArrayList<>();

    static {
        ACCOUNTS.add(new Account("234567890124", "001201234567", "508534", "ICICI Bank", "Asha Verma", 15250.00, new String[][]{
                {"2024-01-05", "Cr", "5000.00", "SALARY JAN"}, {"2024-01-08", "Dr", "1200.00", "ATM WDL"},
                {"2024-01-12", "Dr", "350.00", "UPI MERCHANT"}}));
        ACCOUNTS.add(new Account("345678901236", "30551234890", "607094", "State Bank of India", "Manoj Kulkarni", 4200.00, new String[][]{
                {"2024-01-03", "Cr", "2500.00", "NEFT CR"}, {"2024-01-10", "Dr", "800.00", "POS PURCHASE"}}));
    }

    /** The record of e-KYC: Wadh = SHA-256 of ver 2.5, ra F, rc Y, lr N, de N, pfr N, in Base64. */
    public static final String EKYC_WADH = b64(sha256("2.5FYNNN"));

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install(Portal p) {
        p.soap("BANKIT_GetParameter", r -> getParameter(p, r));
        p.rest("/CMS/customer/v1/banklist", r -> call(() -> bankList(p, r)));
        p.rest("/CMS/customer/apiCheck2FA", r -> call(() -> check2fa(p, r)));
        p.rest("/CMS_2FA/customer/apiCheck2FA", r -> call(() -> check2fa(p, r)));
        p.rest("/CMS/customer/twoFactorAuthentication", r -> call(() -> twoFactor(p, r)));
        p.rest("/CMS_2FA/customer/twoFactorAuthentication", r -> call(() -> twoFactor(p, r)));
        p.rest("/CMS/customer/v1/balanceenquiry", r -> call(() -> enquiry(p, r, false)));
        p.rest("/CMS/customer/v1/ministatement", r -> call(() -> enquiry(p, r, true)));
        p.rest("/CMS/customer/v1/aadharpay", r -> call(() -> aadhaarPay(p, r)));
        p.rest("/CMS/customer/initiate/cashdeposit", r -> call(() -> initiateDeposit(p, r)));
        p.rest("/CMS/customer/cashdeposit", r -> call(() -> cashDeposit(p, r)));
        p.rest("/CMS/customer/v1/ekyc_ICICI", r -> call(() -> ekycLogin(p, r)));
        p.rest("/CMS/customer/v1/sendotp_ICICI", r -> call(() -> sendOtp(p, r)));
        p.rest("/CMS/customer/v1/resendotp_ICICI", r -> call(() -> sendOtp(p, r)));
        p.rest("/CMS/customer/v1/verifyotp_ICICI", r -> call(() -> verifyOtp(p, r)));
        p.rest("/CMS/customer/v1/postkyc_ICICI", r -> call(() -> postKyc(p, r)));
        p.rest("/CMS/switch/v1/iciciOnboard", r -> call(() -> onboard(p, r)));
    }

    // ---- refusals: the library reads {"status":"1","message":…} ----

    static final class Fail extends Exception {
        final boolean closeScreen;

        Fail(String message) {
            this(message, false);
        }

        Fail(String message, boolean closeScreen) {
            super(message);
            this.closeScreen = closeScreen;
        }
    }

    interface Body {
        JSONObject get() throws Exception;
    }

    private static String call(Body b) throws Exception {
        try {
            return b.get().toString();
        } catch (Fail f) {
            return new JSONObject().put("status", "1").put("message", f.getMessage()).put("closeScreen", f.closeScreen).toString();
        } catch (Portal.Refused no) {
            return new JSONObject().put("status", "1").put("message", no.getMessage()).put("closeScreen", false).toString();
        }
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("message", message).put("closeScreen", false);
    }

    // ---- the agent and its switch credentials ----

    /** The agent's developer id and password for the switch (made on first use). */
    public static String[] credentials(State.Member m) {
        synchronized (m.extra) {
            if (!m.extra.containsKey("aeps.devId")) {
                m.extra.put("aeps.devId", "AEPSDEV" + m.id);
                m.extra.put("aeps.devPass", hex(6));
            }
            return new String[]{m.extra.get("aeps.devId"), m.extra.get("aeps.devPass")};
        }
    }

    private static String getParameter(Portal p, Req r) throws Exception {
        State.Member m = p.state.auth(r);
        String[] c = credentials(m);
        JSONObject in = new JSONObject().put("STCODE", "0").put("STMSG", new JSONObject().put("AAUID", c[0]).put("AAUPASS", c[1]));
        String onboarded = "1".equals(m.extra.get("aeps.onboarded")) ? "1" : "0";
        return new JSONObject().put("MRRESP", in)
                .put("ICICIST", "1".equals(m.extra.get("aeps.ekyc")) ? "1" : "0")
                .put("YESST", "0")
                .put("NSDLONF", onboarded)
                .put("RNFIONF", onboarded)
                .toString();
    }

    private static JSONObject body(Req r) throws Fail {
        try {
            return r.body.trim().isEmpty() ? new JSONObject() : new JSONObject(r.body);
        } catch (JSONException e) {
            throw new Fail("Invalid request");
        }
    }

    /** The agent named by the agent_id header (or body field) whose Basic credentials match. */
    private static State.Member agent(Portal p, Req r, JSONObject body) throws Fail {
        String id = r.headers.getOrDefault("agent_id", "");
        if (id.isEmpty()) id = body.optString("agent_id");
        State.Member m = p.state.byLogin(id);
        if (m == null) throw new Fail("Invalid agent id");
        String auth = r.headers.getOrDefault("authorization", "");
        String given = "";
        if (auth.startsWith("Basic ")) {
            try {
                given = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                given = "";
            }
        }
        String[] c = credentials(m);
        if (!given.equals(c[0] + ":" + c[1])) throw new Fail("Authentication failed");
        return m;
    }

    // ---- bank list and 2FA ----

    private static JSONObject bankList(Portal p, Req r) throws Exception {
        agent(p, r, new JSONObject());
        JSONArray banks = new JSONArray();
        for (String[] b : BANKS) banks.put(new JSONObject().put("bankIIN", b[0]).put("bankName", b[1]));
        return ok("Success").put("bankList", banks.toString()).put("pidoption", "0").put("url", "v1/");
    }

    private static JSONObject check2fa(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        boolean registered = "1".equals(m.extra.get("aeps.2fa.registered"));
        boolean today = State.now().substring(0, 10).equals(m.extra.get("aeps.2fa.date"));
        JSONObject auth = new JSONObject()
                .put("status", registered && today ? "1" : "0")
                .put("vendor", m.balance <= 0 ? "Insufficient Balance" : "AEPS")
                .put("type", registered ? "Authentication" : "Registration");
        return ok(registered && today ? "2FA already done for the day" : "2FA required")
                .put("data", new JSONObject().put("bioAuthData", auth.toString()).toString());
    }

    private static JSONObject twoFactor(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        checkPid(b.optString("pidData"), null);
        String mobile = b.optString("mobile");
        if (!mobile.matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number");
        if (!uid(b.optString("uidNumber")).matches("[0-9]{12}")) throw new Fail("Invalid Aadhaar number");
        boolean registration = !"1".equals(m.extra.get("aeps.2fa.registered"));
        m.extra.put("aeps.2fa.registered", "1");
        m.extra.put("aeps.2fa.date", State.now().substring(0, 10));
        return ok(registration ? "Agent registration completed successfully" : "Agent 2FA completed successfully for the day");
    }

    // ---- customer transactions ----

    /** Checks a PID block (raw XML or its Base64): a Resp with errCode 0 and a Data element. Returns the Pid XML. */
    static String checkPid(String pid, String wadh) throws Fail {
        String xml = pid == null ? "" : pid.trim();
        if (!xml.startsWith("<") && !xml.isEmpty()) {
            try {
                xml = new String(Base64.getMimeDecoder().decode(xml), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                xml = "";
            }
        }
        if (xml.isEmpty()) throw new Fail("Please capture the fingerprint", true);
        Matcher resp = Pattern.compile("<Resp\\b[^>]*errCode=\"([^\"]*)\"").matcher(xml);
        Matcher data = Pattern.compile("<Data\\b[^>]*>([^<]+)</Data>").matcher(xml);
        if (!resp.find() || !"0".equals(resp.group(1)) || !data.find()) {
            throw new Fail("Biometric data is not valid, please capture again", true);
        }
        String inner;
        try {
            inner = new String(Base64.getDecoder().decode(data.group(1).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("Biometric data is not valid, please capture again", true);
        }
        if (wadh != null) {
            Matcher w = Pattern.compile("wadh=\"([^\"]*)\"").matcher(inner);
            if (!w.find() || !wadh.equals(w.group(1))) throw new Fail("e-KYC capture was not made for this request", true);
        }
        return inner;
    }

    private static String uid(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64 == null ? "" : b64), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String mask(String number) {
        return number.length() <= 4 ? number : "XXXXXXXX" + number.substring(number.length() - 4);
    }

    private static Account byAadhaar(String aadhaar, String iin) throws Fail {
        for (Account a : ACCOUNTS) {
            if (a.aadhaar.equals(aadhaar)) {
                if (!a.iin.equals(iin)) throw new Fail("Aadhaar number is not linked with the selected bank");
                return a;
            }
        }
        throw new Fail("Aadhaar number is not linked with any bank account");
    }

    /** The account's balance: the seed plus its AEPS movements. */
    public static double balance(State s, Account a) {
        double bal = a.seedBalance;
        synchronized (s) {
            for (State.Txn t : s.txns) {
                if (a.accountNo.equals(t.extra.get("aeps.account"))) bal += "Cr".equals(t.extra.get("aeps.drcr")) ? t.amount : -t.amount;
            }
        }
        return Math.round(bal * 100) / 100.0;
    }

    private static JSONObject data(Account a, String service, double amount, String txnId, String clientTxnId, double balance) throws JSONException {
        return new JSONObject()
                .put("bankName", a.bank)
                .put("bankrefrenceNo", digits(12))
                .put("service", service)
                .put("stanNo", digits(6))
                .put("transactionAmount", Json.money(amount))
                .put("transactionId", txnId)
                .put("transactionNO", clientTxnId)
                .put("uidNo", mask(a.aadhaar))
                .put("balance", Json.money(balance))
                .put("dateOfTransaction", State.now());
    }

    private static JSONObject enquiry(Portal p, Req r, boolean statement) throws Exception {
        JSONObject b = body(r);
        agent(p, r, b);
        checkPid(b.optString("pidData"), null);
        Account a = byAadhaar(uid(b.optString("uidNumber")), b.optString("bankIIN"));
        double bal = balance(p.state, a);
        String id = (statement ? "MS" : "BE") + digits(10);
        JSONObject d = data(a, statement ? "Mini Statement" : "Balance Enquiry", 0, id, b.optString("clientTransactionId"), bal);
        if (!statement) return ok("Balance enquiry successful. Available balance: ₹ " + Json.money(bal)).put("data", d);
        JSONArray rows = new JSONArray();
        for (String[] h : a.history) rows.put(new JSONObject().put("date", h[0]).put("txnType", h[1]).put("amount", h[2]).put("narration", h[3]));
        synchronized (p.state) {
            for (State.Txn t : p.state.txns) {
                if (!a.accountNo.equals(t.extra.get("aeps.account"))) continue;
                rows.put(new JSONObject().put("date", t.date.substring(0, 10)).put("txnType", t.extra.get("aeps.drcr"))
                        .put("amount", Json.money(t.amount)).put("narration", t.service.toUpperCase(Locale.ROOT)));
            }
        }
        JSONArray last = new JSONArray();
        for (int i = Math.max(0, rows.length() - 10); i < rows.length(); i++) last.put(rows.get(i));
        return ok("Mini statement fetched successfully").put("data", d.put("ministatement", last));
    }

    private static void notDuplicate(State s, String clientTxnId) throws Fail {
        if (clientTxnId.isEmpty()) throw new Fail("Invalid transaction id");
        synchronized (s) {
            for (State.Txn t : s.txns) if (clientTxnId.equals(t.extra.get("aeps.clientTxnId"))) throw new Fail("Duplicate transaction id", true);
        }
    }

    private static double amount(String text) throws Fail {
        try {
            double v = Double.parseDouble(text.trim());
            if (v < 100 || v > 10000) throw new Fail("Amount must be 100 to 10000 Rs.");
            return v;
        } catch (NumberFormatException e) {
            throw new Fail("Invalid amount");
        }
    }

    private static JSONObject aadhaarPay(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        checkPid(b.optString("pidData"), null);
        Account a = byAadhaar(uid(b.optString("uidNumber")), b.optString("bankIIN"));
        double amt = amount(b.optString("amount"));
        String client = b.optString("clientTransactionId");
        notDuplicate(p.state, client);
        State.Txn t;
        synchronized (p.state) {
            if (balance(p.state, a) < amt) throw new Fail("Insufficient balance in the customer's account");
            t = p.state.credit(m, amt, "Aadhaar Pay", mask(a.aadhaar));
            t.operator = a.bank;
            t.extra.put("aeps.account", a.accountNo);
            t.extra.put("aeps.drcr", "Dr");
            t.extra.put("aeps.clientTxnId", client);
        }
        return ok("Aadhaar pay successful").put("data", data(a, "Aadhaar Pay", amt, "AP" + t.id, client, balance(p.state, a)));
    }

    private static Account byAccount(String accountNo, String iin) throws Fail {
        for (Account a : ACCOUNTS) if (a.accountNo.equals(accountNo) && a.iin.equals(iin)) return a;
        throw new Fail("Account not found in the selected bank");
    }

    private static JSONObject initiateDeposit(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        Account a = byAccount(uid(b.optString("uidNumber")), b.optString("bankIIN"));
        double amt = amount(b.optString("amount"));
        if (m.balance < amt) throw new Fail("Insufficient balance");
        String mobile = b.optString("mobile");
        if (!mobile.matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number");
        String txnId = "CD" + digits(10);
        String otp = digits(6);
        p.state.otps.put(mobile, otp);
        m.extra.put("aeps.cd.pending", txnId + "|" + a.accountNo + "|" + Json.money(amt) + "|" + mobile);
        return ok("OTP sent to the customer's mobile number")
                .put("data", new JSONObject().put("transactionId", txnId).toString());
    }

    private static JSONObject cashDeposit(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        String pending = m.extra.get("aeps.cd.pending");
        String[] f = pending == null ? new String[0] : pending.split("\\|");
        if (f.length < 4 || !f[0].equals(b.optString("clientTransactionId"))) throw new Fail("No cash deposit was initiated");
        Account a = byAccount(uid(b.optString("uidNumber")), b.optString("bankIIN"));
        double amt = amount(b.optString("amount"));
        if (!a.accountNo.equals(f[1]) || !Json.money(amt).equals(f[2])) throw new Fail("Deposit details differ from the initiated ones");
        if (!b.optString("otp").equals(p.state.otps.get(f[3]))) throw new Fail("Invalid OTP", true);
        State.Txn t;
        synchronized (p.state) {
            t = p.state.debit(m, amt, "Cash Deposit", a.accountNo);
            t.operator = a.bank;
            t.extra.put("aeps.account", a.accountNo);
            t.extra.put("aeps.drcr", "Cr");
            t.extra.put("aeps.clientTxnId", f[0]);
            m.extra.remove("aeps.cd.pending");
            p.state.otps.remove(f[3]);
        }
        JSONObject d = data(a, "Cash Deposit", amt, "CD" + t.id, f[0], balance(p.state, a)).put("uidNo", mask(a.accountNo));
        return ok("Cash deposit successful").put("data", d);
    }

    // ---- onboarding and ICICI e-KYC ----

    /** Reverses the library's AES encoding: Base64 of a 16-byte IV and the AES-128/CBC/PKCS5 cipher text; key = SHA-256(key text)[0..16). */
    public static String decrypt(String data, String key) throws Fail {
        try {
            byte[] all = Base64.getMimeDecoder().decode(data);
            byte[] k = new byte[16];
            System.arraycopy(sha256(key), 0, k, 0, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("Invalid encrypted data");
        }
    }

    private static JSONObject onboard(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = p.state.byLogin(r.headers.getOrDefault("agentid", ""));
        if (m == null) throw new Fail("Invalid agent id");
        String key = r.headers.getOrDefault("txnkey", "");
        if (!key.equals(credentials(m)[0])) throw new Fail("Authentication failed");
        JSONObject d;
        try {
            d = new JSONObject(decrypt(b.optString("data"), key));
        } catch (JSONException e) {
            throw new Fail("Invalid encrypted data");
        }
        if (!key.equals(d.optString("Key")) || !m.code.equalsIgnoreCase(d.optString("agent_id"))) throw new Fail("Authentication failed");
        if (!uid(d.optString("uidNumber")).matches("[0-9]{12}")) throw new Fail("Invalid Aadhaar number");
        if (!d.optString("bankIfscCode").toUpperCase(Locale.ROOT).matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Fail("Invalid IFSC code");
        if (!d.optString("companyBankAccountNumber").matches("[0-9]{6,18}")) throw new Fail("Invalid account number");
        if (d.optString("bankName").isEmpty()) throw new Fail("Select bank name");
        m.extra.put("aeps.onboarded", "1");
        m.extra.put("aeps.onboard.account", d.optString("companyBankAccountNumber"));
        m.extra.put("aeps.onboard.ifsc", d.optString("bankIfscCode").toUpperCase(Locale.ROOT));
        m.extra.put("aeps.onboard.bank", d.optString("bankName"));
        return ok("Agent onboarded successfully");
    }

    private static JSONObject ekycLogin(Portal p, Req r) throws Exception {
        State.Member m = agent(p, r, body(r));
        if (!"1".equals(m.extra.get("aeps.onboarded"))) throw new Fail("Agent is not onboarded");
        String session = hex(8);
        m.extra.put("aeps.ekyc.session", session);
        return ok("Success").put("mobile", m.mobile).put("pancard", m.pan).put("emailId", m.email)
                .put("sessionid", session).put("wadh", EKYC_WADH);
    }

    private static void sameAgent(State.Member m, JSONObject b) throws Fail {
        if (!m.mobile.equals(b.optString("mobile"))) throw new Fail("Mobile number does not match the agent's");
        if (!m.pan.isEmpty() && !m.pan.equalsIgnoreCase(b.optString("pancard"))) throw new Fail("PAN does not match the agent's");
        if (!uid(b.optString("uidNumber")).matches("[0-9]{12}")) throw new Fail("Invalid Aadhaar number");
    }

    private static JSONObject sendOtp(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        sameAgent(m, b);
        p.state.otps.put(m.mobile, digits(6));
        return ok("OTP sent to " + mask(m.mobile));
    }

    private static JSONObject verifyOtp(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        sameAgent(m, b);
        String otp = p.state.otps.get(m.mobile);
        if (otp == null || !otp.equals(b.optString("otp"))) throw new Fail("Invalid OTP");
        m.extra.put("aeps.ekyc.otp", "1");
        return ok("OTP verified");
    }

    private static JSONObject postKyc(Portal p, Req r) throws Exception {
        JSONObject b = body(r);
        State.Member m = agent(p, r, b);
        sameAgent(m, b);
        if (!"1".equals(m.extra.get("aeps.ekyc.otp"))) throw new Fail("Verify the OTP first");
        checkPid(b.optString("pidData"), EKYC_WADH);
        m.extra.put("aeps.ekyc", "1");
        p.state.otps.remove(m.mobile);
        return ok("e-KYC completed successfully");
    }

    // ---- small helpers ----

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        s.append(1 + RANDOM.nextInt(9));
        while (s.length() < n) s.append(RANDOM.nextInt(10));
        return s.toString();
    }
}
