/*
 * Hosts an offline KYC flow: a nested navigation container whose screen follows the
 * activity-scoped view model's navigationObserver, and a top area whose height follows its
 * loadingObserver. Two property-change callbacks carry these changes and are attached in onStart
 * and detached in onStop, so the UI reacts only while the fragment is started. Each callback
 * switches to the main thread before touching the binding. onCreate resets the shared view model
 * on first creation and relays the inner flow's result to the host, then navigates up.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.OfflineKycFragmentBinding
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OfflineKycFragment : Fragment(R.layout.offline_kyc_fragment) {
    /**
     * Assigned only in onViewCreated, so it is null before the view exists; every callback reaches
     * it through safe calls and does nothing until then.
     */
    var binding: OfflineKycFragmentBinding? = null
        private set
    /**
     * Activity scope keeps this view model, and its field values, alive across fragment
     * recreation, which is why onCreate resets it only when there is no saved state.
     */
    private val viewModel: OKycViewModel by activityViewModels(factoryProducer = OfflineKycFragmentOKycViewModelFactoryProvider)
    private val torvenorViewModel: TorvenorViewModel by activityViewModels { TorvenorViewModel.factory }

    // Shrinks the top area while loading and restores it afterwards
    private val loadingCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Observable fields notify on whichever thread set them, so the layout change is
            // posted to the main dispatcher; with a 2000 px screen the height becomes 300 px while
            // loading and 600 px otherwise.
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                binding?.let { binding ->
                    binding.topLayout?.let { topLayout ->
                        topLayout.layoutParams = RelativeLayout.LayoutParams(
                            binding.topLayout!!.layoutParams.width,
                            (screenHeight * if (viewModel.loadingObserver.get()) 0.15 else 0.30).toInt()
                        )
                    }
                }
            }
        }
    }

    private val navigationCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                // Pops the current inner destination first, so the new screen replaces it instead
                // of stacking on top.
                binding?.okycContainer?.findNavController()?.popBackStack()
                when (viewModel.navigationObserver.get()) {
                    OkycScreen.AADHAAR -> binding?.okycContainer?.findNavController()
                        ?.navigate(R.id.action_aadhaar_screen)
                    OkycScreen.OTP -> binding?.okycContainer?.findNavController()
                        ?.navigate(R.id.action_otp_screen)
                    OkycScreen.SHARE_CODE -> {
                        binding?.okycContainer?.findNavController()
                            ?.navigate(R.id.action_share_code_screen)
                        binding?.webViewContainer?.requestFocus()
                    }
                    else -> binding?.okycContainer?.findNavController()
                        ?.navigate(R.id.action_aadhaar_screen)
                }
            }
        }
    }

    /**
     * Read from the system resources, so this is the full display height in pixels, not the
     * window's or this fragment's height.
     */
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is activity-scoped and outlives this fragment, so each field is reset
        // on first creation to start a fresh flow. The resend timer restarts at 60.
        if (savedInstanceState == null) {
            viewModel.loadingObserver.set(false)
            viewModel.captchaImage.set(null)
            viewModel.captcha.set("")
            viewModel.otp.set("")
            viewModel.shareCode.set("")
            viewModel.downloadingXml.set(false)
            viewModel.sendingOtp.set(false)
            viewModel.validatingOtp.set(false)
            viewModel.resentOtpTimer.set(60)
            viewModel.progressMessage.set(getString(R.string.loading_captcha))
        }

        // The result is forwarded on the activity's fragment manager, under "torvenor_result" in OKYC
        // mode and "offline_ekyc_workflow_result" otherwise. This fragment then leaves the back
        // stack. The listener is bound to this fragment's lifecycle.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "offline_ekyc_result",
            this
        ) { _, bundle ->
            requireActivity().supportFragmentManager.setFragmentResult(
                if (torvenorViewModel.config.kycMode == KycMode.OKYC) "torvenor_result" else "offline_ekyc_workflow_result",
                bundle
            )
            // Dispatchers.Main posts this to a later main-thread pass, so navigateUp runs after
            // setFragmentResult has returned.
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                findNavController().navigateUp()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Changes made while the fragment is stopped are not replayed, and the UI catches up only
        // on the next change after restart.
        viewModel.loadingObserver.addOnPropertyChangedCallback(loadingCallback)
        viewModel.navigationObserver.addOnPropertyChangedCallback(navigationCallback)
    }

    override fun onStop() {
        viewModel.loadingObserver.removeOnPropertyChangedCallback(loadingCallback)
        viewModel.navigationObserver.removeOnPropertyChangedCallback(navigationCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handing the view model to the binding lets the layout's expressions read its fields
        // directly.
        binding = OfflineKycFragmentBinding.bind(view).also {
            it.viewModel = viewModel
        }
        // Starts at the 30% non-loading height; for example, a 2000 px screen gives 600 px.
        binding?.topLayout?.let { topLayout ->
            topLayout.layoutParams = RelativeLayout.LayoutParams(
                binding!!.topLayout!!.layoutParams.width,
                (screenHeight * 0.30).toInt()
            )
        }
    }
}
