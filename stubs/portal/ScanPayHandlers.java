// Stand-in for the portal's scan-and-pay service: UPI payments to a scanned payee and their report.
package portal;

import org.json.JSONArray;

/**
 * Answers com.solrotec's scan-and-pay calls from {@link State}: a payment is a debit of the member's
 * balance (service {@link #SERVICE}, number the payee's UPI address, extra PNM the payee's name).
 */
public final class ScanPayHandlers {

    public static final String SERVICE = "Scan Pay";

    private ScanPayHandlers() {}

    public static void install(Portal p) {
        State s = p.state;
        p.soap("ScanPay_Transaction", r -> {
            synchronized (s) {
                return pay(s, r);
            }
        });
        p.soap("ScanPay_TransactionReport", r -> {
            synchronized (s) {
                return report(s, r);
            }
        });
    }

    /** SCPTRN: pays AMT to the UPI address VPA (payee name PNM) from the member's balance. */
    private static String pay(State s, Req r) {
        State.Member m = s.auth(r);
        if (!r.get("VPA").matches("[\\w.\\-]+@[\\w.\\-]+")) throw new Portal.Refused("Invalid UPI address");
        State.Txn t = s.debit(m, CoreHandlers.amount(r.get("AMT")), SERVICE, r.get("VPA"));
        t.extra.put("PNM", r.get("PNM"));
        return CoreHandlers.balances(s, m, "Rs " + Json.money(t.amount) + " paid to " + r.get("PNM") + " (" + t.number
                + ") successfully. Txn No " + t.id);
    }

    /** SCPTR: the member's payments dated FDT to TDT, newest first. */
    private static String report(State s, Req r) {
        State.Member m = s.auth(r);
        JSONArray a = new JSONArray();
        for (State.Txn t : s.txnsOf(m)) {
            if (!SERVICE.equals(t.service) || !State.between(t.date, r.get("FDT"), r.get("TDT"))) continue;
            a.put(Json.obj("TRNID", t.id, "TRNDT", t.date, "VPA", t.number, "PNM", t.extra.getOrDefault("PNM", ""),
                    "AMT", Json.money(t.amount), "ST", t.status));
        }
        return CoreHandlers.list(a, "No record found");
    }
}
