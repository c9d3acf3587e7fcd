/*
 * Read-mostly record of one transaction card, filled through a twenty-argument constructor and
 * then read through getters. Only the bank reference, the IFSC and three of the four batch fields
 * can change afterwards. Every other value, including customer and recipient details, status and
 * amount, is fixed once built. The values match those CHBPMTReportGeSe carries, with the recipient
 * number as a long.
 */
package com.solritra.cashfreemoneytransfer.CHBPMTCardsClass;

public class CardItem {
    /**
     * The constructor always overwrites these empty-string defaults, so a null argument leaves
     * that field null.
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
    private long recNo;
    private String RecipientMobileNo="";
    private String ifscno="";
    private String batch_refno="";
    private String batch_id="";
    private String batch_amount="";
    private String batch_no="";


    /**
     * Parameter order differs from field order: customerMobileNo comes after bankRefNo rather than
     * after customerName, and the batch values arrive as reference, id, amount, then number. All
     * parameters but recpNo are Strings, so swapped arguments still compile.
     */
    public CardItem(String transactionID, String transactionDate, String customerName,
                    String recipientName, String bankName,
                    String accountNo, String transactionFee,
                    String channel, String status, String remarks, String amount,
                    String bankRefNo, String customerMobileNo, String recipientMobileNo,
                    long recpNo, String ifSCno, String bRefno, String bTranid, String bAmount, String bNo) {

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
        recNo = recpNo;
        RecipientMobileNo = recipientMobileNo;
        CustomerMobileNo = customerMobileNo;
        ifscno = ifSCno;

        // bRefno goes to batch_refno and bTranid to batch_id. batch_refno is read back through
        // getBBankRefNo and batch_id through getBTrnID.
        batch_refno = bRefno;
        batch_id = bTranid;
        batch_amount = bAmount;
        batch_no = bNo;
    }

    public String getTransactionID() {
        return TransactionID;
    }


    public String getTransactionDate() { return TransactionDate; }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public String getAccountNo() { return AccountNo; }

    public String getBankName() {
        return BankName;
    }

    public String getTransactionFee() { return TransactionFee; }

    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() { return Remarks; }

    /**
     * Returns recNo under the name getRecipientNo, matching the getter in CHBPMTReportGeSe.
     */
    public long getRecipientNo() {
        return recNo;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() { return BankRefNo; }

    public String getCustomerMobileNo() { return CustomerMobileNo; }

    public String getRecipientMobileNo() { return RecipientMobileNo; }

    /**
     * Changes only the transaction's bank reference. The batch reference returned by getBBankRefNo
     * has no setter and keeps its constructor value.
     */
    public void setBankRefNo(String bankRefNo) { BankRefNo = bankRefNo; }

    public String getBBankRefNo() { return batch_refno; }

    public void setBTrnID(String bTrnID) {this.batch_id = bTrnID;}

    public String getBTrnID() {return batch_id;}

    public void setBatchAmount(String batchAmount) {this.batch_amount = batchAmount;}

    public String getBatchAmount() {return batch_amount;}

    public void setBatchNo(String batchNo) { this.batch_no = batchNo;}

    public String getBatchNo() { return batch_no;}

    public String getIfscno() {
        return ifscno;
    }

    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
