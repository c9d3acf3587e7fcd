// Stand-in for the portal's wallet services: top-up requests and lists, wallet settlement, QR and gateway top-ups with their reports, the app's AEPS (PaySprint, I4T) and the chat desk.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers com.solrotec's wallet, QR/PG top-up, AEPS and chat calls from {@link State}. Every record
 * lives in the state (transactions with extra keys, member extra keys "wallet.*", records
 * "wallet.*"), so a reset of the state resets this part too.
 */
public final class WalletHandlers {

    /** The Razorpay merchant key the checkout is opened with; the secret signs paid orders. */
    public static final String RZP_KEY = "rzp_standin_key";
    static final String RZP_SECRET = "rzpSTANDINsecret";
    /** Services of the QR top-ups, by the provider's code in the requests. */
    public static final String HDFC_QR = "HDFC QR", PAYU_QR = "PayU QR", ICICI_QR = "ICICI QR", CASHFREE_QR = "Cashfree QR";
    public static final String RAZORPAY = "Razorpay PG";
    /** QR top-up limits (exclusive, as the screens check them). */
    static final int QR_MIN = 10, QR_MAX = 100000;
    /** Razorpay charge: percent of the top-up, paid on top of it. */
    static final double RZP_CHARGE_PERCENT = 1.0;
    /** AEPS commission to the agent on a cash withdrawal: percent of the amount. */
    static final double AEPS_COMMISSION_PERCENT = 0.5;

    private static final Map<Portal, WalletHandlers> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Portal portal;
    private final State s;

    private WalletHandlers(Portal p) {
        portal = p;
        s = p.state;
    }

    /** The handlers installed in a portal. */
    public static WalletHandlers of(Portal p) {
        return ALL.get(p);
    }

    public static void install(Portal p) {
        WalletHandlers h = new WalletHandlers(p);
        ALL.put(p, h);
        // top-up requests, lists and the wallet settlement
        h.soap("TopupRequest", h::topupRequest);
        h.soap("TopupRequestAction", h::topupRequestAction);
        h.soap("GetTopupList", h::topupList);
        h.soap("WalletTransferRequest", h::walletTransferRequest);
        h.soap("WalletTransferConfirmRequest", h::walletTransferConfirm);
        h.soap("MemberRegistration", "MREG", h::registration);
        // QR codes and the gateway top-ups
        h.soap("GetQRCodestatus", h::qrStatus);
        h.soap("GetHDFCQRCode", r -> h.qrCode(r, HDFC_QR));
        h.soap("GetPYUQRCode", r -> h.qrCode(r, PAYU_QR));
        h.soap("GetQRCode", r -> h.qrCode(r, ICICI_QR));
        h.soap("GetCFVPAQRCode", r -> h.qrCode(r, CASHFREE_QR));
        h.soap("HDFCPG_TransactionReport", r -> h.qrReport(r, HDFC_QR));
        h.soap("PYU_TransactionReport", r -> h.qrReport(r, PAYU_QR));
        h.soap("PG_TransactionReport", r -> h.qrReport(r, PayuHandlers.SERVICE));
        h.soap("RZPG_TransactionReport", h::razorpayReport);
        h.soap("RPPG_Transaction", h::razorpayOrder);
        h.soap("RPPG_TransactionStatusUpdate", h::razorpayResult);
        // AEPS of the app
        h.soap("PS_Get2FAStatus", h::ps2faStatus);
        h.soap("PSAadharpay_GetBankList", r -> h.banks("BANKNAME"));
        h.soap("PSAadharpay_Checkout", h::psCheckout);
        h.soap("PSAadharpay_MemberOnboard", h::psOnboard);
        h.soap("PSAadharpay_MemberOnboardUpdate", h::psOnboardUpdate);
        h.soap("I4TAEPS_MDetails", h::i4tDetails);
        h.soap("I4TAEPS_GetBankList", r -> h.banks("BKNM"));
        h.soap("I4TAEPS_MemberAuthentication", h::i4tAuthentication);
        h.soap("CommonTrnReport", h::commonReport);
        // chat desk
        h.soap("WhatsAppRequest", h::chatRequest);
        h.soap("GetWhatsAppMessages", h::chatMessages);
    }

    private void soap(String method, Handler x) {
        portal.soap(method, r -> {
            synchronized (s) {
                return x.handle(r);
            }
        });
    }

    private void soap(String method, String reqType, Handler x) {
        portal.soap(method, reqType, r -> {
            synchronized (s) {
                return x.handle(r);
            }
        });
    }

    // ---- top-up requests and lists ----

    /** TPR: a top-up asked of the member's parent (paid by PAYMODE into bank BID, reference REFNO). */
    private String topupRequest(Req r) {
        State.Member m = s.auth(r);
        if (s.byId(m.parentId) == null) throw new Portal.Refused("No parent to request a top-up from");
        double amt = CoreHandlers.amount(r.get("AMOUNT"));
        String id = s.nextId();
        s.add("topupRequest", "ORDERID", id, "MEMBERID", m.id, "ORDERAMT", Json.money(amt), "BANKNAME", r.get("BID"),
                "PAYMENTMODE", r.get("PAYMODE"), "REFNO", r.get("REFNO"), "ORDERDATE", State.now(), "STATUS", "Pending",
                "REMARKS", r.get("REM"));
        return Json.mr("0", "Topup request sent successfully. Order No " + id);
    }

