/*
 * Holds the details of one searched recipient as plain strings, each with a getter and a setter.
 * Being Serializable, the whole object can go through Java serialization, and toString writes out
 * every field for inspection.
 */
package com.solritra.ipmoneytransfer;

import java.io.Serializable;

public class IPSearchRecepientDetailGeSe implements Serializable {

    /**
     * Every field starts as "", so a getter returns null only after its setter has been given
     * null.
     */
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    private String r_api_status = "";
    private String lsttrndate = "";

    public void setRecepientNo(String RECIPIENT_no) {
        this.r_no = RECIPIENT_no;
    }

    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String RECIPIENT_id) {
        this.r_id = RECIPIENT_id;
    }

    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String RECIPIENT_name) {
        this.r_name = RECIPIENT_name;
    }

    public String getRecepientName() {
        return r_name;
    }

    public void setRecepientMob(String RECIPIENT_mob) {
        this.r_mobno = RECIPIENT_mob;
    }

    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientAcNo(String RECIPIENT_acno) {
        this.r_acno = RECIPIENT_acno;
    }

    public String getRecepientAcNo() {
        return r_acno;
    }

    /**
     * Stored in r_api_status, which toString labels "recp verified".
     */
    public void setAPIStatus(String RECIPIENT_api_status) {
        this.r_api_status = RECIPIENT_api_status;
    }

    public String getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String RECIPIENT_bank) {
        this.r_bank = RECIPIENT_bank;
    }

    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String RECIPIENT_ifsc) {
        this.r_ifsc = RECIPIENT_ifsc;
    }

    public String getRecepientIFSC() {
        return r_ifsc;
    }

    @Override
    public String toString() {
        // Prints all nine fields. The last transaction date appears as "recp ltd".
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                ", recp verified='" + r_api_status + '\'' +
                ", recp ltd='" + lsttrndate + '\'' +
                '}';
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
