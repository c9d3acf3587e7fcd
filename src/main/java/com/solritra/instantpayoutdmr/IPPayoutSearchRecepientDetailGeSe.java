/*
 * Holds one recipient record from a recipient search as nine string fields with plain getters and
 * setters. Because it is Serializable, an instance can be put in a Bundle or Intent extra and
 * passed between screens. r_no and r_id are separate values, each with its own accessors.
 */
package com.solritra.instantpayoutdmr;

import java.io.Serializable;

public class IPPayoutSearchRecepientDetailGeSe implements Serializable {
    private String r_no, r_id, r_name, r_acno, r_bank, r_ifsc, r_mobno,r_api_status,lsttrndate;

    // Constructor
    public IPPayoutSearchRecepientDetailGeSe() {
        // Every field starts as an empty string, so a getter returns null only if a setter was
        // given null, and callers can compare or concatenate results without null checks for
        // fields a response did not fill.
        r_no = "";
        r_id = "";
        r_name = "";
        r_acno = "";
        r_bank = "";
        r_ifsc = "";
        r_mobno = "";
        r_api_status="";
        lsttrndate="";
    }
    public void setRecepientNo(String id) {
        this.r_no = id;
    }
    // Getter
    public String getRecepientNo() {
        return r_no;
    }
    public void setRecepientId(String id) {
        this.r_id = id;
    }
    // Getter
    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String LastName) {
        this.r_name = LastName;
    }
    // Getter
    public String getRecepientName() {
        return r_name;
    }

    public void setRecepientMob(String mobno) {
        this.r_mobno = mobno;
    }
    // Getter
    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientAcNo(String acno) {
        this.r_acno = acno;
    }
    // Getter
    public String getRecepientAcNo() {
        return r_acno;
    }

    public void setAPIStatus(String r_api_status) {
        this.r_api_status = r_api_status;
    }
    // Getter
    public String getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String bank) {
        this.r_bank = bank;
    }
    // Getter
    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String ifsc) {
        this.r_ifsc = ifsc;
    }
    // Getter
    public String getRecepientIFSC() {
        return r_ifsc;
    }

    @Override
    public  String toString(){
        // Lists all nine fields in quotes for logging; some labels differ from the accessor names,
        // with r_api_status shown as verified and lsttrndate as ltd.
        return "Student{recp No='" + r_no + "', recp id='" + r_id + "', recp Name='" + r_name +"', recp mob='" + r_mobno
                + "', recp acno='" + r_acno + "', recp bank='" + r_bank + "', recp ifsc='" + r_ifsc+ "', recp verified='" + r_api_status
                + "', recp ltd='" + lsttrndate + "'}";
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
