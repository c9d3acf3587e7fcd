/*
 * Holds one transaction for display on a card, filled by a single twenty-argument constructor.
 * Most fields can only be read afterwards. The bank reference, IFSC, batch id, batch amount and
 * batch number also have setters, while the batch reference number has only a getter. The getter
 * names mirror those of PUPOMTReportGeSe, and getRecipientNo returns the recNo field.
 */
package com.solritra.payupomoneytransfer.PUPOMTCardsClass;

public class CardItem {
    /**
     * The constructor overwrites every "" default, so passing null for an argument leaves that
     * field null.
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
    private String batch_refno= "";
    private String batch_id= "";
    private String batch_amount= "";
    private String batch_no= "";
    private long recNo;


    /**
     * The argument order differs from the field order. CustomerMobileNo and RecipientMobileNo come
     * after BankRefNo, and recNo comes before ifscno. Almost every argument is a String, so a
     * swapped pair still compiles and callers must match positions exactly.
     */
    public CardItem(String TransactionID, String TransactionDate, String CustomerName, String RecipientName, String BankName, String AccountNo, String TransactionFee, String Channel, String Status, String Remarks, String Amount, String BankRefNo, String CustomerMobileNo, String RecipientMobileNo ,long recNo, String ifscno, String batch_refno, String batch_id, String batch_amount, String batch_no  ) {
        this.TransactionID = TransactionID;
        this.TransactionDate = TransactionDate;
        this.CustomerName = CustomerName;
        this.RecipientName = RecipientName;
        this.BankName = BankName;
        this.AccountNo = AccountNo;
        this.TransactionFee = TransactionFee;
        this.Channel = Channel;
        this.Status = Status;
        this.Remarks = Remarks;
        this.Amount = Amount;
        this.BankRefNo = BankRefNo;
        this.recNo = recNo;
        this.RecipientMobileNo = RecipientMobileNo;
        this.CustomerMobileNo = CustomerMobileNo;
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
     * Exposes recNo under the report bean's name so that both types read alike.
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

    public void setBankRefNo(String bankRefNo) {
        this.BankRefNo = bankRefNo;
    }

    /**
     * Returns batch_refno under the BBankRefNo name. With no setter, this value stays as passed to
     * the constructor.
     */
    public String getBBankRefNo() {
        return batch_refno;
    }
    /**
     * Writes batch_id, the same field that getBTrnID reads.
     */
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
    public void setBatchNo(String batchNo) {
        this.batch_no = batchNo;
    }
    public String getBatchNo() {
        return batch_no;
    }
    public String getIfscno() {
        return ifscno;
    }
    /**
     * The IFSC value can be replaced after construction, just like the bank reference.
     */
    public void setIfscno(String ifscno) {
        this.ifscno = ifscno;
    }
}
