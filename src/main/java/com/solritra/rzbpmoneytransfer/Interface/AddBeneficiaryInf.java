/*
 * Callback that receives a beneficiary's bank name, mobile, account number, name and IFSC.
 */
package com.solritra.rzbpmoneytransfer.Interface;

public interface AddBeneficiaryInf {

    void bankdetails(String bankName, String mobile, String accountNo, String name, String ifsc);

}
