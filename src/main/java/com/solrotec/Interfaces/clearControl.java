/*
 * Two-method callback: a no-argument clear notice and a selection carrying an int id.
 */
package com.solrotec.Interfaces;

public interface clearControl {
    public void onClearControl();
    public void selectCall(int Id);
}
