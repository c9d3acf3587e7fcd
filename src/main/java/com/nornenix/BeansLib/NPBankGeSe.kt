package com.nornenix.BeansLib

/**
 * Pairs a bank id with its name; the id defaults to 0.
 */
class NPBankGeSe {
    var npbankid: Int = 0
    var npbankname: String = ""

    // The Java-style setters the bank lists use.
    @JvmName("setNpbankidFn")
    fun setNpbankid(value: Int) { npbankid = value }
    @JvmName("setNpbanknameFn")
    fun setNpbankname(value: String) { npbankname = value }
}
