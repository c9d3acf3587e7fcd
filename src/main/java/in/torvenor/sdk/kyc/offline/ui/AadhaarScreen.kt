package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View

import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.AadhaarScreenBinding

/**
 * First screen of the offline KYC flow: the Aadhaar number and the page's captcha.
 */
class AadhaarScreen : OKycScreenFragment(R.layout.aadhaar_screen) {

    private var binding: AadhaarScreenBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view that the layout passed to the constructor inflated.
        binding = AadhaarScreenBinding.bind(view)
        // The view model is the activity's shared one, so typed values outlive this screen.
        binding?.viewModel = viewModel
    }
}
