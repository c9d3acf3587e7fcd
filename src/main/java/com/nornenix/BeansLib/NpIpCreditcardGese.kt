/*
 * Holds one transaction record as eleven nullable string properties, each starting as an empty
 * string, with no further logic.
 */
package com.nornenix.BeansLib

class NpIpCreditcardGese {

    var trnId: String? = ""
    var trndate: String? = ""
    var creditmob: String? = ""
    var credicardname: String? = ""
    var credicardNo: String? = ""
    var creditamt: String? = ""
    var creditifsc: String? = ""
    var creditbankrefno: String? = ""
    var creditbankname: String? = ""
    var creditstatus: String? = ""
    var creditstatusmsg: String? = ""
}
