/*
 * Callbacks over a list of recipient beans: verify with that list, select one by position, or
 * delete one by recipient number with an OTP flag and an OTP.
 */
package com.solritra.dmrcmnmoneytransfer.Interface;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> spnRecepientArray);
    void selectRecepient(int position);
    void deleteRecepient(String recepientNo,int otpRequired,String otp, ArrayList<DMRCMNRecepientDetailGeSe> spnRecepientArray);
}
