/*
 * Holds one service entry or transaction row: an integer flag plus nullable strings that start
 * empty. Besides the plain properties it offers explicit setters and getters renamed with JvmName.
 * It also has three alias properties that read and write the same backing fields, so sMSCode,
 * uBFlag and Remarks can each be reached under several names. None of the aliases keeps a value of
 * its own.
 */
package com.nornenix.BeansLib

class ServiceListGeSe {
    var uBFlag: Int = 0
    var serviceId: String? = ""
    var serviceName: String? = ""
    var servicetypeName: String? = ""
    var serviceTypeId: String? = ""
    var sMSCode: String? = ""
    var servicetype: String? = ""
    var servicemode: String? = ""
    var oprID: String? = ""
    var plansLink: String? = ""
    var Remarks: String? = ""
    var oprcuscarno: String? = ""
    var trnId: String? = ""
    var trndate: String? = ""
    var cumob: String? = ""
    var proid: String? = ""
    var amt: String? = ""
    var stdiscription: String? = ""
    var stmsg: String? = ""

    // The Java-style accessors and property names the screens use.
    @JvmName("setServiceNameFn")
    fun setServiceName(value: String?) { serviceName = value }
    @JvmName("setServiceIdFn")
    fun setServiceId(value: String?) { serviceId = value }
    @JvmName("setServicemodeFn")
    fun setServicemode(value: String?) { servicemode = value }
    @JvmName("setTrndateFn")
    fun setTrndate(value: String?) { trndate = value }
    @JvmName("setTrnIdFn")
    fun setTrnId(value: String?) { trnId = value }
    @JvmName("setAmtFn")
    fun setAmt(value: String?) { amt = value }
    @JvmName("setServicetypeFn")
    fun setServicetype(value: String?) { servicetype = value }
    @JvmName("setStmsgFn")
    fun setStmsg(value: String?) { stmsg = value }
    @JvmName("setStdiscriptionFn")
    fun setStdiscription(value: String?) { stdiscription = value }
    @JvmName("setServiceTypeIdFn")
    fun setServiceTypeId(value: String?) { serviceTypeId = value }
    @JvmName("setProidFn")
    fun setProid(value: String?) { proid = value }
    @JvmName("setCumobFn")
    fun setCumob(value: String?) { cumob = value }
    /**
     * setUBFlagFn and getUBFlagFn only mirror the uBFlag property. The rename avoids a clash with
     * the property's own getUBFlag and setUBFlag.
     */
    @JvmName("setUBFlagFn")
    fun setUBFlag(value: Int) { uBFlag = value }
    @JvmName("getUBFlagFn")
    fun getUBFlag(): Int = uBFlag
    @JvmName("setSMSCodeFn")
    fun setSMSCode(value: String?) { sMSCode = value }
    @JvmName("setOprIDFn")
    fun setOprID(value: String?) { oprID = value }
    @JvmName("setRemarksFn")
    fun setRemarks(value: String?) { Remarks = value }
    @JvmName("getServiceNameFn")
    fun getServiceName(): String? = serviceName
    /**
     * Forwards to sMSCode, so a write through smsCode is read back through sMSCode and the
     * reverse.
     */
    var smsCode: String?
        get() = sMSCode
        set(value) { sMSCode = value }
    /**
     * Its JVM accessors are getUbFlag and setUbFlag, which do not collide with uBFlag's getUBFlag
     * and setUBFlag, so no rename is needed here.
     */
    var ubFlag: Int
        get() = uBFlag
        set(value) { uBFlag = value }
    /**
     * Remarks and remarks would both compile to getRemarks and setRemarks. The rename keeps them
     * apart while both still reach the Remarks field.
     */
    @get:JvmName("getRemarksAlias") @set:JvmName("setRemarksAlias")
    var remarks: String?
        get() = Remarks
        set(value) { Remarks = value }
}
