/*
 * Host callbacks for workflow success, failure and external link requests.
 */
package `in`.torvenor.sdk.kyc.workflow.interfaces

interface WorkflowListener {
    fun onSuccess()
    fun onFailure(code : Int, lastState: String)
    fun openExternalLink(url: String)
}
