/*
 * Holds one report row as eleven nullable string properties, each starting as an empty string.
 */
package com.nornenix.BeansLib

class WalletReportGeSe {
    var trnId: String? = ""
    var trndate: String? = ""
    var cumob: String? = ""
    var amt: String? = ""
    var brefno: String? = ""
    var status: String? = ""
    var statusmsg: String? = ""
    var nptrnmode: String? = ""
    var npcharge: String? = ""
    var npbranchno: String? = ""
    var npifsc: String? = ""
}
