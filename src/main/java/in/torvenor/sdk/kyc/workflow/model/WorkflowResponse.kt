/*
 * Mutable holder for a workflow result, with every field starting as null.
 */
package `in`.torvenor.sdk.kyc.workflow.model

class WorkflowResponse {
    var documentId: String? = null
    var screen: String? = null
    var message: String? = null
    var errorCode: Int? = null
    var code: Int? = null
    var step: String? = null
    var failingUrl: String? = null

    var permissions: Array<String>? = null

    /**
     * Leaves out permissions, because an array's toString prints its identity rather than its
     * contents.
     */
    override fun toString(): String {
        return "Response(documentId=$documentId, screen=$screen, message=$message, errorCode=$errorCode, code=$code, step=$step, failingUrl=$failingUrl)"
    }


}
