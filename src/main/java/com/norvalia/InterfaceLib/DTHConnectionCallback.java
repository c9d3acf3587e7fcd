/*
 * Single-method callback that is handed a list of ActivationDetails entries.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ActivationDetails;
import java.util.ArrayList;

public interface DTHConnectionCallback {
    void run(ArrayList<ActivationDetails> result);
}
