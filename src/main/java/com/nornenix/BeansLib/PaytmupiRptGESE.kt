/*
 * Holds one report row as seven nullable strings that start empty.
 */
package com.nornenix.BeansLib

class PaytmupiRptGESE {

    var trnID: String? = ""
    var trnDate: String? = ""
    var custName: String? = ""
    var custMob: String? = ""
    var custEmail: String? = ""
    var Disc: String? = ""
    var Status: String? = ""

}