    /** TRA: the parent accepts (ACTION 1, topping the member up by AMOUNT) or rejects (9) a pending request. */
    private String topupRequestAction(Req r) {
        State.Member m = s.auth(r);
        Map<String, String> q = null;
        for (Map<String, String> x : s.records("topupRequest")) if (x.get("ORDERID").equals(r.get("ORDERID"))) q = x;
        State.Member c = q == null ? null : s.byId(q.get("MEMBERID"));
        if (c == null || !c.parentId.equals(m.id)) throw new Portal.Refused("Topup request not found");
        if (!"Pending".equals(q.get("STATUS"))) throw new Portal.Refused("Topup request is already " + q.get("STATUS"));
        q.put("REMARKS", r.get("REM"));
        if ("9".equals(r.get("ACTION"))) {
            q.put("STATUS", "Rejected");
            return Json.mr("0", "Topup request of " + c.firmName + " rejected");
        }
        if (!"1".equals(r.get("ACTION"))) throw new Portal.Refused("Invalid action");
        double amt = CoreHandlers.amount(r.get("AMOUNT"));
        State.Txn out = s.debit(m, amt, "Topup", c.code);
        State.Txn in = s.credit(c, amt, "Topup", m.code);
        in.extra.put("FROM", m.id);
        in.extra.put("ORDERID", q.get("ORDERID"));
        out.extra.put("TO", c.id);
        q.put("STATUS", "Accepted");
        q.put("TOPUPAMT", Json.money(amt));
        return CoreHandlers.balances(s, m, "Topup of Rs " + Json.money(amt) + " to " + c.firmName + " is successful. Txn No " + out.id);
    }

    /** GTL: the top-ups the member gave its down-line (one member by MEMBERCODE, or all) in FDT..TDT. */
    private String topupList(Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        double total = 0;
        for (State.Txn t : s.txns) {
            State.Member c = s.byId(t.memberId);
            if (!t.credit || !"Topup".equals(t.service) || !m.id.equals(t.extra.get("FROM")) || c == null
                    || (r.has("MEMBERCODE") && !c.code.equalsIgnoreCase(r.get("MEMBERCODE")))
                    || !State.between(t.date, r.get("FDT"), r.get("TDT"))) continue;
            Map<String, String> q = request(t.extra.get("ORDERID"));
            total += t.amount;
            a.put(Json.obj("ORDERDATE", q == null ? t.date : q.get("ORDERDATE"), "ORDERAMT", q == null ? Json.money(t.amount) : q.get("ORDERAMT"),
                    "PAYMENTMODE", q == null ? "Wallet" : q.get("PAYMENTMODE"), "TOPUPDATE", t.date, "TOPUPAMT", Json.money(t.amount),
                    "FIRMNAME", c.firmName, "MEMBERCODE", c.code, "WTN", "Main Wallet"));
        }
        if (a.length() == 0) return Json.mr("1", "No record found");
        return Json.mr("0", a, "TOTALAMT", Json.money(total));
    }

    private Map<String, String> request(String orderId) {
        for (Map<String, String> q : s.records("topupRequest")) if (q.get("ORDERID").equals(orderId)) return q;
        return null;
    }

    /** The member's second (AEPS) wallet, settled into the main wallet by WalletTransfer. */
    public double aepsWallet(State.Member m) {
        synchronized (s) {
            return Double.parseDouble(m.extra.getOrDefault("wallet.aeps", "0"));
        }
    }

    public void setAepsWallet(State.Member m, double amount) {
        synchronized (s) {
            m.extra.put("wallet.aeps", Json.money(amount));
        }
    }

    /** WTR: what settling SAMOUNT from the AEPS wallet costs (no discount on settlement). */
    private String walletTransferRequest(Req r) {
        State.Member m = s.auth(r);
        double amt = CoreHandlers.amount(r.get("SAMOUNT"));
        if (amt > aepsWallet(m) + 1e-9) throw new Portal.Refused("Insufficient balance in the AEPS wallet");
        return Json.mr("0", Json.obj("DPER", "0.00", "DRS", "0.00"));
    }

    /** WTCR: moves SAMOUNT from the AEPS wallet to the main wallet; BALANCE is "aeps|main" as two-wallet logins give it. */
    private String walletTransferConfirm(Req r) {
        State.Member m = s.auth(r);
        double amt = CoreHandlers.amount(r.get("SAMOUNT"));
        double aeps = aepsWallet(m);
        if (amt > aeps + 1e-9) throw new Portal.Refused("Insufficient balance in the AEPS wallet");
        setAepsWallet(m, Math.round((aeps - amt) * 100) / 100.0);
        State.Txn t = s.credit(m, amt, "Wallet Transfer", "AEPS Wallet");
        t.extra.put("REMARKS", r.get("REMARKS"));
        return Json.mr("0", "Rs " + Json.money(amt) + " moved to the main wallet. Txn No " + t.id,
                "BALANCE", Json.money(aepsWallet(m)) + "|" + Json.money(m.balance));
    }

