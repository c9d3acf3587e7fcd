/*
 * Carries one row of a member list report as eight String fields with a setter and getter each,
 * storing values exactly as passed. No validation or conversion happens, so balances and other
 * numeric-looking values stay text.
 */
package com.norvalia.BeansLib;

public class MemberListRptGeSe {
	
	String firm;
	String mcode;
	String mid;
	String member;
	String mobno;
	String commision;
	String balance;
	String dmrbal;
	
	public MemberListRptGeSe()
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
	
	/**
	 * Paired with getMemberName despite the different spelling; both use the member field.
	 */
	public void setMemebrName(String message){
		member=message;
	}
	public String getMemberName(){
		return member;
	}
	
	public void setMobileNo(String message){
		mobno=message;
	}
	public String getMobileNo(){
		return mobno;
	}
	
	public void setCommision(String message){
		commision=message;
	}
	public String getCommision(){
		return commision;
	}

	public void setBalance(String message){
		balance=message;
	}
	public String getBalance(){
		return balance;
	}
	
	public void setDMRBal(String message){
		dmrbal=message;
	}
	public String getDMRBal(){
		return dmrbal;
	}
	
}
