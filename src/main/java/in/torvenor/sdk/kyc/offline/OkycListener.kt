package `in`.torvenor.sdk.kyc.offline

/**
 * What the native offline KYC screens ask of the page behind them.
 */
interface OkycListener {
    /**
     * Either value may be null.
     */
    fun setAadhaarCaptcha(aadhaar: String?, captcha: String?)
    fun refreshCaptcha()
    fun setOtp(otp: String)
    fun resendOtp()
    fun focusShareCode()
    fun downloadXml()
}
