package com.nornenix

import com.nornenix.awesomedialoglibrary.interfaces.Closure

/**
 * Positive-button action in the OTP dialog — calls [NPWallet.FinalWalletTransfer] with the final params.
 */
class OtpTransferClosure(
    private val wallet: NPWallet,
    private val otp: String,
    private val refno: String
) : Closure {
    override fun exec() {
        // Amount and mobile are read from the wallet at click time, so they reflect the values
        // captured by the last getotp call, not the fields' current text.
        wallet.FinalWalletTransfer(wallet.amount, wallet.cusmobnumber, otp, refno)
    }
}
