/*
 * Callbacks on NPPRecepientDetailGeSe lists: select one by position, delete one by recipient
 * number with an OTP flag and code, and verify a list.
 */
package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void selectRecepient(int position);
    void deleteRecepient(String recepientNo, int otpRequired,String otp, ArrayList<NPPRecepientDetailGeSe> recepientList);
    void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> recepientList);
}
