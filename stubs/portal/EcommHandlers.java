// Stand-in for the remote portal's e-commerce web services (catalogue, product images, orders, order status).
package portal;

import static portal.CoreHandlers.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Answers the calls of com.ecommerce.modulelib: a fixed catalogue, and orders paid from the member's balance. */
public final class EcommHandlers {
    private EcommHandlers() {}

    /** Record kind of the orders in {@link State}. */
    public static final String ORDERS = "ecomm_order";

    /** CATID, CATNM. */
    static final String[][] CATEGORIES = {
            {"1", "Mobiles"},
            {"2", "Accessories"},
    };

    /** PROID, CATID, PRONM, DLRPRC, MRP, DISC, SHPCHG, DSC. */
    static final String[][] PRODUCTS = {
            {"11", "1", "Feature Phone F1", "950.00", "1100.00", "150.00", "50.00", "Dual SIM, 1.8 inch screen"},
            {"12", "1", "Smart Phone S5", "6200.00", "6999.00", "799.00", "0.00", "5.5 inch screen, 32 GB"},
            {"21", "2", "Travel Charger", "180.00", "249.00", "69.00", "30.00", "2 A wall charger"},
    };

    public static void install(Portal p) {
        final State s = p.state;

        soap(p, "ECOM_GetCategoryList", r -> {
            State.Member m = s.auth(r);
            List<JSONObject> out = new ArrayList<>();
            // a member's extra "ecomm.categories" = "none": a shop with no categories yet
            if (!"none".equals(m.extra.get("ecomm.categories"))) for (String[] c : CATEGORIES) out.add(Json.obj("CATID", Integer.parseInt(c[0]), "CATNM", c[1]));
            return Json.mr("0", list(out));
        });

        soap(p, "ECOM_GetProductList", r -> {
            s.auth(r);
            List<JSONObject> out = new ArrayList<>();
            for (String[] pr : PRODUCTS) if (pr[1].equals(r.get("CATID"))) out.add(product(pr));
            if (out.isEmpty()) throw new Portal.Refused("No product found in this category");
            return Json.mr("0", list(out));
        });

        soap(p, "ECOM_GetProductImage", r -> {
            s.auth(r);
            String[] pr = product(r.get("PROID"));
            return Json.mr("0", Json.obj("PROID", Integer.parseInt(pr[0]), "TFN", "thumb_" + pr[0] + ".png",
                    "TI", CoreHandlers.logo("EC" + pr[0])));
        });

        soap(p, "ECOM_ProductBuy", r -> {
            State.Member m = s.auth(r);
            Map<String, String> o = order(s, m, r.get("PROID"), r.get("QTY"), r.get("OFOR"), r.get("CNAME"),
                    r.get("CMOB"), r.get("CEMAIL"), r.get("CADD"), r.get("CSADD"));
            return Json.mr("0", "Order placed successfully. Order ID " + o.get("ORDID") + ", amount Rs. " + o.get("TAMT"));
        });

        soap(p, "ECOM_OrderStatus", r -> {
            State.Member m = s.auth(r);
            String id = r.get("ORDID"), day = r.get("ORDDATE");
            List<JSONObject> out = new ArrayList<>();
            for (Map<String, String> o : s.records(ORDERS)) {
                if (!o.get("MEMBERID").equals(m.id)) continue;
                if (!id.isEmpty() ? !o.get("ORDID").equals(id) : !State.between(o.get("ORDDATE"), day, day)) continue;
                JSONObject row = new JSONObject();
                for (String k : new String[]{"ORDID", "ORDDATE", "PRONM", "MRP", "DLRPRC", "SHPCHG", "QTY", "TAMT", "DISC", "STATUS"}) {
                    row.put(k, o.get(k));
                }
                out.add(row);
            }
            if (out.isEmpty()) throw new Portal.Refused("No order found");
            return Json.mr("0", list(out));
        });
    }

    /**
     * Places an order for member m: the dealer price plus shipping, times the quantity, is debited
     * from the balance and the order is kept (status Pending) for the order report.
     */
    public static Map<String, String> order(State s, State.Member m, String proId, String qty, String ofor, String name,
                                            String mobile, String email, String address, String shipAddress) {
        synchronized (s) {
            String[] pr = product(proId);
            int q;
            try {
                q = Integer.parseInt(qty.trim());
            } catch (NumberFormatException e) {
                q = 0;
            }
            if (q <= 0) throw new Portal.Refused("Invalid quantity");
            if (!"1".equals(ofor) && !"2".equals(ofor)) throw new Portal.Refused("Invalid order type");
            if (name.isEmpty() || mobile.length() != 10 || address.isEmpty() || shipAddress.isEmpty()) {
                throw new Portal.Refused("Customer details are incomplete");
            }
            double total = q * (Double.parseDouble(pr[3]) + Double.parseDouble(pr[6]));
            String orderId = s.nextId();
            State.Txn t = s.debit(m, Math.round(total * 100) / 100.0, "Ecommerce", orderId);
            t.operator = "ECOM";
            t.status = "Pending";
            t.extra.put("PROID", pr[0]);
            return s.add(ORDERS, "ORDID", orderId, "MEMBERID", m.id, "TXNID", t.id, "ORDDATE", t.date,
                    "PROID", pr[0], "PRONM", pr[2], "MRP", pr[4], "DLRPRC", pr[3], "DISC", pr[5], "SHPCHG", pr[6],
                    "QTY", String.valueOf(q), "TAMT", Json.money(t.amount), "STATUS", "Pending",
                    "OFOR", ofor, "CNAME", name, "CMOB", mobile, "CEMAIL", email, "CADD", address, "CSADD", shipAddress);
        }
    }

    private static String[] product(String proId) {
        for (String[] pr : PRODUCTS) if (pr[0].equals(proId == null ? "" : proId.trim())) return pr;
        throw new Portal.Refused("Product not found");
    }

    private static JSONObject product(String[] pr) {
        return Json.obj("CATID", Integer.parseInt(pr[1]), "CATNM", category(pr[1]), "PROID", Integer.parseInt(pr[0]),
                "PRONM", pr[2], "DLRPRC", pr[3], "MRP", pr[4], "DISC", pr[5], "SHPCHG", pr[6],
                "TFN", "thumb_" + pr[0] + ".png", "IFN", "image_" + pr[0] + ".png", "DSC", pr[7]);
    }

    private static String category(String catId) {
        for (String[] c : CATEGORIES) if (c[0].equals(catId)) return c[1];
        return "";
    }

    /** One row as a bare object, several as an array: the callers read both shapes. */
    private static Object list(List<JSONObject> rows) {
        if (rows.size() == 1) return rows.get(0);
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(o);
        return a;
    }
}
