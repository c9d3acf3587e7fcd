package `in`.torvenor.sdk.kyc.offline.model

import android.net.Uri

/**
 * Outcome of an offline KYC: on success the share code and the file holding the Aadhaar XML.
 */
class OKycResponse {
    var code: Int? = null
    var errorCode: Int? = null
    var message: String? = null
    var shareCode: String? = null
    var aadhaarXML: Uri? = null

    override fun toString(): String {
        // The share code is included, so logging the response prints it.
        return "OKycResponse(code=$code, errorCode=$errorCode, message=$message, shareCode=$shareCode, aadhaarXML=$aadhaarXML)"
    }
}
