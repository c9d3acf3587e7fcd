/*
 * Shows the OTP step of the flow. Once the view is created, it binds the layout and hands it the
 * screen's viewModel, so the layout's bindings can read from it. Each time the screen resumes, it
 * moves input focus to the OTP field.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View

import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.OtpScreenBinding

class OtpScreen: OKycScreenFragment(R.layout.otp_screen) {

    private var binding: OtpScreenBinding? = null


    override fun onResume() {
        super.onResume()
        binding?.otpInput?.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OtpScreenBinding.bind(view)
        binding?.viewModel = viewModel
    }

}
