/*
 * Holds one transaction row of a report: ids, date, customer and recipient names and mobile
 * numbers, bank, account, fee, channel, status, remarks, amount, bank reference and batch values.
 * Every field is a string except RecipientNo, which is a long. Each accessor stores or returns its
 * field without parsing or checking it.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

public class DMRCMNReportGeSe {

    /**
     * Each string starts as "", so a row filled in only partly still yields "" for the rest.
     * Amount, TransactionFee and BatchAmount are text, so a caller that sums them must parse them
     * first. For example, Double.parseDouble("150.00") gives 150.0, but on an unset "" it throws
     * NumberFormatException.
     */
    private String TransactionID = "", TransactionDate = "", CustomerName = "", CustomerMobileNo = "", RecipientName = "",
            RecipientMobileNo = "", BankName = "", AccountNo = "", TransactionFee = "", Channel = "", Status = "",
            Remarks = "", Amount = "", BankRefNo = "", BTrnID = "", BBankRefNo = "", BatchAmount = "", BatchNo = "";
    /**
     * Defaults to 0, so a row without setRecipientNo reports recipient number 0. As a long it
     * holds values up to 9223372036854775807, where an int would overflow past 2147483647.
     */
    private long RecipientNo;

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

    /**
     * BTrnID and BBankRefNo are separate fields from TransactionID and BankRefNo, so setting one
     * pair never changes the other.
     */
    public String getBTrnID() {
        return BTrnID;
    }

    public void setBTrnID(String BTrnID) {
        this.BTrnID = BTrnID;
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

    public void setBatchAmount(String BatchAmount) {
        this.BatchAmount = BatchAmount;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String BatchNo) {
        this.BatchNo = BatchNo;
    }
}
