package `in`.torvenor.sdk.kyc.workflow

import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse

/**
 * Receives the outcome of a workflow started with TorvenorWorkflowSession.
 */
interface WorkflowResponseListener {
    fun onWorkflowSuccess(workflowResponse: WorkflowResponse)
    /**
     * The response is nullable here, so a failure may arrive without one.
     */
    fun onWorkflowFailure(workflowResponse: WorkflowResponse?)
}
