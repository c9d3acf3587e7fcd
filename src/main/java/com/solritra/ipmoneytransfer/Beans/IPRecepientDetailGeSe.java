/*
 * Holds one recipient's details as strings (number, id, name, account number, bank, IFSC, mobile
 * and last-transaction date) plus an int API status, and is marked Serializable. The OTP reference
 * is static, so it is one value shared by all instances rather than stored per recipient.
 */
package com.solritra.ipmoneytransfer.Beans;

import java.io.Serializable;

public class IPRecepientDetailGeSe implements Serializable {

    /**
     * Static, so the last setOTPRef call wins for every instance, and Java serialization skips it,
     * so it never travels with a serialized recipient.
     */
    private static String OTPRef = "";
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    private String lsttrndate="";
    /**
     * Defaults to 0; it is the only instance field left out of toString.
     */
    private int r_api_status=0;


    public static String getOTPRef() {
        return OTPRef;
    }

    public static void setOTPRef(String OTPRef) {
        IPRecepientDetailGeSe.OTPRef = OTPRef;
    }

    /**
     * Leaves every string field as "" and the API status as 0; callers fill the values through
     * setters afterward.
     */
    public  IPRecepientDetailGeSe() {
    }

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



    @Override
    public String toString() {
        // Builds one line listing the eight string fields, each value in single quotes; a null
        // field prints as null.
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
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
