/*
 * Plain mutable record of a bank's id, name, IFSC value and account-verification number, whose
 * setters store input unchecked.
 */
package com.solritra.cashfreemoneytransfer.Beans;

public class CHBPBankGeSe {
    private int bankid;
    private String bankname;
    private int acc_verify;
    private String ifsc_status;

    public void setBankId(int b_id){
        bankid = b_id;
    }

    public int getBankId(){
        return bankid;
    }

    public void setBankName(String b_name){
        bankname = b_name;
    }

    public String getBankName(){
        return bankname;
    }

    public void setIFSCCode(String ifsc_code){
        ifsc_status = ifsc_code;
    }

    public String getIFSCCode(){
        return ifsc_status;
    }

    public void setAccountVerification(int acc_verification){
        acc_verify = acc_verification;
    }

    public int getAccountVerification(){
        return acc_verify;
    }

    /**
     * Returns only the bank name, so views that render this object as text show just the name, and
     * a null name gives null.
     */
    @Override
    public String toString() {
        String nameAndId;
        nameAndId=bankname;
     return nameAndId;
    }
}
