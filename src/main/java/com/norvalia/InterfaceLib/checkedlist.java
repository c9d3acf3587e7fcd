/*
 * Single-method callback that is handed the list of selected strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface checkedlist {
    void run(ArrayList<String> selected);
}
