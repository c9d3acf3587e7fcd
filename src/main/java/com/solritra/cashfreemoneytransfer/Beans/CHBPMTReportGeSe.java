/*
 * Mutable record of one money-transfer report row: transaction id and date, customer and recipient
 * details, bank, account, IFSC, fee, channel, status, remarks, amount and references, plus batch
 * id, reference, amount and number. Each value is set and read on its own through its setter and
 * getter, with no validation, conversion or cross-field checks. The fields match the values
 * CardItem's constructor takes, including the recipient number held as a long.
 */
package com.solritra.cashfreemoneytransfer.Beans;

public class CHBPMTReportGeSe {

    /**
     * Every String field starts as the empty string, so getters return "" rather than null until a
     * setter runs. A setter given null stores null.
     */
    private String TransactionID="";
    private String TransactionDate="";
    private String CustomerName="";
    private String CustomerMobileNo="";
    private String RecipientName="";
    private String RecipientMobileNo="";
    /**
     * This is the only numeric field. As a primitive long it defaults to 0, which cannot be told
     * apart from a real recipient number of 0.
     */
    private long RecipientNo;
    private String BankName="";
    private String AccountNo="";
    /**
     * Fee and Amount are kept as text, so callers must parse them before any arithmetic or numeric
     * formatting.
     */
    private String TransactionFee="";
    private String Channel="";
    private String Status="";
    private String Remarks="";
    private String Amount="";
    private String BankRefNo="";
    private String IFSC="";
    /**
     * BTrnID, BBankRefNo, BatchAmount and BatchNo are separate fields beside TransactionID,
     * BankRefNo and Amount; setting one never changes its counterpart.
     */
    private String BTrnID="";
    private String BBankRefNo="";
    private String BatchAmount="";
    private String BatchNo="";


    public String getIFSC() { return IFSC; }

    public void setIFSC(String IFSC) { this.IFSC = IFSC; }

    public String getBBankRefNo() { return BBankRefNo; }

    public void setBBankRefNo(String BBankRefNo) { this.BBankRefNo = BBankRefNo; }

    public String getBatchAmount() { return BatchAmount; }

    public void setBatchAmount(String batchAmount) { BatchAmount = batchAmount; }

    public String getBatchNo() { return BatchNo; }

    public void setBatchNo(String batchNo) { BatchNo = batchNo; }

    public String getBTrnID() { return BTrnID; }

    public void setBTrnID(String BTrnID) { this.BTrnID = BTrnID; }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionDate(String transactionDate) { TransactionDate = transactionDate; }

    public String getTransactionDate() { return TransactionDate; }

    public void setCustomerName(String customerName) { CustomerName = customerName; }

    public String getCustomerName() { return CustomerName; }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getCustomerMobileNo() { return CustomerMobileNo; }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientMobileNo(String recipientMobileNo) { RecipientMobileNo = recipientMobileNo; }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    public void setRecipientNo(long recipientNo) { this.RecipientNo = recipientNo; }

    public long getRecipientNo() { return RecipientNo; }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankName() { return BankName; }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getAccountNo() { return AccountNo; }

    public void setTransactionFee(String transactionFee) { TransactionFee = transactionFee; }

    public String getTransactionFee() { return TransactionFee; }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getChannel() {
        return Channel;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatus() {
        return Status;
    }

    public void setRemarks(String remarks) { Remarks = remarks; }

    public String getRemarks() {
        return Remarks;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAmount() { return Amount; }

    public void setBankRefNo(String bankRefNo) {
        BankRefNo = bankRefNo;
    }

    public String getBankRefNo() { return BankRefNo; }
}
