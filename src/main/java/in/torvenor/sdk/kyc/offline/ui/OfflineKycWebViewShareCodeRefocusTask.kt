package `in`.torvenor.sdk.kyc.offline.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Re-focuses the share code field five times, one second apart, then restarts the flow
internal class OfflineKycWebViewShareCodeRefocusTask(private val offlineKycWebView: OfflineKycWebView) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Five one-second waits, so the restart runs about five seconds after launch unless the
        // scope is cancelled first.
        for (i in 0 until 5) {
            delay(1000)
            // Both calls run on each pass, so focus and the change event are applied five times
            // before the restart.
            offlineKycWebView.callFocusShareCode()
            offlineKycWebView.addShareCodeChangeEvent()
        }
        offlineKycWebView.restartFromBeginning()
    }
}
