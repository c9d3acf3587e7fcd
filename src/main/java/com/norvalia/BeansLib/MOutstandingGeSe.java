/*
 * Holds one report row as eight independent String fields, each written by a setter and returned
 * unchanged by its getter. Nothing is computed, so outstanding and balance are not derived from
 * the other amounts here and must be filled in by the caller.
 */
package com.norvalia.BeansLib;

public class MOutstandingGeSe {
	
	String firm;
	String mcode;
	String mid;
	String refill;
	String received;
	String debit;
	String outstanding;
	String balance;
	
	/**
	 * Leaves every field null; callers fill only what they need, and the getters of unset fields
	 * return null.
	 */
	public MOutstandingGeSe()
	{
		
	}
	
	public void setFirmName(String message){
		firm=message;
	}
	public String getFirmName(){
		return firm;
	}
	
	public void setMemberCode(String message){
		mcode=message;
	}
	public String getMemberCode(){
		return mcode;
	}
	
	public void setMemberId(String message){
		mid=message;
	}
	public String getMemberId(){
		return mid;
	}
	
	public void setRefill(String message){
		refill=message;
	}
	public String getRefill(){
		return refill;
	}
	
	public void setReceived(String message){
		received=message;
	}
	public String getReceived(){
		return received;
	}
	
	public void setDebit(String message){
		debit=message;
	}
	public String getDebit(){
		return debit;
	}

	public void setOutstanding(String message){
		outstanding=message;
	}
	public String getOutstanding(){
		return outstanding;
	}
	
	public void setBalance(String message){
		balance=message;
	}
	public String getBalance(){
		return balance;
	}
	
}
