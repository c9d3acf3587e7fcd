/*
 * Holds one transaction card's values: the same transaction, customer, recipient and batch details
 * as the report record, all fixed by the constructor. Only the bank reference, batch id, batch
 * amount, batch number and IFSC can be changed afterwards; every other field has a getter only.
 */
package com.solritra.instantpayoutdmr.IPPayoutMTCardsClass;

public class CardItem {
    private String TransactionID,
            TransactionDate,
            CustomerName,
            RecipientName,
            BankName,
            AccountNo,
            TransactionFee,
            Channel,
            Status,
            Remarks,
            Amount,
            BankRefNo,
            CustomerMobileNo,batch_refno,batch_id,batch_amount,batch_no,
            RecipientMobileNo,ifscno;
    /**
     * Recipient number kept as a long and read back through getRecipientNo.
     */
    private long recNo;

    /**
     * Arguments are positional and nearly all Strings, so a swapped pair compiles silently; the
     * order differs from the field list, with recNo and ifscno after the two mobile numbers and
     * the four batch values last: batch reference, batch id, batch amount, batch number.
     */
    public CardItem(String TransactionID,
                    String TransactionDate,
                    String CustomerName,
                    String RecipientName,
                    String BankName,
                    String AccountNo,
                    String TransactionFee,
                    String Channel,
                    String Status,
                    String Remarks,
                    String Amount,
                    String BankRefNo,
                    String CustomerMobileNo,
                    String RecipientMobileNo,
                    long recNo,
                    String ifscno,
                   String batch_refno,
                    String batch_id,
                    String batch_amount,
                    String batch_no) {
        this.TransactionID = TransactionID;
        this.TransactionDate= TransactionDate;
        this.CustomerName=CustomerName;
        this.RecipientName=RecipientName;
        this.BankName=BankName;
        this.AccountNo=AccountNo;
        this.TransactionFee=TransactionFee;
        this.Channel=Channel;
        this.Status=Status;
        this.Remarks=Remarks;
        this.Amount = Amount;
        this.BankRefNo=BankRefNo;
        this.recNo = recNo;
        this.RecipientMobileNo=RecipientMobileNo;
        this.CustomerMobileNo=CustomerMobileNo;
        this.ifscno=ifscno;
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
     * Backed by the recNo field set in the constructor.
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

    public String getCustomerMobileNo(){
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo(){
        return RecipientMobileNo;
    }

    public void setBankRefNo(String BankRefNo){
        this.BankRefNo = BankRefNo;
    }
    /**
     * Batch reference number, taken from the constructor's batch_refno argument; it has no setter,
     * unlike the single-transaction BankRefNo.
     */
    public String getBBankRefNo(){
        return batch_refno;
    }
    /**
     * The B-prefixed accessors read and write the batch_id field, matching the names used by the
     * report record.
     */
    public void setBTrnID(String BTrnID){
        this.batch_id = BTrnID;
    }
    public String getBTrnID(){
        return batch_id;
    }
    /**
     * Batch amount stays text, e.g. "2500" is stored and returned unchanged.
     */
    public void setBatchAmount(String batch_amount){
        this.batch_amount = batch_amount;
    }
    public String getBatchAmount(){
        return batch_amount;
    }
    public void setBatchNo(String batch_no){
        this.batch_no = batch_no;
    }
    public String getBatchNo(){
        return batch_no;
    }

    public String getIfscno() {
        return ifscno;
    }

    /**
     * Replaces the IFSC after construction; no format check is made.
     */
    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
