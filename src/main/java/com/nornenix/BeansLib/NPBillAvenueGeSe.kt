package com.nornenix.BeansLib

/**
 * Holds a bill amount label and its value; both start as null.
 */
class NPBillAvenueGeSe {
    var amtname: String?= null
    var amtvalue: String?=null
}
