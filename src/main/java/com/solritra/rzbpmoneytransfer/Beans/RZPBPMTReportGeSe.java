/*
 * Mutable record for one money-transfer report entry: customer, recipient, bank, amount, fee,
 * channel, status and a set of batch fields (the B-prefixed and Batch* ones). Every value is a
 * string except the long RecipientNo. Callers fill it through setters and read it back through
 * getters, and no setter checks or converts its value. CardItem has getters with matching names
 * for most of these values, including the batch ones.
 */
package com.solritra.rzbpmoneytransfer.Beans;

public class RZPBPMTReportGeSe {
    /**
     * Every string field starts as an empty string, so a getter returns "" rather than null unless
     * a setter was given null. Amounts, fees and dates are stored as the text given, not parsed,
     * so no formatting or arithmetic happens here.
     */
    private String TransactionID = "", TransactionDate = "", CustomerName = "", CustomerMobileNo = "",
            RecipientName = "", RecipientMobileNo = "", BankName = "", AccountNo = "",
            TransactionFee = "", Channel = "", Status = "", Remarks = "", Amount = "",
            BankRefNo = "", IFSC = "",
            BTrnID = "", BBankRefNo = "", BatchAmount = "", BatchNo = "";
    /**
     * Unlike the other fields this is a long, and it stays 0 when never set.
     */
    private long RecipientNo;

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    /**
     * Leaves every field at its default: "" for the strings and 0 for RecipientNo.
     */
    public RZPBPMTReportGeSe() {
    }

    public String getBBankRefNo() {
        return BBankRefNo;
    }

    public void setBBankRefNo(String bBankRefNo) {
        this.BBankRefNo = bBankRefNo;
    }

    public String getBatchAmount() {
        return BatchAmount;
    }

    public void setBatchAmount(String batchAmount) {
        this.BatchAmount = batchAmount;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        this.BatchNo = batchNo;
    }

    public String getBTrnID() {
        return BTrnID;
    }

    public void setBTrnID(String bTrnID) {
        this.BTrnID = bTrnID;
    }

    public void setTransactionID(String trnid) {
        this.TransactionID = trnid;
    }

    public String getTransactionID() {
        return this.TransactionID;
    }

    public void setTransactionDate(String trndate) {
        this.TransactionDate = trndate;
    }

    public String getTransactionDate() {
        return this.TransactionDate;
    }

    public void setCustomerName(String cusnm) {
        this.CustomerName = cusnm;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public void setCustomerMobileNo(String cusmob) {
        this.CustomerMobileNo = cusmob;
    }

    public String getCustomerMobileNo() {
        return this.CustomerMobileNo;
    }

    public void setRecipientName(String rcpnm) {
        this.RecipientName = rcpnm;
    }

    public String getRecipientName() {
        return this.RecipientName;
    }

    public void setRecipientMobileNo(String rcpmob) {
        this.RecipientMobileNo = rcpmob;
    }

    public String getRecipientMobileNo() {
        return this.RecipientMobileNo;
    }

    /**
     * Stores the numeric recipient number, which is separate from RecipientMobileNo, a string.
     */
    public void setRecipientNo(long rcpno) {
        this.RecipientNo = rcpno;
    }

    public long getRecipientNo() {
        return this.RecipientNo;
    }

    public void setBankName(String bnknm) {
        this.BankName = bnknm;
    }

    public String getBankName() {
        return this.BankName;
    }

    public void setAccountNo(String acno) {
        this.AccountNo = acno;
    }

    public String getAccountNo() {
        return this.AccountNo;
    }

    public void setTransactionFee(String fee) {
        this.TransactionFee = fee;
    }

    public String getTransactionFee() {
        return this.TransactionFee;
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }

    public String getChannel() {
        return this.Channel;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setRemarks(String remark) {
        this.Remarks = remark;
    }

    public String getRemarks() {
        return this.Remarks;
    }

    /**
     * The amount is kept as text, so a caller that needs a number must parse it and handle empty
     * or non-numeric values itself.
     */
    public void setAmount(String amt) {
        this.Amount = amt;
    }

    public String getAmount() {
        return this.Amount;
    }


    public void setBankRefNo(String bnkno) {
        this.BankRefNo = bnkno;
    }

    public String getBankRefNo() {
        return this.BankRefNo;
    }

}
