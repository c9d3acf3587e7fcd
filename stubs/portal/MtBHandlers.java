// Stand-in for the portal's money-transfer services of InstantPay (IP_*), InstantPay payout (IPBP_* and the NPP_* OTP calls it shares), BankIT (BankIT_*), DMRCMN (AppService.asmx) and TP (TP_*).
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Senders (customers) with their OTPs, recipients, the bank list, account verification, charges,
 * transfers that debit the member's balance, their report and status, and refunds of failed ones.
 * OTPs go to {@link State#otps} under the mobile number they were sent to.
 */
public final class MtBHandlers {

    /** The modules, also the service name of their transfers. */
    public static final String IP = "InstantPay DMT", IPBP = "InstantPay Payout", BANKIT = "BankIT DMT",
            DMRCMN = "DMRCMN DMT", TP = "TP DMT";
    /** What a sender may send in a month, and the charge of one account verification. */
    public static final double LIMIT = 25000, VERIFY_CHARGE = 3.00;
    /** The seeded sender of every module. */
    public static final String SENDER = "9811111111";
    /** DMRCMN sends an amount in parts of at most this much. */
    static final double PART = 5000;

    /** BANKID, BANKNAME, MASTERIFSC, ACCVERIFY (1: the bank answers account verification). */
    static final String[][] BANKS = {
            {"1", "State Bank of India", "SBIN0000001", "1"},
            {"2", "HDFC Bank", "HDFC0000001", "1"},
            {"3", "ICICI Bank", "ICIC0000001", "1"},
            {"4", "Punjab National Bank", "PUNB0000001", "0"},
    };
    /** The accounts the banks know (account no, holder): account verification answers from these. */
    static final String[][] ACCOUNTS = {
            {"123456789012", "RAMESH KUMAR"},
            {"987654321098", "SITA DEVI"},
            {"555566667777", "ANIL SHARMA"},
    };
    /** DMRCMN bank gateways: GID, GNM, APINM. */
    static final String[][] GATEWAYS = {{"1", "Paytm Payments Bank", "PAYTM"}, {"2", "Airtel Payments Bank", "AIRTEL"}};

    /** A sender of one module. */
    public static class Customer {
        public String module, mobile, firstName, lastName = "", pincode = "";
        public int no;
        public boolean verified;
        /** Sent this month. */
        public double used;
        public final List<Recipient> recipients = new ArrayList<>();

        public String name() {
            return (firstName + " " + lastName).trim();
        }

        public Recipient recipient(String no) {
            for (Recipient r : recipients) if (r.no.equals(no == null ? "" : no.trim())) return r;
            return null;
        }
    }

    /** A recipient (beneficiary) of a sender. */
    public static class Recipient {
        public String no, id, name, mobile, bankName, ifsc, accountNo;
        public int bankId;
        /** Its account was verified with the bank. */
        public boolean accountVerified;
        /** Added and confirmed with the sender's OTP (unconfirmed ones are not listed). */
        public boolean active;
        public String lastTxn = "";
    }

    private static final Map<State, MtBHandlers> PARTS = new IdentityHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    final State s;
    /** module|mobile → sender. */
    final Map<String, Customer> customers = new LinkedHashMap<>();
    /** OTP reference → mobile number the OTP went to. */
    final Map<String, String> otpRefs = new LinkedHashMap<>();
    private int next;

    private MtBHandlers(State s) {
        this.s = s;
    }

    /** This part's state in the given portal. */
    public static MtBHandlers of(Portal p) {
        synchronized (PARTS) {
            return PARTS.get(p.state);
        }
    }

    public Customer customer(String module, String mobile) {
        return customers.get(module + "|" + (mobile == null ? "" : mobile.trim()));
    }

    /** Adds a verified sender (test data as a sign-up would leave it). */
    public Customer addCustomer(String module, String mobile, String firstName, String lastName) {
        Customer c = new Customer();
        c.module = module; c.mobile = mobile; c.firstName = firstName; c.lastName = lastName;
        c.no = ++next;
        c.verified = true;
        customers.put(module + "|" + mobile, c);
        return c;
    }

    /** Adds a confirmed recipient to a sender. */
    public Recipient addRecipient(Customer c, String name, String mobile, int bankId, String accountNo, String ifsc) {
        Recipient r = new Recipient();
        r.no = String.valueOf(++next);
        r.id = "R" + r.no;
        r.name = name; r.mobile = mobile; r.bankId = bankId; r.accountNo = accountNo; r.ifsc = ifsc;
        r.bankName = bank(bankId)[1];
        r.active = true;
        c.recipients.add(r);
        return r;
    }

    public static void install(Portal p) {
        final MtBHandlers h = new MtBHandlers(p.state);
        synchronized (PARTS) {
            PARTS.put(p.state, h);
        }
        p.state.onReset(() -> {
            h.customers.clear();
            h.otpRefs.clear();
            h.next = 0;
            // one signed-up sender per module, with one recipient
            for (String module : new String[]{IP, IPBP, BANKIT, DMRCMN, TP}) {
                Customer c = h.addCustomer(module, SENDER, "Sunil", "Verma");
                h.addRecipient(c, "RAMESH KUMAR", "9822222222", 1, "123456789012", "SBIN0000001").accountVerified = true;
            }
        });
        h.installIP(p);
        h.installIPBP(p);
        h.installBankIT(p);
        h.installDMRCMN(p);
        h.installTP(p);
        // shared with the other money-transfer modules: answers only for this part's beneficiary tables
        h.on(p, "DMR_SearchBeneficiary", "DSB", r -> {
            String module;
            switch (r.get("CTN")) {
                case "InstantPay_Beneficiary": module = IP; break;
                case "IPBP_Beneficiary": module = IPBP; break;
                case "BankIT_DMTBeneficiary": module = BANKIT; break;
                case "DMRCMN_Beneficiary": module = DMRCMN; break;
                case "TP_Receipients": module = TP; break;
                default: return null;
            }
            h.s.auth(r);
            return h.search(module, r.get("AN"));
        });
    }

    // ---- InstantPay ----

    private void installIP(Portal p) {
        on(p, "IP_EKYCInitiate", "IPEKYC", r -> {
            State.Member m = s.auth(r);
            if (!r.has("LAT") || !r.has("LNG")) throw new Portal.Refused("Location is required for eKYC");
            String ref = otpRef(m.mobile);
            String hash = Long.toHexString(RANDOM.nextLong());
            m.extra.put("IP_EKYC_HASH", hash);
            m.extra.put("IP_EKYC_REF", ref);
            return Json.mr("0", Json.obj("HASH", hash, "OTPREF", ref));
        });
        on(p, "IP_EKYCVerify", "IPEKYCVF", r -> {
            State.Member m = s.auth(r);
            if (!r.get("HASH").equals(m.extra.get("IP_EKYC_HASH")) || !r.get("OTPREF").equals(m.extra.get("IP_EKYC_REF")))
                throw new Portal.Refused("eKYC request not found, kindly start again");
            checkOtp(m.mobile, r.get("OTP"));
            m.extra.remove("IP_EKYC_HASH");
            m.extra.put("IP_EKYC", "1");
            return Json.mr("0", "eKYC completed successfully");
        });
        on(p, "IP_CustomerLogin", "IPCSL", r -> login(r, IP, r.get("CM"), true));
        on(p, "IP_CustomerEnroll", "IPCENR", r -> {
            s.auth(r);
            Customer c = enroll(IP, r.get("CMOB"), r.get("FNAME"), r.get("SNAME"));
            c.pincode = r.get("PC");
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREQ", 1, "OTPREF", otpRef(c.mobile));
        });
        on(p, "IP_VerifyCustomer", "IPVC", r -> {
            s.auth(r);
            return verifyCustomer(IP, r.get("CM"), r.get("OTP"));
        });
        on(p, "IP_GetBankList", "IPGBL", r -> {
            s.auth(r);
            return Json.mr("0", banks());
        });
        on(p, "IP_VerifyBeneficiary", "IPVB", r -> {
            String holder = verifyAccount(r, IP, r.get("CM"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"));
            return Json.mr("0", "Account verified: " + holder, "RNM", holder, "VBREF", "VB" + nextRef(), "IREFNO", "IR" + nextRef());
        });
        on(p, "IP_AddBeneficiary", "IPAB", r -> {
            Customer c = sender(r, IP, r.get("CM"));
            Recipient rc = newRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"), "1".equals(r.get("ISVERIFY")));
            otp(c.mobile);
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREQ", 1, "RNO", rc.no);
        });
        on(p, "IP_SubmitABOTP", "IPSABOTP", r -> Json.mr("0", recipients(confirmRecipient(r, IP))));
        on(p, "IP_ResendROTP", "IPROTP", r -> resendRecipientOtp(r, IP));
        on(p, "IP_DeleteBeneficiary", "IPDB", r -> Json.mr("0", recipients(deleteRecipient(r, IP, r.get("CM"), r.get("RNO")))));
        on(p, "IP_GetTransactionCharge", "IPGTC", r -> charge(r, IP, r.get("CM"), r.get("RNO"), r.get("AMT")));
        on(p, "IP_TransactionRequest", "IPTR", r -> transfer(r, IP, r.get("CM"), r.get("RNO"), r.get("AMT"), "1".equals(r.get("MODE"))));
        on(p, "IP_TransactionReport", "IPTRP", r -> report(r, IP, ""));
        on(p, "IP_TransactionInquiry", "IPTINQ", r -> inquiry(r, IP));
    }

    // ---- InstantPay payout ----

    private void installIPBP(Portal p) {
        on(p, "IPBP_CustomerLogin", "IPBPCSL", r -> login(r, IPBP, r.get("CM"), false));
        on(p, "IPBP_CustomerEnroll", "IPBPCENR", r -> {
            s.auth(r);
            Customer c = enroll(IPBP, r.get("CUSTOMERNO"), r.get("FNAME"), r.get("LNAME"));
            c.pincode = r.get("PC");
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREQ", 1);
        });
        on(p, "IPBP_VerifyCustomer", "IPBPVC", r -> {
            s.auth(r);
            return verifyCustomer(IPBP, r.get("CM"), r.get("OTP"));
        });
        on(p, "IPBP_ResendCOTP", "NRCOTP", r -> resendCustomerOtp(r, IPBP, r.get("CM")));
        on(p, "IPBP_GetBankList", "IPBPGBL", r -> {
            s.auth(r);
            return Json.mr("0", banks());
        });
        on(p, "IPBP_VerifyBeneficiary", "IPBPVB", r -> {
            String holder = verifyAccount(r, IPBP, r.get("CM"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"));
            return Json.mr("0", "Account verified: " + holder, "RNM", holder);
        });
        on(p, "IPBP_AddBeneficiary", "IPBPAB", r -> {
            Customer c = sender(r, IPBP, r.get("CM"));
            Recipient rc = newRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"), "1".equals(r.get("ISVE")));
            otp(c.mobile);
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREQ", 1, "RNO", rc.no);
        });
        // NPP_* OTP calls are shared with the NPP and cashfree modules: answered for payout senders only
        on(p, "NPP_SubmitABOTP", "NSABOTP", r -> mine(IPBP, r) ? Json.mr("0", recipients(confirmRecipient(r, IPBP))) : null);
        on(p, "NPP_ResendROTP", "NROTP", r -> mine(IPBP, r) ? resendRecipientOtp(r, IPBP) : null);
        on(p, "IPBP_DeleteBeneficiary", "IPBPDB", r -> {
            Customer c = deleteRecipient(r, IPBP, r.get("CM"), r.get("RNO"));
            return Json.mr("0", recipients(c), "OTPREQ", 0);
        });
        on(p, "IPBP_GetTransactionCharge", "IPBPGTC", r -> charge(r, IPBP, r.get("CM"), r.get("RNO"), r.get("AMT")));
        on(p, "IPBP_TransactionRequest", "IPBPTR", r -> transfer(r, IPBP, r.get("CM"), r.get("RNO"), r.get("AMT"), "1".equals(r.get("MODE"))));
        on(p, "IPBP_TransactionReport", "IPBPTRP", r -> report(r, IPBP, ""));
        on(p, "NPP_TransactionInquiry", "NTINQ", r -> {
            State.Txn t = s.txn(r.get("TID"));
            return t != null && IPBP.equals(t.service) ? inquiry(r, IPBP) : null;
        });
    }

    // ---- BankIT ----

    private void installBankIT(Portal p) {
        on(p, "BankIT_FetchCustomer", "BIDFC", r -> {
            Customer c = customer(BANKIT, r.get("CM"));
            if (c == null && isMobile(r.get("CM"))) {
                s.auth(r);
                // a new sender: the OTP for the sign-up goes out now
                otp(r.get("CM").trim());
                return Json.mr("2", "Sender not registered. OTP sent to " + r.get("CM").trim() + " for registration");
            }
            return login(r, BANKIT, r.get("CM"), false);
        });
        on(p, "BankIT_AddCustomer", "ADDC", r -> {
            s.auth(r);
            String mobile = r.get("CM");
            if (!isMobile(mobile)) throw new Portal.Refused("Invalid sender mobile number");
            if (customer(BANKIT, mobile) != null) throw new Portal.Refused("Sender already registered");
            checkOtp(mobile, r.get("otp"));
            Customer c = enroll(BANKIT, mobile, r.get("FNAME"), r.get("LNAME"));
            c.pincode = r.get("PINCODE");
            c.verified = true;
            return Json.mr("0", "Sender registered successfully");
        });
        on(p, "BankIT_VerifyCustomer", "BIDVC", r -> {
            s.auth(r);
            return verifyCustomer(BANKIT, r.get("CM"), r.get("OTP"));
        });
        on(p, "BankIT_ResendCOTP", "BIDRCOTP", r -> resendCustomerOtp(r, BANKIT, r.get("CM")));
        on(p, "BankIT_GetBankList", "BIDGB", r -> {
            s.auth(r);
            return Json.mr("0", banks());
        });
        on(p, "BankIT_BenenameVerify", "BCVRY", r -> {
            String holder = verifyAccount(r, BANKIT, r.get("CM"), r.get("BID"), r.get("ACCNO"), r.get("IFSC"));
            return Json.mr("0", "Account verified: " + holder, "RNM", holder);
        });
        on(p, "BankIT_AddBeneficiary", "ADDBC", r -> {
            Customer c = sender(r, BANKIT, r.get("CM"));
            Recipient rc = newRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("BID"), r.get("ACCNO"), r.get("IFSC"), false);
            rc.active = true;
            return Json.mr("0", recipients(c));
        });
        on(p, "BankIT_SubmitABOTP", "BIDSABOTP", r -> Json.mr("0", recipients(confirmRecipient(r, BANKIT))));
        on(p, "BankIT_ResendROTP", "BIDROTP", r -> resendRecipientOtp(r, BANKIT));
        on(p, "BID_ResendROTP", "BIDROTP", r -> resendRecipientOtp(r, BANKIT));
        on(p, "BankIT_DeleteBeneficiary", "DLDC", r -> Json.mr("0", recipients(deleteRecipient(r, BANKIT, r.get("CM"), r.get("RNO")))));
        on(p, "BankIT_GetTransactionCharge", "BIDTC", r -> charge(r, BANKIT, r.get("CM"), r.get("RNO"), r.get("AMT")));
        // BankIT's send screen sends IMPS as mode 2
        on(p, "BankIT_TransactionRequest", "BIDTR", r -> transfer(r, BANKIT, r.get("CM"), r.get("RNO"), r.get("AMT"), "2".equals(r.get("MODE"))));
        on(p, "BankIT_TransactionReport", "BIDTRP", r -> report(r, BANKIT, ""));
        on(p, "BankIT_TransactionInquiry", "BIDINQ", r -> inquiry(r, BANKIT));
    }

    // ---- DMRCMN (AppService.asmx; SPTP is the route the home page chose, BNKPP the bank gateway) ----

    private void installDMRCMN(Portal p) {
        on(p, "DMRCMN_CustomerLogin", "DMRCL", r -> {
            String answer = login(r, DMRCMN, r.get("CM"), false);
            JSONObject o = new JSONObject(answer);
            JSONObject mr = o.getJSONObject("MRRESP");
            if ("0".equals(mr.getString("STCODE"))) {
                JSONArray g = new JSONArray();
                for (String[] x : GATEWAYS) g.put(Json.obj("GID", Integer.parseInt(x[0]), "GNM", x[1], "APINM", x[2]));
                mr.getJSONObject("STMSG").put("GATEWAY", g);
            }
            return o.toString();
        });
        on(p, "DMRCMN_CustomerEnroll", "DMRCENR", r -> {
            s.auth(r);
            Customer c = enroll(DMRCMN, r.get("CM"), r.get("FNAME"), r.get("LNAME"));
            return Json.mr("0", "OTP sent to " + c.mobile);
        });
        on(p, "DMRCMN_VerifyCustomer", "DMRVC", r -> {
            s.auth(r);
            return verifyCustomer(DMRCMN, r.get("CM"), r.get("OTP"));
        });
        on(p, "DMRCMN_ResendCOTP", "DMRCO", r -> resendCustomerOtp(r, DMRCMN, r.get("CM")));
        on(p, "DMRCMN_GetBankList", "DMRGBL", r -> {
            s.auth(r);
            return Json.mr("0", banks());
        });
        on(p, "DMRCMN_GenerateOTP", "DMRGO", r -> {
            Customer c = sender(r, DMRCMN, r.get("CUSTOMERNO"));
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREF", otpRef(c.mobile), "OTPREQ", 0);
        });
        on(p, "DMRCMN_VerifyBeneficiary", "DMRVB", r -> {
            // the Paytm route (SPTP 2) verifies after DMRCMN_GenerateOTP, with its reference
            if ("2".equals(r.get("SPTP")) && !otpRefs.containsKey(r.get("OTPREF"))) throw new Portal.Refused("Invalid OTP reference");
            String holder = verifyAccount(r, DMRCMN, r.get("CM"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"));
            return Json.mr("0", "Account verified: " + holder, "RNM", holder);
        });
        on(p, "DMRCMN_AddBeneficiary", "DMRAB", r -> {
            Customer c = sender(r, DMRCMN, r.get("CM"));
            Recipient rc = newRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"), "1".equals(r.get("BAV")));
            otp(c.mobile);
            return Json.mr("0", "OTP sent to " + c.mobile, "OTPREQ", 1, "RNO", rc.no);
        });
        on(p, "DMRCMN_SubmitABOTP", "DMRSABO", r -> Json.mr("0", recipients(confirmRecipient(r, DMRCMN))));
        on(p, "DMRCMN_ResendABOTP", "DMRRABO", r -> resendRecipientOtp(r, DMRCMN));
        on(p, "DMRCMN_DeleteBeneficiary", "DMRDB", r -> Json.mr("0", recipients(deleteRecipient(r, DMRCMN, r.get("CM"), r.get("RNO")))));
        on(p, "DMRCMN_GetTransactionCharge", "DMRGTC", r -> {
            Customer c = sender(r, DMRCMN, r.get("CM"));
            recipientOf(c, r.get("RNO"));
            double amount = amount(r.get("AMT"));
            checkLimit(c, amount);
            JSONArray parts = new JSONArray();
            for (double left = amount; left > 0.005; left -= PART) {
                double part = Math.min(PART, left);
                parts.put(Json.obj("AMT", Json.money(part), "CHG", Json.money(fee(part))));
            }
            return Json.mr("0", parts);
        });
        on(p, "DMRCMN_TransactionRequest", "DMRTR", r -> {
            String mobile = r.get("CM");
            if (!mobile.equals(otpRefs.get(r.get("OTPREF")))) throw new Portal.Refused("Invalid OTP reference");
            checkOtp(mobile, r.get("OTP"));
            String answer = transfer(r, DMRCMN, mobile, r.get("RNO"), r.get("AMT"), "1".equals(r.get("MODE")));
            JSONObject mr = new JSONObject(answer).getJSONObject("MRRESP");
            State.Txn t = s.txn(mr.getString("TID"));
            t.extra.put("SPTP", r.get("SPTP"));
            t.extra.put("BNKPP", r.get("BNKPP"));
            return answer;
        });
        on(p, "DMRCMN_TransactionReport", "DMRTRP", r -> report(r, DMRCMN, r.get("SPTP")));
        on(p, "PayTMBP_TransactionInquiry", "PBPDTINQ", r -> inquiry(r, DMRCMN));
    }

    // ---- TP ----

    private void installTP(Portal p) {
        on(p, "TP_GetCustomer", "TPGC", r -> {
            s.auth(r);
            Customer c = customer(TP, r.get("CNO"));
            if (c == null) return Json.mr("2", "Sender not registered, kindly register");
            JSONArray list = new JSONArray();
            for (Recipient rc : c.recipients) if (rc.active) list.put(tpRecipient(rc));
            return Json.mr("0", Json.obj("CNO", c.mobile, "FNM", c.firstName, "LNM", c.lastName, "IMPS", 1, "NEFT", 1,
                    "ACVC", Json.money(VERIFY_CHARGE), "LIMIT", Json.money(LIMIT - c.used), "RECP", Json.obj("BLIST", list)));
        });
        on(p, "TP_ResendOTP", "TPROTP", r -> {
            s.auth(r);
            String mobile = r.get("CM");
            if (!isMobile(mobile)) throw new Portal.Refused("Invalid sender mobile number");
            otp(mobile);
            return Json.mr("0", "OTP sent to " + mobile);
        });
        on(p, "TP_AddCustomer", "TPCR", r -> {
            s.auth(r);
            String mobile = r.get("MOBNO");
            if (customer(TP, mobile) != null) throw new Portal.Refused("Sender already registered");
            checkOtp(mobile, r.get("OTP"));
            Customer c = enroll(TP, mobile, r.get("FNM"), r.get("LNM"));
            c.pincode = r.get("PIN");
            c.verified = true;
            return Json.mr("0", "Sender registered successfully");
        });
        // the TP bank list answers with STCODE 1, which is what its screen reads as success
        on(p, "TP_GetBankList", "TPGBL", r -> {
            s.auth(r);
            JSONArray a = new JSONArray();
            for (String[] b : BANKS) a.put(Json.obj("BID", Integer.parseInt(b[0]), "BNM", b[1], "IFSC", b[2]));
            return Json.mr("1", a);
        });
        on(p, "TP_VerifyBeneficiary", "TPVB", r -> {
            String holder = verifyAccount(r, TP, r.get("CM"), r.get("BKID"), r.get("ACNO"), r.get("IFSC"));
            return Json.mr("0", "Account verified: " + holder, "RNM", holder);
        });
        on(p, "TP_AddBeneficiary", "TPBR", r -> {
            Customer c = sender(r, TP, r.get("CMOBNO"));
            Recipient rc = newRecipient(c, r.get("BNM"), r.get("BMOBNO"), r.get("BID"), r.get("ACNO"), r.get("IFSC"), false);
            rc.active = true;
            return Json.mr("0", "Beneficiary added successfully");
        });
        on(p, "TP_DeleteBeneficiary", "TPDB", r -> {
            Customer c = deleteRecipient(r, TP, r.get("CMOB"), r.get("BENEID"));
            JSONArray list = new JSONArray();
            for (Recipient rc : c.recipients) if (rc.active) list.put(tpRecipient(rc));
            return Json.mr("0", Json.obj("RECP", Json.obj("BLIST", list)));
        });
        on(p, "TP_TransferGetDtl", "TPRNC", r -> {
            Customer c = sender(r, TP, r.get("CMOBNO"));
            recipientOf(c, r.get("RMOBNO"));
            double amount = amount(r.get("AMT"));
            checkLimit(c, amount);
            double fee = fee(amount);
            return Json.mr("0", Json.obj("CHRG", Json.money(fee), "TAMT", Json.money(amount + fee)));
        });
        on(p, "TP_CnfSubmitTrns", "TPCST", r -> {
            State.Member m = s.auth(r);
            if (!m.smsPin.equals(r.get("PIN"))) throw new Portal.Refused("Invalid SMS pin");
            return transfer(r, TP, r.get("CMOBNO"), r.get("BID"), r.get("AMT"), "1".equals(r.get("CHNL")));
        });
        on(p, "TP_TransReport", "TPREP", r -> {
            State.Member m = s.auth(r);
            JSONArray rows = new JSONArray();
            for (State.Txn t : s.txnsOf(m)) {
                if (!TP.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !status(t, r.get("ST"))) continue;
                if (r.has("SNDR") && !r.get("SNDR").equals(t.extra.get("CM"))) continue;
                if (r.has("MOBNO") && !r.get("MOBNO").equals(t.extra.get("RM"))) continue;
                if (r.has("ACNO") && !r.get("ACNO").equals(t.extra.get("AC"))) continue;
                rows.put(Json.obj("TRNID", t.id, "TDT", t.date, "CNM", t.extra.get("CN"), "CMOB", t.extra.get("CM"),
                        "BNM", t.extra.get("RN"), "BMOB", t.extra.get("RM"), "BNK", t.extra.get("BN"), "ACNO", t.extra.get("AC"),
                        "AMT", t.extra.get("AMT"), "REF", t.extra.get("UTR"), "CHG", t.extra.get("FEE"), "CHNL", t.extra.get("CH"),
                        "ST", t.status, "RM", t.extra.get("REM"), "NCOMM", "0.00", "IFSC", t.extra.get("IFSC"),
                        "BTID", "", "BUTR", "", "BAMT", "", "BNO", ""));
            }
            return rows.length() == 0 ? Json.mr("1", "No Record Found") : Json.mr("0", rows);
        });
    }

    private static JSONObject tpRecipient(Recipient rc) {
        return Json.obj("BID", rc.no, "BKID", String.valueOf(rc.bankId), "BNKNM", rc.bankName, "BNM", rc.name, "BMOB", rc.mobile,
                "IFSC", rc.ifsc, "ACNO", rc.accountNo, "VER", rc.accountVerified ? 1 : 0, "IVER", "Verified");
    }

    // ---- senders ----

    /** STCODE 0 with the sender and recipients, 2 when not registered, 3 when the sign-up OTP is still owed. */
    private String login(Req r, String module, String mobile, boolean withRef) throws Exception {
        s.auth(r);
        if (!isMobile(mobile)) throw new Portal.Refused("Invalid sender mobile number");
        Customer c = customer(module, mobile);
        if (c == null) return Json.mr("2", "Sender not registered, kindly register");
        if (!c.verified) {
            String ref = otpRef(c.mobile);
            return withRef ? Json.mr("3", "Sender not verified. OTP sent to " + c.mobile, "OTPREF", ref)
                    : Json.mr("3", "Sender not verified. OTP sent to " + c.mobile);
        }
        JSONObject o = Json.obj("CNO", c.no, "CMNO", c.mobile, "CNM", c.name(), "LIMIT", Json.money(LIMIT - c.used),
                "RVC", Json.money(VERIFY_CHARGE), "IMPS", 1, "NEFT", 1, "LOCATION", 0, "RECP", recipients(c));
        return Json.mr("0", o);
    }

    /** A new, not yet verified sender; the sign-up OTP is sent. */
    private Customer enroll(String module, String mobile, String firstName, String lastName) {
        if (!isMobile(mobile)) throw new Portal.Refused("Invalid sender mobile number");
        if (firstName == null || firstName.trim().isEmpty()) throw new Portal.Refused("Sender name is required");
        Customer old = customer(module, mobile);
        if (old != null && old.verified) throw new Portal.Refused("Sender already registered");
        Customer c = addCustomer(module, mobile.trim(), firstName.trim(), lastName == null ? "" : lastName.trim());
        c.verified = false;
        otp(c.mobile);
        return c;
    }

    private String verifyCustomer(String module, String mobile, String otp) {
        Customer c = customer(module, mobile);
        if (c == null) throw new Portal.Refused("Sender not registered");
        checkOtp(c.mobile, otp);
        c.verified = true;
        return Json.mr("0", "Sender verified successfully");
    }

    private String resendCustomerOtp(Req r, String module, String mobile) {
        s.auth(r);
        Customer c = customer(module, mobile);
        if (c == null) throw new Portal.Refused("Sender not registered");
        otp(c.mobile);
        return Json.mr("0", "OTP sent to " + c.mobile);
    }

    /** The signed-in member's verified sender, else refused. */
    private Customer sender(Req r, String module, String mobile) {
        s.auth(r);
        Customer c = customer(module, mobile);
        if (c == null || !c.verified) throw new Portal.Refused("Sender not found");
        return c;
    }

    /** Whether the request names a sender of the module and one of its recipients. */
    private boolean mine(String module, Req r) {
        Customer c = customer(module, r.get("CM"));
        return c != null && c.recipient(r.get("RNO")) != null;
    }

    // ---- recipients ----

    private Recipient newRecipient(Customer c, String name, String mobile, String bankId, String accountNo, String ifsc, boolean verified) {
        if (name == null || name.trim().isEmpty()) throw new Portal.Refused("Beneficiary name is required");
        if (accountNo == null || !accountNo.trim().matches("\\d{9,18}")) throw new Portal.Refused("Invalid account number");
        if (ifsc == null || !ifsc.trim().toUpperCase(Locale.ROOT).matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Portal.Refused("Invalid IFSC code");
        int bid;
        try {
            bid = Integer.parseInt(bankId.trim());
        } catch (RuntimeException e) {
            bid = 0;
        }
        if (bank(bid) == null) throw new Portal.Refused("Kindly select bank");
        for (Recipient x : c.recipients)
            if (x.active && x.accountNo.equals(accountNo.trim())) throw new Portal.Refused("Beneficiary already added");
        Recipient rc = addRecipient(c, name.trim(), mobile == null ? "" : mobile.trim(), bid, accountNo.trim(), ifsc.trim().toUpperCase(Locale.ROOT));
        rc.accountVerified = verified;
        rc.active = false;
        return rc;
    }

    /** The recipient named by CM and RNO, confirmed with the sender's OTP. */
    private Customer confirmRecipient(Req r, String module) {
        Customer c = sender(r, module, r.get("CM"));
        Recipient rc = c.recipient(r.get("RNO"));
        if (rc == null) throw new Portal.Refused("Beneficiary not found");
        checkOtp(c.mobile, r.get("OTP"));
        rc.active = true;
        return c;
    }

    private String resendRecipientOtp(Req r, String module) {
        Customer c = sender(r, module, r.get("CM"));
        if (c.recipient(r.get("RNO")) == null) throw new Portal.Refused("Beneficiary not found");
        otp(c.mobile);
        return Json.mr("0", "OTP sent to " + c.mobile);
    }

    private Customer deleteRecipient(Req r, String module, String mobile, String no) {
        Customer c = sender(r, module, mobile);
        Recipient rc = c.recipient(no);
        if (rc == null) throw new Portal.Refused("Beneficiary not found");
        c.recipients.remove(rc);
        return c;
    }

    private static Recipient recipientOf(Customer c, String no) {
        Recipient rc = c.recipient(no);
        if (rc == null || !rc.active) throw new Portal.Refused("Beneficiary not found");
        return rc;
    }

    /** The sender's confirmed recipients as the screens read them. */
    private static JSONArray recipients(Customer c) {
        JSONArray a = new JSONArray();
        for (Recipient rc : c.recipients) {
            if (!rc.active) continue;
            a.put(Json.obj("RNO", rc.no, "RID", rc.id, "RNM", rc.name, "RMNO", rc.mobile, "RBNM", rc.bankName,
                    "RIFSC", rc.ifsc, "RACNO", rc.accountNo, "ASTATUS", rc.accountVerified ? 1 : 0));
        }
        return a;
    }

    /** DMR_SearchBeneficiary: recipients of the module's senders with this account number. */
    private String search(String module, String accountNo) {
        JSONArray a = new JSONArray();
        for (Customer c : customers.values()) {
            if (!c.module.equals(module)) continue;
            for (Recipient rc : c.recipients) {
                if (rc.active && rc.accountNo.equals(accountNo == null ? "" : accountNo.trim()))
                    a.put(Json.obj("BN", rc.name, "BKN", rc.bankName, "IFS", rc.ifsc, "ACN", rc.accountNo,
                            "VER", rc.accountVerified ? "Verified" : "Not Verified", "LTD", rc.lastTxn));
            }
        }
        return a.length() == 0 ? Json.mr("1", "No beneficiary found") : Json.mr("0", a);
    }

    // ---- banks and verification ----

    private static String[] bank(int id) {
        for (String[] b : BANKS) if (b[0].equals(String.valueOf(id))) return b;
        return null;
    }

    private static JSONArray banks() {
        JSONArray a = new JSONArray();
        for (String[] b : BANKS)
            a.put(Json.obj("BANKID", Integer.parseInt(b[0]), "BANKNAME", b[1], "MASTERIFSC", b[2], "ACCVERIFY", Integer.parseInt(b[3])));
        return a;
    }

    /** Asks the bank for the account holder's name; charges the verification to the member. */
    private String verifyAccount(Req r, String module, String mobile, String bankId, String accountNo, String ifsc) {
        State.Member m = s.auth(r);
        Customer c = customer(module, mobile);
        if (c == null || !c.verified) throw new Portal.Refused("Sender not found");
        String[] b;
        try {
            b = bank(Integer.parseInt(bankId.trim()));
        } catch (RuntimeException e) {
            b = null;
        }
        if (b == null) throw new Portal.Refused("Kindly select bank");
        if ("0".equals(b[3])) throw new Portal.Refused("Account verification is not available for " + b[1]);
        if (ifsc == null || ifsc.trim().isEmpty()) throw new Portal.Refused("Invalid IFSC code");
        String holder = null;
        // In this stub, account verification only knows the fixed ACCOUNTS table and gives the
        // holder's name whatever the bank or IFSC; a real verification asks the beneficiary's
        // bank.
        for (String[] a : ACCOUNTS) if (a[0].equals(accountNo == null ? "" : accountNo.trim())) holder = a[1];
        if (holder == null) throw new Portal.Refused("Invalid account number");
        State.Txn t = s.debit(m, VERIFY_CHARGE, module + " A/c Verify", accountNo.trim());
        t.extra.put("RN", holder);
        return holder;
    }

    // ---- money ----

    private static double amount(String s) {
        double a;
        try {
            a = Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            a = 0;
        }
        if (!(a > 0)) throw new Portal.Refused("Invalid amount");
        return a;
    }

    /** 1% of the amount, at least Rs. 10. */
    static double fee(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    private static void checkLimit(Customer c, double amount) {
        if (amount > LIMIT - c.used)
            throw new Portal.Refused("Amount exceeds the sender's available limit of Rs. " + Json.money(LIMIT - c.used));
    }

    private String charge(Req r, String module, String mobile, String no, String amt) {
        Customer c = sender(r, module, mobile);
        recipientOf(c, no);
        double amount = amount(amt);
        checkLimit(c, amount);
        return Json.mr("0", Json.money(fee(amount)));
    }

    /** Sends money: debits amount and charge from the member and records the transfer (Success, with a UTR). */
    private String transfer(Req r, String module, String mobile, String no, String amt, boolean imps) {
        State.Member m = s.auth(r);
        Customer c = sender(r, module, mobile);
        Recipient rc = recipientOf(c, no);
        double amount = amount(amt);
        checkLimit(c, amount);
        State.Txn t = transfer(m, c, rc, amount, imps);
        return Json.mr("0", "Transaction successful. Txn ID " + t.id + ", UTR " + t.extra.get("UTR"), "TID", t.id,
                "BALANCE", Json.money(m.balance), "DISCOUNT", Json.money(m.discount), "OS", "0.00",
                "LIMIT", Json.money(LIMIT - c.used));
    }

    /** Records a transfer of the sender's module to the recipient, paid by the member. */
    public State.Txn transfer(State.Member m, Customer c, Recipient rc, double amount, boolean imps) {
        // In this stub, a transfer always succeeds at once with a random 12-digit UTR; a real
        // money transfer can come back pending or failed from the bank.
        double fee = fee(amount);
        State.Txn t = s.debit(m, amount + fee, c.module, rc.accountNo);
        String utr = String.valueOf(100000000000L + (RANDOM.nextLong() & 0xFFFFFFFFFL) % 900000000000L);
        t.extra.put("CM", c.mobile);
        t.extra.put("CN", c.name());
        t.extra.put("RNO", rc.no);
        t.extra.put("RN", rc.name);
        t.extra.put("RM", rc.mobile);
        t.extra.put("BN", rc.bankName);
        t.extra.put("AC", rc.accountNo);
        t.extra.put("IFSC", rc.ifsc);
        t.extra.put("AMT", Json.money(amount));
        t.extra.put("FEE", Json.money(fee));
        t.extra.put("CH", imps ? "IMPS" : "NEFT");
        t.extra.put("UTR", utr);
        t.extra.put("REM", "Transfer successful");
        c.used += amount;
        rc.lastTxn = t.date;
        return t;
    }

    /** The member's transfers of the module (and of the SPTP route, when given) within the filters. */
    private String report(Req r, String module, String route) {
        State.Member m = s.auth(r);
        JSONArray rows = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!module.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !status(t, r.get("ST"))) continue;
            if (!route.isEmpty() && !route.equals(t.extra.get("SPTP"))) continue;
            if (r.has("SMN") && !r.get("SMN").equals(t.extra.get("CM"))) continue;
            if (r.has("RMN") && !r.get("RMN").equals(t.extra.get("RM"))) continue;
            if (r.has("TRNID") && !r.get("TRNID").equals(t.id)) continue;
            rows.put(Json.obj("TID", t.id, "TD", t.date, "CN", t.extra.get("CN"), "CM", t.extra.get("CM"),
                    "RN", t.extra.get("RN"), "RM", t.extra.get("RM"), "BN", t.extra.get("BN"), "AC", t.extra.get("AC"),
                    "AMT", t.extra.get("AMT"), "UTR", t.extra.get("UTR"), "FEE", t.extra.get("FEE"), "CH", t.extra.get("CH"),
                    "ST", t.status, "REM", t.extra.get("REM"), "RNO", Long.parseLong(t.extra.get("RNO")),
                    "IFSC", t.extra.get("IFSC"), "BTID", "", "BUTR", "", "BAMT", "", "BNO", ""));
        }
        return rows.length() == 0 ? Json.mr("1", "No Record Found") : Json.mr("0", rows);
    }

    /** ST: -1 (or -2) all, 0 or 6 pending, 1 success, 2 failed, 3 refunded, 4 hold. */
    private static boolean status(State.Txn t, String st) {
        switch (st.trim()) {
            case "0": case "6": return "Pending".equals(t.status);
            case "1": return "Success".equals(t.status);
            case "2": return "Failed".equals(t.status);
            case "3": return "Refunded".equals(t.status);
            case "4": return "Hold".equals(t.status);
            default: return true;
        }
    }

    /** A transfer's status; a failed one is refunded (amount and charge) to the member now. */
    private String inquiry(Req r, String module) {
        State.Member m = s.auth(r);
        State.Txn t = s.txn(r.get("TID"));
        if (t == null || !module.equals(t.service) || !t.memberId.equals(m.id)) throw new Portal.Refused("Transaction not found");
        switch (t.status) {
            case "Failed":
                State.Txn back = s.credit(m, t.amount, module + " Refund", t.number);
                back.extra.put("TID", t.id);
                t.status = "Refunded";
                t.extra.put("REM", "Refunded to wallet");
                Customer c = customer(module, t.extra.get("CM"));
                if (c != null) c.used = Math.max(0, c.used - Double.parseDouble(t.extra.get("AMT")));
                return Json.mr("0", "Transaction " + t.id + " failed. Rs. " + Json.money(t.amount) + " refunded to your wallet");
            case "Refunded":
                return Json.mr("0", "Transaction " + t.id + " is already refunded");
            case "Success":
                return Json.mr("0", "Transaction " + t.id + " is successful. UTR " + t.extra.get("UTR"));
            default:
                return Json.mr("0", "Transaction " + t.id + " is " + t.status);
        }
    }

    // ---- OTPs ----

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.trim().matches("[6-9]\\d{9}");
    }

    /** Sends a new 6-digit OTP to the mobile number (kept in State.otps). */
    private String otp(String mobile) {
        String otp = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        s.otps.put(mobile, otp);
        s.sms(mobile, "Your OTP is " + otp);
        return otp;
    }

    /** Sends an OTP and returns a reference for it. */
    private String otpRef(String mobile) {
        otp(mobile);
        String ref = "REF" + nextRef();
        otpRefs.put(ref, mobile);
        return ref;
    }

    private String nextRef() {
        return s.nextId();
    }

    private void checkOtp(String mobile, String otp) {
        String want = s.otps.get(mobile == null ? "" : mobile.trim());
        if (want == null || !want.equals(otp == null ? "" : otp.trim())) throw new Portal.Refused("Invalid OTP");
        s.otps.remove(mobile.trim());
    }

    /** Registers a handler for the method with this REQTYPE, run under the state's lock. */
    private void on(Portal p, String method, String reqType, Handler h) {
        p.soap(method, reqType, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }
}
