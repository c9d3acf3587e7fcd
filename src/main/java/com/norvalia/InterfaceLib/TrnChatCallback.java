/*
 * Single-method callback that is handed a list of TrnChatGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnChatGeSe;
import java.util.ArrayList;

public interface TrnChatCallback {
    void run(ArrayList<TrnChatGeSe> result);
}
