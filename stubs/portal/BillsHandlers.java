// Stand-in for the portal's recharge and bill services: plans and offers, DTH info and new connections, postpaid and utility (BBPS) bills, credit-card bill payments and refunds, reports and the discount matrix.
package portal;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers com.solrotec's recharge, bill, credit-card and report calls (Prepaid, DTH, DTHActivation_connection,
 * Postpaid, UtilityServices, OSerDynamicDetail, CheckOperator, the credit-card screens, TransactionReportInput,
 * EarningReport, CommisionActivity, DiscountMatrix) from {@link State}. Recharges themselves, the last-recharge
 * list, transaction status, the offline report and ledgers are {@link CoreHandlers}'.
 */
public final class BillsHandlers {

    /** Discount (percent) the member earns per service type: recharges as CoreHandlers gives it, bills half of it. */
    static double discountPercent(String serviceType) {
        return "1".equals(serviceType) || "2".equals(serviceType) || "3".equals(serviceType) ? CoreHandlers.DISCOUNT_PERCENT
                : CoreHandlers.DISCOUNT_PERCENT / 2;
    }

    /** Telecom circles of the plan lookup. */
    static final String[] CIRCLES = {"Andhra Pradesh", "Delhi NCR", "Gujarat", "Karnataka", "Kerala", "Maharashtra", "Mumbai",
            "Tamil Nadu", "UP East", "West Bengal"};

    /** Prepaid plans: amount, validity, benefit. */
    static final String[][] PLANS = {
            {"99", "14 days", "200 MB data, Rs 99 talktime"},
            {"199", "28 days", "1.5 GB/day, unlimited calls, 100 SMS/day"},
            {"299", "28 days", "2 GB/day, unlimited calls, 100 SMS/day"},
            {"479", "56 days", "1.5 GB/day, unlimited calls, 100 SMS/day"},
            {"719", "84 days", "1.5 GB/day, unlimited calls, 100 SMS/day"},
    };

    /** DTH new connection: box types, connection types, languages. */
    static final String[][] BOXES = {{"1", "SD Box"}, {"2", "HD Box"}};
    static final String[][] CONNECTIONS = {{"1", "New Connection"}, {"2", "Multi TV Connection"}};
    static final String[][] LANGUAGES = {{"1", "Hindi"}, {"2", "Marathi"}, {"3", "Tamil"}};
    /** Offers: box type, offer id, name, amount, retailer discount. */
    static final String[][] DTH_OFFERS = {
            {"1", "11", "SD Starter Pack (1 month)", "1499", "45.00"},
            {"1", "12", "SD Family Pack (3 months)", "1999", "60.00"},
            {"2", "21", "HD Value Pack (1 month)", "1999", "60.00"},
            {"2", "22", "HD Sports Pack (3 months)", "2699", "80.00"},
    };

    /** Card bill-payment banks (Cashfree route): id, name. */
    static final String[][] CARD_BANKS = {{"1", "HDFC Bank Credit Card"}, {"2", "ICICI Bank Credit Card"},
            {"3", "SBI Card"}, {"4", "Axis Bank Credit Card"}, {"5", "Kotak Credit Card"}};

    /** Service type of the credit-card bill payments in the common report (CustomDialogCCReport's sertype). */
    static final String CC_SERTYPE = "97";
    static final String PAYSPRINT_CC = "Credit Card", CASHFREE_CC = "Cashfree Credit Card", INSTANTPAY_CC = "InstantPay Credit Card";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State s;
    /** Bills due by "serviceId|customer number": amount still due, bill number, bill date, due date, name. */
    private final Map<String, Map<String, String>> bills = new LinkedHashMap<>();
    /** DTH subscribers by "serviceId|customer id". */
    private final Map<String, Map<String, String>> subscribers = new LinkedHashMap<>();
    /** Credit-card payments waiting for the customer's OTP, by REQID. */
    private final Map<String, Map<String, String>> pendingCards = new LinkedHashMap<>();

    private BillsHandlers(State s) {
        this.s = s;
    }

