package com.nornenix.BeansLib

/**
 * A menu entry known to the app: its label and icon, looked up by menu code.
 */
class MenuDetail {
    private var menuName: String? = null
    /**
     * 0 means no icon was set; menuName starts as null.
     */
    private var imageId: Int = 0

    fun getMenuName(): String? = menuName
    fun setMenuName(value: String?) { menuName = value }
    fun getImageId(): Int = imageId
    fun setImageId(value: Int) { imageId = value }
}
