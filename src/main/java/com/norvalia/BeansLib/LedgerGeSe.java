/*
 * Holds one ledger row as six String fields that setters store and getters return unchanged, so
 * dates and amounts stay text and no balance is computed here.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class LedgerGeSe {
	
	String trndate;
	String trnno;
	String particulars;
	String credit;
	String debit;
	String balance;
	
	/**
	 * Shared by all instances and starts null; setLedgerArray keeps the caller's list object, not
	 * a copy, so later changes to that list show through getLedgerArray.
	 */
	static ArrayList<LedgerGeSe> ldgs;
	public LedgerGeSe(){
		
	}
	
	public void setTrnDate(String tdate){
		trndate=tdate;
	}
	public String getTrnDate(){
		return trndate;
	}
	
	public void setTrnNo(String tno){
		trnno=tno;
	}
	public String getTrnNo(){
		return trnno;
	}
	
	public void setParticulars(String particular){
		particulars=particular;
	}
	public String getParticulars(){
		return particulars;
	}
	
	public void setCredit(String credits){
		credit=credits;
	}
	public String getCredit(){
		return credit;
	}
	
	public void setDebit(String debits){
		debit=debits;
	}
	public String getDebit(){
		return debit;
	}
	
	public void setBalance(String balances){
		balance=balances;
	}
	public String getBalance(){
		return balance;
	}
	
	public static void setLedgerArray(ArrayList<LedgerGeSe> role)
	{
	     ldgs=role;
	}
	
	public static ArrayList<LedgerGeSe> getLedgerArray()
	{
		return ldgs;
	}


}
