/*
 * Callbacks for recipient lists: verifying a list, verifying a beneficiary list, selecting by
 * position, and deleting by recipient number with an OTP-required flag and OTP value.
 */
package com.solritra.ksdmoneytransfer.Interface;

import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> list);
    void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> list);
     void selectRecepient(int position);
    void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<KSDRecepientDetailGeSe> list);
}
