/*
 * Holds one transaction's details for a card, filled once through a twenty-argument constructor,
 * with getters for reading and setters only for the bank reference, IFSC and most batch values. It
 * carries the same twenty values as IPMTReportGeSe, and its batch getters share that class's names
 * although its fields are named differently.
 */
package com.solritra.ipmoneytransfer.IPMTCardClass;

public class CardItem{

    /**
     * These empty-string initializers are always overwritten by the constructor, so a null
     * argument leaves a null field.
     */
    private String TransactionID="";
    private String TransactionDate="";
    private String CustomerName="";
    private String RecipientName="";
    private String CustomerMobileNo="";
    private String BankName="";
    private String AccountNo="";
    private String TransactionFee="";
    private String Channel="";
    private String Status="";
    private String Remarks="";
    private String Amount="";
    private String BankRefNo="";
    private String RecipientMobileNo="";
    private String ifscno="";
    private String batch_refno="";
    private String batch_id="";
    private String batch_amount="";
    private String batch_no="";
    /**
     * Primitive, so it has no empty default like the strings; the constructor always sets it.
     */
    private long recNo;

    /**
     * Argument order differs from field order: customerMobileNo and RecipientMobileNo come after
     * bankRefNo, followed by recNo, ifscno and the four batch values. Since nearly all arguments
     * are Strings, swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName, String bankName, String accountNo, String transactionFee, String channel, String status, String remarks, String amount, String bankRefNo, String customerMobileNo, String RecipientMobileNo, long recNo, String ifscno, String batch_refno, String batch_id, String batch_amount, String batch_no) {
        this.TransactionID = transactionID;
        this.TransactionDate = transactionDate;
        this.CustomerName = customerName;
        this.RecipientName = recipientName;
        this.BankName = bankName;
        this.AccountNo = accountNo;
        this.TransactionFee = transactionFee;
        this.Channel = channel;
        this.Status = status;
        this.Remarks = remarks;
        this.Amount = amount;
        this.BankRefNo = bankRefNo;
        this.recNo = recNo;
        this.RecipientMobileNo = RecipientMobileNo;
        this.CustomerMobileNo = customerMobileNo;
        this.ifscno = ifscno;
        this.batch_refno = batch_refno;
        this.batch_id = batch_id;
        this.batch_amount = batch_amount;
        this.batch_no = batch_no;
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
     * Exposes recNo under the name getRecipientNo, matching IPMTReportGeSe's getter.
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
     * Returns batch_refno, which only the constructor sets, since it is the one batch value with
     * no setter.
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

    public void setBatchAmount(String BatchAmount) {
        this.batch_amount = BatchAmount;
    }

    public String getBatchAmount() {
        return batch_amount;
    }

    public void setBatchNo(String BatchNo) {
        this.batch_no = BatchNo;
    }

    public String getBatchNo() {
        return batch_no;
    }

    public String getIfscno() {
        return ifscno;
    }

    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
