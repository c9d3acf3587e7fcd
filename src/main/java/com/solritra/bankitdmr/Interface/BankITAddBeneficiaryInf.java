/*
 * Callback that receives a chosen beneficiary's bank, mobile, account number, name and IFSC.
 */
package com.solritra.bankitdmr.Interface;

public interface BankITAddBeneficiaryInf {
    void bankdetails(String bank, String mobile, String accountNo, String name, String ifsc);
}
