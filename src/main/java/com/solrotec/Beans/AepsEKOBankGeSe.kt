/*
 * Plain holder of string fields for one bank entry, each defaulting to empty.
 */
package com.solrotec.Beans

class AepsEKOBankGeSe {
    var  bankid: String = ""

    var  bankcode: String = ""

    var  bankname: String = ""

    var MasterIFSC: String = ""

    var Accounttype: String = ""
}
