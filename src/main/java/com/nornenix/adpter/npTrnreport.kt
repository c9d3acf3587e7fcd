/*
 * Declares one callback taking two strings, with an empty default body.
 */
package com.nornenix.adpter

public interface npTrnreport {

    fun ontrnreport(sercode:String,sernm:String){

    }
}
