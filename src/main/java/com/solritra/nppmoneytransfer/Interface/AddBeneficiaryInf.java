package com.solritra.nppmoneytransfer.Interface;

public interface AddBeneficiaryInf {

    /**
     * All values are passed as Strings, including the bank id.
     */
    void bankdetails(String BankId, String BankName, String ACNo, String IFSC, String mobile_no);
}
