/*
 * Declares callbacks to delete a recipient by number with an OTP flag and OTP, to verify a list of
 * recipients, and to select one by position.
 */
package com.solritra.ipmoneytransfer.Interface;

import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<IPRecepientDetailGeSe> arrayList);

    void verifyRecepient(ArrayList<IPRecepientDetailGeSe> arrayList);

    void selectRecepient(int position);
}
