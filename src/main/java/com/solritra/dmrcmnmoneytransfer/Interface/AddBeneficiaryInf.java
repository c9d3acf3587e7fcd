package com.solritra.dmrcmnmoneytransfer.Interface;

/**
 * Callback that receives the identifiers returned once a beneficiary is added, plus a message to
 * show.
 */
public interface AddBeneficiaryInf {
    void bankdetails(String beneficiaryId, String bankRefID, String bbankID, String paytmRefID, String message);
}
