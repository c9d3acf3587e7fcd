package com.solritra.ksdmoneytransfer.Interface;

/**
 * Told which saved beneficiary row was chosen: bank, mobile, account number, name and IFSC.
 */
public interface AddBeneficiaryInf {
    public void bankdetails(String bankName, String mobile, String accountNo, String name, String ifsc) ;

}
