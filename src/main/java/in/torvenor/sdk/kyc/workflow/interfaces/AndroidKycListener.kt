/*
 * Bridges JavaScript calls from a WebView into native code: state and camera requests are wrapped
 * as objects and handed to WorkflowViewModel, while success, failure and link requests pass
 * straight to WorkflowListener.
 */
package `in`.torvenor.sdk.kyc.workflow.interfaces

import android.webkit.JavascriptInterface
import `in`.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

class AndroidKycListener(
    val workflowViewModel : WorkflowViewModel,
    val workFlowListener : WorkflowListener
) {

    @JavascriptInterface
    fun setCurrentState(state: String){
        workflowViewModel.setCurrentStateObject(TorvenorStateObject(state))
    }

    @JavascriptInterface
    fun startNativeCamera(objectdata: String){
        workflowViewModel.setCameraStateObject(TorvenorCameraStateObject(objectdata))
    }

    @JavascriptInterface
    fun onSuccess(){
        workFlowListener.onSuccess()
    }

    @JavascriptInterface
    fun onFailure(code : Int, lastState : String){
        workFlowListener.onFailure(code, lastState)
    }

    @JavascriptInterface
    fun openExternalLink(url: String){
        workFlowListener.openExternalLink(url)
    }

}
