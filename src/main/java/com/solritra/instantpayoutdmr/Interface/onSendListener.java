/*
 * Callbacks for acting on recipients: choose one by list position, verify a list, or delete one by
 * number with an OTP flag and value.
 */
package com.solritra.instantpayoutdmr.Interface;

import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void selectRecepient(int position);
    void verifyRecepient(ArrayList<IPPayoutRecepientDetailGeSe> recepientDetailGeSes);
    void deleteRecepient(String recepientNo, int otpRequired,String otp, ArrayList<IPPayoutRecepientDetailGeSe> recepientDetailGeSes);
}
