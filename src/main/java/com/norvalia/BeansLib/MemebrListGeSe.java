/*
 * Holds one member entry as eight String fields, each set and returned as is, with no checks.
 * ResponseString keeps a whole list of these through setmemberlist, so other code can read it
 * back.
 */
package com.norvalia.BeansLib;

public class MemebrListGeSe {
	
	String firm;
	String mcode;
	String mid;
	String member;
	String mobno;
	String commision;
	String balance;
	String dmrbal;
	
	/**
	 * All fields begin null until their setters run.
	 */
	public MemebrListGeSe()
	{
		
	}
	
	public void setFirmName(String firm1){
		firm=firm1;
	}
	public String getFirmName(){
		return firm;
	}
	
	public void setMemberCode(String Mcode){
		mcode=Mcode;
	}
	public String getMemberCode(){
		return mcode;
	}
	
	public void setMemberId(String Mid){
		mid=Mid;
	}
	public String getMemberId(){
		return mid;
	}
	
	/**
	 * Writes the same field that getMemberName reads.
	 */
	public void setMemebrName(String Member){
		member=Member;
	}
	public String getMemberName(){
		return member;
	}
	
	public void setMobileNo(String mNo){
		mobno=mNo;
	}
	public String getMobileNo(){
		return mobno;
	}
	
	public void setCommision(String commisions){
		commision=commisions;
	}
	public String getCommision(){
		return commision;
	}

	public void setBalance(String balances){
		balance=balances;
	}
	public String getBalance(){
		return balance;
	}
	
	public void setDMRBal(String dmrBal){
		dmrbal=dmrBal;
	}
	public String getDMRBal(){
		return dmrbal;
	}
	
}
