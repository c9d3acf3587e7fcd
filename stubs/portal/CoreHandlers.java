// Stand-in for the remote portal's core web services (sign-in, balance, lists, recharges, top-ups, reports, profile).
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Answers the calls of com.norvalia (LoginLib, BasePage, AsyncLib) from {@link State}. */
public final class CoreHandlers {
    private CoreHandlers() {}

    /** The app's own current version: the forced-update rule stays in force but does not fire. */
    public static final int APP_VERSION = 144;

    /** Every menu right the app knows (retailer, distributor and super-distributor codes). */
    static final String RIGHTS = "401,403,402,438,409,410,424,465,490,415,431,462,463,470,471,473,492,499,600,601,605,"
            + "435,459,472,487,466,440,455,445,441,444,453,443,447,457,449,450,452,454,456,451,442,464,458,460,461,488,404,622,"
            + "202,203,204,205,210,220,217,211,201,212,302,303,304,305,310,320,317,311,301,312";

    /** SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE (1 prepaid, 2 DTH, 3 postpaid, others bills), SERVICEMODE, OPERATORID, UB. */
    static final String[][] OPERATORS = {
            {"101", "Airtel", "AT", "1", "1", "1", "0"},
            {"102", "Jio", "RJ", "1", "1", "2", "0"},
            {"103", "Vi", "VF", "1", "1", "3", "0"},
            {"104", "BSNL", "BS", "1", "1", "4", "0"},
            {"201", "Tata Play", "TS", "2", "1", "5", "0"},
            {"202", "Dish TV", "DT", "2", "1", "6", "0"},
            {"203", "Airtel Digital TV", "AD", "2", "1", "7", "0"},
            {"301", "Airtel Postpaid", "AP", "3", "1", "8", "0"},
            {"302", "Jio Postpaid", "JP", "3", "1", "9", "0"},
            {"1101", "MSEDCL", "MSE", "11", "2", "10", "1"},
            {"1501", "Mahanagar Gas", "MGL", "15", "2", "11", "1"},
            {"3601", "Municipal Water Board", "MWB", "36", "2", "12", "1"},
            // one biller for each other bill category of the home menu (service types from the res strings)
            {"2401", "City LPG Cylinder", "LPG", "24", "2", "13", "1"},
            {"2001", "Fibre Net Internet", "FNI", "20", "2", "14", "1"},
            {"2101", "State Landline", "SLL", "21", "2", "15", "1"},
            {"1401", "Highway FASTag", "HFT", "14", "2", "16", "1"},
            {"1901", "National Life Insurance", "NLI", "19", "2", "17", "1"},
            {"1201", "Easy EMI Finance", "EEF", "12", "2", "18", "1"},
            {"2301", "Home Loan Finance", "HLF", "23", "2", "19", "1"},
            {"1001", "City Public School", "CPS", "10", "2", "20", "1"},
            {"601", "Metro Cable TV", "MCT", "6", "2", "21", "1"},
            {"2501", "City Municipal Tax", "CMT", "25", "2", "22", "1"},
            {"1701", "City Care Hospital", "CCH", "17", "2", "23", "1"},
            {"3401", "Daily News Subscription", "DNS", "34", "2", "24", "1"},
            {"1801", "Green Park Society", "GPS", "18", "2", "25", "1"},
            {"2201", "Gold Loan Instalment", "GLI", "22", "2", "26", "1"},
            {"501", "Fast Broadband", "FBB", "5", "2", "27", "1"},
            {"2601", "City Municipal Services", "CMS", "26", "2", "28", "1"},
            {"1301", "Movie Club Entertainment", "MCE", "13", "2", "29", "1"},
            {"701", "Card Bill BBPS", "CCB", "7", "2", "30", "1"},
            {"3501", "Utility Postpaid Connect", "UPC", "35", "2", "31", "1"},
            {"1000277", "Google Play Recharge Code", "GPR", "27", "2", "32", "1"},
    };

