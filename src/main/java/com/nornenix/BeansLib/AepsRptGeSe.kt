/*
 * Holds one transaction report row as nullable string properties, each starting as an empty string
 * rather than null. Values go in through the properties or through the explicit setter functions;
 * statusmsg, serviceTypeId, bc and stmsg have only their property setters.
 */
package com.nornenix.BeansLib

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

    // The Java-style setters the report screens use.
    @JvmName("setTrnIdFn")
    fun setTrnId(value: String?) { trnId = value }
    /**
     * Each explicit setter needs its JvmName because the property already compiles to a JVM setter
     * with the same name and parameter. Without the rename the two would clash, and the class
     * would not compile. Both paths write the same field.
     */
    @JvmName("setTrndateFn")
    fun setTrndate(value: String?) { trndate = value }
    @JvmName("setTrntypeFn")
    fun setTrntype(value: String?) { trntype = value }
    @JvmName("setAadharnoFn")
    fun setAadharno(value: String?) { aadharno = value }
    @JvmName("setMobnoFn")
    fun setMobno(value: String?) { mobno = value }
    @JvmName("setBanknmFn")
    fun setBanknm(value: String?) { banknm = value }
    @JvmName("setAmtFn")
    fun setAmt(value: String?) { amt = value }
    @JvmName("setBrefFn")
    fun setBref(value: String?) { bref = value }
    @JvmName("setStatustextFn")
    fun setStatustext(value: String?) { statustext = value }
    @JvmName("setFirmnmFn")
    fun setFirmnm(value: String?) { firmnm = value }
    @JvmName("setCcfFn")
    fun setCcf(value: String?) { ccf = value }
    @JvmName("setAblFn")
    fun setAbl(value: String?) { abl = value }
}
