package com.nornenix.BeansLib

/**
 * One tile of the NP home and report grids: its label and the drawable id of its icon.
 */
class NPHomepageGeSe {
    @JvmField var name: String = ""
    /**
     * Drawable resource id of the icon; it stays 0 until setId is called.
     */
    @JvmField var id: Int = 0

    fun setName(value: String) { name = value }
    fun setId(value: Int) { id = value }
}