    /** MREG: the registration names its registrar by REGBY (member id) only; the member is made as CoreHandlers makes it. */
    private String registration(Req r) {
        State.Member by = s.byId(r.get("REGBY"));
        if (by == null || !by.loggedIn) throw new Portal.Refused("Please login again");
        r.f.put("MOBILENO", by.mobile);
        r.f.put("SMSPWD", by.smsPin);
        return null;
    }

    // ---- QR codes ----

    /** GQS: which QR the member's top-up uses: PMSTATUS 1 the PayU one, else the HDFC one. */
    private String qrStatus(Req r) {
        State.Member m = s.auth(r);
        return Json.mr("0", Json.obj("HMSTATUS", 1, "PMSTATUS", Integer.parseInt(m.extra.getOrDefault("wallet.qr.payu", "0"))));
    }

    /** The member's collect address at a QR provider. */
    static String vpa(State.Member m, String service) {
        String bank = service.equals(HDFC_QR) ? "hdfcbank" : service.equals(PAYU_QR) ? "payu" : service.equals(ICICI_QR) ? "icici" : "cashfree";
        return "portal." + m.code.toLowerCase(Locale.ROOT) + "@" + bank;
    }

    /** The member's virtual account at a provider (number and IFSC). */
    static String[] virtualAccount(State.Member m, String service) {
        String ifsc = service.equals(PAYU_QR) ? "YESB0CMSNOC" : "UTIB0CCH274";
        return new String[]{"PORTAL" + String.format(Locale.US, "%08d", Integer.parseInt(m.id)), ifsc};
    }

    /** GHQC/GPYUQC/GQC/GCFVQC: the member's UPI collect link ("$$" for "&", amount left empty) and its QR image. */
    private String qrCode(Req r, String service) throws Exception {
        State.Member m = s.auth(r);
        String ref = "QR" + m.code;
        String upi = "upi://pay?pa=" + vpa(m, service) + "$$pn=" + m.firmName.replace(" ", "%20") + "$$tr=" + ref
                + (service.equals(PAYU_QR) ? "" : "$$am=") + "$$cu=INR";
        String qrc = CoreHandlers.logo(vpa(m, service));
        String[] va = virtualAccount(m, service);
        JSONObject o = Json.obj("UPI", upi, "QRC", qrc);
        if (service.equals(PAYU_QR)) o.put("ACCNO", va[0] + " (" + va[1] + ")");
        if (service.equals(HDFC_QR) || service.equals(CASHFREE_QR)) {
            o.put("MINAMT", QR_MIN);
            o.put("MAXAMT", QR_MAX);
        }
        if (service.equals(CASHFREE_QR)) {
            o.put("VIS", "1").put("VA", va[0]).put("VIFSC", va[1]).put("VUH", m.firmName);
        }
        return Json.mr("0", o);
    }

    /**
     * A payer's UPI app pays the collect link the app handed it (upi://pay?pa=…&am=…): the bank's
     * notice credits the member whose address it is, as that provider's QR top-up. Returns the txn.
     */
    public State.Txn upiPaid(String upiLink) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        String query = upiLink.substring(upiLink.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        synchronized (s) {
            String pa = q.getOrDefault("pa", "");
            for (State.Member m : s.members) {
                for (String service : new String[]{HDFC_QR, PAYU_QR, ICICI_QR, CASHFREE_QR}) {
                    if (!vpa(m, service).equals(pa)) continue;
                    double amt = CoreHandlers.amount(q.getOrDefault("am", ""));
                    State.Txn t = s.credit(m, amt, service, q.getOrDefault("tr", ""));
                    t.extra.put("BRRN", digits(12));
                    t.extra.put("TST", "SUCCESS");
                    t.extra.put("OID", "OD" + t.id);
                    t.extra.put("FEE", "0.00");
                    t.extra.put("REMARKS", "UPI collect to " + q.getOrDefault("pn", ""));
                    t.extra.put("MODE", "UPI");
                    return t;
                }
            }
        }
        throw new Portal.Refused("No member has the address " + q.get("pa"));
    }

