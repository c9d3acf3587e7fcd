/*
 * Carries one money-transfer report record as mutable fields covering the customer, recipient,
 * bank, amount, status and batch details, nearly all as strings. Its twenty fields match the
 * twenty values that CardItem's constructor takes, so a record of this type can supply everything
 * a CardItem needs, though no copying is done here. Setters store what they are given without any
 * checks.
 */
package com.solritra.ipmoneytransfer.Beans;

public class IPMTReportGeSe {

    /**
     * The only non-string field; as a primitive long it defaults to 0 rather than null, so an
     * unset recipient number reads the same as an explicit 0.
     */
    private long RecipientNo;
    /**
     * Every string field starts as the empty string, so a getter returns "" rather than null for a
     * value never set, but passing null to a setter still stores null.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    /**
     * Fee and amounts are kept as text exactly as supplied; nothing here parses, rounds or formats
     * them, so any arithmetic must convert them first.
     */
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    private String BankRefNo = "";
    private String IFSC = "";
    /**
     * BTrnID, BBankRefNo, BatchAmount and BatchNo sit alongside the per-transaction values;
     * CardItem keeps the same four in its batch_id, batch_refno, batch_amount and batch_no fields
     * behind getters of the same names.
     */
    private String BTrnID = "";
    private String BBankRefNo = "";
    private String BatchAmount = "";
    private String BatchNo = "";

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getBBankRefNo() {
        return BBankRefNo;
    }

    public void setBBankRefNo(String BBankRefNo) {
        this.BBankRefNo = BBankRefNo;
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

    public void setBTrnID(String BTrnID) {
        this.BTrnID = BTrnID;
    }

    public void setTransactionID(String TransactionID) {
        this.TransactionID = TransactionID;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionDate(String TransactionDate) {
        this.TransactionDate = TransactionDate;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerMobileNo(String CustomerMobileNo) {
        this.CustomerMobileNo = CustomerMobileNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setRecipientName(String RecipientName) {
        this.RecipientName = RecipientName;
    }
    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientMobileNo(String RecipientMobileNo) {
        this.RecipientMobileNo = RecipientMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    /**
     * Takes a long, unlike the string setters, so a caller holding the number as text must parse
     * it first, and bad text fails there rather than here.
     */
    public void setRecipientNo(long RecipientNo) {
        this.RecipientNo = RecipientNo;
    }
    public long getRecipientNo() {
        return RecipientNo;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }
    public String getBankName() {
        return BankName;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }
    public String getAccountNo() {
        return AccountNo;
    }

    public void setTransactionFee(String TransactionFee) {
        this.TransactionFee = TransactionFee;
    }
    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getChannel() {
        return Channel;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
    public String getStatus() {
        return Status;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }
    public String getRemarks() {
        return Remarks;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setBankRefNo(String BankRefNo) {
        this.BankRefNo = BankRefNo;
    }
    public String getBankRefNo() {
        return BankRefNo;
    }
}
