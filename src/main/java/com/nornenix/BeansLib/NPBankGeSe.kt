package com.nornenix.BeansLib

/**
 * Pairs a bank id with its name; the id defaults to 0.
 */
class NPBankGeSe {
    var npbankid: Int = 0
    var npbankname: String = ""

}
