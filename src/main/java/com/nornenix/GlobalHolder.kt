/*
 * Keeps one shared instance holding a mutable, nullable picker manager reference.
 */
package com.nornenix

class GlobalHolder private constructor() {

    companion object {
        val instance = GlobalHolder()
    }

    /**
     * Null until some caller assigns it; readers must handle null.
     */
    var pickerManager: NPPickerManager? = null
}
