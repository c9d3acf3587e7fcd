/*
 * Single-method callback that is handed a list of TopupReceiveListGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import java.util.ArrayList;

public interface TopupReceiveCallback {
    void run(ArrayList<TopupReceiveListGeSe> result);
}
