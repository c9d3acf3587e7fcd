/*
 * Single-method callback that is handed a list of OfflineReportGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;
import java.util.ArrayList;

public interface offlinerptCallback {
    void run(ArrayList<OfflineReportGeSe> result);
}
