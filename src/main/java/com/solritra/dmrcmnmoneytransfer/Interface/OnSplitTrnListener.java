/*
 * Callbacks for completion, a position-plus-OTP request and an OTP request by position.
 */
package com.solritra.dmrcmnmoneytransfer.Interface;

public interface OnSplitTrnListener {
    void onDone();
    void transactionrequest(int position,String otp);
    void senotprequest(int control_position);

}
