/*
 * Holds one recipient's details with getter and setter pairs: string number, id, name, mobile,
 * account, bank, IFSC and cpin, plus an integer API status. It implements Serializable, so
 * instances can go through Java serialization as a whole.
 */
package com.solritra.ksdmoneytransfer.Beans;

import java.io.Serializable;

public class KSDRecepientDetailGeSe implements Serializable {

    /**
     * String fields start empty, so getters never return null unless a setter stored null.
     */
    private String
    r_no="",        r_id="",
    r_name="",      r_mobno="",
    r_acno="",      r_bank="",
    r_ifsc="",
    cpin="";
    /**
     * The integer status is 0 until setAPIStatus is called, and callers read it as a number,
     * unlike the string status in KSDOLDRecepientDetailGeSe.
     */
    private int r_api_status=0;

    public void setRecepientNo(String r_no) {
        this.r_no = r_no;
    }
    public String getRecepientNo() {
        return r_no;
    }

    public void setCPin(String c_pin) {
        this.cpin = c_pin;
    }
    public String getCPin() {
        return cpin;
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

    public void setAPIStatus(int r_api_status) {
        this.r_api_status = r_api_status;
    }
    public int getAPIStatus() {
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
     * Lists the seven recipient fields after a literal Student{ prefix; cpin and the API status
     * are left out of the text.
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
                '}';
    }
}
