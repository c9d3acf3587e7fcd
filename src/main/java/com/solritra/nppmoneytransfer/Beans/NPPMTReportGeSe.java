/*
 * Mutable record for one money-transfer report row: transaction id and date, customer, recipient,
 * bank and account details, fee, channel, status, remarks, amount, two bank reference numbers, a
 * batch id, number and amount, and an IFSC. Every text field starts as an empty string, and
 * amounts and fees are kept as text, so nothing here parses or validates numbers. The getters for
 * the batch and reference fields have the same names as those on CardItem, which holds the same
 * set of values.
 */
package com.solritra.nppmoneytransfer.Beans;

public class NPPMTReportGeSe {


    /**
     * Because of the empty-string defaults, a getter returns "" rather than null for any field
     * whose setter was never called. Passing null to a setter still stores null.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    private String BankRefNo = "";
    /**
     * Kept apart from BankRefNo, and each has its own setter, so setting one never changes the
     * other.
     */
    private String BBankRefNo="";
    /**
     * The only numeric field is a long, so it reads as 0 rather than "" until setRecipientNo is
     * called.
     */
    private long RecipientNo;

    private String BTrnID = "";

    /**
     * Batch amount and number are stored as text exactly as given, with no conversion or
     * arithmetic on them here.
     */
    private String batch_amount = "";
    private String batch_no = "";

    private String IFSC = "";

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getBBankRefNo() {
        return BBankRefNo;
    }

    public void setBBankRefNo(String refno) {
        this.BBankRefNo = refno;
    }

    public String getBatchAmount() {
        return batch_amount;
    }

    public void setBatchAmount(String batch_amount) {
        this.batch_amount = batch_amount;
    }

    public String getBatchNo() {
        return batch_no;
    }

    public void setBatchNo(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getBTrnID() {
        return BTrnID;
    }

    public void setBTrnID(String BTrnID) {
        this.BTrnID = BTrnID;
    }

    public void setTransactionID(String transactionID) {
        this.TransactionID = transactionID;
    }

    public String getTransactionID() {
        return this.TransactionID;
    }

    public void setTransactionDate(String transactionDate) {
        this.TransactionDate = transactionDate;
    }

    public String getTransactionDate() {
        return this.TransactionDate;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.CustomerMobileNo = customerMobileNo;
    }

    public String getCustomerMobileNo() {
        return this.CustomerMobileNo;
    }

    public void setRecipientName(String recipientName) {
        this.RecipientName = recipientName;
    }

    public String getRecipientName() {
        return this.RecipientName;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        this.RecipientMobileNo = recipientMobileNo;
    }

    public String getRecipientMobileNo() {
        return this.RecipientMobileNo;
    }

    /**
     * Takes a long, unlike RecipientMobileNo, which is stored as text.
     */
    public void setRecipientNo(long recipientNo) {
        this.RecipientNo = recipientNo;
    }

    public long getRecipientNo() {
        return this.RecipientNo;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public String getBankName() {
        return this.BankName;
    }

    public void setAccountNo(String accountNo) {
        this.AccountNo = accountNo;
    }

    public String getAccountNo() {
        return this.AccountNo;
    }

    public void setTransactionFee(String transactionFee) {
        this.TransactionFee = transactionFee;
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

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getRemarks() {
        return this.Remarks;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getAmount() {
        return this.Amount;
    }

    public void setBankRefNo(String bankRefNo) {
        this.BankRefNo = bankRefNo;
    }

    public String getBankRefNo() {
        return this.BankRefNo;
    }

}
