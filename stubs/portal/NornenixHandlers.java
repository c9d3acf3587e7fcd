// Stand-in for the NP services portal (NPWAPI) of com.nornenix: the access key, the NPWA_* SOAP methods and AEPS1Service.ashx.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the NP services module from {@link State}. NWLA_GetAccessKey (OtherService.asmx) opens a
 * session for a signed-in member; every NPWA_* call names it in its NTAWLASoapHeader (SessionID,
 * AccessKey) and AEPS1Service.ashx calls in their CData JSON (SSNID, ASKEY). A closed or unknown
 * session answers STCODE 2, which ends the NP screen. Money moves through the member's balance:
 * cash withdrawal and Aadhaar Pay credit it, settlements, bills, wallet transfers and card bills
 * debit it.
 */
public final class NornenixHandlers {

    /** IIN and name of the banks that take AEPS transactions (Method 1) and self-bank ids (Method 101). */
    static final String[][] AEPS_BANKS = {
            {"607094", "State Bank of India", "1"},
            {"608001", "Bank of Baroda", "2"},
            {"607152", "HDFC Bank", "3"},
            {"508534", "ICICI Bank", "4"},
            {"608112", "Punjab National Bank", "5"},
    };

    /** SERTYPEID, SERTYPENAME, OU (0 bill payment, 1 other utility). */
    static final String[][] SERVICE_TYPES = {
            {"15", "Electricity", "0"},
            {"13", "Gas", "0"},
            {"18", "Water", "0"},
            {"51", "Cable TV", "1"},
            {"52", "Education Fees", "1"},
    };

    /** SERID, SERNAME, SERTYPE, SERCODE, OPRID, ISVBE (1 fetch the bill first, 2 pay directly), OU. */
    static final String[][] BILLERS = {
            {"1501", "Maharashtra State Electricity", "15", "MSEB", "501", "1", "0"},
            {"1502", "Tata Power", "15", "TPWR", "502", "1", "0"},
            {"1301", "Mahanagar Gas", "13", "MGL", "301", "1", "0"},
            {"1801", "Municipal Water Board", "18", "MWB", "801", "1", "0"},
            {"5101", "City Cable Network", "51", "CCN", "5101", "2", "1"},
            {"5201", "Sunrise School", "52", "SRS", "5201", "2", "1"},
    };

    /** The billing units of Tata Power (field 103): DF, VF. */
    static final String[][] BILLING_UNITS = {{"Mumbai", "MUM"}, {"Pune", "PUN"}, {"Nagpur", "NAG"}};

    /** Complaint reasons: ID, NM. */
    static final String[][] DISPOSITIONS = {
            {"1", "Amount deducted, bill not paid"},
            {"2", "Payment not updated by biller"},
            {"3", "Duplicate payment"},
    };

    /** Every menu right of the NP home (services, settings) and of its report list. */
    static final String RIGHTS = "101,111,121,131,141,151,161,171,181,901,501,502,503,911,912,913,917,918,919,920,921";

    static final double CUSTOMER_OPENING = 25000.00;
    static final double AEPS_LIMIT = 10000.00;
    private static final Pattern IFSC = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Access granted by NWLA_GetAccessKey. */
    static final class Session {
        final String id;
        final String key;
        final String memberId;
        boolean open = true;

        Session(String id, String key, String memberId) {
            this.id = id;
            this.key = key;
            this.memberId = memberId;
        }
    }

    /** The NP side of an agent (its 2FA state is in the member's extra: np.2fa.registered "1", np.2fa.day). */
    static final class Agent {
        /** Bank accounts for settlement: BKID, BANK, ACNO, IFSC. */
        final List<Map<String, String>> banks = new ArrayList<>();
        final Map<String, String> kyc = new LinkedHashMap<>();
    }

    private final State s;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    /** Customer bank balances by Aadhaar number, and their movements (date, type, amount). */
    private final Map<String, Double> accounts = new LinkedHashMap<>();
    private final Map<String, List<String[]>> movements = new LinkedHashMap<>();
    /** Wallet OTPs by REFNO: member id, mobile, amount, OTP. */
    private final Map<String, String[]> walletOtps = new LinkedHashMap<>();
    /** Fetched bills by SERID|consumer number: amount, bill number, customer name; "paid" once paid. */
    private final Map<String, Map<String, String>> bills = new LinkedHashMap<>();

    private NornenixHandlers(State s) {
        this.s = s;
    }

