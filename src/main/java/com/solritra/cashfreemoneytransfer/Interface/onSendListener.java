/*
 * Callbacks a recipient list raises to delete a recipient by number with an OTP flag and code, to
 * verify a list of recipients, or to select one by position.
 */
package com.solritra.cashfreemoneytransfer.Interface;

import com.solritra.cashfreemoneytransfer.Beans.CHBPRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<CHBPRecepientDetailGeSe> recepientDetailGeSeArrayList);
    void verifyRecepient(ArrayList<CHBPRecepientDetailGeSe> recepientDetailGeSeArrayList);
    void selectRecepient(int pos);
}
