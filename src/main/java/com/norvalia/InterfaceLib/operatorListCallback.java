/*
 * Single-method callback that is handed a list of OperatorListGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorListGeSe;
import java.util.ArrayList;

public interface operatorListCallback {
    void run(ArrayList<OperatorListGeSe> result);
}
