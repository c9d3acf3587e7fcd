/*
 * Callbacks for choosing a recipient by position, verifying a recipient list, and deleting a
 * recipient with an OTP flag and value.
 */
package com.solritra.rzbpmoneytransfer.Interface;

import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {


    void selectRecepient(int position);

    void verifyRecepient(ArrayList<RZPBPRecepientDetailGeSe> data);

    void deleteRecepient(String recepientNo,int otpRequired,String otp,ArrayList<RZPBPRecepientDetailGeSe> data);


}
