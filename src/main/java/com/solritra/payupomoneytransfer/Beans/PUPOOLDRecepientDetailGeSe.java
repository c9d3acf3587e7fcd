/*
 * Holds one recipient as nine string fields, including an API status kept as text and a
 * last-transaction date. It implements Serializable so instances can go through Java
 * serialization. Every field starts as an empty string. Compared with PUPORecepientDetailGeSe, the
 * status here is a String rather than an int, and there is an extra date field.
 */
package com.solritra.payupomoneytransfer.Beans;

import java.io.Serializable;

public class PUPOOLDRecepientDetailGeSe implements Serializable {
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    private String r_api_status = "";
    private String lsttrndate = "";

    public void setRecepientNo(String recepientNo) {
        this.r_no = recepientNo;
    }

    public String getRecepientNo() {
        return this.r_no;
    }

    public void setRecepientId(String recepientId) {
        this.r_id = recepientId;
    }

    public String getRecepientId() {
        return this.r_id;
    }

    public void setRecepientName(String recepientName) {
        this.r_name = recepientName;
    }

    public String getRecepientName() {
        return this.r_name;
    }


    public void setRecepientMob(String recepientMob) {
        this.r_mobno = recepientMob;
    }

    public String getRecepientMob() {
        return this.r_mobno;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        this.r_acno = recepientAcNo;
    }

    public String getRecepientAcNo() {
        return this.r_acno;
    }

    /**
     * The status is stored as text, with no conversion to a numeric code here.
     */
    public void setAPIStatus(String APIStatus) {
        this.r_api_status = APIStatus;
    }

    public String getAPIStatus() {
        return this.r_api_status;
    }

    public void setRecepientBank(String r_bank) {
        this.r_bank = r_bank;
    }

    public String getRecepientBank() {
        return this.r_bank;
    }

    public void setRecepientIFSC(String r_ifsc) {
        this.r_ifsc = r_ifsc;
    }

    public String getRecepientIFSC() {
        return this.r_ifsc;
    }

    /**
     * Builds one line listing all nine fields, each value in single quotes, with the status
     * labelled verified and the date labelled ltd. Unset fields appear as ''.
     */
    public String toString() {
        return "Student{recp No='" + r_no + '\''+ ", recp id='" + r_id + '\'' + ", recp Name='" + r_name + '\'' + ", recp mob='" + r_mobno + '\'' + ", recp acno='" + r_acno + '\'' + ", recp bank='" + r_bank + '\'' + ", recp ifsc='" + r_ifsc + '\'' + ", recp verified='" + r_api_status + '\'' + ", recp ltd='" + lsttrndate + '\'' + '}';
    }

    /**
     * These accessors take their names from the field itself, not from the Recepient naming used
     * by the other accessors.
     */
    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