    public static void install(Portal p) {
        BillsHandlers h = new BillsHandlers(p.state);
        p.state.onReset(h::reset);

        // prepaid: circles, plans, R-offers, operator lookup
        h.soap(p, "GetMplanCircleList", r -> {
            h.s.auth(r);
            JSONArray a = new JSONArray();
            for (String c : CIRCLES) a.put(Json.obj("CIRNM", c));
            return Json.mr("0", a);
        });
        h.soap(p, "GetSimplePlan", h::simplePlan);
        h.soap(p, "GetPrepaidROffer_Dynamic", h::rOffer);
        h.soap(p, "MobileOperatorCheck", h::operatorCheck);

        // DTH customer info and new connection
        h.soap(p, "GetDTHInfo_Dynamic", h::dthInfo);
        h.soap(p, "DA_GetBCLList", r -> {
            h.s.auth(r);
            h.operator(r.get("SID"), "2");
            JSONArray btl = new JSONArray(), ctl = new JSONArray(), lgl = new JSONArray();
            for (String[] b : BOXES) btl.put(Json.obj("BTID", b[0], "BTNM", b[1]));
            for (String[] c : CONNECTIONS) ctl.put(Json.obj("CTID", c[0], "CTNM", c[1]));
            for (String[] l : LANGUAGES) lgl.put(Json.obj("LID", l[0], "LNM", l[1]));
            return Json.mr("0", Json.obj("BTL", btl, "CTL", ctl, "LGL", lgl));
        });
        h.soap(p, "DA_GetOfferList", r -> {
            h.s.auth(r);
            h.operator(r.get("SID"), "2");
            JSONArray a = new JSONArray();
            for (String[] o : DTH_OFFERS) {
                if (o[0].equals(r.get("BTID"))) a.put(Json.obj("OID", o[1], "ONM", o[2], "AMT", o[3], "RTD", o[4]));
            }
            return CoreHandlers.list(a, "No offer found for this box type");
        });
        h.soap(p, "DA_TransactionRequest", h::dthActivation);

        // postpaid bill
        h.soap(p, "GetPostpaidBillInfo", r -> {
            h.s.auth(r);
            String[] o = h.operator(r.get("SERID"), "3");
            Map<String, String> b = h.bill(o, r.get("MOBILE"));
            double due = Double.parseDouble(b.get("DUE"));
            for (int i = Integer.parseInt(b.get("FROM")); i < h.s.txns.size(); i++) {
                State.Txn t = h.s.txns.get(i);
                if (o[2].equals(t.operator) && t.number.equals(r.get("MOBILE")) && !t.credit && "Success".equals(t.status)) due -= t.amount;
            }
            return Json.mr("0", Json.obj("BILLNO", b.get("BILLNO"), "CNM", b.get("NAME"), "BILLDATE", "Bill Date : " + b.get("BILLDATE"),
                    "DUEDATE", "Due Date : " + b.get("DUEDATE"), "AMT", String.valueOf(Math.max(0, Math.round(due)))));
        });

        // utility / BBPS bills
        h.soap(p, "UB_GetFieldList", r -> {
            h.s.auth(r);
            String[] o = h.biller(r.get("SID"));
            return Json.mr("0", fields(o), "ISVBE", 1);
        });
        h.soap(p, "UB_GetMasterList", r -> {
            h.s.auth(r);
            if (!r.get("FID").endsWith("2") || h.billerOfField(r.get("FID")) == null) throw new Portal.Refused("No list for this field");
            return Json.mr("0", Json.arr(Json.obj("DF", "North Division", "VF", "N01"), Json.obj("DF", "South Division", "VF", "S02"),
                    Json.obj("DF", "Rural Division", "VF", "R03")));
        });
        h.soap(p, "UB_VerifyBill", h::verifyBill);
        h.soap(p, "UB_BillPayment", h::payBill);

        // credit-card bill payment: PaySprint (OTP of the customer), Cashfree, InstantPay; refunds of failed ones
        h.soap(p, "PSCC_Transaction", h::cardRequest);
        h.soap(p, "PSCC_TransactionUpdate", h::cardConfirm);
        h.soap(p, "PSCC_TrnRefundReport", h::cardRefundReport);
        h.soap(p, "PSCC_RefundGenOTP", h::cardRefundOtp);
        h.soap(p, "PSCC_RefundSumbitOTP", h::cardRefund);
        h.soap(p, "CCBPPO_GetBankList", r -> {
            h.s.auth(r);
            JSONArray a = new JSONArray();
            for (String[] b : CARD_BANKS) a.put(Json.obj("BANKID", b[0], "BANKNAME", b[1], "BANKLOGO", ""));
            return Json.mr("0", a);
        });
        h.soap(p, "CCBPPO_TransactionRequest", h::cashfreeCard);
        h.soap(p, "IPCC_GetTransactionCharge", r -> {
            h.s.auth(r);
            double amt = CoreHandlers.amount(r.get("AMT"));
            return Json.mr("0", "Charge : Rs " + Json.money(cardCharge(amt)) + "\nTotal : Rs " + Json.money(amt + cardCharge(amt)));
        });
        h.soap(p, "IPCC_TransactionRequest", h::instantPayCard);
        // the InstantPay report of card payments is TYPE 4 of the payout report; other types are the payout part's
        p.soap("IPBP_TransactionReport", "IPBPTRP", r -> {
            synchronized (h.s) {
                return "4".equals(r.get("TYPE")) ? h.instantPayCardReport(r) : null;
            }
        });

        // reports and the discount matrix
        h.soap(p, "GetTransactionReport", h::transactionReport);
        h.soap(p, "GetEarningReport", h::earningReport);
        h.soap(p, "GetDiscountMatrix", h::discountMatrix);
    }

