/*
 * Stores eleven string values for one row. Each field has a setter and getter whose name is a
 * longer form of the field, for example setOrderDate writes odate and setTopupBy writes tby. No
 * conversion happens, so dates and amounts stay in whatever text form the caller supplied.
 */
package com.norvalia.BeansLib;

public class TopupReceiveListGeSe {

    private String odate;
    private String tdate;
    /**
     * Order and topup amounts are kept in separate fields, so setting one never changes the other.
     */
    private String oamount;
    private String tamount;
    private String pmethod;
    private String tby;
    private String firm;
    private String mcode;
    private String wname;
    /**
     * Status and remarks are free text; no set of allowed values is enforced here.
     */
    private String status;
    private String remarks;


    public void setOrderDate(String odate) {
        this.odate = odate;
    }

    public String getOrderDate() {
        return odate;
    }

    public void setTopupDate(String tdate) {
        this.tdate = tdate;
    }

    public String getTopupDate() {
        return tdate;
    }

    public void setOrderAmount(String oamount) {
        this.oamount = oamount;
    }

    public String getOrderAmount() {
        return oamount;
    }

    public void setTopupAmount(String tamount) {
        this.tamount = tamount;
    }

    public String getTopupAmount() {
        return tamount;
    }

    public void setPayMethod(String pmethod) {
        this.pmethod = pmethod;
    }

    public String getPayMethod() {
        return pmethod;
    }

    public void setTopupBy(String tby) {
        this.tby = tby;
    }

    public String getTopupBy() {
        return tby;
    }

    public void setFirmName(String firm) {
        this.firm = firm;
    }

    public String getFirmName() {
        return firm;
    }

    /**
     * Writes the mcode field; null is stored as given and returned by getMemberCode.
     */
    public void setMemberCode(String mcode) {
        this.mcode = mcode;
    }

    public String getMemberCode() {
        return mcode;
    }

    public String getWalletName() {
        return wname;
    }

    public void setWalletName(String wname) {
        this.wname = wname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
