/*
 * Carries one money-transfer report row as plain values, with a setter and getter for each field:
 * ids, date, customer and recipient names and mobiles, bank, account, fee, channel, status,
 * remarks, amount and bank reference. Amount and fee are kept as text, so no parsing or arithmetic
 * happens here.
 */
package com.solritra.ksdmoneytransfer.Beans;

public class KSDMTReportGeSe {
    /**
     * Every string field starts as an empty string, so a getter returns "" rather than null unless
     * a setter was given null.
     */
    private String TransactionID="", TransactionDate="", CustomerName="", CustomerMobileNo=""
    , RecipientName="", RecipientMobileNo=""
    , BankName="", AccountNo="", TransactionFee="", Channel="", Status=""
    , Remarks="", Amount="", BankRefNo="";

    /**
     * The numeric recipient number is separate from the recipient mobile string and stays 0 when
     * setRecipientNo is never called.
     */
    private long RecipientNo;
    public void setTransactionID(String transid) {
        this.TransactionID = transid;
    }
    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionDate(String date_time) {
        this.TransactionDate = date_time;
    }
    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setCustomerName(String customer_name) {
        this.CustomerName = customer_name;
    }
    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerMobileNo(String CustomerMobNo) {
        this.CustomerMobileNo = CustomerMobNo;
    }
    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setRecipientName(String recipient_name) {
        this.RecipientName = recipient_name;
    }
    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientMobileNo(String RecipientMobileNo) {
        this.RecipientMobileNo = RecipientMobileNo;
    }
    public String getRecipientMobileNo() {
        return  RecipientMobileNo;
    }

    public void setRecipientNo(long recipient_no) {
        this.RecipientNo = recipient_no;
    }
    public long getRecipientNo() {
        return RecipientNo;
    }

    public void setBankName(String bank_name) {
        this.BankName = bank_name;
    }
    public String getBankName() {
        return BankName;
    }

    public void setAccountNo(String account_no) {
        this.AccountNo = account_no;
    }
    public String getAccountNo() {
        return AccountNo;
    }

    public void setTransactionFee(String txn_fee) {
        this.TransactionFee = txn_fee;
    }
    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }
    public String getChannel() {
        return Channel;
    }

    /**
     * Status is free text; nothing here limits it to a fixed set of values.
     */
    public void setStatus(String status) {
        this.Status = status;
    }
    public String getStatus() {
        return Status;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }
    public String getRemarks() {
        return Remarks;
    }

    /**
     * Stored exactly as passed, so a value such as "1500.00" stays text and callers that need a
     * number must parse it themselves.
     */
    public void setAmount(String amount) {
        this.Amount = amount;
    }
    public String getAmount() {
        return Amount;
    }

    public void setBankRefNo(String bank_ref_no) {
        this.BankRefNo = bank_ref_no;
    }
    public String getBankRefNo() {
        return BankRefNo;
    }
}
