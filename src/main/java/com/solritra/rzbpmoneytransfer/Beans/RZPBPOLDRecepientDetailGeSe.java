/*
 * Serializable recipient record whose fields are all strings, including the API status and a
 * last-transaction date, set and read through plain accessors. RZPBPRecepientDetailGeSe holds the
 * same recipient fields but keeps the API status as an int and has no last-transaction date.
 */
package com.solritra.rzbpmoneytransfer.Beans;

import java.io.Serializable;

public class RZPBPOLDRecepientDetailGeSe implements Serializable {
    /**
     * All nine fields start as empty strings, so getters return "" until set. lsttrndate is the
     * only field whose accessors are named after the field itself.
     */
    private String r_id = "", r_name = "", r_acno = "", r_bank = "", r_ifsc = "", r_mobno = "", r_api_status = "", r_no = "", lsttrndate = "";

    public RZPBPOLDRecepientDetailGeSe() {

    }

    public void setRecepientNo(String rno) {
        this.r_no = rno;
    }

    public String getRecepientNo() {
        return this.r_no;
    }

    public void setRecepientId(String rid) {
        this.r_id = rid;
    }

    public String getRecepientId() {
        return this.r_id;
    }

    public void setRecepientName(String rname) {
        this.r_name = rname;
    }

    public String getRecepientName() {
        return this.r_name;
    }

    public void setRecepientMob(String rmobno) {
        this.r_mobno = rmobno;
    }

    public String getRecepientMob() {
        return this.r_mobno;
    }

    public void setRecepientAcNo(String racno) {
        this.r_acno = racno;
    }

    public String getRecepientAcNo() {
        return this.r_acno;
    }

    /**
     * Takes the status as free text, and no value is checked.
     */
    public void setAPIStatus(String rapist) {
        this.r_api_status = rapist;
    }

    public String getAPIStatus() {
        return this.r_api_status;
    }

    public void setRecepientBank(String rbank) {
        this.r_bank = rbank;
    }

    public String getRecepientBank() {
        return this.r_bank;
    }

    public void setRecepientIFSC(String rifsc) {
        this.r_ifsc = rifsc;
    }

    public String getRecepientIFSC() {
        return this.r_ifsc;
    }

    @Override
    public String toString() {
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
