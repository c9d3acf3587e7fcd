package com.nornenix.BeansLib

/**
 * Holds service and operator details together with transaction fields; uBFlag is the only Int
 * field.
 */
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
}
