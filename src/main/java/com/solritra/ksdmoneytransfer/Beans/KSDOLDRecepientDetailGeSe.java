/*
 * Holds one recipient's details as strings (number, id, name, mobile, account, bank, IFSC, an API
 * status and a last-transaction date) with getter and setter pairs. It implements Serializable, so
 * the whole object can be written with Java serialization.
 */
package com.solritra.ksdmoneytransfer.Beans;

import java.io.Serializable;

public class KSDOLDRecepientDetailGeSe implements Serializable {
    /**
     * All fields start as empty strings, so unset values print and compare as "" instead of null.
     */
    private String
    r_no="",        r_id="",
    r_name="",      r_mobno="",
    r_acno="",      r_bank="",
    r_ifsc="",      r_api_status="";
    private String lsttrndate="";

    public void setRecepientNo(String r_no) {
        this.r_no = r_no;
    }
    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String r_id) {
        this.r_id = r_id;
    }
    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String r_name) {
        this.r_name = r_name;
    }
    public String getRecepientName() {
        return r_name;
    }

    public void setRecepientMob(String r_mobno) {
        this.r_mobno = r_mobno;
    }
    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientAcNo(String r_acno) {
        this.r_acno = r_acno;
    }
    public String getRecepientAcNo() {
        return r_acno;
    }

    /**
     * The API status is kept as a string here, while KSDRecepientDetailGeSe in this package keeps
     * it as an int.
     */
    public void setAPIStatus(String r_api_status) {
        this.r_api_status = r_api_status;
    }
    public String getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String r_bank) {
        this.r_bank = r_bank;
    }
    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String r_ifsc) {
        this.r_ifsc = r_ifsc;
    }
    public String getRecepientIFSC() {
        return r_ifsc;
    }
    /**
     * Builds a labelled dump of all nine fields after the literal prefix Student{; an object with
     * nothing set prints each field as ''.
     */
    @Override
    public String toString() {
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno  + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank  + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                ", recp verified='" + r_api_status  + '\'' +
                ", recp ltd='" + lsttrndate  + '\'' +
                '}';
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
