/*
 * Holds one proof entry: an int id that starts at 0 and a name that starts null.
 */
package com.norvalia.BeansLib;

public class ProofDetailsGeSe {
	
	int proofId;
	String proofName;

	public ProofDetailsGeSe()
	{
		
	}
	
	public void setProofId(int message){
		proofId=message;
	}
	public int getProofId(){
		return proofId;
	}
	
	public void setProofName(String message){
		proofName=message;
	}
	public String getProofName(){
		return proofName;
	}

}
