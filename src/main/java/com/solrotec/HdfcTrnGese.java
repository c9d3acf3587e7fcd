/*
 * Holds one report row as nine strings, written by the setters and read back unchanged by the
 * getters. Amounts, fees and dates are kept as text with no parsing or checks, and each field
 * stays null until set.
 */
package com.solrotec;

/**
 * One HDFC QR transaction of the report.
 */
public class HdfcTrnGese {
    private String trnid;
    private String orderid;
    private String trndate;
    private String amount;
    private String fee;
    /**
     * status and trnstatus are separate fields with their own accessors; setting one leaves the
     * other as it was.
     */
    private String status;
    private String trnstatus;
    /**
     * Stored as given; nothing in this class fills or derives it.
     */
    private String bankrrn;
    private String remarks;

    public String getTrnid() {
        return trnid;
    }

    public void setTrnid(String trnid) {
        this.trnid = trnid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrnstatus() {
        return trnstatus;
    }

    public void setTrnstatus(String trnstatus) {
        this.trnstatus = trnstatus;
    }

    public String getBankrrn() {
        return bankrrn;
    }

    public void setBankrrn(String bankrrn) {
        this.bankrrn = bankrrn;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
