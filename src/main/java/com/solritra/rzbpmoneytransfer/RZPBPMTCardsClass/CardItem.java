/*
 * Holds one transaction for display as a card: transaction, customer, recipient and bank details,
 * fee, channel, status, remarks and batch data, all set at once by the constructor. Most values
 * are read-only afterwards. Only the bank reference, the IFSC and three of the four batch values
 * have setters. Its getter names match those in RZPBPMTReportGeSe.
 */
package com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass;

public class CardItem {
    /**
     * The constructor overwrites these "" defaults, so any null argument leaves its field null.
     */
    private String TransactionID="", TransactionDate="", CustomerName="",
            RecipientName="", CustomerMobileNo="", BankName="", AccountNo="",
            TransactionFee="", Channel="", Status="", Remarks="", Amount="",
            BankRefNo="", RecipientMobileNo="", ifscno="",
            batch_refno = "", batch_id = "", batch_amount = "", batch_no = "";
    /**
     * Recipient number kept as a long and read back through getRecipientNo.
     */
    private long recNo;

    /**
     * Arguments are positional and many of them are adjacent strings, so order matters. After
     * strBankRefNo come the customer mobile, the recipient mobile, the long recipient number, the
     * IFSC, and then the batch bank reference, transaction ID, amount and number. Swapping two
     * string arguments still compiles but stores the values in the wrong fields.
     */
    public CardItem(String strTransactionID, String strTransactionDate, String strCustomerName,
                    String strRecipientName, String strBankName, String strAccountNo,
                    String strTransactionFee, String strChannel, String strStatus, String strRemark,
                    String strAmount, String strBankRefNo, String strCustomerMobileNo,
                    String strRecipientMobileNo, long recipientNo, String strIFSCNo,
                    String bbankrefno, String bbtrnid, String bbatchamount, String bbatchno) {
        this.TransactionID = strTransactionID;
        this.TransactionDate = strTransactionDate;
        this.CustomerName = strCustomerName;
        this.RecipientName = strRecipientName;
        this.BankName = strBankName;
        this.AccountNo = strAccountNo;
        this.TransactionFee = strTransactionFee;
        this.Channel = strChannel;
        this.Status = strStatus;
        this.Remarks = strRemark;
        this.Amount = strAmount;
        this.BankRefNo = strBankRefNo;
        this.recNo = recipientNo;
        this.RecipientMobileNo = strRecipientMobileNo;
        this.CustomerMobileNo = strCustomerMobileNo;
        // The IFSC is the only value assigned without "this.", which works because no parameter
        // shadows ifscno.
        ifscno = strIFSCNo;
        this.batch_refno = bbankrefno;
        this.batch_id = bbtrnid;
        this.batch_amount = bbatchamount;
        this.batch_no = bbatchno;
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

    public void setBankRefNo(String bankRefNo) {
        this.BankRefNo = bankRefNo;
    }

    /**
     * Returns the batch bank reference passed in as bbankrefno. Unlike the other batch values, it
     * has no setter.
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

    public String getIfscno() {
        return ifscno;
    }

    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
