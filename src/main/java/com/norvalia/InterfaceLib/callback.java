/*
 * Single-method callback that is handed one result string.
 */
package com.norvalia.InterfaceLib;

public interface callback {
    void run(String result);
}
