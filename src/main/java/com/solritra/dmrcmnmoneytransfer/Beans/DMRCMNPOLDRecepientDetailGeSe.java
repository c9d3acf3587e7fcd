/*
 * Holds one recipient's details as nine strings, each with its own getter and setter, and offers a
 * one-line text dump of all of them. Unlike DMRCMNRecepientDetailGeSe, it keeps the API status as
 * a string and adds a lsttrndate field. It implements Serializable, so it can be written whole
 * with Java serialization.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

import java.io.Serializable;

public class DMRCMNPOLDRecepientDetailGeSe implements Serializable {

    /**
     * Every field starts as the empty string, so a getter returns "" rather than null for any
     * value never set. A setter given null still stores null.
     */
    private String r_no = "", r_id = "", r_name = "", r_acno = "", r_bank = "", r_ifsc = "", r_mobno = "",
            r_api_status = "", lsttrndate = "";

    public void setRecepientNo(String recipient) {
        this.r_no = recipient;
    }

    public String getRecepientNo() {
        return this.r_no;
    }

    public void setRecepientId(String recipient_id) {
        this.r_id = recipient_id;
    }

    public String getRecepientId() {
        return this.r_id;
    }

    public void setRecepientName(String recipient_name) {
        this.r_name = recipient_name;
    }

    public String getRecepientName() {
        return this.r_name;
    }

    public void setRecepientMob(String recipient_no) {
        this.r_mobno = recipient_no;
    }

    public String getRecepientMob() {
        return this.r_mobno;
    }

    public void setRecepientAcNo(String recipient_acno) {
        this.r_acno = recipient_acno;
    }

    public String getRecepientAcNo() {
        return this.r_acno;
    }

    public void setAPIStatus(String recipient_api_status) {
        this.r_api_status = recipient_api_status;
    }

    public String getAPIStatus() {
        return this.r_api_status;
    }

    public void setRecepientBank(String recipient_bank) {
        this.r_bank = recipient_bank;
    }

    public String getRecepientBank() {
        return this.r_bank;
    }

    public void setRecepientIFSC(String recipient_ifsc) {
        this.r_ifsc = recipient_ifsc;
    }

    public String getRecepientIFSC() {
        return this.r_ifsc;
    }

    @Override
    public String toString() {
        // Builds one labelled line with all nine fields, each value in single quotes. A null field
        // prints as the word null.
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
