/*
 * Holds one money-transfer report record as text fields, plus batch fields prefixed with B and a
 * numeric recipient number. Each field has a matching getter and setter with no checks or
 * conversion, so amounts and fees stay strings and any parsing is left to the reader. The field
 * set mirrors the twenty values CardItem's constructor takes.
 */
package com.solritra.instantpayoutdmr.Beans;

public class IPPayoutMTReportGeSe  {
    /**
     * Batch details sit beside the single-transaction fields; BBankRefNo, BatchAmount, BatchNo and
     * BTrnID are separate from BankRefNo, Amount and TransactionID, so copying code must keep each
     * pair apart.
     */
    private String TransactionID,BBankRefNo,BatchAmount,BatchNo,BTrnID;
    /**
     * The only non-string field; the constructor leaves it at the default 0, so a record whose
     * setter was never called reports 0.
     */
    private long RecipientNo;
    private String  TransactionDate,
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
            IFSC,
            CustomerMobileNo,
            RecipientMobileNo;

    /**
     * Starts every String field at an empty string, so getters on a fresh record return "" rather
     * than null and callers can concatenate or compare them without null checks; the setters still
     * accept null and store it as given.
     */
    public IPPayoutMTReportGeSe() {
        this.TransactionID = "";
        this.TransactionDate ="";
        this.CustomerName = "";
        this.CustomerMobileNo= "";
        this.RecipientName= "";
        this.RecipientMobileNo= "";
        this.BankName= "";
        this.AccountNo= "";
        this.TransactionFee = "";
        this.Channel = "";
        this.Status = "";
        this.Remarks = "";
        this.Amount = "";
        this.BankRefNo = "";
        this.IFSC="";
        this.BBankRefNo="";
        this.BTrnID="";
        this.BatchAmount="";
        this.BatchNo="";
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
    public void setTransactionID(String TransactionID){
        this.TransactionID = TransactionID;
    }
    public String getTransactionID(){
        return this.TransactionID ;
    }
    public void setTransactionDate(String TransactionDate){
        this.TransactionDate = TransactionDate;
    }
    public String getTransactionDate(){
        return this.TransactionDate ;
    }
    public void setCustomerName(String CustomerName){
        this.CustomerName = CustomerName;
    }
    public String getCustomerName(){
        return this.CustomerName ;
    }
    public void setCustomerMobileNo(String CustomerMobileNo){
        this.CustomerMobileNo = CustomerMobileNo;
    }
    public String getCustomerMobileNo(){
        return this.CustomerMobileNo ;
    }
    public void setRecipientName(String RecipientName){
        this.RecipientName = RecipientName;
    }
    public String getRecipientName(){
        return this.RecipientName ;
    }
    public void setRecipientMobileNo(String RecipientMobileNo){
        this.RecipientMobileNo = RecipientMobileNo;
    }
    public String getRecipientMobileNo(){
        return this.RecipientMobileNo ;
    }
    /**
     * Takes a long, so recipient numbers beyond int range fit; it is kept apart from
     * RecipientMobileNo, which is text.
     */
    public void setRecipientNo(long RecipientNo){
        this.RecipientNo = RecipientNo;
    }
    public long getRecipientNo(){
        return this.RecipientNo ;
    }
    public void setBankName(String BankName){
        this.BankName = BankName;
    }
    public String getBankName(){
        return this.BankName ;
    }
    public void setAccountNo(String AccountNo){
        this.AccountNo = AccountNo;
    }
    public String getAccountNo(){
        return this.AccountNo ;
    }
    public void setTransactionFee(String TransactionFee){
        this.TransactionFee = TransactionFee;
    }
    public String getTransactionFee(){
        return this.TransactionFee ;
    }
    public void setChannel(String Channel){
        this.Channel = Channel;
    }
    public String getChannel(){
        return this.Channel ;
    }
    /**
     * Status is free text copied from whatever fills the record; this class attaches no meaning to
     * its values.
     */
    public void setStatus(String Status){
        this.Status = Status;
    }
    public String getStatus(){
        return this.Status ;
    }
    public void setRemarks(String Remarks){
        this.Remarks = Remarks;
    }
    public String getRemarks(){
        return this.Remarks ;
    }
    /**
     * Amount is stored exactly as given, e.g. "1500.00" stays that text; no rounding or validation
     * happens here.
     */
    public void setAmount(String Amount){
        this.Amount = Amount;
    }
    public String getAmount(){
        return this.Amount ;
    }
    public void setBankRefNo(String BankRefNo){
        this.BankRefNo = BankRefNo;
    }
    public String getBankRefNo(){
        return this.BankRefNo ;
    }
}
