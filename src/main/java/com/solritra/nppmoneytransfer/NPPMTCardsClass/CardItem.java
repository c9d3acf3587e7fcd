/*
 * Holds one transaction's details as a card item, built once through a single twenty-argument
 * constructor that assigns every field. Most values are read-only afterwards; only the bank
 * reference, batch id, batch amount, batch number and IFSC have setters. Getter names mirror
 * NPPMTReportGeSe, including getRecipientNo, getBBankRefNo and getBTrnID, although the field names
 * here differ.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

public class CardItem {

    /**
     * These empty-string defaults never survive, since the constructor overwrites every field. A
     * null argument leaves that getter returning null.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String RecipientName = "";
    private String CustomerMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    private String BankRefNo = "";
    private String RecipientMobileNo = "";
    private String ifscno = "";
    private String batch_refno = "";
    private String batch_id = "";
    private String batch_amount = "";
    private String batch_no = "";
    private long recNo;

    /**
     * Argument order differs from field order: recipientName comes before bankName, both mobile
     * numbers follow bankRefNo, and then come recNo, ifscno and the four batch values. Nineteen of
     * the twenty arguments are Strings, so swapped arguments still compile and silently put values
     * behind the wrong getters.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName, String bankName, String accountNo, String transactionFee, String channel,
                    String status, String remarks, String amount, String bankRefNo, String customerMobileNo, String recipientMobileNo,
                    long recNo, String ifscno,String batch_refno,String batch_id,String batch_amount,String batch_no) {
        TransactionID = transactionID;
        TransactionDate = transactionDate;
        CustomerName = customerName;
        RecipientName = recipientName;
        BankName = bankName;
        AccountNo = accountNo;
        TransactionFee = transactionFee;
        Channel = channel;
        Status = status;
        Remarks = remarks;
        Amount = amount;
        BankRefNo = bankRefNo;
        this.recNo = recNo;
        RecipientMobileNo = recipientMobileNo;
        CustomerMobileNo = customerMobileNo;
        this.ifscno = ifscno;
        this.batch_refno=batch_refno;
        this.batch_id=batch_id;
        this.batch_amount=batch_amount;
        this.batch_no=batch_no;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() {
        return Remarks;
    }

    /**
     * Returns recNo, which is passed as the fifteenth constructor argument.
     */
    public long getRecipientNo() {
        return recNo;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }
    public void setBankRefNo(String BankRefNo) {
        this.BankRefNo = BankRefNo;
    }

    /**
     * Returns batch_refno from the constructor. It has no setter, unlike BankRefNo above.
     */
    public String getBBankRefNo() {
        return batch_refno;
    }
    public void setBTrnID(String batch_id) {
        this.batch_id = batch_id;
    }
    public String getBTrnID() {
        return batch_id;
    }

    public void setBatchAmount(String batch_amount) {
        this.batch_amount = batch_amount;
    }

    public String getBatchAmount() {
        return batch_amount;
    }

    public void setBatchNo(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getBatchNo() {
        return batch_no;
    }

    /**
     * Named getIfscno here, whereas NPPMTReportGeSe names its IFSC getter getIFSC.
     */
    public String getIfscno() {
        return ifscno;
    }

    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
