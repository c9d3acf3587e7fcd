/*
 * Callbacks for choosing, deleting or verifying a recipient. Delete also receives an OTP-required
 * flag, the OTP and the current list.
 */
package com.solritra.payupomoneytransfer.Interface;

import com.solritra.payupomoneytransfer.Beans.PUPORecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    public void selectRecepient(int position);

    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<PUPORecepientDetailGeSe> dataList);
    public void verifyRecepient(ArrayList<PUPORecepientDetailGeSe> dataList);
}
