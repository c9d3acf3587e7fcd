/*
 * Holds the observable fields the offline KYC layouts bind to and turns their button presses into
 * calls on the listener. onProceedAadhaar validates the input locally before anything leaves. The
 * OTP, resend, share-code and download actions pass straight through. If no listener is set, each
 * of these calls is skipped silently.
 */
package `in`.torvenor.sdk.kyc.offline.viewmodel

import android.graphics.Bitmap
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import `in`.torvenor.sdk.kyc.offline.OkycListener
import `in`.torvenor.sdk.kyc.offline.OkycScreen

/**
 * State of the offline KYC screens, shared by the activity's fragments; the page behind them is
 * reached through [okycListener].
 */
class OKycViewModel : ViewModel() {

    /**
     * Has no initial value; it stays null until something sets a screen.
     */
    val navigationObserver = ObservableField<OkycScreen>()
    val loadingObserver = ObservableBoolean(false)
    val progressMessage = ObservableField("")
    /**
     * Text fields start as "", while the error and message fields start null, meaning nothing is
     * shown.
     */
    val aadhaar = ObservableField("")
    val aadhaarError = ObservableField<String>()
    val captcha = ObservableField("")
    val captchaError = ObservableField<String>()
    val captchaImage = ObservableField<Bitmap>()
    val otp = ObservableField("")
    val shareCode = ObservableField("")
    val mainMessage = ObservableField<String>()
    val otpMessage = ObservableField<String>()
    val sendingOtp = ObservableBoolean(false)
    val validatingOtp = ObservableBoolean(false)
    val downloadingXml = ObservableBoolean(false)
    val resentOtpTimer = ObservableInt(60)

    /**
     * Not owned by the model: whoever hosts the page sets it, and every forwarding call checks it
     * for null.
     */
    var okycListener: OkycListener? = null

    /**
     * An Aadhaar number is 12 digits and the captcha must be typed; either error keeps the request
     * from going to the page.
     */
    fun onProceedAadhaar() {
        // Spaces are removed first, so "1234 5678 9012" becomes "123456789012" and passes.
        val number = aadhaar.get().orEmpty().replace(" ", "")
        val typed = captcha.get().orEmpty().trim()
        // matches needs the whole string to fit, so 11 or 13 digits, or any letter, sets the
        // error.
        aadhaarError.set(if (number.matches(Regex("[0-9]{12}"))) null else "Enter a valid 12 digit Aadhaar number")
        captchaError.set(if (typed.isNotEmpty()) null else "Enter the captcha")
        // Both errors are set before this check, so a wrong number and an empty captcha are shown
        // together.
        if (aadhaarError.get() != null || captchaError.get() != null) return
        // The sending flag is raised only once both checks pass, and the cleaned values go to the
        // listener.
        sendingOtp.set(true)
        okycListener?.setAadhaarCaptcha(number, typed)
    }

    fun onProceedOtp() {
        // The OTP is not validated here; an empty field is sent as "".
        validatingOtp.set(true)
        okycListener?.setOtp(otp.get().orEmpty())
    }

    fun resendOtp() {
        okycListener?.resendOtp()
    }

    fun focusShareCode() {
        okycListener?.focusShareCode()
    }

    fun downloadXml() {
        okycListener?.downloadXml()
    }

    companion object {
        /**
         * Builds a fresh model with no arguments whatever class is asked for; OKycScreenFragment
         * asks through activityViewModels, so one instance is shared per activity.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                OKycViewModel() as T
        }
    }
}
