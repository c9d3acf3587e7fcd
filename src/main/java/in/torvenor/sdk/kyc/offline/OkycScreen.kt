package `in`.torvenor.sdk.kyc.offline

/**
 * The native screens of the offline KYC flow, in the order the UIDAI site asks for them.
 */
enum class OkycScreen {
    /**
     * The constants follow the order of the flow; moving one changes its ordinal.
     */
    AADHAAR,
    OTP,
    SHARE_CODE
}
