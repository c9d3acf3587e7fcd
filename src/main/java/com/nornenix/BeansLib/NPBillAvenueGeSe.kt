package com.nornenix.BeansLib

/**
 * Holds a bill amount label and its value; both start as null.
 */
class NPBillAvenueGeSe {
    var amtname: String?= null
    var amtvalue: String?=null

    // The Java-style setters the bill screen uses.
    @JvmName("setAmtnameFn")
    fun setAmtname(value: String?) { amtname = value }
    @JvmName("setAmtvalueFn")
    fun setAmtvalue(value: String?) { amtvalue = value }
}
