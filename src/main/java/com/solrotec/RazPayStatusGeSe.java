/*
 * Holds one row of the payment-gateway transaction report as plain strings. RazrPayReportInput
 * fills it from the JSON reply, and RazPayTrnReportAdapter reads it to fill one list item. Amounts
 * and charges are stored as the text received and are not parsed or checked in this class.
 */
package com.solrotec;

public class RazPayStatusGeSe {
    String trndate;
    String trnid;
    String sertype;
    String amount;
    String mode;
    /**
     * Filled from TCHGP and shown by the adapter with a "%" suffix; trncharge_r comes from TCHGR
     * and is shown after "Rs : ".
     */
    String trncharge_p;
    String trncharge_r;
    /**
     * Filled from ACHGP and shown with a "%" suffix; adi_chargeR comes from ACHGR and is shown
     * after "Rs : ".
     */
    String adi_chargeP;
    String adi_chargeR;
    String trnmode;
    /**
     * Must be non-null when bound, because the adapter calls equalsIgnoreCase on it to pick the
     * status colour.
     */
    String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTrnid() {
        return trnid;
    }

    public void setTrnid(String trnid) {
        this.trnid = trnid;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getSertype() {
        return sertype;
    }

    public void setSertype(String sertype) {
        this.sertype = sertype;
    }

    public String getTrncharge_p() {
        return trncharge_p;
    }

    public void setTrncharge_p(String trncharge_p) {
        this.trncharge_p = trncharge_p;
    }

    public String getTrncharge_r() {
        return trncharge_r;
    }

    public void setTrncharge_r(String trncharge_r) {
        this.trncharge_r = trncharge_r;
    }

    public String getAdi_chargeP() {
        return adi_chargeP;
    }

    public void setAdi_chargeP(String adi_chargeP) {
        this.adi_chargeP = adi_chargeP;
    }

    public String getAdi_chargeR() {
        return adi_chargeR;
    }

    public void setAdi_chargeR(String adi_chargeR) {
        this.adi_chargeR = adi_chargeR;
    }

    public String getTrnmode() {
        return trnmode;
    }

    public void setTrnmode(String trnmode) {
        this.trnmode = trnmode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
