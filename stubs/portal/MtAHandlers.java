// Stand-in for the portal's money-transfer services of the KSD, NPP, PayU payout, Razorpay payout and Cashfree payout modules.
package portal;

import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Customers (enrolled with an OTP sent to their mobile, kept in {@link State#otps}), their recipients,
 * the bank list, account verification, charges, transfers that debit the member and refunds of
 * failed transfers, one book per module. Customers and recipients are State records of kinds
 * {@link #CUSTOMERS} (MT, CM, FNAME, LNAME, CNO, VERIFIED, CPIN, LIMIT) and {@link #RECIPIENTS}
 * (MT, CM, RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO, ASTATUS); transfers are State transactions
 * with MT and the report's fields in their extra map. The NPP_* OTP and inquiry methods are shared
 * with the Cashfree module (and other parts' modules): those answer only for customers, recipients
 * and transactions held here and pass anything else on.
 */
public final class MtAHandlers {

    /** key, method prefix, the CTN of its beneficiary table, the service name of its transactions. */
    static final String[][] MODULES = {
            {"KSD", "KSD_", "KSD_Beneficiary", "KSD Money Transfer"},
            {"NPP", "NPP_", "NPP_Beneficiary", "NPP Money Transfer"},
            {"PUPO", "PayUPO_", "PayUPO_Beneficiary", "PayU Payout"},
            {"RZPBP", "RZPBP_", "RazorpayBP_Beneficiary", "Razorpay Payout"},
            {"CFBP", "CFBP_", "CashFreeBP_Beneficiary", "Cashfree Payout"},
    };

    /** BANKID, BANKNAME, MASTERIFSC, ACCVERIFY. */
    static final String[][] BANKS = {
            {"1", "State Bank of India", "SBIN0000001", "1"},
            {"2", "HDFC Bank", "HDFC0000001", "1"},
            {"3", "ICICI Bank", "ICIC0000001", "1"},
            {"4", "Axis Bank", "UTIB0000001", "0"},
    };

    /** The accounts the banks hold: number, holder, bank id. A transfer to any other number fails. */
    static final String[][] ACCOUNTS = {
            {"50100012345678", "Anita Sharma", "1"},
            {"60200098765432", "Rahul Verma", "2"},
            {"70300011223344", "Kiran Patil", "3"},
    };

    /** A customer's monthly sending limit. */
    static final double LIMIT = 25000.00;
    /** Account verification charge shown before a verify. */
    static final String VERIFY_CHARGE = "3.00";
    /** The report's ST filter: an index of these (-1 and -2 take all). */
    static final String[] STATUSES = {"Pending", "Success", "Failed", "Refunded", "Hold"};

    /** The State record kinds of customers and recipients. */
    public static final String CUSTOMERS = "mt.customer";
    public static final String RECIPIENTS = "mt.recipient";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State s;

    private MtAHandlers(State s) {
        this.s = s;
    }

    public static void install(Portal p) {
        final MtAHandlers h = new MtAHandlers(p.state);
        for (String[] m : MODULES) {
            final String key = m[0];
            String pre = m[1];
            String otp = key.equals("CFBP") ? "NPP_" : pre;   // Cashfree uses the NPP_* OTP methods
            p.soap(pre + "CustomerLogin", r -> h.login(key, r));
            p.soap(pre + "CustomerEnroll", r -> h.enrol(key, r));
            p.soap(pre + (key.equals("KSD") ? "SubmitCustOTP" : "VerifyCustomer"), r -> h.verifyCustomer(key, r));
            p.soap(pre + "ResendCOTP", r -> h.customerOtp(key, r));
            p.soap(pre + "GetBankList", r -> h.banks(r));
            p.soap(pre + "VerifyBeneficiary", r -> key.equals("KSD") ? h.verifyRecipientAccount(key, r) : h.verifyAccount(key, r));
            p.soap(pre + "AddBeneficiary", r -> h.addRecipient(key, r));
            p.soap(pre + "DeleteBeneficiary", r -> h.deleteRecipient(key, r));
            p.soap(pre + "GetTransactionCharge", r -> h.charge(key, r));
            p.soap(pre + "TransactionRequest", r -> h.transfer(key, r));
            p.soap(pre + "TransactionReport", r -> h.report(key, r));
            p.soap(pre + "RefundOTP", r -> h.refundOtp(key, r));
            p.soap(pre + "TransactionRefund", r -> h.refund(key, r));
            if (!otp.equals(pre)) continue;
            p.soap(otp + "SubmitABOTP", r -> h.submitRecipientOtp(key, r));
            p.soap(otp + "ResendROTP", r -> h.recipientOtp(key, r));
            p.soap(otp + "SubmitDBOTP", r -> h.submitDeleteOtp(key, r));
            p.soap(otp + "ResendDBOTP", r -> h.recipientOtp(key, r));
            p.soap(pre + "TransactionInquiry", r -> h.inquiry(key, r));
        }
        p.soap("DMR_SearchBeneficiary", "DSB", h::searchBeneficiary);
        // the KSD refund screen lists its transfers through the common DMR report
        p.soap("DMRCMN_TransactionReport", "DMRTRP", r -> h.commonReport("KSD", r));
    }

    // ---- customers ----

    private Map<String, String> findCustomer(String mod, String mobile) {
        for (Map<String, String> c : s.records(CUSTOMERS)) {
            if (c.get("MT").equals(mod) && c.get("CM").equals(mobile)) return c;
        }
        return null;
    }

    private synchronized String login(String mod, Req r) {
        s.auth(r);
        Map<String, String> c = findCustomer(mod, r.get("CM"));
        if (c == null) return Json.mr("2", "Customer not registered. Kindly register the customer.");
        if (!"1".equals(c.get("VERIFIED"))) return Json.mr("3", "Customer mobile number is not verified. Kindly enter the OTP sent to " + c.get("CM"));
        return Json.mr("0", Json.obj("CNO", Integer.parseInt(c.get("CNO")), "CMNO", c.get("CM"), "CNM", c.get("FNAME") + " " + c.get("LNAME"),
                "LIMIT", c.get("LIMIT"), "RVC", VERIFY_CHARGE, "IMPS", 1, "NEFT", 1, "LOCATION", 0,
                "CPIN", c.get("CPIN"), "RECP", recipients(c)));
    }

    private synchronized String enrol(String mod, Req r) {
        s.auth(r);
        String mobile = r.get("CM");
        if (!mobile.matches("[6-9][0-9]{9}")) throw new Portal.Refused("Invalid customer mobile number");
        if (r.get("FNAME").isEmpty() || r.get("LNAME").isEmpty()) throw new Portal.Refused("Customer name is required");
        Map<String, String> c = findCustomer(mod, mobile);
        if (c != null && "1".equals(c.get("VERIFIED"))) throw new Portal.Refused("Customer already registered");
        if (c == null) {
            c = s.add(CUSTOMERS, "MT", mod, "CM", mobile, "CNO", s.nextId(), "VERIFIED", "0", "CPIN", "0", "LIMIT", Json.money(LIMIT));
        }
        c.put("FNAME", r.get("FNAME"));
        c.put("LNAME", r.get("LNAME"));
        sendOtp(mobile, "customer registration");
        return Json.mr("0", "Customer registered. OTP sent to " + mobile, "OTPREQ", 1);
    }

    /** The customer's OTP; KSD sends a recipient's OTP through the same method, with RNO. */
    private synchronized String verifyCustomer(String mod, Req r) {
        if (mod.equals("KSD") && r.has("RNO")) return submitRecipientOtp(mod, r);
        s.auth(r);
        Map<String, String> c = customer(mod, r);
        checkOtp(c.get("CM"), r.get("OTP"));
        c.put("VERIFIED", "1");
        c.put("CPIN", String.valueOf(1000 + RANDOM.nextInt(9000)));
        return Json.mr("0", "Customer verified successfully");
    }

    private synchronized String customerOtp(String mod, Req r) {
        s.auth(r);
        Map<String, String> c = customer(mod, r);
        sendOtp(c.get("CM"), "verification");
        return Json.mr("0", "OTP sent to " + c.get("CM"));
    }

    private Map<String, String> customer(String mod, Req r) {
        Map<String, String> c = findCustomer(mod, r.get("CM"));
        if (c == null) throw new Portal.Refused("Customer not registered");
        return c;
    }

    private Map<String, String> activeCustomer(String mod, Req r) {
        Map<String, String> c = customer(mod, r);
        if (!"1".equals(c.get("VERIFIED"))) throw new Portal.Refused("Customer mobile number is not verified");
        return c;
    }

    // ---- banks and recipients ----

    private String banks(Req r) {
        s.auth(r);
        JSONArray a = new JSONArray();
        for (String[] b : BANKS) a.put(Json.obj("BANKID", Integer.parseInt(b[0]), "BANKNAME", b[1], "MASTERIFSC", b[2], "ACCVERIFY", Integer.parseInt(b[3])));
        return Json.mr("0", a);
    }

    private static String[] account(String number) {
        for (String[] a : ACCOUNTS) if (a[0].equals(number)) return a;
        return null;
    }

    private static String[] bank(String id) {
        for (String[] b : BANKS) if (b[0].equals(id)) return b;
        return null;
    }

    /** The holder's name of the account typed; a verification the bank answers costs the member VERIFY_CHARGE. */
    private synchronized String verifyAccount(String mod, Req r) {
        State.Member m = s.auth(r);
        String[] a = account(r.get("ACNO"));
        if (a == null || r.get("IFSC").isEmpty()) throw new Portal.Refused("Account not found at the bank");
        s.debit(m, Double.parseDouble(VERIFY_CHARGE), service(mod) + " Account Verification", a[0]);
        return Json.mr("0", "Account verified: " + a[1], "RNM", a[1]);
    }

    /** The customer's recipients (of the customer's module). */
    private List<Map<String, String>> recipientsOf(Map<String, String> c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : s.records(RECIPIENTS)) {
            if (x.get("MT").equals(c.get("MT")) && x.get("CM").equals(c.get("CM"))) out.add(x);
        }
        return out;
    }

    /** KSD: verifies a saved recipient's account by its id and answers the customer's list. */
    private synchronized String verifyRecipientAccount(String mod, Req r) {
        State.Member m = s.auth(r);
        Map<String, String> c = activeCustomer(mod, r);
        Map<String, String> rc = null;
        for (Map<String, String> x : recipientsOf(c)) if (x.get("RID").equals(r.get("BID"))) rc = x;
        if (rc == null) throw new Portal.Refused("Beneficiary not found");
        String[] a = account(rc.get("RACNO"));
        if (a == null) throw new Portal.Refused("Account not found at the bank");
        s.debit(m, Double.parseDouble(VERIFY_CHARGE), service(mod) + " Account Verification", a[0]);
        rc.put("RNM", a[1]);
        return Json.mr("0", recipients(c), "MSG", "Account holder: " + a[1]);
    }

    private synchronized String addRecipient(String mod, Req r) {
        s.auth(r);
        Map<String, String> c = activeCustomer(mod, r);
        String acno = r.get("ACNO");
        String[] b = bank(r.has("BKID") ? r.get("BKID") : r.get("BCODE"));
        if (b == null) throw new Portal.Refused("Kindly select the bank");
        if (acno.isEmpty() || r.get("IFSC").isEmpty() || r.get("RNM").isEmpty()) throw new Portal.Refused("Account number, IFSC and name are required");
        for (Map<String, String> x : recipientsOf(c)) if (x.get("RACNO").equals(acno)) throw new Portal.Refused("Beneficiary already added");
        String no = s.nextId();
        s.add(RECIPIENTS, "MT", mod, "CM", c.get("CM"), "RNO", no, "RID", mod + no, "RNM", r.get("RNM"), "RMNO", r.get("RMNO"),
                "RBNM", b[1], "RIFSC", r.get("IFSC"), "RACNO", acno, "ASTATUS", "0");
        sendOtp(c.get("CM"), "adding beneficiary " + r.get("RNM"));
        return Json.mr("0", "OTP sent to " + c.get("CM"), "OTPREQ", 1, "RNO", no);
    }

    /**
     * Recipient RNO of customer CM, in module mod or (for a shared NPP_* method) in any module here.
     * KSD's transfer names the recipient by its id (RID) in RNO.
     */
    private Map<String, String> recipient(String mod, Req r, boolean shared) {
        String no = r.get("RNO");
        for (Map<String, String> x : s.records(RECIPIENTS)) {
            if (x.get("CM").equals(r.get("CM")) && (x.get("RNO").equals(no) || x.get("RID").equals(no))
                    && (shared || x.get("MT").equals(mod))) return x;
        }
        return null;
    }

    private synchronized String submitRecipientOtp(String mod, Req r) {
        s.auth(r);
        Map<String, String> x = recipient(mod, r, mod.equals("NPP"));
        if (x == null) return pass(mod, "Beneficiary not found");
        checkOtp(x.get("CM"), r.get("OTP"));
        x.put("ASTATUS", "1");
        return Json.mr("0", recipients(findCustomer(x.get("MT"), x.get("CM"))));
    }

    private synchronized String recipientOtp(String mod, Req r) {
        s.auth(r);
        Map<String, String> x = recipient(mod, r, mod.equals("NPP"));
        if (x == null) return pass(mod, "Beneficiary not found");
        sendOtp(x.get("CM"), "beneficiary " + x.get("RNM"));
        return Json.mr("0", "OTP sent to " + x.get("CM"));
    }

    private synchronized String deleteRecipient(String mod, Req r) {
        s.auth(r);
        Map<String, String> x = recipient(mod, r, false);
        if (x == null) throw new Portal.Refused("Beneficiary not found");
        sendOtp(x.get("CM"), "deleting beneficiary " + x.get("RNM"));
        return Json.mr("0", "OTP sent to " + x.get("CM"), "OTPREQ", 1);
    }

    private synchronized String submitDeleteOtp(String mod, Req r) {
        s.auth(r);
        Map<String, String> x = recipient(mod, r, mod.equals("NPP"));
        if (x == null) return pass(mod, "Beneficiary not found");
        checkOtp(x.get("CM"), r.get("OTP"));
        s.records(RECIPIENTS).remove(x);
        return Json.mr("0", recipients(findCustomer(x.get("MT"), x.get("CM"))));
    }

    /** A shared NPP_* method that found nothing here hands the request on to the next part. */
    private static String pass(String mod, String message) {
        if (mod.equals("NPP")) return null;
        throw new Portal.Refused(message);
    }

    private JSONArray recipients(Map<String, String> c) {
        JSONArray a = new JSONArray();
        for (Map<String, String> x : recipientsOf(c)) {
            a.put(Json.obj("RNO", x.get("RNO"), "RID", x.get("RID"), "RNM", x.get("RNM"), "RMNO", x.get("RMNO"), "RBNM", x.get("RBNM"),
                    "RIFSC", x.get("RIFSC"), "RACNO", x.get("RACNO"), "ASTATUS", Integer.parseInt(x.get("ASTATUS"))));
        }
        return a;
    }

    /** DMR_SearchBeneficiary: recipients with this account number saved by this module's customers. */
    private synchronized String searchBeneficiary(Req r) {
        String mod = null;
        for (String[] m : MODULES) if (m[2].equalsIgnoreCase(r.get("CTN"))) mod = m[0];
        if (mod == null) return null;
        s.auth(r);
        JSONArray a = new JSONArray();
        for (Map<String, String> x : s.records(RECIPIENTS)) {
            if (!x.get("MT").equals(mod) || !x.get("RACNO").equals(r.get("AN"))) continue;
            String last = "";
            for (State.Txn t : s.txns) if (x.get("RNO").equals(t.extra.get("RNO"))) last = t.date;
            a.put(Json.obj("BN", x.get("RNM"), "BKN", x.get("RBNM"), "IFS", x.get("RIFSC"), "ACN", x.get("RACNO"),
                    "VER", x.get("ASTATUS"), "LTD", last));
        }
        if (a.length() == 0) throw new Portal.Refused("No beneficiary found for this account number");
        return Json.mr("0", a);
    }

    // ---- transfers ----

    private static double fee(double amount) {
        return Math.max(10.0, Math.round(amount) / 100.0);
    }

    /** [customer, recipient, amount] of a charge or transfer request, else refused. */
    private Object[] sendable(String mod, Req r) {
        Map<String, String> c = activeCustomer(mod, r);
        Map<String, String> rc = recipient(mod, r, false);
        if (rc == null) throw new Portal.Refused("Beneficiary not found");
        if (!"1".equals(rc.get("ASTATUS"))) throw new Portal.Refused("Beneficiary is not verified");
        double amount;
        try {
            amount = Double.parseDouble(r.get("AMT"));
        } catch (NumberFormatException e) {
            throw new Portal.Refused("Invalid amount");
        }
        double limit = Double.parseDouble(c.get("LIMIT"));
        if (!(amount >= 100)) throw new Portal.Refused("Minimum transfer amount is Rs. 100");
        if (amount > limit) throw new Portal.Refused("Amount exceeds the customer's remaining limit of Rs. " + Json.money(limit));
        return new Object[]{c, rc, amount};
    }

    private synchronized String charge(String mod, Req r) {
        s.auth(r);
        double amount = (Double) sendable(mod, r)[2];
        return Json.mr("0", Json.money(fee(amount)));
    }

    private synchronized String transfer(String mod, Req r) {
        State.Member m = s.auth(r);
        Object[] v = sendable(mod, r);
        @SuppressWarnings("unchecked") Map<String, String> c = (Map<String, String>) v[0];
        @SuppressWarnings("unchecked") Map<String, String> rc = (Map<String, String>) v[1];
        double amount = (Double) v[2];
        double fee = fee(amount);
        State.Txn t = s.debit(m, amount + fee, service(mod), rc.get("RACNO"));
        t.extra.put("MT", mod);
        t.extra.put("CM", c.get("CM"));
        t.extra.put("CN", c.get("FNAME") + " " + c.get("LNAME"));
        t.extra.put("RN", rc.get("RNM"));
        t.extra.put("RM", rc.get("RMNO"));
        t.extra.put("BN", rc.get("RBNM"));
        t.extra.put("IFSC", rc.get("RIFSC"));
        t.extra.put("RNO", rc.get("RNO"));
        t.extra.put("AMT", Json.money(amount));
        t.extra.put("FEE", Json.money(fee));
        t.extra.put("CH", "2".equals(r.get("MODE")) ? "NEFT" : "IMPS");
        if (account(rc.get("RACNO")) == null) {
            t.status = "Failed";
            t.extra.put("UTR", "");
            t.extra.put("REM", "Beneficiary account not found at the bank");
            return Json.mr("1", "Transaction failed: beneficiary account not found at the bank. Txn No. " + t.id
                    + ". Refund it from the refund screen.");
        }
        double limit = Double.parseDouble(c.get("LIMIT")) - amount;
        c.put("LIMIT", Json.money(limit));
        t.extra.put("UTR", String.valueOf(100000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000L));
        t.extra.put("REM", "Transferred");
        return Json.mr("0", "Transaction successful. Txn No. " + t.id + ", UTR " + t.extra.get("UTR"),
                "BALANCE", Json.money(m.balance), "DISCOUNT", Json.money(m.discount), "OS", "0.00", "LIMIT", Json.money(limit));
    }

    private static String service(String mod) {
        for (String[] m : MODULES) if (m[0].equals(mod)) return m[3];
        throw new IllegalArgumentException(mod);
    }

    private List<State.Txn> transfers(String mod, State.Member m) {
        List<State.Txn> out = new ArrayList<>();
        for (State.Txn t : s.txnsOf(m)) if (mod.equals(t.extra.get("MT"))) out.add(t);
        return out;
    }

    /** The module's transfers matching FDT/TDT, ST (-1, -2 all; else an index of STATUSES), SMN, RMN and TRNID. */
    private JSONArray rows(String mod, State.Member m, Req r) {
        int st;
        try {
            st = Integer.parseInt(r.get("ST"));
        } catch (NumberFormatException e) {
            st = -1;
        }
        JSONArray a = new JSONArray();
        for (State.Txn t : transfers(mod, m)) {
            if (!r.get("TRNID").isEmpty()) {
                if (!t.id.equals(r.get("TRNID"))) continue;
            } else if (!State.between(t.date, r.get("FDT"), r.get("TDT"))) {
                continue;
            }
            if (st >= 0 && st < STATUSES.length && !STATUSES[st].equals(t.status)) continue;
            if (r.has("SMN") && !r.get("SMN").equals(t.extra.get("CM"))) continue;
            if (r.has("RMN") && !r.get("RMN").equals(t.extra.get("RM"))) continue;
            a.put(Json.obj("TID", t.id, "TD", t.date, "CN", t.extra.get("CN"), "CM", t.extra.get("CM"),
                    "RN", t.extra.get("RN"), "RM", t.extra.get("RM"), "BN", t.extra.get("BN"), "AC", t.number,
                    "AMT", t.extra.get("AMT"), "UTR", t.extra.get("UTR"), "FEE", t.extra.get("FEE"),
                    "CH", t.extra.get("CH"), "ST", t.status, "REM", t.extra.get("REM"),
                    "RNO", Long.parseLong(t.extra.get("RNO")), "IFSC", t.extra.get("IFSC"),
                    "BTID", "", "BUTR", "", "BAMT", "", "BNO", ""));
        }
        return a;
    }

    private synchronized String report(String mod, Req r) {
        JSONArray a = rows(mod, s.auth(r), r);
        if (a.length() == 0) throw new Portal.Refused("No Record Found");
        return Json.mr("0", a);
    }

    /** DMRCMN_TransactionReport as the KSD refund screen sends it: answered when KSD transfers match, else passed on. */
    private synchronized String commonReport(String mod, Req r) {
        JSONArray a = rows(mod, s.auth(r), r);
        return a.length() == 0 ? null : Json.mr("0", a);
    }

    /** The module's transfer with this TID of the member; for the shared NPP inquiry any module here. */
    private State.Txn transferOf(String mod, State.Member m, String tid, boolean shared) {
        State.Txn t = s.txn(tid);
        if (t == null || !t.memberId.equals(m.id) || t.extra.get("MT") == null) return null;
        return shared || mod.equals(t.extra.get("MT")) ? t : null;
    }

    private synchronized String inquiry(String mod, Req r) {
        State.Member m = s.auth(r);
        State.Txn t = transferOf(mod, m, r.get("TID"), mod.equals("NPP"));
        if (t == null) return pass(mod, "Transaction not found");
        String utr = t.extra.get("UTR");
        return Json.mr("0", "Txn No. " + t.id + " is " + t.status + (utr.isEmpty() ? "" : ", UTR " + utr));
    }

    private synchronized String refundOtp(String mod, Req r) {
        State.Member m = s.auth(r);
        State.Txn t = transferOf(mod, m, r.get("TID"), false);
        if (t == null) throw new Portal.Refused("Transaction not found");
        if (!"Failed".equals(t.status)) throw new Portal.Refused("Only a failed transaction can be refunded; this one is " + t.status);
        sendOtp(t.extra.get("CM"), "refund of txn " + t.id);
        return Json.mr("0", "Refund OTP sent to customer mobile " + t.extra.get("CM"));
    }

    private synchronized String refund(String mod, Req r) {
        State.Member m = s.auth(r);
        State.Txn t = transferOf(mod, m, r.get("TID"), false);
        if (t == null) throw new Portal.Refused("Transaction not found");
        if (!"Failed".equals(t.status)) throw new Portal.Refused("Only a failed transaction can be refunded; this one is " + t.status);
        checkOtp(t.extra.get("CM"), r.get("OTP"));
        s.credit(m, t.amount, service(mod) + " Refund", t.number);
        t.status = "Refunded";
        t.extra.put("REM", "Refunded to the customer");
        return Json.mr("0", "Rs. " + Json.money(t.amount) + " of txn " + t.id + " refunded", "BALANCE", Json.money(m.balance));
    }

    // ---- OTPs ----

    private void sendOtp(String mobile, String what) {
        String otp = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        s.otps.put(mobile, otp);
        s.sms(mobile, otp + " is your OTP for " + what);
    }

    private void checkOtp(String mobile, String otp) {
        String want = s.otps.get(mobile);
        if (want == null || !want.equals(otp == null ? "" : otp.trim())) throw new Portal.Refused("Invalid OTP");
        s.otps.remove(mobile);
    }
}
