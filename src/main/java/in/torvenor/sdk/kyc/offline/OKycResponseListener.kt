package `in`.torvenor.sdk.kyc.offline

import `in`.torvenor.sdk.kyc.offline.model.OKycResponse

/**
 * Receives the outcome of an offline KYC started with TorvenorOkycSession.
 */
interface OKycResponseListener {
    fun onOKycSuccess(response: OKycResponse)
    /**
     * A failure also carries an OKycResponse, so its codes and message can be read.
     */
    fun onOKycFailure(response: OKycResponse)
}