    private void reset() {
        bills.clear();
        subscribers.clear();
        pendingCards.clear();
        // a card payment the bank turned down five days ago, its money held for the refund
        State.Member m = s.byId("3");
        if (m == null) return;
        State.Txn first = null;
        for (State.Txn t : s.txns) if (t.memberId.equals(m.id)) { first = t; break; }
        State.Txn t = new State.Txn();
        t.id = "90001";
        t.memberId = m.id;
        t.service = PAYSPRINT_CC;
        t.operator = "CC";
        t.number = "4000 XXXX XXXX 0002";
        t.amount = 1510.00;
        t.status = "Failed";
        t.date = new SimpleDateFormat(State.DATE, Locale.US).format(new Date(System.currentTimeMillis() - 5 * 86400000L));
        t.closing = first == null ? m.balance : first.opening;
        t.opening = t.closing + t.amount;
        card(t, "9000000077", "Meena Shah", "IMPS", 1500.00, 10.00, "Card number not accepted by the bank");
        s.txns.add(0, t);
    }

    // ---- prepaid ----

    private String simplePlan(Req r) {
        s.auth(r);
        String[] o = operator(r.get("SERID"), "1");
        String circle = r.get("CIRCLE");
        if (!java.util.Arrays.asList(CIRCLES).contains(circle)) throw new Portal.Refused("Please select a valid circle");
        StringBuilder html = new StringBuilder("<html><body><h3>" + o[1] + " plans, " + circle + "</h3><table border=\"1\">"
                + "<tr><th>Amount</th><th>Validity</th><th>Benefits</th></tr>");
        for (String[] p : PLANS) html.append("<tr><td>Rs ").append(p[0]).append("</td><td>").append(p[1]).append("</td><td>")
                .append(p[2]).append("</td></tr>");
        html.append("</table></body></html>");
        return Json.mr("0", Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** R-offers for one number: its last recharge with this operator first (if any), then the operator's offers. */
    private String rOffer(Req r) {
        State.Member m = s.auth(r);
        String[] o = operator(r.get("SERID"), "1");
        String mobile = r.get("MOBILE");
        if (!mobile.matches("[6-9]\\d{9}")) throw new Portal.Refused("Please enter a valid mobile number");
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (o[2].equals(t.operator) && mobile.equals(t.number) && "Success".equals(t.status)) {
                a.put(Json.obj("RS", String.valueOf(Math.round(t.amount)), "DESC", "Repeat your last recharge of Rs "
                        + Json.money(t.amount) + " on " + t.date.substring(0, 10)));
                break;
            }
        }
        for (int i = 1; i < PLANS.length; i += 2) {
            a.put(Json.obj("RS", PLANS[i][0], "DESC", "Special offer for " + mobile + ": " + PLANS[i][2] + " + 2 GB extra, " + PLANS[i][1]));
        }
        return Json.mr("0", a);
    }

    /** The operator of a mobile number, as the portal last recharged it. */
    private String operatorCheck(Req r) {
        s.auth(r);
        String mobile = r.get("MOBNO");
        if (!mobile.matches("\\d{10}")) throw new Portal.Refused("Please enter a valid mobile number");
        for (int i = s.txns.size() - 1; i >= 0; i--) {
            State.Txn t = s.txns.get(i);
            String[] o = CoreHandlers.op(t.operator);
            if (o != null && "1".equals(o[3]) && mobile.equals(t.number)) {
                return Json.mr("0", Json.obj("OPER", o[1].toUpperCase(Locale.ROOT), "CIRCLE", "Maharashtra"));
            }
        }
        throw new Portal.Refused("Operator not found for " + mobile);
    }

    // ---- DTH ----

    private String dthInfo(Req r) {
        s.auth(r);
        String[] o = operator(r.get("SERID"), "2");
        String id = r.get("MOBILE");
        if (!id.matches("\\d{6,12}")) throw new Portal.Refused("Invalid customer ID");
        Map<String, String> sub = subscribers.computeIfAbsent(o[0] + "|" + id, k -> {
            Map<String, String> n = new LinkedHashMap<>();
            int seed = digits(id);
            n.put("NAME", "Customer " + id.substring(id.length() - 4));
            n.put("PLAN", seed % 2 == 0 ? "Hindi Value Pack" : "Family Sports Pack");
            n.put("MONTHLY", Json.money(250 + (seed % 5) * 50));
            n.put("BALANCE", Json.money(20 + seed % 40));
            n.put("FROM", String.valueOf(s.txns.size()));
            return n;
        });
        double balance = Double.parseDouble(sub.get("BALANCE"));
        for (int i = Integer.parseInt(sub.get("FROM")); i < s.txns.size(); i++) {
            State.Txn t = s.txns.get(i);
            if (o[2].equals(t.operator) && id.equals(t.number) && !t.credit && "Success".equals(t.status)) balance += t.amount;
        }
        double monthly = Double.parseDouble(sub.get("MONTHLY"));
        String next = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis()
                + (long) Math.floor(balance / monthly * 30) * 86400000L));
        return Json.mr("0", Json.obj("F1", "Customer Name : " + sub.get("NAME"), "F2", "Operator : " + o[1],
                "F3", "Balance : Rs " + Json.money(balance), "F4", "Monthly Recharge : Rs " + Json.money(monthly),
                "F5", "Next Recharge Date : " + next, "F6", "Plan : " + sub.get("PLAN")));
    }

    private String dthActivation(Req r) {
        State.Member m = s.auth(r);
        String[] o = operator(r.get("SID"), "2");
        String[] offer = null;
        for (String[] x : DTH_OFFERS) if (x[1].equals(r.get("OID")) && x[0].equals(r.get("BTID"))) offer = x;
        if (offer == null) throw new Portal.Refused("Please select an offer");
        if (!r.has("FN") || !r.get("CM").matches("\\d{10}") || !r.has("ADR") || !r.has("PC")) {
            throw new Portal.Refused("Please enter the customer details");
        }
        State.Txn t = s.debit(m, Double.parseDouble(offer[3]), o[1] + " New Connection", r.get("CM"));
        t.operator = o[2];
        t.extra.put("OFFER", offer[2]);
        t.extra.put("CUSTOMER", (r.get("FN") + " " + r.get("LN")).trim());
        t.extra.put("ADDRESS", r.get("ADR") + ", " + r.get("CITY") + " " + r.get("PC"));
        t.extra.put("LANGUAGE", r.get("LID"));
        t.extra.put("RTDP", "0.00");
        t.extra.put("RTDR", offer[4]);
        m.discount = Math.round((m.discount + Double.parseDouble(offer[4])) * 100) / 100.0;
        return CoreHandlers.balances(s, m, o[1] + " new connection (" + offer[2] + ") booked for " + t.extra.get("CUSTOMER")
                + ". Txn No " + t.id);
    }

    // ---- bills ----

    /** The bill of a customer number with a biller, made on its first fetch and lowered by each payment. */
    private Map<String, String> bill(String[] o, String number) {
        if (!number.matches("[0-9A-Za-z]{4,20}")) throw new Portal.Refused("Please enter a valid customer number");
        return bills.computeIfAbsent(o[0] + "|" + number, k -> {
            Map<String, String> b = new LinkedHashMap<>();
            int seed = digits(number);
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            long now = System.currentTimeMillis();
            b.put("BILLNO", o[2] + number.substring(number.length() - 4) + (100 + seed % 900));
            b.put("NAME", "Customer " + number.substring(number.length() - 4));
            b.put("BILLDATE", f.format(new Date(now - 10 * 86400000L)));
            b.put("DUEDATE", f.format(new Date(now + 10 * 86400000L)));
            b.put("DUE", String.valueOf(300 + (seed * 37) % 1200));
            b.put("FROM", String.valueOf(s.txns.size()));
            return b;
        });
    }

    /** DATA "id|value|name$id|value…" as id → value. */
    private static Map<String, String> data(String d) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String part : d.split("\\$")) {
            String[] f = part.split("\\|", -1);
            if (f.length >= 2) out.put(f[0].trim(), f[1].trim());
        }
        return out;
    }

    private String verifyBill(Req r) {
        s.auth(r);
        String[] o = biller(r.get("SID"));
        Map<String, String> d = data(r.get("DATA"));
        String number = d.getOrDefault(o[0] + "1", "");
        if (number.isEmpty()) throw new Portal.Refused("Please enter " + fieldName(o));
        if ("11".equals(o[3]) && d.getOrDefault(o[0] + "2", "").isEmpty()) throw new Portal.Refused("Please select the billing unit");
        Map<String, String> b = bill(o, number);
        if (Integer.parseInt(b.get("DUE")) <= 0) throw new Portal.Refused("No bill is due for " + number);
        return Json.mr("0", Json.obj("Customer-Name", b.get("NAME"), "Biller-Name", o[1], "Bill-Number", b.get("BILLNO"),
                "Bill-Date", b.get("BILLDATE"), "Due-Date", b.get("DUEDATE"), "Due-Amount", b.get("DUE")), "BAMT", b.get("DUE"));
    }

    private String payBill(Req r) {
        State.Member m = s.auth(r);
        String[] o = biller(r.get("SID"));
        Map<String, String> d = data(r.get("DATA"));
        String number = d.getOrDefault(o[0] + "1", "");
        if (number.isEmpty()) throw new Portal.Refused("Please enter " + fieldName(o));
        double amt = CoreHandlers.amount(d.getOrDefault(o[0] + "9", ""));
        Map<String, String> b = bill(o, number);
        State.Txn t = s.debit(m, amt, o[1], number);
        t.operator = o[2];
        double pct = discountPercent(o[3]);
        double disc = Math.round(amt * pct) / 100.0;
        t.extra.put("RTDP", Json.money(pct));
        t.extra.put("RTDR", Json.money(disc));
        t.extra.put("OPRID", "BB" + t.id);
        m.discount = Math.round((m.discount + disc) * 100) / 100.0;
        b.put("DUE", String.valueOf(Math.max(0, Math.round(Double.parseDouble(b.get("DUE")) - amt))));
        return CoreHandlers.balances(s, m, o[1] + " bill of Rs " + Json.money(amt) + " for " + number + " is paid. Txn No " + t.id);
    }

    /** The fields of a biller: the customer number, the billing unit (electricity), the amount. */
    static JSONArray fields(String[] o) {
        JSONArray a = new JSONArray();
        boolean text = "14".equals(o[3]) || "34".equals(o[3]) || "27".equals(o[3]);
        a.put(Json.obj("FLDID", o[0] + "1", "FLDNAME", fieldName(o), "FLDTYPE", text ? "Text" : "Numeric", "MAXLEN", 20,
                "ISPF", 1, "ISAF", 0, "ISMND", 1));
        if ("11".equals(o[3])) {
            a.put(Json.obj("FLDID", o[0] + "2", "FLDNAME", "Billing Unit", "FLDTYPE", "Master", "MAXLEN", 10,
                    "ISPF", 0, "ISAF", 0, "ISMND", 1));
        }
        // the amount comes with the bill's verification, so it is not asked for before it
        a.put(Json.obj("FLDID", o[0] + "9", "FLDNAME", "Amount", "FLDTYPE", "Numeric", "MAXLEN", 7, "ISPF", 0, "ISAF", 1, "ISMND", 0));
        return a;
    }

    static String fieldName(String[] o) {
        switch (o[3]) {
            case "11": return "Consumer Number";
            case "15": case "24": return "Customer ID";
            case "36": return "Connection Number";
            case "14": return "Vehicle Number";
            case "16": case "19": return "Policy Number";
            case "12": case "22": case "23": return "Loan Account Number";
            case "25": case "26": return "Property ID";
            case "7": return "Card Number";
            default: return "Account Number";
        }
    }

    // ---- credit cards ----

    static double cardCharge(double amount) {
        return Math.max(10.0, Math.round(amount) / 100.0);
    }

    private static void card(State.Txn t, String customerMobile, String holder, String mode, double amount, double charge, String remarks) {
        t.extra.put("SERTYPE", CC_SERTYPE);
        t.extra.put("CMN", customerMobile);
        t.extra.put("KIND", t.service);
        t.extra.put("HOLDER", holder);
        t.extra.put("MODE", mode);
        t.extra.put("AMT", Json.money(amount));
        t.extra.put("CHARGE", Json.money(charge));
        t.extra.put("RRN", String.valueOf(300000000000L + Long.parseLong(t.id.replaceAll("\\D", "0"))));
        t.extra.put("REM", remarks);
        t.extra.put("UDF4", t.number);
    }

    private static String masked(String cardNo) {
        return cardNo.substring(0, 4) + " XXXX XXXX " + cardNo.substring(12);
    }

    private static void checkCard(String cardNo, String mobile, double amt) {
        if (!cardNo.matches("\\d{16}")) throw new Portal.Refused("Invalid credit card number");
        if (!mobile.matches("\\d{10}")) throw new Portal.Refused("Invalid customer mobile number");
        if (amt > 200000) throw new Portal.Refused("Amount exceeds the limit of Rs 200000.00");
    }

    /** PSCCT: checks the payment and sends the customer an OTP; the payment waits under REQID. */
    private String cardRequest(Req r) {
        State.Member m = s.auth(r);
        double amt = CoreHandlers.amount(r.get("AMT"));
        checkCard(r.get("CCN"), r.get("CUMOB"), amt);
        if (!"IMPS".equals(r.get("PN")) && !"NEFT".equals(r.get("PN"))) throw new Portal.Refused("Please select the payment option");
        if (m.balance < amt + cardCharge(amt)) throw new Portal.Refused("Insufficient balance");
        String reqId = "CC" + s.nextId();
        Map<String, String> q = new LinkedHashMap<>();
        for (String k : new String[]{"CCN", "CHN", "CUMOB", "PN", "AMT", "REMARKS"}) q.put(k, r.get(k));
        q.put("MEMBERID", m.id);
        pendingCards.put(reqId, q);
        otp(r.get("CUMOB"), "to pay the credit card bill of Rs " + Json.money(amt));
        return Json.mr("0", "OTP sent to the customer's mobile " + r.get("CUMOB"), "REQID", reqId);
    }

    /** PSCCTU: with the customer's OTP the payment goes to the card's bank; a card number it rejects fails the payment. */
    private String cardConfirm(Req r) {
        State.Member m = s.auth(r);
        Map<String, String> q = pendingCards.get(r.get("REQID"));
        if (q == null || !q.get("MEMBERID").equals(m.id)) throw new Portal.Refused("Request not found");
        String want = s.otps.get(q.get("CUMOB"));
        if (want == null || !want.equals(r.get("OTP"))) throw new Portal.Refused("Invalid OTP");
        s.otps.remove(q.get("CUMOB"));
        pendingCards.remove(r.get("REQID"));
        double amt = CoreHandlers.amount(q.get("AMT")), charge = cardCharge(amt);
        State.Txn t = s.debit(m, amt + charge, PAYSPRINT_CC, masked(q.get("CCN")));
        t.operator = "CC";
        boolean ok = NornenixHandlers.luhn(q.get("CCN"));
        t.status = ok ? "Success" : "Failed";
        card(t, q.get("CUMOB"), q.get("CHN"), q.get("PN"), amt, charge, ok ? q.get("REMARKS") : "Card number not accepted by the bank");
        if (!ok) throw new Portal.Refused("Txn No " + t.id + " failed: the bank did not accept the card number. Claim a refund from Credit Card Refund");
        return CoreHandlers.balances(s, m, "Credit card bill of Rs " + Json.money(amt) + " paid to card " + t.number
                + " by " + q.get("PN") + ". Txn No " + t.id);
    }

    private State.Txn cardTxn(State.Member m, String trnNo) {
        State.Txn t = s.txn(trnNo);
        if (t == null || !t.memberId.equals(m.id) || !CC_SERTYPE.equals(t.extra.get("SERTYPE"))) throw new Portal.Refused("Transaction not found");
        return t;
    }

    private String cardRefundReport(Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!r.get("SERTYP").equals(t.extra.get("SERTYPE"))) continue;
            double amt = Double.parseDouble(t.extra.get("AMT"));
            a.put(Json.obj("TRNNO", t.id, "TRNDATE", t.date, "RRN", t.extra.get("RRN"), "REM", t.extra.get("REM"),
                    "UDF1", t.extra.get("HOLDER"), "UDF2", t.service, "UDF3", t.extra.get("MODE"), "UDF4", t.number,
                    "AMT", Json.money(amt), "DP", "0.00", "DR", "0.00", "STATUSTEXT", t.status, "CHARGE", t.extra.get("CHARGE")));
        }
        return CoreHandlers.list(a, "No transaction found");
    }

    /** PSCRGO: a failed payment's refund needs the customer's OTP. */
    private String cardRefundOtp(Req r) {
        State.Member m = s.auth(r);
        State.Txn t = cardTxn(m, r.get("TRNNO"));
        if (!"Failed".equals(t.status)) throw new Portal.Refused("Txn No " + t.id + " is " + t.status + " and cannot be refunded");
        otp(t.extra.get("CMN"), "to refund Txn No " + t.id);
        return Json.mr("0", "OTP sent to the customer's mobile " + t.extra.get("CMN"));
    }

    /** PSCCRSO: the OTP right, the payment and its charge go back to the member's wallet. */
    private String cardRefund(Req r) {
        State.Member m = s.auth(r);
        State.Txn t = cardTxn(m, r.get("TRNNO"));
        if (!"Failed".equals(t.status)) throw new Portal.Refused("Txn No " + t.id + " is " + t.status + " and cannot be refunded");
        String want = s.otps.get(t.extra.get("CMN"));
        if (want == null || !want.equals(r.get("OTP"))) throw new Portal.Refused("Invalid OTP");
        s.otps.remove(t.extra.get("CMN"));
        State.Txn back = s.credit(m, t.amount, t.service + " Refund", t.number);
        back.extra.put("TRNNO", t.id);
        t.status = "Refunded";
        t.extra.put("REM", "Refunded to wallet, Txn No " + back.id);
        return CoreHandlers.balances(s, m, "Refund of Rs " + Json.money(t.amount) + " for Txn No " + t.id + " credited to your wallet");
    }

    private String cashfreeCard(Req r) {
        State.Member m = s.auth(r);
        String bank = null;
        for (String[] b : CARD_BANKS) if (b[0].equals(r.get("BKID"))) bank = b[1];
        if (bank == null) throw new Portal.Refused("Please select the bank");
        double amt = CoreHandlers.amount(r.get("AMT")), charge = cardCharge(amt);
        checkCard(r.get("CRDNO"), r.get("CSTMNO"), amt);
        if (!NornenixHandlers.luhn(r.get("CRDNO"))) throw new Portal.Refused("Invalid credit card number");
        State.Txn t = s.debit(m, amt + charge, CASHFREE_CC, masked(r.get("CRDNO")));
        t.operator = "CF";
        card(t, r.get("CSTMNO"), r.get("CRDNM"), bank, amt, charge, "Paid to " + bank);
        return CoreHandlers.balances(s, m, "Credit card bill of Rs " + Json.money(amt) + " paid to " + bank + " card " + t.number
                + ". Charge Rs " + Json.money(charge) + ". Txn No " + t.id);
    }

    private String instantPayCard(Req r) {
        State.Member m = s.auth(r);
        double amt = CoreHandlers.amount(r.get("AMT")), charge = cardCharge(amt);
        checkCard(r.get("CNO"), r.get("CMOBNO"), amt);
        if (!NornenixHandlers.luhn(r.get("CNO"))) throw new Portal.Refused("Invalid credit card number");
        if (r.get("CHNM").length() < 3) throw new Portal.Refused("Please enter the card holder's name");
        State.Txn t = s.debit(m, amt + charge, INSTANTPAY_CC, masked(r.get("CNO")));
        t.operator = "IC";
        card(t, r.get("CMOBNO"), r.get("CHNM"), "IMPS", amt, charge, r.get("REMARKS"));
        t.extra.put("UTR", String.valueOf(400000000000L + Long.parseLong(t.id.replaceAll("\\D", "0"))));
        t.extra.put("NETWORK", r.get("CNO").startsWith("4") ? "VISA" : r.get("CNO").startsWith("5") ? "Mastercard" : "RuPay");
        return CoreHandlers.balances(s, m, "Credit card bill of Rs " + Json.money(amt) + " paid to card " + t.number + ". Txn No " + t.id);
    }

    /** IPBPTRP with TYPE 4: the InstantPay card payments; ST -1 all, 0 pending, 1 success, 2 failed, 3 refunded, 4 hold. */
    private String instantPayCardReport(Req r) {
        State.Member m = s.auth(r);
        String[] st = {"Pending", "Success", "Failed", "Refunded", "Hold"};
        int want = r.get("ST").matches("\\d") ? Integer.parseInt(r.get("ST")) : -1;
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!INSTANTPAY_CC.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT"))
                    || (want >= 0 && want < st.length && !st[want].equals(t.status))) continue;
            a.put(Json.obj("TID", t.id, "TD", t.date, "CN", t.extra.get("HOLDER"), "CM", t.extra.get("CMN"),
                    "RN", t.extra.get("HOLDER"), "RM", t.extra.get("CMN"), "BN", t.extra.get("NETWORK"), "UTR", t.extra.get("UTR"),
                    "AC", t.number, "IFSC", "", "AMT", t.extra.get("AMT"), "FEE", t.extra.get("CHARGE"), "CH", "IMPS",
                    "ST", t.status, "REM", t.extra.get("REM")));
        }
        return CoreHandlers.list(a, "No Record Found");
    }

    // ---- reports ----

    /** Report STATUS as the app's status list sends it: "" or 0 all, 1 success, 2 pending, 3 failure, 4 refund. */
    static boolean statusIs(String status, String want) {
        switch (want == null ? "" : want.trim()) {
            case "1": return status.equalsIgnoreCase("Success");
            case "2": return status.equalsIgnoreCase("Pending");
            case "3": return status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("Failed");
            case "4": return status.equalsIgnoreCase("Refund") || status.equalsIgnoreCase("Refunded");
            default: return true;
        }
    }

    private String transactionReport(Req r) {
        State.Member m = s.auth(r);
        String want = r.get("SERSMSCODE");
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (t.credit || !State.between(t.date, r.get("FDT"), r.get("TDT")) || !statusIs(t.status, r.get("STATUS"))) continue;
            String[] o = CoreHandlers.op(t.operator);
            if (!want.isEmpty() && (o == null || !(o[0].equals(want) || o[2].equalsIgnoreCase(want)))) continue;
            a.put(Json.obj("TRNNO", t.id, "TRNDATE", t.date, "SERVICENAME", t.service, "CUSTOMERMOBILE", t.number,
                    "AMOUNT", Json.money(t.amount), "STATUSTEXT", t.status, "SERVICETYPE", o == null ? "" : o[3],
                    "OPRID", "Success".equals(t.status) ? t.extra.getOrDefault("OPRID", "OP" + t.id) : "",
                    "OPRI", o == null ? "" : o[5], "SERVICEID", o == null ? "" : o[0],
                    "RTDP", t.extra.getOrDefault("RTDP", "0.00"), "RTDR", t.extra.getOrDefault("RTDR", "0.00"),
                    "STATUSMSG", t.service + " " + t.status.toLowerCase(Locale.ROOT) + " for " + t.number));
        }
        return CoreHandlers.list(a, "No record found");
    }

    /** GER: per service, the member's transactions, amount, discount and charges between FD and TD. */
    private String earningReport(Req r) {
        State.Member m = s.auth(r);
        Map<String, double[]> by = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (State.Txn t : s.txns) {
            if (!t.memberId.equals(m.id) || t.credit || !"Success".equals(t.status) || !State.between(t.date, r.get("FD"), r.get("TD"))) continue;
            String[] o = CoreHandlers.op(t.operator);
            String sid = o != null ? o[0] : String.valueOf(Math.abs(t.service.hashCode()) % 900 + 9000);
            names.put(sid, o != null ? o[1] : t.service);
            double charge = Double.parseDouble(t.extra.getOrDefault("CHARGE", "0"));
            double[] v = by.computeIfAbsent(sid, k -> new double[4]);
            v[0]++;
            v[1] += t.amount - charge;
            v[2] += Double.parseDouble(t.extra.getOrDefault("RTDR", "0"));
            v[3] += charge;
        }
        if (by.isEmpty()) throw new Portal.Refused("No record found");
        JSONArray a = new JSONArray();
        double[] total = new double[4];
        for (Map.Entry<String, double[]> e : by.entrySet()) {
            double[] v = e.getValue();
            for (int i = 1; i < 4; i++) total[i] += v[i];
            a.put(Json.obj("SID", Long.parseLong(e.getKey()), "SNAME", names.get(e.getKey()), "TTRN", (long) v[0],
                    "CHG", round(v[3]), "DISC", round(v[2]), "TAMT", round(v[1])));
        }
        return Json.mr("0", a, "TAMT", Json.money(total[1]), "TDISC", Json.money(total[2]), "TCHG", Json.money(total[3]));
    }

    /** GDM: TYPE 0 recharges and bills per operator, 1 money-transfer slabs, 2 AEPS slabs ("id-name,charge"). */
    private String discountMatrix(Req r) {
        s.auth(r);
        JSONArray a = new JSONArray();
        switch (r.get("TYPE")) {
            case "1":
                a.put(Json.obj("SN", "1-Rs 100 to Rs 1000,10.00", "DP", "0.20", "DT", "%"));
                a.put(Json.obj("SN", "2-Rs 1001 to Rs 5000,1% of amount", "DP", "0.25", "DT", "%"));
                a.put(Json.obj("SN", "3-Rs 5001 to Rs 25000,1% of amount", "DP", "0.30", "DT", "%"));
                break;
            case "2":
                a.put(Json.obj("SN", "1-Cash Withdrawal Rs 100 to Rs 3000,0.00", "DP", "0.50", "DT", "%"));
                a.put(Json.obj("SN", "2-Cash Withdrawal Rs 3001 to Rs 10000,0.00", "DP", "0.50", "DT", "%"));
                a.put(Json.obj("SN", "3-Balance Enquiry,0.00", "DP", "0.00", "DT", "Rs"));
                break;
            default:
                for (String[] o : CoreHandlers.OPERATORS) {
                    a.put(Json.obj("SN", o[1], "DP", Json.money(discountPercent(o[3])), "DT", "%", "ST", o[3]));
                }
        }
        return Json.mr("0", a);
    }

    // ---- helpers ----

    /** The operator with this service id and service type, else refused. */
    private String[] operator(String serviceId, String type) {
        for (String[] o : CoreHandlers.OPERATORS) if (o[0].equals(serviceId) && o[3].equals(type)) return o;
        throw new Portal.Refused("Invalid operator");
    }

    /** A bill-payment (UB) operator by service id, else refused. */
    private String[] biller(String serviceId) {
        for (String[] o : CoreHandlers.OPERATORS) if (o[0].equals(serviceId) && "1".equals(o[6])) return o;
        throw new Portal.Refused("Biller not found");
    }

    private String[] billerOfField(String fieldId) {
        for (String[] o : CoreHandlers.OPERATORS) if ("1".equals(o[6]) && fieldId.equals(o[0] + "2") && "11".equals(o[3])) return o;
        return null;
    }

    /** Sends a 6-digit OTP by SMS to the mobile; tests read it from state.otps. */
    private void otp(String mobile, String what) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        s.otps.put(mobile, code);
        s.sms(mobile, code + " is your OTP " + what);
    }

    /** A number from the customer number's characters (0 … 99999), the same each time. */
    private static int digits(String v) {
        int sum = 0;
        for (char c : v.toCharArray()) sum = (sum * 7 + (Character.isDigit(c) ? c - '0' : c % 10)) % 100000;
        return sum;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Registers a SOAP handler that runs under the state's lock. */
    private void soap(Portal p, String method, Handler h) {
        p.soap(method, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }
}
