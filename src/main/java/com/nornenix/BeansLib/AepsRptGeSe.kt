package com.nornenix.BeansLib

/**
 * Holds one AEPS report row; every field is a nullable string defaulting to empty.
 */
class AepsRptGeSe {

    var statustext: String? = ""
    var statusmsg: String? = ""
    var bref: String? = ""
    var serviceTypeId: String? = ""
    var bc: String? = ""
    var aadharno: String? = ""
    var trnId: String? = ""
    var trndate: String? = ""
    var trntype: String? = ""
    var amt: String? = ""
    var stmsg: String? = ""
    var mobno: String? = ""
    var banknm: String? = ""
    var firmnm: String? = ""
    var ccf: String? = "" //Customer charge Amount
    var abl: String? = "" //available Balance
}
