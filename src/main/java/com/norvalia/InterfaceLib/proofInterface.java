/*
 * Single-method callback that is handed a list of ProofDetailsGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ProofDetailsGeSe;
import java.util.ArrayList;

public interface proofInterface {
    void run(ArrayList<ProofDetailsGeSe> result);
}
