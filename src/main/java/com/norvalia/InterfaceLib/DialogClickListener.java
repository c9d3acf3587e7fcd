/*
 * Callback with one no-argument method, run when an edit dialog finishes.
 */
package com.norvalia.InterfaceLib;

public interface DialogClickListener {
    void onFinishEditDialog();
}
