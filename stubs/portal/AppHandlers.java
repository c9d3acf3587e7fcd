// Stand-in for the remote portal's web services the app's own screens call (enquiry, sign-up, KYC upload, city master).
package portal;

import static portal.CoreHandlers.soap;
import static portal.CoreHandlers.form;

import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

/** Answers what com.solrotec's account screens call beyond the core: enquiries, self sign-up, KYC documents. */
public final class AppHandlers {
    private AppHandlers() {}

    private static final SecureRandom RANDOM = new SecureRandom();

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

        // Registration's state -> district -> taluka -> city pickers (REQTYPE GCTDM)
        soap(p, "GetCityTalukaDistMaster", r -> {
            s.auth(r);
            int type = Integer.parseInt(r.get("TYPE"));
            String parent = r.get(PLACE_KEYS[type][2]);
            JSONArray a = new JSONArray();
            for (String[] place : PLACES[type]) {
                if (place[1].equals(parent)) a.put(Json.obj(PLACE_KEYS[type][0], place[0], PLACE_KEYS[type][1], place[2]));
            }
            return a.length() == 0 ? Json.mr("1", "No record found") : Json.mr("0", a);
        });

        // MemberRegistration's self sign-up (form post, REQTYPE MSUP): the new member gets its login by SMS
        form(p, "MemberSignup", r -> {
            if (!r.get("MOBILE").matches("\\d{10}")) throw new Portal.Refused("Invalid mobile number");
            if (!r.has("FNAME") || !r.has("FIRM")) throw new Portal.Refused("Please enter name and firm");
            if (s.byMobile(r.get("MOBILE")) != null) throw new Portal.Refused("Mobile number is already registered");
            State.Member n = new State.Member();
            n.mobile = r.get("MOBILE");
            n.name = r.get("FNAME");
            n.lastName = r.get("LNAME");
            n.firmName = r.get("FIRM");
            n.email = r.get("EMAIL");
            n.city = r.get("CITY");
            if (r.get("STID").matches("\\d+")) n.stateId = Integer.parseInt(r.get("STID"));
            n.memberType = r.get("MTYPE").matches("[1-3]") ? r.get("MTYPE") : "3";
            n.password = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            n.smsPin = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            n.kycStatus = "0";
            s.addMember(n);
            s.sms(n.mobile, "Welcome " + n.name + ". Login id " + n.mobile + ", password " + n.password + ", SMS pin " + n.smsPin);
            return Json.mr("0", "Registration successful. Your login details are sent to " + n.mobile);
        });

        // New_KYCUpload: the member's (or a down-line member's, MCODE) documents, images as Base64 (REQTYPE MKU)
        soap(p, "MemberKYCUpload", r -> {
            State.Member m = s.auth(r);
            State.Member who = !r.has("MCODE") || r.get("MCODE").equalsIgnoreCase(m.code) ? m : s.child(m, r.get("MCODE"));
            if (!r.has("PAN") || !r.has("PANI")) throw new Portal.Refused("Please upload the PAN card");
            if (!r.has("SHI")) throw new Portal.Refused("Please upload the shop photo");
            Map<String, String> rec = s.add("kyc", "KYCID", s.nextId(), "MEMBERID", who.id, "DATE", State.now(), "STATUS", "Pending");
            for (String[] d : KYC_DOCS) {
                if (!d[0].isEmpty() && r.has(d[0])) rec.put(d[0], r.get(d[0]));
                if (!r.has(d[1])) continue;
                byte[] image = Base64.getMimeDecoder().decode(r.get(d[1]));
                if (!image(image, r.get(d[2]))) throw new Portal.Refused(d[3] + " is not a JPG or PNG image");
                rec.put(d[1], String.valueOf(image.length));
            }
            who.kycStatus = "2";
            return Json.mr("0", "KYC documents uploaded successfully. They will be verified soon");
        });
    }

    /** District (TYPE 0, of STID), taluka (1, of DISID) and city (2, of TAID) masters: {id, parent id, name}. */
    static final String[][][] PLACES = {
            {{"11", "1", "Pune"}, {"12", "1", "Nashik"}, {"21", "2", "Ahmedabad"}},
            {{"111", "11", "Haveli"}, {"121", "12", "Niphad"}, {"211", "21", "Daskroi"}},
            {{"1111", "111", "Pune City"}, {"1112", "111", "Wagholi"}, {"1211", "121", "Ozar"}, {"2111", "211", "Ahmedabad City"}},
    };
    private static final String[][] PLACE_KEYS = {{"DISID", "DISNM", "STID"}, {"TAID", "TANM", "DISID"}, {"CITYID", "CITYNM", "TAID"}};

    /** KYC documents: number field, image field, extension field, name. */
    private static final String[][] KYC_DOCS = {
            {"PAN", "PANI", "PANE", "PAN card"}, {"ACN", "ACI", "ACE", "Aadhaar card"}, {"", "ACBI", "ACBE", "Aadhaar card back"},
            {"DLN", "DLI", "DLE", "Driving licence"}, {"ECN", "ECI", "ECE", "Election card"}, {"GST", "GSTI", "GSTE", "GST certificate"},
            {"", "SHI", "SHE", "Shop photo"},
    };

    /** The last record of a kind whose field has this value, or null. */
    public static Map<String, String> find(State s, String kind, String field, String value) {
        Map<String, String> hit = null;
        for (Map<String, String> m : s.records(kind)) if (value.equals(m.get(field))) hit = m;
        return hit;
    }

    /** Whether the bytes are an image of the named kind: JPEG (FF D8) or PNG (89 'P' 'N' 'G'). */
    static boolean image(byte[] b, String ext) {
        boolean jpg = b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        boolean png = b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return ext.equalsIgnoreCase("png") ? png : (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) && jpg;
    }
}
