/*
 * Carries one money-transfer report row as mutable fields with paired getters and setters. It
 * holds nearly the same values that CardItem takes in its constructor, including the batch values.
 * Every text field starts as an empty string, so an unset field reads as "" rather than null.
 * RecipientNo is a long that defaults to 0. Amounts, fees and dates are kept as text, so any
 * arithmetic or date handling must happen in the caller after parsing.
 */
package com.solritra.payupomoneytransfer.Beans;

public class PUPOMTReportGeSe {
	/**
	 * Each String field starts as "", so its getter returns empty text until a setter runs. A
	 * setter given null still stores null.
	 */
	private String TransactionID = "";
	private String TransactionDate = "";
	private String CustomerName = "";
	private String CustomerMobileNo = "";
	private String RecipientName = "";
	private String RecipientMobileNo = "";
	/**
	 * This is the only numeric field. It stays 0 if never set, so 0 cannot be told apart from a
	 * value that was never assigned.
	 */
	private long RecipientNo;
	private String BankName = "";
	private String AccountNo = "";
	/**
	 * Fee and Amount are free text, and nothing here checks that they parse as numbers.
	 */
	private String TransactionFee = "";
	private String Channel = "";
	private String Status = "";
	private String Remarks = "";
	private String Amount = "";
	private String BankRefNo = "";
	private String IFSC = "";
	/**
	 * These four batch values are set apart from the core transaction fields and likewise default
	 * to empty text.
	 */
	private String BTrnID="";
	private String BBankRefNo="";
	private String BatchAmount="";
	private String BatchNo="";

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
		this.BatchAmount = batchAmount;
	}

	public String getBatchNo() {
		return BatchNo;
	}

	public void setBatchNo(String batchNo) {
		this.BatchNo = batchNo;
	}

	public String getBTrnID() {
		return BTrnID;
	}

	public void setBTrnID(String BTrnID) {
		this.BTrnID = BTrnID;
	}

	public void setTransactionID(String txid)
	{
		this.TransactionID = txid;
	}
	
	public String getTransactionID()
	{
		return this.TransactionID;
	}
	
	public void setTransactionDate(String txdate)
	{
		this.TransactionDate = txdate;
	}

	public String getTransactionDate()
	{
		return this.TransactionDate;
	}
	
	public void setCustomerName(String csname)
	{
		this.CustomerName = csname;
	}

	public String getCustomerName()
	{
		return this.CustomerName;
	}
	
	public void setCustomerMobileNo(String csmob)
	{
		this.CustomerMobileNo = csmob;
	}
	
	public String getCustomerMobileNo()
	{
		return this.CustomerMobileNo;
	}
	
	public void setRecipientName(String recpname)
	{
		this.RecipientName = recpname;
	}
	
	public String getRecipientName()
	{
		return this.RecipientName;
	}

	public void setRecipientMobileNo(String recpmobno)
	{
		this.RecipientMobileNo = recpmobno;
	}
	
	public String getRecipientMobileNo()
	{
		return this.RecipientMobileNo;
	}
	
	public void setRecipientNo(long recpno)
	{
		this.RecipientNo = recpno;
	}
	
	public long getRecipientNo()
	{
		return this.RecipientNo;
	}
	
	public void setBankName(String bankname)
	{
		this.BankName = bankname;
	}
	
	public String getBankName()
	{
		return this.BankName;
	}

	public void setAccountNo(String accno)
	{
		this.AccountNo = accno;
	}
	
	public String getAccountNo()
	{
		return this.AccountNo;
	}
	
	public void setTransactionFee(String txfee)
	{
		this.TransactionFee = txfee;
	}
	
	public String getTransactionFee()
	{
		return this.TransactionFee;
	}
	
	public void setChannel(String chnl)
	{
		this.Channel = chnl;
	}

	public String getChannel()
	{
		return this.Channel;
	}

	public void setStatus(String st)
	{
		this.Status = st;
	}
	
	public String getStatus()
	{
		return this.Status;
	}

	public void setRemarks(String remarks)
	{
		this.Remarks = remarks;
	}
	
	public String getRemarks()
	{
		return this.Remarks;
	}
	
	public void setAmount(String amt)
	{
		this.Amount = amt;
	}
	
	public String getAmount()
	{
		return this.Amount;
	}
	
	public void setBankRefNo(String bnkrefno)
	{
		this.BankRefNo = bnkrefno;
	}
	
	public String getBankRefNo()
	{
		return this.BankRefNo;
	}
}
