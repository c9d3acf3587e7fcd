/*
 * Serializable recipient record with string fields for number, ID, name, account number, bank,
 * IFSC and mobile, plus an int API status. onSendListener passes lists of these records to its
 * verify and delete callbacks.
 */
package com.solritra.rzbpmoneytransfer.Beans;

import java.io.Serializable;

public class RZPBPRecepientDetailGeSe implements Serializable{
    private String r_id = "",r_name = "", r_acno = "", r_bank = "",r_ifsc = "", r_mobno = "", r_no = "";
    /**
     * Stays 0 when setAPIStatus is never called, while the string fields above start as "" rather
     * than null.
     */
    private int r_api_status=0;

    public RZPBPRecepientDetailGeSe(){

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
     * Takes an int, unlike the string status in RZPBPOLDRecepientDetailGeSe.
     */
    public void setAPIStatus(int rapist) {
        this.r_api_status = rapist;
    }

    public int getAPIStatus() {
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
                '}';
    }
}
