package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.coroutineScope

import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.ShareCodeScreenBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShareCodeScreen : OKycScreenFragment(R.layout.share_code_screen), View.OnFocusChangeListener {

    var binding: ShareCodeScreenBinding? = null
        private set

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The coroutine runs on the main thread and ends with the fragment lifecycle; it fires on
        // both gaining and losing focus.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.focusShareCode()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.focusShareCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ShareCodeScreenBinding.bind(view)
        binding?.viewModel = viewModel

        // This screen is the focus listener, so onFocusChange above receives the input's focus
        // changes.
        binding?.shareCodeInput?.onFocusChangeListener = this

        // This scope belongs to the view, so it keeps running until the view is destroyed. That is
        // at most 9999 ticks of 400 ms, about 4000 s or 67 minutes.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            repeat(9999) {
                delay(400)

                //Marks the share code input as pressed
                binding?.shareCodeInput?.isPressed = true

                //Should always set shared code value on the EditText
                viewModel.shareCode.get()?.let { shareCode ->
                    binding?.shareCodeInput?.setText(shareCode)
                    //Sets the cursor to the end of the text
                    binding?.shareCodeInput?.setSelection(shareCode.length)
                }

                //Calls focus event on the input element
                if (true == binding?.shareCodeInput?.isFocused) {
                    viewModel.focusShareCode()
                }
            }
        }
    }
}
