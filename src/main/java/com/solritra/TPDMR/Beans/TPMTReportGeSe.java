/*
 * Mutable holder for one row of the TP transfer report, with every value kept as text. Its twenty
 * fields match the constructor parameters of TPMTCardClass.CardItem one to one, and the batch
 * getters share CardItem's names (getBTrnID, getBBankRefNo), so a row can be copied into a card
 * value by value. Nothing here parses, checks or formats a value.
 */
package com.solritra.TPDMR.Beans;

/** One transaction of the TP transfer report. */
public class TPMTReportGeSe {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for a value
     * never set; a setter given null does store null.
     */
    private String transactionID = "";
    private String transactionDate = "";
    private String customerName = "";
    private String customerMobileNo = "";
    private String recipientName = "";
    private String recipientMobileNo = "";
    private String bankName = "";
    private String accountNo = "";
    /**
     * Amount, fee and commission stay as text exactly as set, so "1500.00" comes back as "1500.00"
     * with no rounding or number check, and any sum has to parse them first.
     */
    private String amount = "";
    private String bankRefNo = "";
    private String transactionFee = "";
    private String channel = "";
    private String status = "";
    private String remarks = "";
    private String commission = "";
    /**
     * Named iFSC here but ifsc in CardItem; both classes expose it through getIFSC.
     */
    private String iFSC = "";
    /**
     * bTrnID corresponds to CardItem's batchTrnId and bBankRefNo to its batchRefNo, so the getter
     * names match while the field names differ.
     */
    private String bTrnID = "";
    private String bBankRefNo = "";
    private String batchAmount = "";
    private String batchNo = "";

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        this.recipientMobileNo = recipientMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Status is free text as set; this class gives no meaning to any particular value.
     */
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

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getIFSC() {
        return iFSC;
    }

    public void setIFSC(String iFSC) {
        this.iFSC = iFSC;
    }

    public String getBTrnID() {
        return bTrnID;
    }

    public void setBTrnID(String bTrnID) {
        this.bTrnID = bTrnID;
    }

    public String getBBankRefNo() {
        return bBankRefNo;
    }

    public void setBBankRefNo(String bBankRefNo) {
        this.bBankRefNo = bBankRefNo;
    }

    public String getBatchAmount() {
        return batchAmount;
    }

    public void setBatchAmount(String batchAmount) {
        this.batchAmount = batchAmount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
