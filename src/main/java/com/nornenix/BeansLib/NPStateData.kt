/*
 * Pairs an integer id with a name, zero and empty by default.
 */
package com.nornenix.BeansLib

class NPStateData {
    var npstateID: Int = 0
    var npstateName: String = ""

}
