/*
 * Carries one transaction report row: transaction, customer, recipient and bank details, plus a
 * second set of batch fields (BTrnID, BBankRefNo, BatchAmount, BatchNo, BatchFee). Amounts, fees,
 * dates and status are kept as strings, so nothing is parsed, computed or formatted here, and
 * callers get back exactly the text they set. RecipientNo is the only numeric field.
 */
package com.solritra.bankitdmr.Beans;

public class BankITReportGeSe {
    /**
     * These fields start with capitals and their setters take parameters with the same names, so
     * those setters need this. to reach the field. The batch setters take lower-camel parameters
     * and assign without it.
     */
    private String TransactionID, TransactionDate, CustomerName, CustomerMobileNo;
    private String RecipientName, RecipientMobileNo, BankName, AccountNo, TransactionFee, Channel, Status, Remarks, Amount, BankRefNo;
    private String BTrnID, BBankRefNo, BatchAmount, BatchNo, BatchFee;
    private String IFSC;
    /**
     * The constructor leaves this long unset, so it defaults to 0, and a caller can't tell that
     * apart from a recipient number that really is 0.
     */
    private long RecipientNo;

    /**
     * Sets every String field to "", so any getter on a partly filled row returns empty text
     * rather than null; for example, getBankRefNo() returns "" on a row whose reference was never
     * set.
     */
    public BankITReportGeSe() {
        TransactionID = "";
        TransactionDate = "";
        CustomerName = "";
        CustomerMobileNo = "";
        RecipientName = "";
        RecipientMobileNo = "";
        BankName = "";
        AccountNo = "";
        TransactionFee = "";
        Channel = "";
        Status = "";
        Remarks = "";
        Amount = "";
        BankRefNo = "";
        IFSC = "";

        // The five batch fields get the same empty default, so a row with no batch data reads ""
        // from each of them.
        BTrnID = "";
        BBankRefNo = "";
        BatchAmount = "";
        BatchNo = "";
        BatchFee = "";

    }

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
        BatchAmount = batchAmount;
    }

    public String getBatchFee() {
        return BatchFee;
    }

    public void setBatchFee(String batchFee) {
        BatchFee = batchFee;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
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
        return this.TransactionID;
    }

    public void setTransactionDate(String TransactionDate) {
        this.TransactionDate = TransactionDate;
    }

    public String getTransactionDate() {
        return this.TransactionDate;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public void setCustomerMobileNo(String CustomerMobileNo) {
        this.CustomerMobileNo = CustomerMobileNo;
    }

    public String getCustomerMobileNo() {
        return this.CustomerMobileNo;
    }

    public void setRecipientName(String RecipientName) {
        this.RecipientName = RecipientName;
    }

    public String getRecipientName() {
        return this.RecipientName;
    }

    public void setRecipientMobileNo(String RecipientMobileNo) {
        this.RecipientMobileNo = RecipientMobileNo;
    }

    public String getRecipientMobileNo() {
        return this.RecipientMobileNo;
    }

    public void setRecipientNo(long RecipientNo) {
        this.RecipientNo = RecipientNo;
    }

    public long getRecipientNo() {
        return this.RecipientNo;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getBankName() {
        return this.BankName;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }

    public String getAccountNo() {
        return this.AccountNo;
    }

    public void setTransactionFee(String TransactionFee) {
        this.TransactionFee = TransactionFee;
    }

    public String getTransactionFee() {
        return this.TransactionFee;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getChannel() {
        return this.Channel;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public String getRemarks() {
        return this.Remarks;
    }

    /**
     * Amount stays a string, so comparing or summing amounts needs parsing first, and the default
     * "" would throw NumberFormatException in a numeric parse.
     */
    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getAmount() {
        return this.Amount;
    }

    public void setBankRefNo(String BankRefNo) {
        this.BankRefNo = BankRefNo;
    }

    public String getBankRefNo() {
        return this.BankRefNo;
    }

}
