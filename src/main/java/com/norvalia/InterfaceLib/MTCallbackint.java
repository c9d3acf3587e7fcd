package com.norvalia.InterfaceLib;

/**
 * Told the index chosen in BasePage.sourceSelection.
 */
public interface MTCallbackint {
    /**
     * Only the index is passed, not the text of the chosen entry.
     */
    void callMethod(int item);
}