    /** HDFCPGTR/PYUTR/PGTR: the member's top-ups of one service in FDT..TDT with status ST. */
    private String qrReport(Req r, String service) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!service.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusMatches(t.status, r.get("ST"))) continue;
            a.put(Json.obj("TRNID", t.id, "TRNDT", t.date, "BRRN", t.extra.getOrDefault("BRRN", ""), "AMT", Json.money(t.amount),
                    "TST", t.extra.getOrDefault("TST", ""), "OID", t.extra.getOrDefault("OID", t.id), "REMARKS", t.extra.getOrDefault("REMARKS", ""),
                    "FEE", t.extra.getOrDefault("FEE", "0.00"), "ST", word(t.status)));
        }
        return CoreHandlers.list(a, "No record found");
    }

    /** The status filter of the report screens (statusID): ""/-1/0 all, 1 success, 2 pending, 3 failure, 4 refund. */
    static boolean statusMatches(String status, String want) {
        switch (want == null ? "" : want.trim()) {
            case "1": return status.equalsIgnoreCase("Success");
            case "2": return status.equalsIgnoreCase("Pending");
            case "3": return status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("Failed");
            case "4": return status.equalsIgnoreCase("Refunded");
            default: return true;
        }
    }

    /** Status words as the report adapters colour them. */
    static String word(String status) {
        return status.equalsIgnoreCase("Failure") ? "Failed" : status;
    }

    // ---- Razorpay top-up ----

    /** RPPGTRN: TYPE 1 gives the charges; else opens an order of TOPUPAMT (+ charge) for the checkout. */
    private String razorpayOrder(Req r) throws Exception {
        State.Member m = s.auth(r);
        if ("1".equals(r.get("TYPE"))) {
            return Json.mr("0", Json.obj("RZCHGDET", Json.arr(
                    Json.obj("RZTYPE", "ALL", "RZSUBT", "UPI / Cards / Net Banking", "RZMINAMT", "100", "RZMAXAMT", "200000",
                            "RZCHGTYPE", "Percent", "RZCHGAMT", Json.money(RZP_CHARGE_PERCENT)))));
        }
        double amt = CoreHandlers.amount(r.get("TOPUPAMT"));
        if (amt < 100 || amt > 200000) throw new Portal.Refused("Amount must be 100 to 200000");
        double charge = Math.round(amt * RZP_CHARGE_PERCENT) / 100.0;
        State.Txn t = pending(m, RAZORPAY, amt);
        String order = "order_" + t.id + hex(6);
        t.extra.put("ORDID", order);
        t.extra.put("WALLET", "1".equals(r.get("WTYPE")) ? "Regular" : "DMR");
        t.extra.put("TCHGP", Json.money(RZP_CHARGE_PERCENT));
        t.extra.put("TCHGR", Json.money(charge));
        t.extra.put("REMARKS", r.get("REM"));
        return Json.mr("0", Json.obj("KEYID", RZP_KEY, "AMT", String.valueOf(Math.round((amt + charge) * 100)), "CHG", Json.money(charge),
                "CUR", "INR", "ORDID", order, "MRNM", "Portal Wallet Topup", "DESC", "Wallet topup of Rs " + Json.money(amt),
                "PRFNM", m.name, "PRFEML", m.email, "PRFCNT", m.mobile, "NTADD", m.address, "THCOL", "#3F51B5",
                "IMGURL", "https://www.portal.example/images/logo.png", "CBURL", "https://www.portal.example/RZPG/Callback"));
    }

    private State.Txn pending(State.Member m, String service, double amt) {
        State.Txn t = new State.Txn();
        t.id = String.valueOf(Integer.parseInt(s.nextId()) + 700000);
        t.memberId = m.id;
        t.service = service;
        t.number = m.mobile;
        t.amount = amt;
        t.status = "Pending";
        t.date = State.now();
        t.opening = m.balance;
        t.closing = m.balance;
        s.txns.add(t);
        return t;
    }

    /**
     * The gateway's answer to the checkout for a paid order (a test's own call, as the payer): what
     * the checkout hands the app, signed with the merchant secret.
     */
    public JSONObject razorpayPaid(String orderId) throws Exception {
        String payment = "pay_" + hex(7);
        return new JSONObject().put("razorpay_payment_id", payment).put("razorpay_order_id", orderId)
                .put("razorpay_signature", hmac(orderId + "|" + payment));
    }

    /** RPPGTSU: credits the order once the checkout's signed answer checks; an error answer fails it. */
    private String razorpayResult(Req r) throws Exception {
        State.Member m = s.auth(r);
        JSONObject resp;
        try {
            resp = new JSONObject(r.get("RESPARA"));
        } catch (Exception e) {
            throw new Portal.Refused("Invalid payment response");
        }
        JSONObject error = resp.optJSONObject("error");
        String order = error != null ? error.optJSONObject("metadata") == null ? "" : error.optJSONObject("metadata").optString("order_id")
                : resp.optString("razorpay_order_id");
        State.Txn t = null;
        for (State.Txn x : s.txnsOf(m)) if (RAZORPAY.equals(x.service) && order.equals(x.extra.get("ORDID"))) t = x;
        if (t == null) {
            throw new Portal.Refused(error != null ? "Payment not completed: " + error.optString("description") : "Order not found");
        }
        if (!"Pending".equals(t.status)) throw new Portal.Refused("Transaction already updated");
        String payment = resp.optString("razorpay_payment_id");
        if (error != null || !hmac(order + "|" + payment).equals(resp.optString("razorpay_signature"))) {
            t.status = "Failure";
            t.extra.put("TMODE", "");
            String why = error != null ? error.optString("description", "Payment failed") : "Payment signature mismatch";
            t.extra.put("REMARKS", why);
            throw new Portal.Refused("Payment not completed: " + why);
        }
        t.opening = m.balance;
        m.balance = Math.round((m.balance + t.amount) * 100) / 100.0;
        t.closing = m.balance;
        t.status = "Success";
        t.extra.put("TMODE", "upi");
        t.extra.put("PAYID", payment);
        return CoreHandlers.balances(s, m, "Wallet topped up with Rs " + Json.money(t.amount) + ". Txn No " + t.id);
    }

    /** RZPGTR: the member's Razorpay top-ups in FDT..TDT with status ST. */
    private String razorpayReport(Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!RAZORPAY.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusMatches(t.status, r.get("ST"))) continue;
            a.put(Json.obj("TRNID", t.id, "TRNDT", t.date, "SERTYPE", t.extra.getOrDefault("WALLET", "Regular"), "AMT", Json.money(t.amount),
                    "TMODE", t.extra.getOrDefault("TMODE", ""), "ST", word(t.status), "TCHGP", t.extra.getOrDefault("TCHGP", "0.00"),
                    "TCHGR", t.extra.getOrDefault("TCHGR", "0.00"), "ACHGP", "0.00", "ACHGR", "0.00"));
        }
        return CoreHandlers.list(a, "No record found");
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(RZP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder b = new StringBuilder();
        for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---- AEPS: banks, customers' accounts, the report ----

    private String banks(String nameKey) {
        JSONArray a = new JSONArray();
        for (String[] b : AepslibHandlers.BANKS) a.put(Json.obj("IIN", b[0], nameKey, b[1]));
        return Json.mr("0", a);
    }

    /** The customer's account at bank iin (the AEPS switch's accounts). */
    private static AepslibHandlers.Account account(String aadhaar, String iin) {
        if (!aadhaar.matches("[0-9]{12}")) throw new Portal.Refused("Invalid Aadhaar number");
        for (AepslibHandlers.Account a : AepslibHandlers.ACCOUNTS) {
            if (!a.aadhaar.equals(aadhaar)) continue;
            if (!a.iin.equals(iin)) throw new Portal.Refused("Aadhaar number is not linked with the selected bank");
            return a;
        }
        throw new Portal.Refused("Aadhaar number is not linked with any bank account");
    }

    /** Checks a captured PID block (raw, HTML-escaped once, or Base64); refuses with the device's error. */
    static void pid(String rdci) {
        String xml = rdci == null ? "" : rdci.trim();
        if (xml.startsWith("&lt;")) xml = Portal.xmlUnescape(xml);
        Matcher err = Pattern.compile("errCode=\"([^\"]*)\"[^>]*?errInfo=\"([^\"]*)\"").matcher(xml);
        if (err.find() && !"0".equals(err.group(1))) throw new Portal.Refused("Biometric capture failed: " + err.group(2));
        try {
            AepslibHandlers.checkPid(xml, null);
        } catch (AepslibHandlers.Fail f) {
            throw new Portal.Refused(f.getMessage());
        }
    }

    /**
     * One AEPS transaction of an agent on a customer's account: a cash withdrawal (amount &gt; 0)
     * takes the money from the account and credits the agent with it plus commission; an enquiry
     * or statement records the request. Returns the agent's txn.
     */
    private State.Txn aeps(State.Member m, String spid, String kind, AepslibHandlers.Account a, String mobile, double amt) {
        State.Txn t;
        if (amt > 0) {
            if (AepslibHandlers.balance(s, a) < amt) throw new Portal.Refused("Insufficient balance in the customer's account");
            t = s.credit(m, amt, "AEPS " + kind, AepslibHandlers.mask(a.aadhaar));
            t.extra.put("aeps.account", a.accountNo);
            t.extra.put("aeps.drcr", "Dr");
            double commission = Math.round(amt * AEPS_COMMISSION_PERCENT) / 100.0;
            m.discount = Math.round((m.discount + commission) * 100) / 100.0;
            t.extra.put("DP", Json.money(AEPS_COMMISSION_PERCENT));
            t.extra.put("DR", Json.money(commission));
        } else {
            t = pending(m, "AEPS " + kind, 0);
            t.status = "Success";
            t.number = AepslibHandlers.mask(a.aadhaar);
            t.extra.put("DP", "0.00");
            t.extra.put("DR", "0.00");
        }
        t.operator = a.bank;
        t.extra.put("SERTYPE", "25");
        t.extra.put("SPID", spid);
        t.extra.put("RRN", digits(12));
        t.extra.put("CMN", mobile);
        t.extra.put("KIND", kind);
        t.extra.put("UDF4", Json.money(AepslibHandlers.balance(s, a)));
        return t;
    }

    /** The last entries of the customer's account, oldest first (DATE, TXNTYP Cr/Dr, AMT, NAR). */
    private JSONArray statement(AepslibHandlers.Account a) {
        JSONArray rows = new JSONArray();
        for (String[] h : a.history) rows.put(Json.obj("DATE", h[0], "TXNTYP", h[1], "AMT", h[2], "NAR", h[3]));
        for (State.Txn t : s.txns) {
            if (a.accountNo.equals(t.extra.get("aeps.account"))) {
                rows.put(Json.obj("DATE", t.date.substring(0, 10), "TXNTYP", t.extra.get("aeps.drcr"), "AMT", Json.money(t.amount),
                        "NAR", t.service.toUpperCase(Locale.ROOT)));
            }
        }
        JSONArray last = new JSONArray();
        for (int i = Math.max(0, rows.length() - 10); i < rows.length(); i++) last.put(rows.opt(i));
        return last;
    }

    /** CTR: the member's transactions of service type SERTYP (25 AEPS; SPID narrows to a provider) in FDT..TDT. */
    private String commonReport(Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!r.get("SERTYP").equals(t.extra.get("SERTYPE")) || (r.has("SPID") && !r.get("SPID").equals(t.extra.get("SPID")))
                    || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusMatches(t.status, r.get("STATUS"))) continue;
            a.put(Json.obj("TRNNO", t.id, "TRNDATE", t.date, "CMN", t.extra.getOrDefault("CMN", ""), "RRN", t.extra.getOrDefault("RRN", ""),
                    "BKNM", t.operator, "UDF2", t.number, "UDF1", t.extra.getOrDefault("KIND", t.service), "UDF3", t.extra.getOrDefault("SPID", ""),
                    "AMT", Json.money(t.amount), "UDF4", t.extra.getOrDefault("UDF4", ""), "DP", t.extra.getOrDefault("DP", "0.00"),
                    "DR", t.extra.getOrDefault("DR", "0.00"), "STATUSTEXT", word(t.status)));
        }
        return CoreHandlers.list(a, "No record found");
    }

    // ---- PaySprint AEPS ----

    private static String today() {
        return State.now().substring(0, 10);
    }

    /** PSG2FAS: TFAS 0 when the day's authentication is done, 2 when registered, 1 when not registered (or not onboarded). */
    private String ps2faStatus(Req r) {
        State.Member m = s.auth(r);
        if (!m.aadhaar.matches("[0-9]{12}")) throw new Portal.Refused("Please update Aadhaar Details in KYC");
        String tfas = today().equals(m.extra.get("wallet.ps.auth")) ? "0" : "1".equals(m.extra.get("wallet.ps.registered")) ? "2" : "1";
        return Json.mr("0", tfas.equals("0") ? "Authentication done for the day" : "Authentication required", "TFAS", tfas, "AANO", m.aadhaar);
    }

    /** PSAMO: the onboarding parameters (partner id, a one-time key, the reference) for the onboarding library. */
    private String psOnboard(Req r) {
        State.Member m = s.auth(r);
        if ("1".equals(m.extra.get("wallet.ps.onboarded"))) throw new Portal.Refused("Merchant is already onboarded");
        String ref = "PSOB" + s.nextId();
        m.extra.put("wallet.ps.ref", ref);
        return Json.mr("0", Json.obj("REFNO", ref, "PID", "PS" + String.format(Locale.US, "%06d", Integer.parseInt(m.id)), "JWTKEY", hex(24)));
    }

    /** PSAMOU: the onboarding library's outcome for the reference the member was given. */
    private String psOnboardUpdate(Req r) {
        State.Member m = s.auth(r);
        if (!r.get("REFNO").equals(m.extra.get("wallet.ps.ref"))) throw new Portal.Refused("Invalid onboarding reference");
        m.extra.remove("wallet.ps.ref");
        if (!"true".equalsIgnoreCase(r.get("STATUS"))) throw new Portal.Refused("Onboarding not completed: " + r.get("MSG"));
        m.extra.put("wallet.ps.onboarded", "1");
        return Json.mr("0", "Merchant onboarded successfully");
    }

    /** PSACO: MT 46 registers the agent's finger, 47 the day's authentication; 9 cash withdrawal, 10 balance, 11 mini statement. */
    private String psCheckout(Req r) {
        State.Member m = s.auth(r);
        String mt = r.get("MT");
        if (mt.equals("46") || mt.equals("47")) {
            if (!"1".equals(m.extra.get("wallet.ps.onboarded"))) throw new Portal.Refused("Merchant not onboarded, please complete onboarding");
            if (!r.get("UID").equals(m.aadhaar)) throw new Portal.Refused("Aadhaar number does not match the agent's");
            pid(r.get("RDCI"));
            if (mt.equals("46")) {
                m.extra.put("wallet.ps.registered", "1");
                return Json.mr("0", "Agent registration completed successfully");
            }
            if (!"1".equals(m.extra.get("wallet.ps.registered"))) throw new Portal.Refused("Please complete agent registration first");
            m.extra.put("wallet.ps.auth", today());
            return Json.mr("0", "Agent authentication completed for the day");
        }
        if (!today().equals(m.extra.get("wallet.ps.auth"))) throw new Portal.Refused("Please complete the day's agent authentication");
        String kind = mt.equals("9") ? "Cash Withdrawal" : mt.equals("10") ? "Balance Enquiry" : mt.equals("11") ? "Mini Statement" : null;
        if (kind == null) throw new Portal.Refused("Invalid transaction type");
        if (!r.get("CUMOBILENO").matches("[0-9]{10}")) throw new Portal.Refused("Invalid customer mobile number");
        AepslibHandlers.Account a = account(r.get("UID"), r.get("BIIN"));
        pid(r.get("RDCI"));
        double amt = 0;
        if (mt.equals("9")) {
            amt = CoreHandlers.amount(r.get("AMT"));
            if (amt < 100 || amt > 10000) throw new Portal.Refused("Amount must be 100 to 10000");
        }
        State.Txn t = aeps(m, "PS", kind, a, r.get("CUMOBILENO"), amt);
        JSONObject o = Json.obj("MSG", kind + " successful" + (amt > 0 ? " of Rs " + Json.money(amt) : ""), "TRID", t.id, "TRDATE", t.date,
                "RRN", t.extra.get("RRN"), "AAB", t.extra.get("UDF4"));
        if (mt.equals("11")) o = Json.obj("MSG", o.optString("MSG"), "TRID", t.id, "TRDATE", t.date, "RRN", t.extra.get("RRN"),
                "AAB", t.extra.get("UDF4"), "MINI", statement(a));
        return Json.mr("0", o);
    }

    // ---- I4T AEPS ----

    /** I4TAMD: TFAS 3 not onboarded, 4 details given but e-KYC pending, 2 the day's 2FA due, 1 ready; with the onboarding details. */
    private String i4tDetails(Req r) throws Exception {
        State.Member m = s.auth(r);
        String tfas = !m.extra.containsKey("wallet.i4t.data") ? "3" : !"1".equals(m.extra.get("wallet.i4t.ekyc")) ? "4"
                : today().equals(m.extra.get("wallet.i4t.auth")) ? "1" : "2";
        JSONObject d = m.extra.containsKey("wallet.i4t.data") ? new JSONObject(m.extra.get("wallet.i4t.data")) : new JSONObject();
        JSONObject o = Json.obj("TFAS", tfas, "AANO", d.optString("UADHARNO", m.aadhaar), "MFNAME", d.optString("MFNAME", m.name),
                "MLNAME", d.optString("MLNAME", m.lastName), "MFIRMNAME", d.optString("MFIRMNAME", m.firmName), "NAMEPAN", d.optString("CPANNAME"),
                "MPHNO", d.optString("MOBNO", m.mobile), "ADDRESS", d.optString("ADDRESS", m.address), "CITY", d.optString("CITY", m.city),
                "PIN", d.optString("PIN", m.pincode), "UPAN", d.optString("UPAN", m.pan), "UADHARNO", d.optString("UADHARNO", m.aadhaar),
                "DOB", d.optString("DOB"), "MSTATE", d.optString("STATEID", String.valueOf(m.stateId)));
        return Json.mr("0", o);
    }

    /**
     * I4TAMA: REQ is Base64 JSON. With "Method": 5/15 the day's 2FA, else an AEPS transaction
     * (7 mini statement, CW cash withdrawal, BE balance enquiry); without it an onboarding step by
     * MT (2 details, 3 e-KYC fingerprint, 10 update). STMSG is the JSON text {"Success": …} or
     * {"Error": …}; for the mini statement it is that text in Base64.
     */
    private String i4tAuthentication(Req r) throws Exception {
        State.Member m = s.auth(r);
        JSONObject q;
        try {
            q = new JSONObject(new String(Base64.getMimeDecoder().decode(r.get("REQ")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Portal.Refused("Invalid request data");
        }
        try {
            if (q.has("Method")) return i4tTransaction(m, q);
            switch (r.get("MT")) {
                case "2":
                case "10": return i4tDetailsGiven(m, q, r.get("MT").equals("10"));
                case "3": {
                    if (!m.extra.containsKey("wallet.i4t.data")) return i4t("Error", "Please submit the onboarding details first");
                    pid(new String(Base64.getMimeDecoder().decode(q.optString("RDCI")), StandardCharsets.UTF_8));
                    m.extra.put("wallet.i4t.ekyc", "1");
                    return i4t("Success", "e-KYC completed successfully");
                }
                default: return i4t("Error", "Invalid request type");
            }
        } catch (Portal.Refused no) {
            return i4t("Error", no.getMessage());
        }
    }

    private String i4tDetailsGiven(State.Member m, JSONObject q, boolean update) throws Exception {
        if (update != m.extra.containsKey("wallet.i4t.data")) return i4t("Error", update ? "Member is not onboarded" : "Member is already onboarded");
        if (q.optString("UPAN").length() != 10) return i4t("Error", "Invalid PAN number");
        if (!q.optString("UADHARNO").matches("[0-9]{12}")) return i4t("Error", "Invalid Aadhaar number");
        if (!q.optString("MOBNO").matches("[0-9]{10}")) return i4t("Error", "Invalid mobile number");
        m.extra.put("wallet.i4t.data", q.toString());
        return i4t("Success", update ? "Onboarding details updated" : "Onboarding details submitted, please complete e-KYC");
    }

    private String i4tTransaction(State.Member m, JSONObject q) throws Exception {
        String method = q.optString("Method");
        if (!"1".equals(m.extra.get("wallet.i4t.ekyc"))) return i4t("Error", "Please complete onboarding first");
        if (method.equals("5") || method.equals("15")) {
            JSONObject d = new JSONObject(m.extra.get("wallet.i4t.data"));
            if (!q.optString("UID").equals(d.optString("UADHARNO"))) return i4t("Error", "Aadhaar number does not match the agent's");
            pid(q.optString("RDCI"));
            m.extra.put("wallet.i4t.auth", today());
            return i4t("Success", "Two factor authentication completed for the day");
        }
        if (!today().equals(m.extra.get("wallet.i4t.auth"))) return i4t("Error", "Please complete the day's two factor authentication");
        String kind = method.equals("7") ? "Mini Statement" : method.equals("CW") ? "Cash Withdrawal" : method.equals("BE") ? "Balance Enquiry" : null;
        if (kind == null) return i4t("Error", "Invalid method");
        if (!q.optString("MOBNO").matches("[0-9]{10}")) return i4t("Error", "Invalid customer mobile number");
        AepslibHandlers.Account a = account(q.optString("UID"), q.optString("BIN"));
        pid(q.optString("RDCI"));
        double amt = 0;
        if (kind.equals("Cash Withdrawal")) {
            amt = CoreHandlers.amount(q.optString("AMT"));
            if (amt % 100 != 0 || amt > 10000) return i4t("Error", "Amount must be in hundreds, up to 10000");
        }
        State.Txn t = aeps(m, "I4T", kind, a, q.optString("MOBNO"), amt);
        String msg = kind + " successful<br/>Bank : " + a.bank + "<br/>Account Balance : Rs " + t.extra.get("UDF4")
                + (amt > 0 ? "<br/>Amount : Rs " + Json.money(amt) : "");
        JSONObject o = new JSONObject().put("Success", msg).put("TrnID", Long.parseLong(t.id));
        if (method.equals("7")) {
            StringBuilder html = new StringBuilder("<table>");
            JSONArray rows = statement(a);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject x = rows.getJSONObject(i);
                html.append("<tr><td>").append(x.getString("DATE")).append("</td><td>").append(x.getString("TXNTYP")).append("</td><td>")
                        .append(x.getString("AMT")).append("</td><td>").append(x.getString("NAR")).append("</td></tr>");
            }
            o.put("MiniStatement", html.append("</table>").toString()).put("CCNO", "1800 000 0000");
            return Json.mr("0", Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return Json.mr("0", o.toString());
    }

    private static String i4t(String key, String message) throws Exception {
        return Json.mr("0", new JSONObject().put(key, message).toString());
    }

    // ---- chat desk ----

    /** WAREQ: a message to the desk. "formats" lists the commands, BAL answers the balance; anything else is taken as a query. */
    private String chatRequest(Req r) {
        State.Member m = s.auth(r);
        String msg = r.get("MSG");
        if (msg.isEmpty()) throw new Portal.Refused("Please type a message");
        s.add("wallet.chat", "MEMBERID", m.id, "FROM", "member", "MSGTEXT", msg, "MSGDATE", chatDate(), "SENT", "1");
        String word = msg.trim().split("\\s+")[0].toUpperCase(Locale.ROOT);
        if (word.equals("FORMATS")) {
            return Json.mr("0", "Formats:\\nBAL - your balance\\nany other text - a query to our support desk");
        }
        if (word.equals("BAL")) {
            return Json.mr("0", "Your balance is Rs " + Json.money(m.balance) + ", discount Rs " + Json.money(m.discount));
        }
        String ticket = s.nextId();
        return Json.mr("0", "Your query is registered, ticket No " + ticket + ". Our desk will reply here.");
    }

    /** The desk answers a member's query (support side, as the portal's operator types it). */
    public void deskReplies(State.Member m, String text) {
        synchronized (s) {
            s.add("wallet.chat", "MEMBERID", m.id, "FROM", "desk", "MSGTEXT", text, "MSGDATE", chatDate(), "SENT", "0");
        }
    }

    /**
     * GWAM: the desk's replies the member has not fetched yet. The app polls on two chains at once and keeps the first
     * answer, so polls within two seconds of a reply's first fetch are given it too.
     */
    private synchronized String chatMessages(Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        List<Map<String, String>> all = s.records("wallet.chat");
        long now = System.currentTimeMillis();
        for (int i = 0; i < all.size(); i++) {
            Map<String, String> c = all.get(i);
            if (!c.get("MEMBERID").equals(m.id) || !"desk".equals(c.get("FROM"))) continue;
            if ("0".equals(c.get("SENT"))) c.put("SENT", String.valueOf(now));
            else if (now - Long.parseLong(c.get("SENT")) > 2000) continue;
            a.put(Json.obj("MSGID", String.valueOf(i + 1), "MSGTEXT", c.get("MSGTEXT"), "MSGDATE", c.get("MSGDATE")));
        }
        return CoreHandlers.list(a, "No new message");
    }

    private static String chatDate() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- helpers ----

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RANDOM.nextInt(256)));
        return b.toString();
    }
}
