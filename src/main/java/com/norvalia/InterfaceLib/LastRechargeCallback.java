/*
 * Single-method callback that is handed a list of LastRechargeGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeGeSe;
import java.util.ArrayList;

public interface LastRechargeCallback {
    void run(ArrayList<LastRechargeGeSe> result);
}
