/*
 * Serializable holder for one recipient of the signed-in TP sender: recipient number, bkid, bknm,
 * name, mobile, IFSC and account number as text, plus an API status held both as an int code and
 * as display text. The two status fields have separate setters, so nothing here keeps them
 * consistent with each other.
 */
package com.solritra.TPDMR.Beans;

import java.io.Serializable;

/** A recipient of the signed-in TP sender, as the sender's recipient list gives it. */
public class TPRecepientDetailGeSe implements Serializable {

    private String recepientNo = "";
    private String bkid = "";
    private String bknm = "";
    private String recepientName = "";
    private String recepientMob = "";
    private String recepientIFSC = "";
    private String recepientAcNo = "";
    /**
     * Being an int, the status code is 0 until it is set, while every text field starts as an
     * empty string; so a stored 0 cannot be told apart from a status that was never set.
     */
    private int aPIStatus;
    private String aPIStatustext = "";

    public String getRecepientNo() {
        return recepientNo;
    }

    public void setRecepientNo(String recepientNo) {
        this.recepientNo = recepientNo;
    }

    public String getBkid() {
        return bkid;
    }

    public void setBkid(String bkid) {
        this.bkid = bkid;
    }

    public String getBknm() {
        return bknm;
    }

    public void setBknm(String bknm) {
        this.bknm = bknm;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientName(String recepientName) {
        this.recepientName = recepientName;
    }

    public String getRecepientMob() {
        return recepientMob;
    }

    public void setRecepientMob(String recepientMob) {
        this.recepientMob = recepientMob;
    }

    public String getRecepientIFSC() {
        return recepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        this.recepientIFSC = recepientIFSC;
    }

    public String getRecepientAcNo() {
        return recepientAcNo;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        this.recepientAcNo = recepientAcNo;
    }

    public int getAPIStatus() {
        return aPIStatus;
    }

    public void setAPIStatus(int aPIStatus) {
        this.aPIStatus = aPIStatus;
    }

    public String getAPIStatustext() {
        return aPIStatustext;
    }

    public void setAPIStatustext(String aPIStatustext) {
        this.aPIStatustext = aPIStatustext;
    }
}
