// Stand-in for the remote portal's web services: the members, balances and transactions it holds.
package portal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {

    /** A member (super distributor 1, distributor 2, retailer 3) of the portal. */
    public static class Member {
        public String id;            // MEMBERID
        public String code;          // MEMBERCODE
        public String mobile;        // MOBNO, the login id
        public String password;      // login password
        public String smsPin;        // the 4-digit SMS pin, handed out at login as SMSPWD and sent back with every call
        public String name;          // first name
        public String lastName = "";
        public String firmName;
        public String email;
        public String city = "Pune";
        public String address = "1 Main Road";
        public String memberType;    // MEMBERTYPE: "1" super distributor, "2" distributor, "3" retailer
        public String parentId = "0";
        public String pan = "";
        public String aadhaar = "";
        public String pincode = "411001";
        public int stateId = 1;
        public double balance;
        public double discount;      // discount (commission) wallet
        public boolean otpOn;        // asks for an OTP when signing in on a new device
        public boolean smsPinRequired = true;
        public String kycStatus = "1";
        public boolean loggedIn;
        public String loginLogId = "";
        public String deviceId = "";
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    /** One transaction (recharge, bill, top-up, …) of one member. */
    public static class Txn {
        public String id;
        public String memberId;
        public String service;       // service name, e.g. "Airtel" or "Topup"
        public String operator = ""; // operator SMS code, e.g. "AT"
        public String number;        // customer number
        public double amount;
        public boolean credit;       // true when it raised the member's balance
        public String status = "Success";
        public String date;          // dd/MM/yyyy HH:mm:ss
        public double opening;
        public double closing;
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    public static final String DATE = "dd/MM/yyyy HH:mm:ss";

    public final List<Member> members = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    /** Last OTP sent per mobile number (tests read it from here). */
    public final Map<String, String> otps = new LinkedHashMap<>();
    /** Free record lists by kind ("news", "notification", "complaint", "voucher", "sms", …); parts add their own kinds. */
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private final List<Runnable> resetHooks = new ArrayList<>();
    private int nextTxn;
    private int nextId;

    public State() {
        reset();
    }

    /** Back to the seed data (members, balances, transactions, records); parts' reset hooks run too. */
    public synchronized void reset() {
        members.clear();
        txns.clear();
        otps.clear();
        records.clear();
        nextTxn = 100001;
        nextId = 5001;
        seed();
        for (Runnable r : resetHooks) r.run();
    }

    /** Runs {@code r} now and at every reset (for a part's own seed data). */
    public synchronized void onReset(Runnable r) {
        resetHooks.add(r);
        r.run();
    }

    private void seed() {
        Member sd = member("1", "SD0001", "9000000001", "super@123", "1111", "Suresh", "Suresh Enterprises", "1", 100000.00);
        Member d = member("2", "DT0002", "9000000002", "dist@123", "2222", "Dinesh", "Dinesh Distributors", "2", 25000.00);
        d.parentId = sd.id;
        Member r = member("3", "RT0003", "9000000003", "retail@123", "3333", "Ravi", "Ravi Mobile Shop", "3", 5000.00);
        r.parentId = d.id;
        Member r2 = member("4", "RT0004", "9000000004", "retail@456", "4444", "Sunita", "Sunita Stores", "3", 1200.50);
        r2.parentId = d.id;
        Member o = member("5", "RT0005", "9000000005", "otp@123", "5555", "Omkar", "Omkar Telecom", "3", 800.00);
        o.parentId = d.id;
        o.otpOn = true;
        r.discount = 12.50;

        seedTxn(r, 3, "Airtel", "AT", "9812345678", 199, "Success");
        seedTxn(r, 2, "Tata Play", "TS", "1234567890", 350, "Success");
        seedTxn(r, 1, "Jio", "RJ", "9876500000", 239, "Failure");
        seedTxn(r, 0, "MSEDCL", "MSE", "170012345678", 1120, "Pending");
        seedTxn(r2, 1, "Vi", "VF", "9898989898", 99, "Success");

        // past balances, walking back from today's: a failed one took nothing
        for (Member m : members) {
            double bal = m.balance;
            for (int i = txns.size() - 1; i >= 0; i--) {
                Txn t = txns.get(i);
                if (!t.memberId.equals(m.id)) continue;
                t.closing = bal;
                t.opening = "Failure".equals(t.status) ? bal : Math.round((bal + t.amount) * 100) / 100.0;
                bal = t.opening;
            }
        }

        add("news", "NEWSID", "1", "NEWS", "Welcome to the portal");
        add("news", "NEWSID", "2", "NEWS", "Electricity bill payments are now instant");
        add("notification", "SMSID", "1", "MEMBERID", "", "TEXT", "Your KYC documents are verified");
        add("notification", "SMSID", "2", "MEMBERID", "", "TEXT", "New DTH offers are live");
    }

    private Member member(String id, String code, String mobile, String pwd, String pin, String name, String firm,
                          String type, double bal) {
        Member m = new Member();
        m.id = id; m.code = code; m.mobile = mobile; m.password = pwd; m.smsPin = pin;
        m.name = name; m.firmName = firm; m.email = name.toLowerCase(Locale.ROOT) + "@example.com";
        m.memberType = type; m.balance = bal;
        members.add(m);
        return m;
    }

    private void seedTxn(Member m, int daysAgo, String service, String op, String number, double amt, String status) {
        Txn t = new Txn();
        t.id = String.valueOf(nextTxn++);
        t.memberId = m.id; t.service = service; t.operator = op; t.number = number; t.amount = amt;
        t.status = status;
        t.date = new SimpleDateFormat(DATE, Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        txns.add(t);
    }

    // ---- members ----

    public synchronized Member byMobile(String mobile) {
        for (Member m : members) if (m.mobile.equals(mobile == null ? "" : mobile.trim())) return m;
        return null;
    }

    public synchronized Member byId(String id) {
        for (Member m : members) if (m.id.equals(id == null ? "" : id.trim())) return m;
        return null;
    }

    /** A member by member code (or id). */
    public synchronized Member byCode(String code) {
        String c = code == null ? "" : code.trim();
        for (Member m : members) if (m.code.equalsIgnoreCase(c) || m.id.equals(c)) return m;
        return null;
    }

    /** A member by login id: mobile number or member code. */
    public synchronized Member byLogin(String login) {
        String l = login == null ? "" : login.trim();
        for (Member m : members) if (m.mobile.equals(l) || m.code.equalsIgnoreCase(l)) return m;
        return null;
    }

    /** Direct down-line of a member. */
    public synchronized List<Member> children(Member parent) {
        List<Member> out = new ArrayList<>();
        for (Member m : members) if (m.parentId.equals(parent.id)) out.add(m);
        return out;
    }

    /** The down-line member with this member code, else refused. */
    public synchronized Member child(Member parent, String code) {
        Member c = byCode(code);
        if (c == null || !c.parentId.equals(parent.id)) throw new Portal.Refused("Member not found in your down-line");
        return c;
    }

    public synchronized Member addMember(Member m) {
        if (byMobile(m.mobile) != null) throw new Portal.Refused("Mobile number already registered");
        m.id = String.valueOf(nextId++);
        if (m.code == null || m.code.isEmpty()) m.code = ("3".equals(m.memberType) ? "RT" : "DT") + m.id;
        members.add(m);
        return m;
    }

    /**
     * The member the request speaks for: MOBILENO (or UID, USERID, the SOAP header's UserID) with
     * SMSPWD (the SMS pin), or with PWD (pin or password), or with the SOAP header's Password. Else refused.
     */
    public synchronized Member auth(Req r) {
        String who = first(r, "MOBILENO", "MOBNO", "UID", "USERID");
        if (who.isEmpty()) who = r.soapHeader.getOrDefault("UserID", "").trim();
        Member m = byLogin(who);
        if (m == null) throw new Portal.Refused("Member not registered");
        if (r.f.containsKey("SMSPWD") && r.has("SMSPWD")) {
            if (m.smsPin.equals(r.get("SMSPWD"))) return m;
        } else if (r.has("PWD")) {
            if (m.smsPin.equals(r.get("PWD")) || m.password.equals(r.get("PWD"))) return m;
        } else {
            String p = r.soapHeader.getOrDefault("Password", "").trim();
            if (!p.isEmpty() && (m.password.equals(p) || m.smsPin.equals(p))) return m;
        }
        throw new Portal.Refused("Invalid credentials");
    }

    private static String first(Req r, String... names) {
        for (String n : names) if (r.has(n)) return r.get(n);
        return "";
    }

    // ---- money ----

    /** Records a transaction and lowers the balance; refused when the amount is bad or the balance short. */
    public synchronized Txn debit(Member m, double amount, String service, String number) {
        if (!(amount > 0)) throw new Portal.Refused("Invalid amount");
        if (m.balance < amount) throw new Portal.Refused("Insufficient balance");
        return record(m, amount, false, service, number);
    }

    /** Raises the balance (top-up, refund) and records it. */
    public synchronized Txn credit(Member m, double amount, String service, String number) {
        if (!(amount > 0)) throw new Portal.Refused("Invalid amount");
        return record(m, amount, true, service, number);
    }

    private Txn record(Member m, double amount, boolean credit, String service, String number) {
        Txn t = new Txn();
        t.id = String.valueOf(nextTxn++);
        t.memberId = m.id; t.service = service; t.number = number == null ? "" : number; t.amount = amount;
        t.credit = credit;
        t.opening = m.balance;
        m.balance = Math.round((m.balance + (credit ? amount : -amount)) * 100) / 100.0;
        t.closing = m.balance;
        t.date = now();
        txns.add(t);
        return t;
    }

    /** Transactions of a member, newest first. */
    public synchronized List<Txn> txnsOf(Member m) {
        List<Txn> out = new ArrayList<>();
        for (Txn t : txns) if (t.memberId.equals(m.id)) out.add(0, t);
        return out;
    }

    public synchronized Txn txn(String id) {
        for (Txn t : txns) if (t.id.equals(id == null ? "" : id.trim())) return t;
        return null;
    }

    // ---- records ----

    /** The live list of records of one kind (created empty on first use). */
    public synchronized List<Map<String, String>> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Adds a record of key/value pairs and returns it. */
    public synchronized Map<String, String> add(String kind, String... kv) {
        Map<String, String> rec = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) rec.put(kv[i], kv[i + 1]);
        records(kind).add(rec);
        return rec;
    }

    /** A fresh number for ids (complaints, vouchers, log ids, …). */
    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** Remembers an SMS the portal "sent" (record kind "sms": MOBILE, TEXT). */
    public void sms(String mobile, String text) {
        add("sms", "MOBILE", mobile, "TEXT", text);
    }

    // ---- dates ----

    public static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** Whether {@code date} (dd/MM/yyyy…) lies between the app's FDT and TDT (d/M/yyyy); unreadable bounds don't filter. */
    public static boolean between(String date, String from, String to) {
        Date d = day(date), f = day(from), t = day(to);
        if (d == null) return true;
        return (f == null || !d.before(f)) && (t == null || !d.after(t));
    }

    private static Date day(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String v = s.trim();
        int sp = v.indexOf(' ');
        if (sp > 0) v = v.substring(0, sp);
        for (String p : new String[]{"d/M/yyyy", "d-M-yyyy", "yyyy-MM-dd", "d-MMM-yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                return f.parse(v);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
