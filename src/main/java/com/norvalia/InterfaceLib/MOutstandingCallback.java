/*
 * Single-method callback that is handed a list of MOutstandingGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MOutstandingGeSe;
import java.util.ArrayList;

public interface MOutstandingCallback {
    void run(ArrayList<MOutstandingGeSe> result);
}
