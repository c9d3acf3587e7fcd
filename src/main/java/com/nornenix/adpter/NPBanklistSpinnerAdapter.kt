package com.nornenix.adpter

/**
 * The bank picker of the AEPS and self-bank screens is the filtering bank adapter.
 */
typealias NPBanklistSpinnerAdapter = NPSelfBankAdapter
