/*
 * Single-method callback that is handed a list of DTHOffer entries.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DTHOffer;
import java.util.ArrayList;

public interface DTHofferCallback {
    void run(ArrayList<DTHOffer> result);
}