    static final double DISCOUNT_PERCENT = 1.0;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install(Portal p) {
        final State s = p.state;

        // sign-in (form posts to service.asmx/<Method>)
        form(p, "DoLogin", r -> login(s, r));
        form(p, "ValidateOTP", r -> {
            State.Member m = s.auth(r);
            String want = s.otps.get(m.mobile);
            if (want == null || !want.equals(r.get("OTP"))) throw new Portal.Refused("Invalid OTP");
            s.otps.remove(m.mobile);
            return Json.mr("0", "OTP verified successfully");
        });
        form(p, "ForgotPassword", r -> {
            State.Member m = s.byMobile(r.get("MOBILENO"));
            if (m == null) throw new Portal.Refused("Mobile number is not registered");
            s.sms(m.mobile, "Your password is " + m.password);
            return Json.mr("0", "Your password has been sent to your registered mobile number");
        });
        form(p, "DoLogout", r -> {
            State.Member m = s.auth(r);
            m.loggedIn = false;
            return Json.mr("0", "Logged out successfully");
        });

        // balance and money (AsynctaskgetBalance)
        soap(p, "GetBalance", r -> {
            State.Member m = s.auth(r);
            return Json.mr("0", Json.obj("BALANCE", Json.money(m.balance), "DISCOUNT", Json.money(m.discount),
                    "OS", Json.money(outstanding(s, m))));
        });
        soap(p, "MobileRecharge", r -> recharge(s, r, "1", "CMOBNO"));
        soap(p, "DTHRecharge", r -> recharge(s, r, "2", "CID"));
        soap(p, "PostPaidBillPay", r -> recharge(s, r, "3", "CMOBNO"));
        soap(p, "TopupTransfer", r -> {
            State.Member m = s.auth(r);
            State.Member c = s.child(m, r.get("MEMBERCODE"));
            double amt = amount(r.get("AMOUNT"));
            State.Txn out = s.debit(m, amt, "Topup", c.code);
            State.Txn in = s.credit(c, amt, "Topup", m.code);
            in.extra.put("FROM", m.id);
            out.extra.put("TO", c.id);
            return balances(s, m, "Topup of Rs " + Json.money(amt) + " to " + c.firmName + " is successful. Txn No " + out.id);
        });
        soap(p, "MemberDebit", r -> {
            State.Member m = s.auth(r);
            State.Member c = s.child(m, r.get("MEMBERCODE"));
            double amt = amount(r.get("AMOUNT"));
            State.Txn out = s.debit(c, amt, "Member Debit", m.code);
            out.extra.put("BY", m.id);
            out.extra.put("REASON", r.get("REASON"));
            s.credit(m, amt, "Member Debit", c.code);
            return balances(s, m, "Rs " + Json.money(amt) + " debited from " + c.firmName + ". Txn No " + out.id);
        });
        soap(p, "RedeemDiscount", r -> {
            State.Member m = s.auth(r);
            double amt = amount(r.get("AMT"));
            if (amt > m.discount + 1e-9) throw new Portal.Refused("Insufficient discount balance");
            m.discount = Math.round((m.discount - amt) * 100) / 100.0;
            State.Txn t = s.credit(m, amt, "Redeem Discount", "");
            return balances(s, m, "Discount of Rs " + Json.money(amt) + " redeemed. Txn No " + t.id);
        });

        // lists
        soap(p, "GetServiceList", r -> {
            s.auth(r);
            JSONArray a = new JSONArray();
            for (String[] o : OPERATORS) a.put(operatorJson(o));
            return Json.mr("0", a);
        });
        soap(p, "GetMemberList", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (State.Member c : s.children(m)) {
                a.put(Json.obj("FIRMNAME", c.firmName, "MEMBERNAME", (c.name + " " + c.lastName).trim(), "MOBILENO", c.mobile,
                        "COMMISSION", Json.money(c.discount), "BALANCE", Json.money(c.balance), "MEMBERID", c.id,
                        "MEMBERCODE", c.code, "DMRBAL", "0.00"));
            }
            return list(a, "No member found");
        });
        soap(p, "GetNewsList", r -> {
            s.auth(r);
            JSONArray a = new JSONArray();
            for (Map<String, String> n : s.records("news")) a.put(Json.obj("NEWSID", n.get("NEWSID"), "NEWS", n.get("NEWS")));
            return list(a, "No news found");
        });
        soap(p, "GetNotificationsList", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (Map<String, String> n : s.records("notification")) {
                String to = n.getOrDefault("MEMBERID", "");
                if (to.isEmpty() || to.equals(m.id)) a.put(Json.obj("SMSID", n.get("SMSID"), "TEXT", n.get("TEXT")));
            }
            return list(a, "No notification found");
        });
        soap(p, "MapDeviceID", r -> {
            State.Member m = s.auth(r);
            m.deviceId = r.get("DEVID");
            return Json.mr("0", "Device registered successfully");
        });
        soap(p, "GetGroupList", r -> {
            s.auth(r);
            return Json.mr("0", Json.arr(Json.obj("GROUPID", "1", "GROUPNAME", "Retailer"), Json.obj("GROUPID", "2", "GROUPNAME", "Distributor")));
        });
        soap(p, "GetPatternList", r -> {
            s.auth(r);
            return Json.mr("0", Json.arr(Json.obj("PATTERNID", "1", "PATTERNNAME", "Standard"), Json.obj("PATTERNID", "2", "PATTERNNAME", "Premium")));
        });
        soap(p, "GetMembershipSchemeList", r -> {
            s.auth(r);
            return Json.mr("0", Json.arr(Json.obj("SCMID", "1", "SCMNAME", "Basic"), Json.obj("SCMID", "2", "SCMNAME", "Gold")));
        });
        soap(p, "GetPaymentMode", r -> {
            s.auth(r);
            return Json.mr("0", Json.arr(Json.obj("ID", "1", "NAME", "Cash"), Json.obj("ID", "2", "NAME", "NEFT"),
                    Json.obj("ID", "3", "NAME", "IMPS"), Json.obj("ID", "4", "NAME", "UPI")));
        });
        soap(p, "GetStateList", r -> Json.mr("0", Json.arr(Json.obj("STID", 1, "STNM", "Maharashtra"),
                Json.obj("STID", 2, "STNM", "Gujarat"), Json.obj("STID", 3, "STNM", "Karnataka"), Json.obj("STID", 4, "STNM", "Delhi"))));
        soap(p, "GetServiceLogo", r -> {
            s.auth(r);
            String sid = r.get("SID");
            for (String[] o : OPERATORS) if (o[0].equals(sid) || o[5].equals(sid)) return Json.mr("0", Json.obj("LOGO", logo(o[2])));
            throw new Portal.Refused("Logo not found");
        });

        // reports
        soap(p, "GetLastRecharge", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (State.Txn t : s.txnsOf(m)) {
                if (t.credit || op(t.operator) == null) continue;
                String[] o = op(t.operator);
                a.put(Json.obj("TRNNO", t.id, "SERNAME", t.service, "CUSTNO", t.number, "AMT", Json.money(t.amount),
                        "STATUS", t.status, "TRNDATE", t.date, "OPRID", o[5], "STATUSMSG", t.status, "SERID", o[0],
                        "SERTYPE", o[3], "OPRI", o[5], "RTDP", t.extra.getOrDefault("RTDP", "0.00"),
                        "RTDR", t.extra.getOrDefault("RTDR", "0.00")));
                if (a.length() == 10) break;
            }
            return list(a, "No recharge found");
        });
        soap(p, "GetTransactionStatus", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (State.Txn t : s.txnsOf(m)) {
                boolean hit = (r.has("TRNNO") && t.id.equals(r.get("TRNNO"))) || (r.has("CNO") && t.number.equals(r.get("CNO")));
                if (!hit) continue;
                String[] o = op(t.operator);
                a.put(Json.obj("TRNNO", t.id, "TRNDATE", t.date, "CUSTOMERMOBILE", t.number, "AMOUNT", Json.money(t.amount),
                        "STATUSTEXT", t.status, "SERVICENAME", t.service, "SERVICEID", o == null ? "" : o[0],
                        "SERVICETYPE", o == null ? "" : o[3], "OPRID", o == null ? "" : o[5], "OPRI", o == null ? "" : o[5],
                        "RTDP", t.extra.getOrDefault("RTDP", "0.00"), "RTDR", t.extra.getOrDefault("RTDR", "0.00")));
            }
            return list(a, "No transaction found");
        });
        soap(p, "GetOfflineTransactionReport", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            String want = r.get("SERSMSCODE");
            for (State.Txn t : s.txnsOf(m)) {
                if (t.credit || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusMatches(t.status, r.get("STATUS"))) continue;
                String[] o = op(t.operator);
                if (!want.isEmpty() && (o == null || !(o[0].equals(want) || o[2].equalsIgnoreCase(want)))) continue;
                a.put(Json.obj("TRNID", t.id, "TRNDATE", t.date, "CSTMOB", t.number, "AMT", Json.money(t.amount),
                        "STTEXT", t.status, "SERNAME", t.service, "SERID", o == null ? "" : o[0]));
            }
            return list(a, "No record found");
        });
        soap(p, "GetMemberLedger", r -> {
            State.Member m = s.auth(r);
            State.Member who = !r.has("MEMBERCODE") || r.get("MEMBERCODE").equalsIgnoreCase(m.code) ? m : s.child(m, r.get("MEMBERCODE"));
            JSONArray a = new JSONArray();
            for (State.Txn t : s.txns) {
                if (!t.memberId.equals(who.id) || !State.between(t.date, r.get("FDT"), r.get("TDT"))) continue;
                a.put(Json.obj("TRNDATE", t.date, "PARTICULARS", (t.service + " " + t.number).trim() + " (Txn No " + t.id + ")",
                        "CRAMT", t.credit ? Json.money(t.amount) : "0.00", "DRAMT", t.credit ? "0.00" : Json.money(t.amount),
                        "BALANCE", Json.money(t.closing)));
            }
            return list(a, "No record found");
        });
        soap(p, "GetMemberDiscLedger", r -> {
            State.Member m = s.auth(r);
            List<State.Txn> entries = new ArrayList<>();
            double net = 0;
            for (State.Txn t : s.txns) {
                if (!t.memberId.equals(m.id)) continue;
                if (t.extra.containsKey("RTDR")) { entries.add(t); net += Double.parseDouble(t.extra.get("RTDR")); }
                else if (t.service.equals("Redeem Discount")) { entries.add(t); net -= t.amount; }
            }
            double bal = m.discount - net;
            JSONArray a = new JSONArray();
            for (State.Txn t : entries) {
                boolean cr = t.extra.containsKey("RTDR");
                double v = cr ? Double.parseDouble(t.extra.get("RTDR")) : t.amount;
                bal += cr ? v : -v;
                if (!State.between(t.date, r.get("FDT"), r.get("TDT"))) continue;
                a.put(Json.obj("TRNDATE", t.date, "PARTICULARS", (cr ? "Discount on " + t.service + " " + t.number : "Discount redeemed") + " (Txn No " + t.id + ")",
                        "CRAMT", cr ? Json.money(v) : "0.00", "DRAMT", cr ? "0.00" : Json.money(v), "BALANCE", Json.money(bal)));
            }
            return list(a, "No record found");
        });
        soap(p, "GetMemberOutstanding", r -> {
            State.Member m = s.auth(r);
            List<State.Member> who = new ArrayList<>();
            if (r.has("MCODE")) who.add(s.child(m, r.get("MCODE")));
            else who.addAll(s.children(m));
            JSONArray a = new JSONArray();
            double total = 0;
            for (State.Member c : who) {
                double[] o = outstandingParts(s, m, c);
                total += o[3];
                a.put(Json.obj("MEMBERID", c.id, "MEMBERCODE", c.code, "FIRMNAME", c.firmName, "REFILL", Json.money(o[0]),
                        "RECEIVED", Json.money(o[1]), "DEBIT", Json.money(o[2]), "OUTSTANDING", Json.money(o[3]),
                        "BAL", Json.money(c.balance)));
            }
            if (a.length() == 0) return Json.mr("1", "No member found");
            return Json.mr("0", a, "TOTALOS", Json.money(total));
        });
        soap(p, "GetVoucherReport", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            double total = 0;
            for (Map<String, String> v : s.records("voucher")) {
                if (!v.get("BY").equals(m.id) || (r.has("MEMBERCODE") && !v.get("MEMBERCODE").equalsIgnoreCase(r.get("MEMBERCODE")))
                        || !State.between(v.get("VOUCHERDATE"), r.get("FDT"), r.get("TDT"))) continue;
                total += Double.parseDouble(v.get("AMOUNT"));
                a.put(Json.obj("VOUCHERNO", v.get("VOUCHERNO"), "MEMBERCODE", v.get("MEMBERCODE"), "FIRMNAME", v.get("FIRMNAME"),
                        "VOUCHERDATE", v.get("VOUCHERDATE"), "REFNO", v.get("REFNO"), "AMOUNT", v.get("AMOUNT"), "REMARKS", v.get("REMARKS")));
            }
            if (a.length() == 0) return Json.mr("1", "No record found");
            return Json.mr("0", a, "TOTALAMT", Json.money(total));
        });
        soap(p, "GetTopupReceiveList", r -> {
            State.Member m = s.auth(r);
            State.Member parent = s.byId(m.parentId);
            JSONArray a = new JSONArray();
            for (State.Txn t : s.txnsOf(m)) {
                if (!t.credit || !t.service.equals("Topup") || !State.between(t.date, r.get("FDT"), r.get("TDT"))
                        || !topupStatus(r.get("ST"), "Accepted")) continue;
                a.put(Json.obj("ORDERDATE", t.date, "ORDERAMT", Json.money(t.amount), "PAYMENTMODE", "Wallet",
                        "TOPUPDATE", t.date, "TOPUPAMT", Json.money(t.amount), "TOPUPBY", parent == null ? t.number : parent.firmName,
                        "STATUS", "Accepted", "WTN", "Main Wallet"));
            }
            for (Map<String, String> q : s.records("topupRequest")) {
                if (!q.get("MEMBERID").equals(m.id) || !State.between(q.get("ORDERDATE"), r.get("FDT"), r.get("TDT"))
                        || !topupStatus(r.get("ST"), q.get("STATUS")) || q.get("STATUS").equals("Accepted")) continue;
                a.put(Json.obj("ORDERDATE", q.get("ORDERDATE"), "ORDERAMT", q.get("ORDERAMT"), "PAYMENTMODE", q.get("PAYMENTMODE"),
                        "TOPUPDATE", "", "TOPUPAMT", "0.00", "TOPUPBY", "", "STATUS", q.get("STATUS"), "WTN", "Main Wallet"));
            }
            return list(a, "No record found");
        });
        soap(p, "GetTopupRequestList", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (Map<String, String> q : s.records("topupRequest")) {
                State.Member c = s.byId(q.get("MEMBERID"));
                if (c == null || !c.parentId.equals(m.id) || !q.get("STATUS").equals("Pending")) continue;
                a.put(Json.obj("FIRMNAME", c.firmName, "ORDERID", q.get("ORDERID"), "ORDERAMT", q.get("ORDERAMT"), "MEMBERCODE", c.code,
                        "TOPUPAMT", q.get("ORDERAMT"), "BANKNAME", q.get("BANKNAME"), "PAYMENTMODE", q.get("PAYMENTMODE"),
                        "DISCPER", "0.00", "DISCRS", "0.00", "ORDERDATE", q.get("ORDERDATE"), "WT", "1", "WTN", "Main Wallet",
                        "FILE", 0, "REFNO", q.get("REFNO")));
            }
            return list(a, "No request found");
        });
        s.onReset(() -> s.add("topupRequest", "ORDERID", s.nextId(), "MEMBERID", "4", "ORDERAMT", "500.00",
                "BANKNAME", "State Bank", "PAYMENTMODE", "NEFT", "REFNO", "NEFT0001", "ORDERDATE", State.now(), "STATUS", "Pending"));

        // complaints
        soap(p, "ComplaintRegister", r -> {
            State.Member m = s.auth(r);
            if (!r.has("CDTL")) throw new Portal.Refused("Please enter the complaint");
            String id = s.nextId();
            s.add("complaint", "COMPLAINTID", id, "MEMBERID", m.id, "COMPLAINTDATE", State.now(), "COMPLAINTTYPE", r.get("CTYPE"),
                    "DESCRIPTION", r.get("CDTL"), "STATUS", "Open", "REPLY", "");
            return Json.mr("0", "Complaint registered successfully. Complaint No " + id);
        });
        soap(p, "GetComplaintStatus", r -> {
            State.Member m = s.auth(r);
            JSONArray a = new JSONArray();
            for (Map<String, String> c : s.records("complaint")) {
                if (!c.get("MEMBERID").equals(m.id)) continue;
                if (r.has("CID") ? !c.get("COMPLAINTID").equals(r.get("CID")) : !State.between(c.get("COMPLAINTDATE"), r.get("CDATE"), r.get("CDATE"))) continue;
                a.put(Json.obj("COMPLAINTID", c.get("COMPLAINTID"), "COMPLAINTDATE", c.get("COMPLAINTDATE"), "COMPLAINTTYPE", c.get("COMPLAINTTYPE"),
                        "DESCRIPTION", c.get("DESCRIPTION"), "STATUS", c.get("STATUS"), "REPLY", c.get("REPLY")));
            }
            return list(a, "No complaint found");
        });

        // vouchers
        soap(p, "MemberVoucherEntry", r -> {
            State.Member m = s.auth(r);
            State.Member c = s.child(m, r.get("MEMBERCODE"));
            double amt = amount(r.get("AMOUNT"));
            String no = s.nextId();
            s.add("voucher", "VOUCHERNO", no, "BY", m.id, "MEMBERCODE", c.code, "FIRMNAME", c.firmName,
                    "VOUCHERDATE", r.has("VDATE") ? r.get("VDATE") : State.now(), "REFNO", r.get("REFNO"), "AMOUNT", Json.money(amt),
                    "REMARKS", r.get("REMARKS"), "WT", r.get("WT"));
            return Json.mr("0", "Voucher saved successfully. Voucher No " + no);
        });
        soap(p, "DeleteVoucherEntry", r -> {
            State.Member m = s.auth(r);
            for (Iterator<Map<String, String>> it = s.records("voucher").iterator(); it.hasNext(); ) {
                Map<String, String> v = it.next();
                if (v.get("VOUCHERNO").equals(r.get("VNO")) && v.get("BY").equals(m.id)) {
                    it.remove();
                    return Json.mr("0", "Voucher deleted successfully");
                }
            }
            throw new Portal.Refused("Voucher not found");
        });

        // profile
        soap(p, "ChangePassword", r -> {
            State.Member m = s.auth(r);
            if (!m.password.equals(r.get("OLDPWD"))) throw new Portal.Refused("Old password is incorrect");
            if (!r.has("NEWPWD")) throw new Portal.Refused("Please enter the new password");
            m.password = r.get("NEWPWD");
            return Json.mr("0", "Password changed successfully");
        });
        soap(p, "ChangeSMSPin", r -> {
            State.Member m = s.auth(r);
            if (!r.get("NEWPWD").matches("\\d{4}")) throw new Portal.Refused("SMS pin must be 4 digits");
            m.smsPin = r.get("NEWPWD");
            return Json.mr("0", "SMS pin changed successfully");
        });
        soap(p, "ChangeMobileNo", r -> {
            State.Member m = s.auth(r);
            if (!m.mobile.equals(r.get("OLDMOB"))) throw new Portal.Refused("Old mobile number does not match");
            String nm = r.get("NEWMOB");
            if (!nm.matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
            if (s.byMobile(nm) != null) throw new Portal.Refused("Mobile number already registered");
            m.mobile = nm;
            return Json.mr("0", "Mobile number changed successfully");
        });
        soap(p, "EditMyProfile", r -> {
            State.Member m = s.auth(r);
            if (r.has("FIRM")) m.firmName = r.get("FIRM");
            if (r.has("FNAME")) m.name = r.get("FNAME");
            m.lastName = r.get("LNAME");
            m.address = r.get("ADD");
            m.pan = r.get("PANNO");
            m.aadhaar = r.get("AADHARNO");
            if (r.get("STID").matches("\\d+")) m.stateId = Integer.parseInt(r.get("STID"));
            m.pincode = r.get("PC");
            return Json.mr("0", "Profile updated successfully");
        });
        soap(p, "MemberRegistration", r -> {
            // the app names the registering member by REGBY (its member id), without its pin
            State.Member by = r.has("REGBY") ? s.byId(r.get("REGBY")) : s.auth(r);
            if (by == null) throw new Portal.Refused("Member not registered");
            if (by.memberType.equals("3")) throw new Portal.Refused("You are not allowed to register members");
            if (!r.get("MOBILE").matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
            if (!r.has("FNAME") || !r.has("FIRM")) throw new Portal.Refused("Please enter name and firm");
            State.Member n = new State.Member();
            n.mobile = r.get("MOBILE");
            n.name = r.get("FNAME");
            n.lastName = r.get("LNAME");
            n.firmName = r.get("FIRM");
            n.email = r.get("EMAIL");
            n.address = r.get("ADDRESS");
            n.pan = r.get("PANNO");
            n.aadhaar = r.get("AADHARNO");
            n.pincode = r.get("PC");
            if (r.get("STID").matches("\\d+")) n.stateId = Integer.parseInt(r.get("STID"));
            n.memberType = String.valueOf(Math.min(3, Integer.parseInt(by.memberType) + 1));
            n.parentId = by.id;
            n.password = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            n.smsPin = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            s.addMember(n);
            s.sms(n.mobile, "Welcome " + n.name + ". Login id " + n.mobile + ", password " + n.password + ", SMS pin " + n.smsPin);
            return Json.mr("0", "Member registered successfully. Member code " + n.code);
        });
    }

    // ---- sign-in ----

    static String login(State s, Req r) throws Exception {
        State.Member m = s.byLogin(r.get("USERID"));
        if (m == null || !m.password.equals(r.get("PWD"))) return Json.mr("1", "Invalid user id or password");
        if (r.get("VER").matches("\\d+") && Integer.parseInt(r.get("VER")) < APP_VERSION) {
            return Json.mr("2", "A new version of the app is available. Please update the app");
        }
        int otp = 0;
        if (m.otpOn && "1".equals(r.get("OTP"))) {
            String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            s.otps.put(m.mobile, code);
            s.sms(m.mobile, "Your login OTP is " + code);
            otp = 1;
        }
        m.loggedIn = true;
        m.loginLogId = s.nextId();
        State.Member parent = s.byId(m.parentId);
        return Json.mr("0", "Login successful",
                "MRIGHTS", RIGHTS, "BAL", Json.money(m.balance), "MEMBERCODE", m.code, "FNAME", m.name, "LNAME", m.lastName,
                "BDATE", "01/01/1990", "COMM", Json.money(m.discount), "CITY", m.city, "EMAIL", m.email, "PATTERN", "Standard",
                "FIRM", m.firmName, "ADD", m.address, "MOBNO", m.mobile, "SMSPWD", m.smsPin, "SMSTO", "9000000099",
                "MEMBERTYPE", m.memberType, "MEMBERID", m.id, "LOGINLOGID", m.loginLogId, "SMSPINREQ", m.smsPinRequired,
                "CUNO", "9000000090", "CUEMAIL", "care@portal.example", "CUSITE", "www.portal.example", "CUADD1", "Portal House",
                "CUADD2", "2 Market Street", "CUADD3", "", "CUCITY", "Pune", "CUSTATE", "Maharashtra",
                "PARENTID", m.parentId, "PARENTFIRM", parent == null ? "" : parent.firmName, "RTLEVEL", "3",
                "CWT", "Chat with us", "CTI", "30", "VER", String.valueOf(APP_VERSION), "MVER", String.valueOf(APP_VERSION),
                "PATH", "", "PGS", "0", "OS", Json.money(outstanding(s, m)), "AN", m.aadhaar, "PCN", m.pan,
                "STID", m.stateId, "PC", m.pincode, "WT", 1, "KYCS", m.kycStatus,
                "KYCM", "1".equals(m.kycStatus) ? "KYC completed" : "Please complete your KYC",
                "CHN", 1, "CTCS", 0, "GLE", 0, "OTP", otp, "DEVID", m.deviceId,
                "GSTNO", "27AAAPL0000A1Z5", "CUSITENM", "Portal Payments", "BDETAILS", companyBanks(s));
    }

    /** The company's bank accounts (records "companyBank"), as BankDetailsActivity reads BDETAILS; text when none. */
    static Object companyBanks(State s) {
        JSONArray a = new JSONArray();
        for (Map<String, String> b : s.records("companyBank")) a.put(new JSONObject(b));
        return a.length() == 0 ? "No bank details found" : a;
    }

    // ---- money ----

    static String recharge(State s, Req r, String type, String numberField) throws Exception {
        State.Member m = s.auth(r);
        String[] o = op(r.get("OPCODE"));
        if (o == null || !o[3].equals(type)) throw new Portal.Refused("Invalid operator");
        String number = r.get(numberField);
        if (number.isEmpty()) throw new Portal.Refused("Please enter the customer number");
        double amt = amount(r.get("AMT"));
        State.Txn t = s.debit(m, amt, o[1], number);
        t.operator = o[2];
        double disc = Math.round(amt * DISCOUNT_PERCENT) / 100.0;
        t.extra.put("RTDP", Json.money(DISCOUNT_PERCENT));
        t.extra.put("RTDR", Json.money(disc));
        m.discount = Math.round((m.discount + disc) * 100) / 100.0;
        return balances(s, m, o[1] + " recharge of Rs " + Json.money(amt) + " for " + number + " is successful. Txn No " + t.id);
    }

    /** A success answer carrying the member's balance keys beside STMSG (as AsynctaskgetBalance reads them). */
    static String balances(State s, State.Member m, String msg) {
        return Json.mr("0", msg, "BALANCE", Json.money(m.balance), "DISCOUNT", Json.money(m.discount),
                "OS", Json.money(outstanding(s, m)));
    }

    /** What a member owes its parent. */
    static double outstanding(State s, State.Member m) {
        State.Member parent = s.byId(m.parentId);
        return parent == null ? 0 : outstandingParts(s, parent, m)[3];
    }

    /** REFILL (top-ups from the parent), RECEIVED (vouchers), DEBIT (member debits), OUTSTANDING. */
    static double[] outstandingParts(State s, State.Member parent, State.Member c) {
        double refill = 0, received = 0, debit = 0;
        for (State.Txn t : s.txns) {
            if (!t.memberId.equals(c.id)) continue;
            if (t.credit && t.service.equals("Topup") && parent.id.equals(t.extra.get("FROM"))) refill += t.amount;
            if (!t.credit && t.service.equals("Member Debit") && parent.id.equals(t.extra.get("BY"))) debit += t.amount;
        }
        for (Map<String, String> v : s.records("voucher")) {
            if (v.get("BY").equals(parent.id) && v.get("MEMBERCODE").equalsIgnoreCase(c.code)) received += Double.parseDouble(v.get("AMOUNT"));
        }
        return new double[]{refill, received, debit, refill - received - debit};
    }

    static double amount(String v) {
        try {
            double a = Double.parseDouble(v.trim());
            if (a > 0) return a;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Portal.Refused("Invalid amount");
    }

    // ---- helpers ----

    static String[] op(String smsCode) {
        for (String[] o : OPERATORS) if (o[2].equalsIgnoreCase(smsCode == null ? "" : smsCode.trim())) return o;
        return null;
    }

    static JSONObject operatorJson(String[] o) {
        return Json.obj("SERVICEID", o[0], "SERVICENAME", o[1], "SMSCODE", o[2], "SERVICETYPE", o[3], "SERVICEMODE", o[4],
                "OPERATORID", o[5], "LINK", "", "UB", Integer.parseInt(o[6]));
    }

    /** The list as STMSG, or STCODE "1" with the message when it is empty. */
    static String list(JSONArray a, String none) {
        return a.length() == 0 ? Json.mr("1", none) : Json.mr("0", a);
    }

    /** Status filter of the reports, as the app's status lists (statusID) send it: empty/0/-1 all, 1 success, 2 pending, 3 failure, 4 refund, or the status word. */
    static boolean statusMatches(String status, String want) {
        String w = want == null ? "" : want.trim();
        if (w.isEmpty() || w.equals("0") || w.equals("-1") || w.equalsIgnoreCase("all")) return true;
        if (w.matches("[1-4]")) return BillsHandlers.statusIs(status, w);
        return status.equalsIgnoreCase(w);
    }

    /** TopupReceiveList's ST: -1 all, 1 accepted, 9 rejected, 0 pending. */
    static boolean topupStatus(String st, String status) {
        switch (st == null ? "" : st.trim()) {
            case "1": return status.equals("Accepted");
            case "9": return status.equals("Rejected");
            case "0": return status.equals("Pending");
            default: return true;
        }
    }

    /** A small solid placeholder logo (PNG, Base64), one colour per operator code. */
    static String logo(String code) throws Exception {
        int size = 48, rgb = 0x3F51B5 ^ (code.hashCode() & 0x7F7F7F);
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Registers a SOAP handler that runs under the state's lock. */
    static void soap(Portal p, String method, Handler h) {
        final State s = p.state;
        p.soap(method, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }

    /** Registers a form-post handler that runs under the state's lock. */
    static void form(Portal p, String method, Handler h) {
        final State s = p.state;
        p.form(method, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }
}
