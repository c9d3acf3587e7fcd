/*
 * Callbacks for choosing, deleting and verifying recipients. The delete callback carries the
 * recipient number, an OTP-required flag, the OTP and the current list.
 */
package com.solritra.bankitdmr.Interface;

import com.solritra.bankitdmr.Beans.BankITRecepientDetailGeSe;

import java.util.ArrayList;

public interface BankITonSendListener {
    void selectRecepient(int position);
    void deleteRecepient(String recepientNo, int otpRequired,String otp,
                         ArrayList<BankITRecepientDetailGeSe> recepientArray);

    void verifyRecepient(ArrayList<BankITRecepientDetailGeSe> recepientArray);
}
