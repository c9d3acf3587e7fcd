/*
 * Serializable holder for a recipient found by account number, kept as seven text values that
 * include bank, IFSC, API status and last transaction date. Because it is Serializable, it can be
 * put into an Intent or Bundle extra. Unlike TPRecepientDetailGeSe, it has no recipient number or
 * bank id, and its API status is text rather than an int.
 */
package com.solritra.TPDMR.Beans;

import java.io.Serializable;

/** A recipient found by account number (DMR_SearchBeneficiary), offered for adding again. */
public class TPOLDRecepientDetailGeSe implements Serializable {

    private String recepientName = "";
    private String recepientMob = "";
    private String recepientBank = "";
    private String recepientIFSC = "";
    private String recepientAcNo = "";
    /**
     * API status and last transaction date are plain strings, stored and returned without parsing,
     * so a date comes back exactly as it was set.
     */
    private String aPIStatus = "";
    private String lsttrndate = "";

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

    public String getRecepientBank() {
        return recepientBank;
    }

    public void setRecepientBank(String recepientBank) {
        this.recepientBank = recepientBank;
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

    public String getAPIStatus() {
        return aPIStatus;
    }

    public void setAPIStatus(String aPIStatus) {
        this.aPIStatus = aPIStatus;
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
