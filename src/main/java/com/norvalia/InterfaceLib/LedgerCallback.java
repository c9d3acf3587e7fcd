/*
 * Single-method callback that is handed a list of LedgerGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;
import java.util.ArrayList;

public interface LedgerCallback {
    void run(ArrayList<LedgerGeSe> result);
}
