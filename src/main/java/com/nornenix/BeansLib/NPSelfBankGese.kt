package com.nornenix.BeansLib

/**
 * A bank offered for AEPS and self-bank registration: its IIN or bank id, and its name.
 */
class NPSelfBankGese {
    /**
     * Long, so ids beyond the range of Int still fit.
     */
    @JvmField var bankId: Long = 0
    @JvmField var bankName: String = ""

    fun getBankId(): Long = bankId
    fun setBankId(value: Long) { bankId = value }
    fun getBankName(): String = bankName
    fun setBankName(value: String) { bankName = value }
}
