/*
 * Pairs a message text with its date string; the fields are package-private, so same-package code
 * can bypass the accessors.
 */
package com.norvalia.BeansLib;

public class TrnChatGeSe {

    String msg;
    String msgdate;


    public void setMsg(String msg)
    {
        this.msg=msg;
    }
    public String getMsg(){return msg;}

    public void setMsgDate(String msgdate)
    {
        this.msgdate=msgdate;
    }
    public String getMsgDate(){return msgdate;}
}
