// Stand-in for the remote portal's web services the app's own screens call (enquiry, sign-up, KYC upload, city master).
package portal;

import java.util.Map;

/** Answers what com.solrotec's account screens call beyond the core: enquiries, self sign-up, KYC documents. */
public final class AppHandlers {
    private AppHandlers() {}

    public static void install(Portal p) {
        final State s = p.state;

        // the company's bank accounts, handed out at sign-in (BDETAILS) for members to pay into
        s.onReset(() -> {
            s.add("companyBank", "BNAME", "State Bank of India", "ANAME", "Portal Payments Pvt Ltd", "ANO", "30012345678",
                    "BRNAME", "Pune Camp", "IFSC", "SBIN0000575", "ACTYPE", "Current");
            s.add("companyBank", "BNAME", "HDFC Bank", "ANAME", "Portal Payments Pvt Ltd", "ANO", "50200012345678",
                    "BRNAME", "Pune FC Road", "IFSC", "HDFC0000007", "ACTYPE", "Current");
        });

        // Enquiry: a prospective member leaves name, firm and mobile (form post, REQTYPE MENQ)
        form(p, "MembershipEnquiry", r -> {
            if (!r.get("MOBILE").matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
            if (!r.has("FNAME") || !r.has("FIRM")) throw new Portal.Refused("Please enter name and firm");
            s.add("enquiry", "ENQUIRYID", s.nextId(), "MTYPE", r.get("MTYPE"), "FIRM", r.get("FIRM"), "FNAME", r.get("FNAME"),
                    "LNAME", r.get("LNAME"), "CITY", r.get("CITY"), "MOBILE", r.get("MOBILE"), "EMAIL", r.get("EMAIL"),
                    "REFMOBILE", r.get("REFMOBILE"), "DATE", State.now());
            return Json.mr("0", "Thank you. We will get back to you soon");
        });
    }

    /** The last record of a kind whose field has this value, or null. */
    public static Map<String, String> find(State s, String kind, String field, String value) {
        Map<String, String> hit = null;
        for (Map<String, String> m : s.records(kind)) if (value.equals(m.get(field))) hit = m;
        return hit;
    }

    /** Registers a SOAP handler that runs under the state's lock. */
    private static void soap(Portal p, String method, Handler h) {
        final State s = p.state;
        p.soap(method, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }

    /** Registers a form-post handler that runs under the state's lock. */
    private static void form(Portal p, String method, Handler h) {
        final State s = p.state;
        p.form(method, r -> {
            synchronized (s) {
                return h.handle(r);
            }
        });
    }
}
