/*
 * Single-method callback that is handed one File.
 */
package com.norvalia.InterfaceLib;

import java.io.File;

public interface fileCallback {
    void run(File file);
}
