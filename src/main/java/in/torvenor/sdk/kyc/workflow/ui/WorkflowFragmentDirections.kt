/*
 * Builds navigation actions that lead from the workflow screen to a camera capture screen and to a
 * video screen. Each nested data class implements NavDirections. It pairs a fixed action id from
 * the generated R class with a Bundle filled from its constructor values under string keys. The
 * companion functions build these classes and return them typed as NavDirections, so a caller
 * picks a factory, passes every value and hands the result to a NavController.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import `in`.torvenor.sdk.kyc.R

/**
 * The private constructor stops this class from being instantiated; callers use only its nested
 * classes and companion functions.
 */
class WorkflowFragmentDirections private constructor() {
  /**
   * Because subActionDescriptionList is an array, the generated equals and hashCode compare it by
   * reference, so two instances with equal contents but different arrays are not equal.
   */
  data class ActionWorkflowToMlCamera(
    val title: String?,
    val description: String?,
    val cameraSide: Int,
    val detectionNumber: Int,
    val liveness: Boolean,
    val isSelfie: Boolean,
    val isbackRequired: Boolean,
    val isRetake: Boolean,
    val isFaceDetection: Boolean,
    val preFaceDetectMessageOne: String?,
    val preFaceDetectMessageTwo: String?,
    val subActionDescriptionList: Array<String>?,
  ) : NavDirections {
    /**
     * This must name an action defined in the navigation graph, since the NavController looks up
     * the destination by this id.
     */
    override val actionId: Int = R.id.action_workflow_to_mlCamera

    override val arguments: Bundle
      get() {
        // A new Bundle is built on each read of arguments, so changes made to one returned Bundle
        // do not show up in later reads.
        val result = Bundle()
        // Keys must match the argument names the destination reads; a null string is stored as a
        // null entry under its key rather than left out.
        result.putString("title", this.title)
        result.putString("description", this.description)
        result.putInt("cameraSide", this.cameraSide)
        result.putInt("detectionNumber", this.detectionNumber)
        result.putBoolean("liveness", this.liveness)
        result.putBoolean("isSelfie", this.isSelfie)
        // The key keeps the lowercase b of isbackRequired, so the destination must read it with
        // exactly this spelling.
        result.putBoolean("isbackRequired", this.isbackRequired)
        result.putBoolean("isRetake", this.isRetake)
        result.putBoolean("isFaceDetection", this.isFaceDetection)
        result.putString("preFaceDetectMessageOne", this.preFaceDetectMessageOne)
        result.putString("preFaceDetectMessageTwo", this.preFaceDetectMessageTwo)
        result.putStringArray("subActionDescriptionList", this.subActionDescriptionList)
        return result
      }
  }


  /**
   * Follows the same pattern for the video screen; userInstructionList is likewise compared by
   * reference in equals.
   */
  data class ActionWorkflowToVideo(
    val cameraSide: Int,
    val detectionType: String?,
    val type: String?,
    val otp: String?,
    val otpTextMessage: String?,
    val otpAudioMessage: String?,
    val videoLength: Int,
    val preFaceDetectMessageOne: String?,
    val preFaceDetectMessageTwo: String?,
    val userInstructionList: Array<String>?,
    val instructionMessage: String?,
    val subType: String?,
    val subInstruction: String?,
  ) : NavDirections {
    override val actionId: Int = R.id.action_workflow_to_video

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Int fields cameraSide and videoLength are stored as ints, so the destination must
        // read them with getInt under the same keys.
        result.putInt("cameraSide", this.cameraSide)
        result.putString("detectionType", this.detectionType)
        result.putString("type", this.type)
        result.putString("otp", this.otp)
        result.putString("otpTextMessage", this.otpTextMessage)
        result.putString("otpAudioMessage", this.otpAudioMessage)
        result.putInt("videoLength", this.videoLength)
        result.putString("preFaceDetectMessageOne", this.preFaceDetectMessageOne)
        result.putString("preFaceDetectMessageTwo", this.preFaceDetectMessageTwo)
        result.putStringArray("userInstructionList", this.userInstructionList)
        result.putString("instructionMessage", this.instructionMessage)
        result.putString("subType", this.subType)
        result.putString("subInstruction", this.subInstruction)
        return result
      }
  }

  companion object {
    /**
     * Takes every argument by position in the same order as the class constructor, with no
     * defaults, so each call supplies all twelve values.
     */
    fun actionWorkflowToMlCamera(
      title: String?,
      description: String?,
      cameraSide: Int,
      detectionNumber: Int,
      liveness: Boolean,
      isSelfie: Boolean,
      isbackRequired: Boolean,
      isRetake: Boolean,
      isFaceDetection: Boolean,
      preFaceDetectMessageOne: String?,
      preFaceDetectMessageTwo: String?,
      subActionDescriptionList: Array<String>?,
    ): NavDirections = ActionWorkflowToMlCamera(title, description, cameraSide, detectionNumber, liveness, isSelfie,
        isbackRequired, isRetake, isFaceDetection, preFaceDetectMessageOne, preFaceDetectMessageTwo,
        subActionDescriptionList)


    /**
     * Mirrors actionWorkflowToMlCamera for the video action and passes all thirteen values through
     * unchanged.
     */
    fun actionWorkflowToVideo(
      cameraSide: Int,
      detectionType: String?,
      type: String?,
      otp: String?,
      otpTextMessage: String?,
      otpAudioMessage: String?,
      videoLength: Int,
      preFaceDetectMessageOne: String?,
      preFaceDetectMessageTwo: String?,
      userInstructionList: Array<String>?,
      instructionMessage: String?,
      subType: String?,
      subInstruction: String?,
    ): NavDirections = ActionWorkflowToVideo(cameraSide, detectionType, type, otp, otpTextMessage, otpAudioMessage,
        videoLength, preFaceDetectMessageOne, preFaceDetectMessageTwo, userInstructionList, instructionMessage,
        subType, subInstruction)
  }
}
