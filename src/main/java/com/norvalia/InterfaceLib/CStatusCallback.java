/*
 * Single-method callback that is handed a list of ComplaintStatusGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import java.util.ArrayList;

public interface CStatusCallback {
    void run(ArrayList<ComplaintStatusGeSe> result);
}
