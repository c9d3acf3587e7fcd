/*
 * Single-method callback that is handed a list of TRLDefaultGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;
import java.util.ArrayList;

public interface trlCallback {
    void run(ArrayList<TRLDefaultGeSe> result);
}
