package com.solritra.rzbpmoneytransfer.Interface;

/**
 * Callback that delivers the bank and account details chosen for a new beneficiary.
 */
public interface AddBeneficiaryInf {

    void bankdetails(String IFSC, String BankName,String BankID,String AccountNo,String RecipientName );

}
