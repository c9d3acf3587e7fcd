/*
 * Immutable card model: twenty String values are fixed in the constructor and read back through
 * getters. The parameters follow TPMTReportGeSe's fields one value per argument, but in a
 * different order: amount comes after remarks, and the two mobile numbers come after bankRefNo.
 * Nothing is parsed or checked, and a null argument stays null.
 */
package com.solritra.TPDMR.TPMTCardClass;

/**
 * One transaction of the TP report as a card (the batch values are those of a split transfer).
 */
public class CardItem {

    /**
     * All fields are final, so a card cannot change after it is built; a new status needs a new
     * CardItem.
     */
    private final String transactionID;
    private final String transactionDate;
    private final String customerName;
    private final String recipientName;
    private final String bankName;
    private final String accountNo;
    private final String transactionFee;
    private final String channel;
    private final String status;
    private final String remarks;
    private final String amount;
    private final String bankRefNo;
    private final String customerMobileNo;
    private final String recipientMobileNo;
    private final String commission;
    private final String ifsc;
    private final String batchRefNo;
    private final String batchTrnId;
    private final String batchAmount;
    private final String batchNo;

    /**
     * Twenty positional String arguments; swapping two of them, say accountNo and amount, still
     * compiles and stores each value in the other's field.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName, String bankName, String accountNo, String transactionFee, String channel, String status, String remarks, String amount, String bankRefNo, String customerMobileNo, String recipientMobileNo, String commission, String ifsc, String batchRefNo, String batchTrnId, String batchAmount, String batchNo) {
        this.transactionID = transactionID;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.recipientName = recipientName;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.transactionFee = transactionFee;
        this.channel = channel;
        this.status = status;
        this.remarks = remarks;
        this.amount = amount;
        this.bankRefNo = bankRefNo;
        this.customerMobileNo = customerMobileNo;
        this.recipientMobileNo = recipientMobileNo;
        this.commission = commission;
        this.ifsc = ifsc;
        this.batchRefNo = batchRefNo;
        this.batchTrnId = batchTrnId;
        this.batchAmount = batchAmount;
        this.batchNo = batchNo;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public String getChannel() {
        return channel;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }

    public String getCommission() {
        return commission;
    }

    /**
     * Returns the ifsc field as getIFSC, the same getter name TPMTReportGeSe uses.
     */
    public String getIFSC() {
        return ifsc;
    }

    /**
     * getBBankRefNo and getBTrnID keep TPMTReportGeSe's getter names while returning batchRefNo
     * and batchTrnId.
     */
    public String getBBankRefNo() {
        return batchRefNo;
    }

    public String getBTrnID() {
        return batchTrnId;
    }

    public String getBatchAmount() {
        return batchAmount;
    }
}
