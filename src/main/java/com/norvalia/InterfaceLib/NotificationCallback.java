/*
 * Single-method callback that is handed a list of strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface NotificationCallback {
    void run(ArrayList<String> result);
}
