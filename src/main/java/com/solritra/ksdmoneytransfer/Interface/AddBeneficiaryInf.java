package com.solritra.ksdmoneytransfer.Interface;

/**
 * Callback that receives the chosen bank's id, name, IFSC, account and one further value, all as
 * strings.
 */
public interface AddBeneficiaryInf {
    public void bankdetails(String bankid,String bankName, String ifsc, String acct, String m ) ;

}
