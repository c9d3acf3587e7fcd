/*
 * Callback carrying one beneficiary's bank name, mobile number, account number, name and IFSC, all
 * as strings.
 */
package com.solritra.nppmoneytransfer.Interface;

public interface AddBeneficiaryInf {

    void bankdetails(String bankName, String mobile, String accountNo, String name, String ifsc);
}
