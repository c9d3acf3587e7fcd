/*
 * Single-method callback that is handed a list of MemebrListGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemebrListGeSe;
import java.util.ArrayList;

public interface MemberListCallback {
    void run(ArrayList<MemebrListGeSe> result);
}
