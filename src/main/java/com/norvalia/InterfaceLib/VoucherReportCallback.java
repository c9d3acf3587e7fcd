/*
 * Callback that is handed a list of VoucherGeSe rows and a total-amount string.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherGeSe;

import java.util.ArrayList;

public interface VoucherReportCallback {
    void run(ArrayList<VoucherGeSe> result, String totalAmount);
}
