/*
 * Plain holder for one mini-statement line: date, type, amount and narration.
 */
package com.solrotec.Beans

class MINIStatemntGese {
    var date: String = ""
    var txntyp: String = ""
    var amount: String = ""
    var narration: String = ""
}
