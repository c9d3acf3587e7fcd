package com.nornenix.BeansLib

/**
 * One input field of a biller, as NPWA_UBGetFieldList describes it.
 */
class NPUBSerFieldGeSe {
    var fieldId: String = ""
    var fieldName: String = ""
    var fieldType: String = ""
    var maxlength: Int = 0
    /**
     * Int flags, unlike the Boolean isMandatory; both are 0 when unset.
     */
    var primaryField: Int = 0
    var amountField: Int = 0
    var isMandatory: Boolean = false
}