    public static void install(Portal p) {
        final NornenixHandlers h = new NornenixHandlers(p.state);
        p.state.onReset(h::reset);
        final State s = p.state;

        p.soap("NWLA_GetAccessKey", r -> {
            synchronized (s) {
                return h.accessKey(r);
            }
        });
        h.np(p, "NPWA_SessionClose", (r, m, ss) -> {
            ss.open = false;
            return Json.wa("0", "Session closed");
        });
        h.np(p, "NPWA_GetAppMenu", (r, m, ss) -> wa("0", "Menu rights", "MRIGHTS", RIGHTS));
        h.np(p, "NPWA_GetNewsList", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> n : s.records("news")) a.put(Json.obj("NEWSID", n.get("NEWSID"), "NEWS", n.get("NEWS")));
            return a.length() == 0 ? Json.wa("1", "No news") : Json.wa("0", a);
        });
        h.np(p, "NPWA_AEPSAgent2FAStatus", (r, m, ss) ->
                wa("0", "Agent 2FA status", "TFAS", h.tfas(m), "AANO", m.aadhaar, "AMNO", m.mobile));
        h.np(p, "NPWA_GetServiceLogo", (r, m, ss) -> {
            String[] b = biller(r.get("SID"));
            if (b == null) return Json.wa("1", "Logo not available");
            return Json.wa("0", Json.obj("LOGO", CoreHandlers.logo(b[3])));
        });

        // bill payment
        h.np(p, "NPWA_GetServiceTypeList", (r, m, ss) -> {
            String ou = r.get("OU").isEmpty() ? "0" : r.get("OU");
            JSONArray a = new JSONArray();
            for (String[] t : SERVICE_TYPES) if (t[2].equals(ou)) a.put(Json.obj("SERTYPEID", t[0], "SERTYPENAME", t[1]));
            return Json.wa("0", a);
        });
        h.np(p, "NPWA_GetServiceList", (r, m, ss) -> {
            String ou = r.get("OU").isEmpty() ? "0" : r.get("OU");
            JSONArray a = new JSONArray();
            for (String[] b : BILLERS) {
                if (!b[6].equals(ou)) continue;
                a.put(Json.obj("SERID", b[0], "OPRID", b[4], "SERMODE", "2", "SERNAME", b[1], "SERTYPE", b[2],
                        "SERCODE", b[3], "REM", "", "UB", 1));
            }
            return Json.wa("0", a);
        });
        h.np(p, "NPWA_UBGetFieldList", (r, m, ss) -> {
            String[] b = biller(r.get("SID"));
            if (b == null) throw new Portal.Refused("Invalid biller");
            JSONArray a = new JSONArray();
            a.put(field("101", b[6].equals("1") ? "Account Number" : "Consumer Number", "Numeric", 12, 1, 0, 1));
            if (b[0].equals("1502")) a.put(field("103", "Billing Unit", "master", 3, 0, 0, 1));
            a.put(field("102", "Amount", "Numeric", 7, 0, 1, 1));
            return wa("0", a, "ISVBE", Integer.parseInt(b[5]));
        });
        h.np(p, "NPWA_UBGetMasterList", (r, m, ss) -> {
            if (!"103".equals(r.get("FID"))) throw new Portal.Refused("No list for this field");
            JSONArray a = new JSONArray();
            for (String[] u : BILLING_UNITS) a.put(Json.obj("DF", u[0], "VF", u[1]));
            return Json.wa("0", a);
        });
        h.np(p, "NPWA_UBBillVerify", (r, m, ss) -> h.billVerify(r));
        h.np(p, "NPWA_UBSaveOptionAmount", (r, m, ss) -> {
            for (Map<String, String> bill : h.bills.values()) {
                if (bill.get("REQID").equals(r.get("REQID"))) {
                    bill.put("AMTLST", r.get("AMTLST"));
                    return Json.wa("0", "Amount options saved");
                }
            }
            throw new Portal.Refused("Invalid request id");
        });
        h.np(p, "NPWA_UBBillPayment", (r, m, ss) -> h.billPay(r, m));
        h.np(p, "NPWA_UBTransactionRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (State.Txn t : h.txns(m, "Bill", r)) {
                if (!t.extra.get("OU").equals(r.get("OU").isEmpty() ? "0" : r.get("OU"))) continue;
                String sc = r.get("SERCODE");
                if (!sc.isEmpty() && !sc.equals("0") && !sc.equalsIgnoreCase(t.extra.get("SERCODE"))) continue;
                a.put(Json.obj("TRNNO", t.id, "TRNDATE", t.date, "SERID", t.extra.get("SERID"), "PROID", t.extra.get("PROID"),
                        "SERNAME", t.service, "SERTYPE", t.extra.get("SERTYPE"), "CUSTNO", t.number,
                        "AMT", Json.money(t.amount), "OPRID", t.extra.get("OPRID"), "STTDSC", t.status,
                        "STTMSG", t.extra.get("STATUSMSG")));
            }
            return rows(a);
        });
        h.np(p, "NPWA_UBTrnRecData", (r, m, ss) -> {
            State.Txn t = h.own(m, r.get("TNO"), "Bill");
            return Json.wa("0", Json.obj("FRNM", m.firmName, "TRDT", t.date, "BLNM", t.service, "BLID", t.extra.get("SERID"),
                    "TRID", t.id, "TRMD", "Cash", "CSNM", t.extra.get("CSNM"), "BLPR", t.extra.get("BLPR"),
                    "BLNO", t.extra.get("BLNO"), "BLDT", t.extra.get("BLDT"), "DUDT", t.extra.get("DUDT"),
                    "INCH", "AGT", "APNO", t.extra.get("PROID"), "TRST", t.status, "RFMN", m.mobile,
                    "AMT", Json.money(t.amount)));
        });
        h.np(p, "NPWA_UBGetComplaintDespBA", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (String[] d : DISPOSITIONS) a.put(Json.obj("ID", d[0], "NM", d[1]));
            return Json.wa("0", a);
        });
        h.np(p, "NPWA_UBRegComplaintBA", (r, m, ss) -> {
            State.Txn t = h.own(m, r.get("TNO"), "Bill");
            String reason = null;
            for (String[] d : DISPOSITIONS) if (d[0].equals(r.get("SREAS"))) reason = d[1];
            if (reason == null) throw new Portal.Refused("Please select complaint reason");
            if (r.get("DESC").isEmpty()) throw new Portal.Refused("Please enter complaint description");
            for (Map<String, String> c : s.records("npcomplaint")) {
                if (c.get("TNO").equals(t.id)) throw new Portal.Refused("Complaint already registered, id " + c.get("CMPID"));
            }
            String id = "NPC" + s.nextId();
            s.add("npcomplaint", "CMPID", id, "MEMBERID", m.id, "TNO", t.id, "REFNO", r.get("REFNO"), "DESC", r.get("DESC"),
                    "REASON", reason, "CASS", "Biller", "STATUS", "Open");
            return Json.wa("0", Json.obj("MSG", "Complaint registered successfully", "CMPID", id, "CASS", "Biller"));
        });
        h.np(p, "NPWA_UBComplaintStatusBA", (r, m, ss) -> {
            for (Map<String, String> c : s.records("npcomplaint")) {
                if (c.get("CMPID").equalsIgnoreCase(r.get("CMPID")) && c.get("MEMBERID").equals(m.id)) {
                    return Json.wa("0", Json.obj("MSG", "Complaint status : " + c.get("STATUS"), "CMPID", c.get("CMPID"),
                            "CASS", c.get("CASS")));
                }
            }
            throw new Portal.Refused("Complaint not found");
        });

        // wallet
        h.np(p, "NPWA_EPPWSendOTP", (r, m, ss) -> {
            String mob = r.get("CMOBNO");
            double amt = CoreHandlers.amount(r.get("AMT"));
            if (!mob.matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
            if (!(amt > 0)) throw new Portal.Refused("Invalid amount");
            if (amt > m.balance) throw new Portal.Refused("Insufficient balance");
            String ref = "EP" + s.nextId();
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            h.walletOtps.put(ref, new String[]{m.id, mob, Json.money(amt), otp});
            s.otps.put(mob, otp);
            s.sms(mob, "OTP for wallet transfer of Rs " + Json.money(amt) + " is " + otp);
            return wa("0", "OTP sent to " + mob, "REFNO", ref);
        });
        h.np(p, "NPWA_EPPWSendMoney", (r, m, ss) -> {
            String[] o = h.walletOtps.get(r.get("REFNO"));
            if (o == null || !o[0].equals(m.id)) throw new Portal.Refused("Invalid reference number");
            if (!o[1].equals(r.get("CMOBNO")) || CoreHandlers.amount(o[2]) != CoreHandlers.amount(r.get("AMT"))) {
                throw new Portal.Refused("Details do not match the OTP request");
            }
            if (!o[3].equals(r.get("OTP"))) throw new Portal.Refused("Invalid OTP");
            h.walletOtps.remove(r.get("REFNO"));
            s.otps.remove(o[1]);
            State.Txn t = s.debit(m, CoreHandlers.amount(o[2]), "Wallet", o[1]);
            t.extra.put("BRNO", "W" + t.id);
            t.extra.put("STATUSMSG", "Transferred");
            return Json.wa("0", "Rs " + o[2] + " transferred to wallet " + o[1] + ". Txn ID " + t.id);
        });
        h.np(p, "NPWA_EPPWTransactionRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (State.Txn t : h.txns(m, "Wallet", r)) {
                a.put(Json.obj("TRNID", t.id, "TRNDATE", t.date, "CMOBNO", t.number, "AMT", Json.money(t.amount),
                        "BRNO", t.extra.get("BRNO"), "STATUS", t.status, "STATUSMSG", t.extra.get("STATUSMSG")));
            }
            return rows(a);
        });

        // credit card bill
        h.np(p, "NPWA_IPCCBillRequest", (r, m, ss) -> Json.wa("0", h.card(r, m)));
        h.np(p, "NPWA_IPCCBillPayment", (r, m, ss) -> {
            String info = h.card(r, m);
            State.Txn t = s.debit(m, CoreHandlers.amount(r.get("AMT")), "CreditCard", r.get("CMOBNO"));
            String ccn = r.get("CCN");
            t.extra.put("CCN", "XXXX XXXX XXXX " + ccn.substring(ccn.length() - 4));
            t.extra.put("CCNM", r.get("CCNM"));
            t.extra.put("BKNM", info);
            t.extra.put("BRNO", "CC" + t.id);
            t.extra.put("STATUSMSG", "Bill paid");
            return Json.wa("0", "Credit card bill of Rs " + Json.money(t.amount) + " paid. Txn ID " + t.id);
        });
        h.np(p, "NPWA_IPCCBPTransactionRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (State.Txn t : h.txns(m, "CreditCard", r)) {
                a.put(Json.obj("TRNID", t.id, "TRNDATE", t.date, "CMOBNO", t.number, "CCN", t.extra.get("CCN"),
                        "AMT", Json.money(t.amount), "IFSC", "", "BRNO", t.extra.get("BRNO"), "BKNM", t.extra.get("BKNM"),
                        "STATUS", t.status, "STATUSMSG", t.extra.get("STATUSMSG")));
            }
            return rows(a);
        });

        // Paytm UPI payment requests
        h.np(p, "NPWA_PayTMUPIACT", (r, m, ss) -> {
            String name = r.get("CSNM");
            String mob = r.get("CSMN");
            if (name.isEmpty()) throw new Portal.Refused("Please enter customer name");
            if (!mob.matches("\\d{10}")) throw new Portal.Refused("Invalid customer mobile number");
            String id = "UPI" + s.nextId();
            s.add("npupi", "TRNID", id, "MEMBERID", m.id, "TRNDATE", State.now(), "CSNM", name, "CSMN", mob,
                    "CSEM", r.get("CSEM"), "DISC", "0.00", "STATUS", "Pending");
            String link = "upi://pay?pa=agent" + m.id + "@upi&pn=" + m.firmName.replace(' ', '+') + "&tr=" + id;
            return wa("0", "UPI payment request created for " + name, "LNK", link);
        });
        h.np(p, "NPWA_PayTMUPITransactionRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> u : s.records("npupi")) {
                if (!u.get("MEMBERID").equals(m.id) || !State.between(u.get("TRNDATE"), r.get("FDT"), r.get("TDT"))) continue;
                if (!statusOk(u.get("STATUS"), r.get("ST"))) continue;
                if (!r.get("CMOBNO").isEmpty() && !r.get("CMOBNO").equals(u.get("CSMN"))) continue;
                a.put(Json.obj("TRNID", u.get("TRNID"), "TRNDATE", u.get("TRNDATE"), "CSNM", u.get("CSNM"),
                        "CSMN", u.get("CSMN"), "CSEM", u.get("CSEM"), "DISC", u.get("DISC"), "STATUS", u.get("STATUS")));
            }
            return rows(a);
        });

        // AEPS
        h.np(p, "NPWA_GetAgentBankList", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> b : h.agent(m).banks) {
                a.put(Json.obj("BKID", Integer.parseInt(b.get("BKID")), "BKNM", bankLabel(b)));
            }
            return a.length() == 0 ? Json.wa("1", "No bank account added") : Json.wa("0", a);
        });
        h.np(p, "NPWA_AEPSTrnRecData", (r, m, ss) -> Json.wa("0", aepsRow(h.own(m, r.get("TID"), "AEPS"), m)));
        h.np(p, "NPWA_AEPSTransactionRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (State.Txn t : h.txns(m, "AEPS", r)) {
                String tt = r.get("TT");
                if (!tt.isEmpty() && !tt.equals("0") && !tt.equalsIgnoreCase(t.extra.get("TT"))) continue;
                if ((tt.isEmpty() || tt.equals("0")) && "AadharPay".equals(t.extra.get("TT"))) continue;
                if (!r.get("UIDVID").isEmpty() && !r.get("UIDVID").equals(t.extra.get("UIDVID"))) continue;
                if (!r.get("CMOBNO").isEmpty() && !r.get("CMOBNO").equals(t.extra.get("CMOBNO"))) continue;
                a.put(aepsRow(t, m));
            }
            return rows(a);
        });
        h.np(p, "NPWA_AEPSFundSettlementRep", (r, m, ss) -> {
            JSONArray a = new JSONArray();
            for (State.Txn t : h.txns(m, "Settlement", r)) {
                a.put(Json.obj("STLID", t.id, "TRNDATE", t.date, "ACNO", t.number, "AMT", Json.money(t.amount),
                        "BKNM", t.extra.get("BKNM"), "STATUS", t.status, "STATUSMSG", t.extra.get("STATUSMSG"),
                        "TRNMODE", t.extra.get("TRNMODE"), "CHG", t.extra.get("CHG"), "IFSC", t.extra.get("IFSC"),
                        "BRNO", t.extra.get("BRNO")));
            }
            return rows(a);
        });
        p.rest("/AEPS1Service.ashx", r -> {
            synchronized (s) {
                return h.aeps(r);
            }
        });

        // profile and eKYC (NPEditeProfile)
        h.np(p, "NPWA_UpdateProfileKYC", (r, m, ss) -> {
            String name = r.get("NM");
            String email = r.get("EMAIL");
            if (name.isEmpty()) throw new Portal.Refused("Please enter name");
            if (!email.isEmpty() && !EMAIL.matcher(email).matches()) throw new Portal.Refused("Invalid email address");
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.get("IMG"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length < 3 || (img[0] & 0xff) != 0xFF || (img[1] & 0xff) != 0xD8) throw new Portal.Refused("Invalid photo");
            String pid = pidError(r.get("RDCI"));
            if (pid != null) throw new Portal.Refused(pid);
            Agent a = h.agent(m);
            a.kyc.put("NM", name);
            a.kyc.put("EMAIL", email);
            a.kyc.put("KYCTYP", r.get("KYCTYP"));
            a.kyc.put("PHOTO", String.valueOf(img.length));
            a.kyc.put("STATUS", "Submitted");
            m.name = name;
            if (!email.isEmpty()) m.email = email;
            return Json.wa("0", "Profile and eKYC details submitted");
        });
    }

    // ---- sessions ----

    private void reset() {
        sessions.clear();
        agents.clear();
        accounts.clear();
        movements.clear();
        walletOtps.clear();
        bills.clear();
        for (State.Member m : s.members) {
            if (m.aadhaar.isEmpty()) m.aadhaar = "2345678901" + String.format(Locale.US, "%02d", Integer.parseInt(m.id) % 100);
        }
        State.Member retailer = s.byId("3");
        if (retailer != null) {
            Agent a = agent(retailer);
            retailer.extra.put("np.2fa.registered", "1");
            retailer.extra.put("np.2fa.day", today());
            Map<String, String> b = new LinkedHashMap<>();
            b.put("BKID", s.nextId());
            b.put("BANK", "State Bank of India");
            b.put("ACNO", "30012345678");
            b.put("IFSC", "SBIN0001234");
            a.banks.add(b);
        }
    }

    private String accessKey(Req r) {
        State.Member m = s.auth(r);
        Session ss = new Session(hex(16), hex(12), m.id);
        sessions.put(ss.id, ss);
        m.extra.put("np.did", r.get("DID"));
        return Json.mr("0", "Access key generated", "SESSIONID", ss.id, "ACCESSKEY", ss.key, "ACCESSTO", "900");
    }

    /** The open session these values name, or null. */
    private Session session(String id, String key) {
        Session ss = sessions.get(id == null ? "" : id.trim());
        if (ss == null || !ss.open || !ss.key.equals(key == null ? "" : key.trim())) return null;
        return ss;
    }

    interface NpHandler {
        String handle(Req r, State.Member m, Session ss) throws Exception;
    }

    /** An NPWA method: runs under the state's lock for the header's open session, else STCODE 2. */
    private void np(Portal p, String method, NpHandler h) {
        p.soap(method, r -> {
            synchronized (s) {
                Req q = unwrap(r);
                Session ss = session(r.soapHeader.get("SessionID"), r.soapHeader.get("AccessKey"));
                if (ss == null) return Json.wa("2", "Session expired, please open the services again");
                State.Member m = s.byId(ss.memberId);
                if (m == null) return Json.wa("2", "Session expired, please open the services again");
                return h.handle(q, m, ss);
            }
        });
    }

    /** A request whose fields came wrapped in a second WAREQ (the Paytm UPI screen wraps it itself). */
    private static Req unwrap(Req r) {
        if (!r.f.containsKey("WAREQ") || r.f.containsKey("REQTYPE")) return r;
        Req q = new Req();
        q.kind = r.kind;
        q.method = r.method;
        q.verb = r.verb;
        q.path = r.path;
        q.soapHeader.putAll(r.soapHeader);
        Portal.readXml(q, r.f.get("WAREQ"));
        if (q.f.isEmpty()) Portal.readXml(q, "<WAREQ>" + r.f.get("WAREQ") + "</WAREQ>");
        return q;
    }

    private Agent agent(State.Member m) {
        return agents.computeIfAbsent(m.id, k -> new Agent());
    }

    /** 0 done today, 1 registration pending, 2 today's authentication pending. */
    private int tfas(State.Member m) {
        if (!"1".equals(m.extra.get("np.2fa.registered"))) return 1;
        return today().equals(m.extra.get("np.2fa.day")) ? 0 : 2;
    }

    // ---- AEPS1Service.ashx ----

    private String aeps(Req r) {
        String method = r.get("Method");
        if (method.equals("1") || method.equals("101")) {
            JSONArray a = new JSONArray();
            for (String[] b : AEPS_BANKS) {
                a.put(method.equals("1") ? Json.obj("IIN", Long.parseLong(b[0]), "BankName", b[1])
                        : Json.obj("BankID", Long.parseLong(b[2]), "BankName", b[1]));
            }
            return a.toString();
        }
        JSONObject req;
        try {
            String cdata = r.form.containsKey("CData") ? r.form.get("CData") : r.query.getOrDefault("CData", "");
            // a query string turns the Base64 "+" into a space
            cdata = cdata.replace(' ', '+');
            req = new JSONObject(new String(Base64.getMimeDecoder().decode(cdata), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return error("Invalid request data");
        }
        if (!req.optString("Method").isEmpty()) method = req.optString("Method");
        Session ss = session(req.optString("SSNID"), req.optString("ASKEY"));
        if (ss == null) return error("Session expired, please open the services again");
        State.Member m = s.byId(ss.memberId);
        Agent agent = agent(m);
        try {
            switch (method) {
                case "2":
                case "3":
                case "4":
                case "5":
                    return aepsTxn(req, method, m);
                case "7":
                    return addBank(req, agent);
                case "8":
                case "9":
                    return settlement(req, method, m, agent);
                case "10":
                case "11":
                    return twoFactor(req, method, m);
                default:
                    return error("Invalid method");
            }
        } catch (Portal.Refused no) {
            return error(no.getMessage());
        }
    }

    private String aepsTxn(JSONObject req, String method, State.Member m) {
        if (tfas(m) != 0) throw new Portal.Refused("Agent 2FA authentication is pending");
        String uid = req.optString("UID").trim();
        String mob = req.optString("CNO").trim();
        if (!uid.matches("\\d{12}")) throw new Portal.Refused("Invalid Aadhaar number");
        if (!mob.matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
        String bank = null;
        for (String[] b : AEPS_BANKS) if (b[0].equals(req.optString("BIN"))) bank = b[1];
        if (bank == null) throw new Portal.Refused("Please select bank");
        String pid = pidError(req.optString("RDCI"));
        if (pid != null) throw new Portal.Refused(pid);
        double amt = method.equals("2") || method.equals("5") ? req.optDouble("AMT", 0) : 0;
        if ((method.equals("2") || method.equals("5")) && !(amt > 0)) throw new Portal.Refused("Invalid amount");
        if (amt > AEPS_LIMIT) throw new Portal.Refused("Amount exceeds the limit of Rs " + Json.money(AEPS_LIMIT));
        double fee = method.equals("5") ? Math.round(amt) / 100.0 : 0;
        double bal = accounts.getOrDefault(uid, CUSTOMER_OPENING);
        if (amt + fee > bal) throw new Portal.Refused("Insufficient balance in customer account");
        String[] kind = method.equals("2") ? new String[]{"CW", "Cash Withdrawal"} : method.equals("3")
                ? new String[]{"BE", "Balance Enquiry"} : method.equals("4") ? new String[]{"MS", "Mini Statement"}
                : new String[]{"AadharPay", "Aadhaar Pay"};
        State.Txn t;
        if (amt > 0) {
            t = s.credit(m, amt, "AEPS", uid);
            bal = Math.round((bal - amt - fee) * 100) / 100.0;
            accounts.put(uid, bal);
            movements.computeIfAbsent(uid, k -> new ArrayList<>()).add(new String[]{State.now(), kind[1], Json.money(amt + fee)});
        } else {
            t = new State.Txn();
            t.id = s.nextId();
            t.memberId = m.id;
            t.service = "AEPS";
            t.number = uid;
            t.date = State.now();
            t.opening = m.balance;
            t.closing = m.balance;
            s.txns.add(t);
        }
        t.extra.put("TT", kind[0]);
        t.extra.put("TRNTYP", kind[1]);
        t.extra.put("UIDVID", "XXXXXXXX" + uid.substring(8));
        t.extra.put("UID", uid);
        t.extra.put("CMOBNO", mob);
        t.extra.put("BKNM", bank);
        t.extra.put("BRNO", String.valueOf(100000000000L + Long.parseLong(t.id)));
        t.extra.put("ARNO", "AR" + t.id);
        t.extra.put("CCF", Json.money(fee));
        t.extra.put("ABL", Json.money(bal));
        t.extra.put("KYCTYP", req.optString("KYCTYP"));
        String msg;
        switch (method) {
            case "2":
                msg = "Cash withdrawal of Rs " + Json.money(amt) + " successful. Available balance Rs " + Json.money(bal);
                break;
            case "3":
                msg = "Balance enquiry successful. Available balance Rs " + Json.money(bal);
                break;
            case "4":
                msg = miniStatement(uid, bank, bal);
                break;
            default:
                msg = "Aadhaar Pay of Rs " + Json.money(amt) + " successful. Charge Rs " + Json.money(fee);
        }
        return success(msg, "TrnID", t.id);
    }

    private String miniStatement(String uid, String bank, double bal) {
        StringBuilder b = new StringBuilder("<html><body><h3>" + bank + " Mini Statement</h3><p>Aadhaar XXXXXXXX")
                .append(uid.substring(8)).append("</p><table><tr><th>Date</th><th>Particulars</th><th>Amount</th></tr>");
        List<String[]> mv = movements.getOrDefault(uid, new ArrayList<>());
        for (int i = Math.max(0, mv.size() - 10); i < mv.size(); i++) {
            String[] e = mv.get(i);
            b.append("<tr><td>").append(e[0]).append("</td><td>").append(e[1]).append("</td><td>").append(e[2]).append(" Dr</td></tr>");
        }
        return b.append("</table><p>Available balance Rs ").append(Json.money(bal)).append("</p></body></html>").toString();
    }

    private String addBank(JSONObject req, Agent agent) {
        String bank = null;
        for (String[] b : AEPS_BANKS) if (b[2].equals(req.optString("BKID"))) bank = b[1];
        String acno = req.optString("ACNO").trim();
        String ifsc = req.optString("IFSC").trim().toUpperCase(Locale.ROOT);
        if (bank == null) throw new Portal.Refused("Please select bank");
        if (!acno.matches("\\d{9,18}")) throw new Portal.Refused("Invalid account number");
        if (!IFSC.matcher(ifsc).matches()) throw new Portal.Refused("Invalid IFSC code");
        for (Map<String, String> b : agent.banks) {
            if (b.get("ACNO").equals(acno)) throw new Portal.Refused("Bank account already added");
        }
        Map<String, String> b = new LinkedHashMap<>();
        b.put("BKID", s.nextId());
        b.put("BANK", bank);
        b.put("ACNO", acno);
        b.put("IFSC", ifsc);
        agent.banks.add(b);
        return success("Bank account added successfully");
    }

    private String settlement(JSONObject req, String method, State.Member m, Agent agent) {
        Map<String, String> bank = null;
        for (Map<String, String> b : agent.banks) if (b.get("BKID").equals(req.optString("BKID"))) bank = b;
        if (bank == null) throw new Portal.Refused("Please select bank");
        String mode = req.optString("TRMD");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) throw new Portal.Refused("Please select payment mode");
        double amt = CoreHandlers.amount(req.optString("SAMT"));
        if (!(amt > 0)) throw new Portal.Refused("Invalid amount");
        double charge = mode.equals("IMPS") ? (amt > 25000 ? 15.00 : 10.00) : 5.00;
        if (amt + charge > m.balance) throw new Portal.Refused("Insufficient balance");
        if (method.equals("8")) return success(Json.money(charge));
        State.Txn t = s.debit(m, amt + charge, "Settlement", bank.get("ACNO"));
        t.amount = amt;
        t.extra.put("BKNM", bank.get("BANK"));
        t.extra.put("IFSC", bank.get("IFSC"));
        t.extra.put("TRNMODE", mode);
        t.extra.put("CHG", Json.money(charge));
        t.extra.put("BRNO", String.valueOf(200000000000L + Long.parseLong(t.id)));
        t.extra.put("STATUSMSG", "Settled");
        return success("Settlement of Rs " + Json.money(amt) + " to " + bankLabel(bank) + " successful", "TrnID", t.id);
    }

    private String twoFactor(JSONObject req, String method, State.Member m) {
        if (!req.optString("UID").trim().equals(m.aadhaar)) throw new Portal.Refused("Aadhaar number does not match the agent");
        String pid = pidError(req.optString("RDCI"));
        if (pid != null) throw new Portal.Refused(pid);
        if (method.equals("10")) {
            m.extra.put("np.2fa.registered", "1");
            return success("Agent 2FA registration successful");
        }
        if (!"1".equals(m.extra.get("np.2fa.registered"))) throw new Portal.Refused("Please complete agent 2FA registration first");
        m.extra.put("np.2fa.day", today());
        return success("Agent 2FA authentication successful");
    }

    // ---- bills ----

    private String billVerify(Req r) {
        String[] b = biller(r.get("SID"));
        if (b == null) throw new Portal.Refused("Invalid biller");
        Map<String, String> data = fields(r.get("DATA"));
        String cno = data.getOrDefault("101", "");
        if (!cno.matches("\\d{6,12}")) throw new Portal.Refused("Invalid consumer number");
        if (b[0].equals("1502") && data.getOrDefault("103", "").isEmpty()) throw new Portal.Refused("Please select billing unit");
        Map<String, String> bill = bills.get(b[0] + "|" + cno);
        if (bill == null) {
            int sum = 0;
            for (char c : cno.toCharArray()) sum += c - '0';
            bill = new LinkedHashMap<>();
            bill.put("BAMT", Json.money(150 + (sum * 37 + cno.length() * 11) % 1850));
            bill.put("CSNM", new String[]{"Anil Kumar", "Meena Shah", "Rahul Verma", "Priya Nair"}[sum % 4]);
            bill.put("BLNO", "BN" + cno.substring(cno.length() - 6));
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            bill.put("BLDT", f.format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
            bill.put("DUDT", f.format(new Date(System.currentTimeMillis() + 10 * 86400000L)));
            bill.put("BLPR", "Monthly");
            bill.put("REQID", "RQ" + s.nextId());
            bills.put(b[0] + "|" + cno, bill);
        }
        if (bill.containsKey("PAID")) throw new Portal.Refused("No bill due for this consumer number");
        JSONObject resp = Json.obj("Biller-Name", b[1], "Customer-Name", bill.get("CSNM"), "Bill-Date", bill.get("BLDT"),
                "Bill-Period", bill.get("BLPR"), "Bill-Number", bill.get("BLNO"), "DueDate", bill.get("DUDT"),
                "BAMT", bill.get("BAMT"));
        return Json.wa("0", Json.obj("BILLRESP", resp, "REQID", bill.get("REQID")));
    }

    private String billPay(Req r, State.Member m) {
        String[] b = biller(r.get("SID"));
        if (b == null) throw new Portal.Refused("Invalid biller");
        Map<String, String> data = fields(r.get("DATA"));
        String cno = data.getOrDefault("101", "");
        if (!cno.matches("\\d{6,12}")) throw new Portal.Refused("Invalid consumer number");
        double amt = CoreHandlers.amount(data.getOrDefault("102", ""));
        if (!(amt > 0)) throw new Portal.Refused("Invalid amount");
        Map<String, String> bill = bills.get(b[0] + "|" + cno);
        if (b[5].equals("1")) {
            if (bill == null) throw new Portal.Refused("Please fetch the bill before payment");
            if (bill.containsKey("PAID")) throw new Portal.Refused("Bill already paid");
        }
        State.Txn t = s.debit(m, amt, b[1], cno);
        t.extra.put("SERID", b[0]);
        t.extra.put("SERCODE", b[3]);
        t.extra.put("SERTYPE", b[2]);
        t.extra.put("OPRID", b[4]);
        t.extra.put("OU", b[6]);
        t.extra.put("PROID", "OP" + t.id);
        t.extra.put("STATUSMSG", "Bill paid successfully");
        t.extra.put("CSNM", bill == null ? "" : bill.get("CSNM"));
        t.extra.put("BLNO", bill == null ? "" : bill.get("BLNO"));
        t.extra.put("BLDT", bill == null ? "" : bill.get("BLDT"));
        t.extra.put("DUDT", bill == null ? "" : bill.get("DUDT"));
        t.extra.put("BLPR", bill == null ? "" : bill.get("BLPR"));
        t.extra.put("BILLTYPE", "Bill");
        if (bill != null) bill.put("PAID", t.id);
        return Json.wa("0", b[1] + " bill of Rs " + Json.money(amt) + " for " + cno + " paid. Txn ID " + t.id);
    }

    /** "101|123$102|10" → {101=123, 102=10}. */
    private static Map<String, String> fields(String data) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String part : data.split("\\$")) {
            int i = part.indexOf('|');
            if (i > 0) out.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
        }
        return out;
    }

    private static JSONObject field(String id, String name, String type, int max, int pf, int af, int mnd) {
        return Json.obj("FLDID", id, "FLDNAME", name, "FLDTYPE", type, "MAXLEN", max, "ISPF", pf, "ISAF", af, "ISMND", mnd);
    }

    static String[] biller(String sid) {
        for (String[] b : BILLERS) if (b[0].equals(sid == null ? "" : sid.trim())) return b;
        return null;
    }

    // ---- cards ----

    /** The card's network, or refused when the details are not valid. */
    private String card(Req r, State.Member m) {
        String ccn = r.get("CCN");
        if (!ccn.matches("\\d{16}") || !luhn(ccn)) throw new Portal.Refused("Invalid credit card number");
        if (r.get("CCNM").length() < 3) throw new Portal.Refused("Invalid card holder name");
        if (!r.get("CMOBNO").matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
        double amt = CoreHandlers.amount(r.get("AMT"));
        if (!(amt > 0)) throw new Portal.Refused("Invalid amount");
        if (amt > m.balance) throw new Portal.Refused("Insufficient balance");
        char c = ccn.charAt(0);
        return c == '4' ? "Visa credit card" : c == '5' ? "Mastercard credit card" : c == '6' ? "RuPay credit card" : "Credit card";
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---- reports ----

    /** The member's transactions of this service kind within FDT..TDT and of status ST. */
    private List<State.Txn> txns(State.Member m, String service, Req r) {
        List<State.Txn> out = new ArrayList<>();
        for (State.Txn t : s.txnsOf(m)) {
            boolean kind = service.equals("Bill") ? "Bill".equals(t.extra.get("BILLTYPE")) : service.equals(t.service);
            if (!kind || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusOk(t.status, r.get("ST"))) continue;
            if (!service.equals("AEPS") && !r.get("CMOBNO").isEmpty() && !r.get("CMOBNO").equals(t.number)) continue;
            out.add(t);
        }
        return out;
    }

    /** ST: 0 or empty all, 1 Success, 2 Pending, 3 Failure, 4 Refund. */
    static boolean statusOk(String status, String st) {
        switch (st == null ? "" : st.trim()) {
            case "1":
                return "Success".equalsIgnoreCase(status);
            case "2":
                return "Pending".equalsIgnoreCase(status);
            case "3":
                return "Failure".equalsIgnoreCase(status) || "Failed".equalsIgnoreCase(status);
            case "4":
                return "Refund".equalsIgnoreCase(status);
            default:
                return true;
        }
    }

    /** A transaction of the member of this kind, else refused. */
    private State.Txn own(State.Member m, String id, String service) {
        State.Txn t = s.txn(id);
        boolean kind = t != null && (service.equals("Bill") ? "Bill".equals(t.extra.get("BILLTYPE")) : service.equals(t.service));
        if (!kind || !t.memberId.equals(m.id)) throw new Portal.Refused("Transaction not found");
        return t;
    }

    private static JSONObject aepsRow(State.Txn t, State.Member m) {
        return Json.obj("TRNID", t.id, "ARNO", t.extra.get("ARNO"), "TRNDATE", t.date, "TRNTYP", t.extra.get("TRNTYP"),
                "UIDVID", t.extra.get("UIDVID"), "CMOBNO", t.extra.get("CMOBNO"), "BKNM", t.extra.get("BKNM"),
                "AMT", Json.money(t.amount), "BRNO", t.extra.get("BRNO"), "STATUS", t.status, "FRNM", m.firmName,
                "CCF", t.extra.get("CCF"), "ABL", t.extra.get("ABL"));
    }

    private static String rows(JSONArray a) {
        return a.length() == 0 ? Json.wa("1", "No record found") : Json.wa("0", a);
    }

    private static String bankLabel(Map<String, String> b) {
        String ac = b.get("ACNO");
        return b.get("BANK") + " - " + ac.substring(Math.max(0, ac.length() - 4));
    }

    // ---- helpers ----

    /** Null when the (HTML-escaped) PID block is a good capture, else why not. */
    static String pidError(String rdci) {
        String pid = Portal.xmlUnescape(rdci == null ? "" : rdci.trim());
        if (!pid.contains("<PidData")) return "Invalid biometric data, please capture again";
        Matcher e = Pattern.compile("errCode\\s*=\\s*\"([^\"]*)\"").matcher(pid);
        if (!e.find() || !e.group(1).equals("0")) return "Biometric capture failed, please capture again";
        return null;
    }

    /** {"WARESP":{STCODE, STMSG, key: value…}}. */
    static String wa(Object code, Object stmsg, Object... kv) {
        try {
            JSONObject o = new JSONObject(Json.wa(code, stmsg));
            JSONObject in = o.getJSONObject("WARESP");
            for (int i = 0; i + 1 < kv.length; i += 2) in.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An AEPS1Service answer: {"Success": msg, "Error": null, key: value…}. */
    private static String success(String msg, Object... kv) {
        try {
            JSONObject o = Json.obj(kv);
            o.put("Success", msg);
            o.put("Error", JSONObject.NULL);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An AEPS1Service refusal: {"Success": null, "Error": msg}. */
    private static String error(String msg) {
        try {
            JSONObject o = new JSONObject();
            o.put("Success", JSONObject.NULL);
            o.put("Error", msg);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.US, "%02x", x));
        return sb.toString();
    }
}
