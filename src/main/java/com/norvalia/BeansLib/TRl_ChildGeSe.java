/*
 * Carries one entry's values through plain getters and setters; all are strings except an int
 * receipt status. Nothing is parsed, validated or derived, so callers must convert amounts and
 * dates themselves.
 */
package com.norvalia.BeansLib;

public class TRl_ChildGeSe {

    private String id;
    private String amount;
    private String topup;
    private String bank;
    private String pmode;
    private String discper;
    private String discrs;
    private String mcode;
    private String date;

    /**
     * As an int this reads 0 until setReceiptStatus is called, while every string field reads null
     * when unset.
     */
    private int receiptStatus;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Declared between accessors, like refno and wtype below; placement has no effect, and the
     * field is reached through getWalletName and setWalletName.
     */
    private String wname;

    public String getMcode() {
        return mcode;
    }

    public String getTopup() {
        return topup;
    }

    public String getBank() {
        return bank;
    }

    public String getPmode() {
        return pmode;
    }

    private String refno;

    public String getRefno() {
        return refno;
    }

    /**
     * Stores the value in the refno field; the parameter has a different name, so no this
     * qualifier is needed.
     */
    public void setRefno(String ref_no) {
        refno = ref_no;
    }

    /**
     * Accessor names do not match field names here: getDiscPer reads discper and getDiscRs reads
     * discrs.
     */
    public String getDiscPer() {
        return discper;
    }

    public String getDiscRs() {
        return discrs;
    }

    public String getDate() {
        return date;
    }

    public String getWalletName() {
        return wname;
    }

    private String wtype;

    public String getWalletType() {
        return wtype;
    }

    public void setReceiptStatus(int value) {
        this.receiptStatus = value;
    }

    public int getReceiptStatus(){
        return  this.receiptStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setTopup(String topup) {
        this.topup = topup;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setPmode(String pmode) {
        this.pmode = pmode;
    }

    public void setDiscPer(String discper) {
        this.discper = discper;
    }

    public void setDiscRs(String discrs) {
        this.discrs = discrs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWalletName(String wname) {
        this.wname = wname;
    }

    public void setWalletType(String wtype) {
        this.wtype = wtype;
    }

    }
