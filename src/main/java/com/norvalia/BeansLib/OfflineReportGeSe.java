/*
 * Holds one transaction record for a report as String fields that setters store and getters return
 * unchanged, with no formatting or checks. The class declares no constructor, so Java's default
 * one is used and every String starts null.
 */
package com.norvalia.BeansLib;

public class OfflineReportGeSe {
	
	String trnno;
	String trndate;
	String service;
	String service_id;
	String service_type;
	String custmob;
	String custname;
	String custemail;
	String custno;
	String billno;
	String statustext;
	String amount;
	String oprid;
	/**
	 * Starts at 0, so a record whose status was never set reads as 0 rather than needing a null
	 * check; other values come only through setReceiptStatus.
	 */
	private int receiptStatus=0;
	
	public void setTrnNo(String message){
		trnno=message;
	}
	public String getTrnNo(){
		return trnno;
	}
	
	public void setTrnDate(String message){
		trndate=message;
	}
	public String getTrnDate(){
		return trndate;
	}
	
	public void setService(String message){
		service=message;
	}
	public String getService(){
		return service;
	}
	
	public void setServiceId(String message){
		service_id=message;
	}
	public String getServiceId(){
		return service_id;
	}
	
	public void setServiceType(String message){
		service_type=message;
	}
	public String getServiceType(){
		return service_type;
	}
	
	public void setCustomerMob(String message){
		custmob=message;
	}
	public String getCustomerMob(){
		return custmob;
	}
	
	public void setCustomerName(String message){
		custname=message;
	}
	public String getCustomerName(){
		return custname;
	}
	
	public void setCustomerEmail(String message){
		custemail=message;
	}
	public String getCustomerEmail(){
		return custemail;
	}
	
	public void setCustomerNo(String message){
		custno=message;
	}
	public String getCustomerNo(){
		return custno;
	}

	public void setBillNo(String message){
		billno=message;
	}
	public String getBillNo(){
		return billno;
	}
	
	/**
	 * Status is free text; the numeric receiptStatus is kept separately, and neither is derived
	 * from the other.
	 */
	public void setStatusText(String message){
		statustext=message;
	}
	public String getStatusText(){
		return statustext;
	}

	/**
	 * Amount is stored as text; any sum or comparison needs the caller to parse it.
	 */
	public void setAmount(String message){
		amount=message;
	}
	public String getAmount(){
		return amount;
	}
	
	public void setReceiptStatus(int status) {
		receiptStatus=status;
	}

	public int getReceiptStatus() {
		return receiptStatus;
	}
}
