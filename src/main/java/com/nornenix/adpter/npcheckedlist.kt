/*
 * Callback that receives the current list of selected strings, called by NPBillavenueCheckAdapter
 * after every checkbox change.
 */
package com.nornenix.adpter

public interface npcheckedlist {

    fun run(selectedStrings: ArrayList<String>)

}
