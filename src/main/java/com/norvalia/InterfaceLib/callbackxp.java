/*
 * Single-method callback that is handed one result string.
 */
package com.norvalia.InterfaceLib;

public interface callbackxp {
    void run(String result);
}
