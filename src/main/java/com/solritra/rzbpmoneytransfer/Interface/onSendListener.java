package com.solritra.rzbpmoneytransfer.Interface;

import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Recipient-list actions passed back to the host screen.
 */
public interface onSendListener {


    void selectRecepient(int position);

    void verifyRecepient(ArrayList<RZPBPRecepientDetailGeSe> data);

    /**
     * RecepientNo is an int here, while the beans store it as a String.
     */
    void deleteRecepient(String RecepientId,int RecepientNo,String position,ArrayList<RZPBPRecepientDetailGeSe> data);


}
