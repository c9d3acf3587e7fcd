package com.nornenix

/**
 * A complaint disposition: the reason id sent as SREAS and its label.
 */
class DesposostionGese {
    var name: String? = ""
    /**
     * Sent as SREAS; both fields start as empty strings but can be set to null.
     */
    var id: String? = ""
}
