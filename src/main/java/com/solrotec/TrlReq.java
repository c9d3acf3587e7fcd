/*
 * Callback that receives two strings when an item is clicked.
 */
package com.solrotec;

public interface TrlReq {
    void onItemClick(String Did, String iData);
}
