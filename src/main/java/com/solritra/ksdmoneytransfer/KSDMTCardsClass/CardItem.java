/*
 * Holds one transaction's display values, set once by the constructor and read through getters.
 * There are no setters, so a CardItem cannot change after it is built.
 */
package com.solritra.ksdmoneytransfer.KSDMTCardsClass;

public class CardItem {

    /**
     * The constructor overwrites these empty-string defaults, so a field is null only if null was
     * passed.
     */
    private String  TransactionID="", TransactionDate="", CustomerName=""
            , RecipientName="", CustomerMobileNo=""
            , BankName="", AccountNo="", TransactionFee=""
                    , Channel="", Status="", Remarks="", Amount="",BankRefNo="",RecipientMobileNo="";

    /**
     * Recipient number as a long, read back through getRecipientNo.
     */
    private long recNo;
    /**
     * The parameter order differs from the field order: after the bank reference come the customer
     * mobile, the recipient mobile and then the recipient number. Positional callers must match
     * this sequence, and swapping the two mobile strings still compiles.
     */
    public CardItem(String trans_id, String date_time, String customer_name, String recepient_name, String bank_name, String account_no, String txn_fee, String channel, String status, String remarks, String amount, String bank_ref_no , String CustomerMobNo, String recepientMobileNo,long recp_no) {
        this.TransactionID = trans_id;
        this.TransactionDate = date_time;
        this.CustomerName = customer_name;
        this.RecipientName = recepient_name;
        this.BankName = bank_name;
        this.AccountNo = account_no;
        this.TransactionFee = txn_fee;
        this.Channel = channel;
        this.Status = status;
        this.Remarks = remarks;
        this.Amount = amount;
        this.BankRefNo = bank_ref_no;
        this.recNo=recp_no;
        this.RecipientMobileNo=recepientMobileNo;
        this.CustomerMobileNo=CustomerMobNo;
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
    public long getRecipientNo()
    {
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
}
