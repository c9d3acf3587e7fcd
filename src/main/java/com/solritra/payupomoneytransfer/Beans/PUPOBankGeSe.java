/*
 * Plain mutable bean for one bank's id, name, IFSC status text and account-verification flag.
 * PUPODatabaseHelper.insertimwBank reads all four values to fill one row.
 */
package com.solritra.payupomoneytransfer.Beans;

public class PUPOBankGeSe {
	
	private int bankid;
	private String bankname;
	private String ifsc_status;
	private int acc_verify;
	
	public void setBankId(int bid)
    {
        this.bankid=bid;
    }
    public int getBankId()
    {
        return bankid;
    }
    
    public void setBankName(String bn)
    {
        this.bankname=bn;
    }
    public String getBankName()
    {
        return bankname;
    }

	public void setIFSCCode(String ifsc)
	{
		this.ifsc_status=ifsc;
	}
	public String getIFSCCode()
	{
		return ifsc_status;
	}
	
	public void setAccountVerification(int ac_ver)
	{
		this.acc_verify=ac_ver;
	}

	public int getAccountVerification()
	{
		return acc_verify;
	}

    /**
     * Returns only the name, so anything that prints this bean shows just the bank name. It is
     * null until setBankName runs.
     */
    @Override
    public String toString() {
        return bankname;
    }
}
