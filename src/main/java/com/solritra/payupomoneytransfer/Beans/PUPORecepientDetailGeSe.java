/*
 * Holds one recipient's number, id, name, account number, bank, IFSC and mobile as strings, plus
 * an integer API status, and implements Serializable. It is the element type of the lists that
 * onSendListener passes when recipients are deleted or verified. The strings start empty and the
 * status starts at 0.
 */
package com.solritra.payupomoneytransfer.Beans;

import java.io.Serializable;

public class PUPORecepientDetailGeSe implements Serializable {
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    private int r_api_status = 0;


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
     * Takes an int status. The meaning of each value is left to callers, and the status is 0 until
     * this is called.
     */
    public void setAPIStatus(int APIStatus) {
        this.r_api_status = APIStatus;
    }

    public int getAPIStatus() {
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
     * Lists the seven string fields in quotes. Unlike the older recipient bean, it leaves out the
     * API status.
     */
    public String toString() {
        return "Student{recp No='" + r_no + '\''+ ", recp id='" + r_id + '\'' + ", recp Name='" + r_name + '\'' + ", recp mob='" + r_mobno + '\'' + ", recp acno='" + r_acno + '\'' + ", recp bank='" + r_bank + '\'' + ", recp ifsc='" + r_ifsc + '\'' + '}';
    }
}
