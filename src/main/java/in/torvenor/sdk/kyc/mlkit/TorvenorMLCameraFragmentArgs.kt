/*
 * Rebuilds the camera screen's arguments from a navigation Bundle. fromBundle checks the twelve
 * keys one at a time, in the order the constructor declares them. It reads each key with the
 * Bundle getter that matches the property's type and passes all the values positionally to the
 * constructor. The first missing key stops the read with an IllegalArgumentException, so no partly
 * filled object is ever returned.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the camera screen, under the keys WorkflowFragmentDirections writes; every
 * key must be present, while a String or array value may be null.
 */
data class TorvenorMLCameraFragmentArgs(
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
  val subActionDescriptionList: Array<String>?
) : NavArgs {
  /**
   * Static factory, the usual way to get these arguments out of a fragment's arguments Bundle.
   */
  companion object {
    /**
     * Makes fromBundle callable from Java as a static method on the class, not only through
     * Companion.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): TorvenorMLCameraFragmentArgs {
      // Sets the loader the bundle uses when it unparcels its contents, so they resolve against
      // this library's classes.
      bundle.setClassLoader(TorvenorMLCameraFragmentArgs::class.java.classLoader)
      // A key can be present with a null value; getString then yields null, and so does a key that
      // holds a non-String value.
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        // Keys are checked in declaration order, so when several are absent the message names only
        // the first one, here title.
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __description : String?
      if (bundle.containsKey("description")) {
        __description = bundle.getString("description")
      } else {
        throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
      }
      // No range is checked here; any stored int passes through as the camera side.
      val __cameraSide : Int
      if (bundle.containsKey("cameraSide")) {
        // getInt yields 0 for a key that holds another type, so a wrongly typed value reads as 0
        // instead of failing.
        __cameraSide = bundle.getInt("cameraSide")
      } else {
        throw IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue")
      }
      val __detectionNumber : Int
      if (bundle.containsKey("detectionNumber")) {
        // Read the same way as cameraSide, with no range check.
        __detectionNumber = bundle.getInt("detectionNumber")
      } else {
        throw IllegalArgumentException("Required argument \"detectionNumber\" is missing and does not have an android:defaultValue")
      }
      val __liveness : Boolean
      if (bundle.containsKey("liveness")) {
        // getBoolean yields false for a key that holds another type, so a wrongly typed flag reads
        // as false.
        __liveness = bundle.getBoolean("liveness")
      } else {
        throw IllegalArgumentException("Required argument \"liveness\" is missing and does not have an android:defaultValue")
      }
      val __isSelfie : Boolean
      if (bundle.containsKey("isSelfie")) {
        __isSelfie = bundle.getBoolean("isSelfie")
      } else {
        throw IllegalArgumentException("Required argument \"isSelfie\" is missing and does not have an android:defaultValue")
      }
      val __isbackRequired : Boolean
      if (bundle.containsKey("isbackRequired")) {
        __isbackRequired = bundle.getBoolean("isbackRequired")
      } else {
        throw IllegalArgumentException("Required argument \"isbackRequired\" is missing and does not have an android:defaultValue")
      }
      val __isRetake : Boolean
      if (bundle.containsKey("isRetake")) {
        __isRetake = bundle.getBoolean("isRetake")
      } else {
        throw IllegalArgumentException("Required argument \"isRetake\" is missing and does not have an android:defaultValue")
      }
      val __isFaceDetection : Boolean
      if (bundle.containsKey("isFaceDetection")) {
        __isFaceDetection = bundle.getBoolean("isFaceDetection")
      } else {
        throw IllegalArgumentException("Required argument \"isFaceDetection\" is missing and does not have an android:defaultValue")
      }
      val __preFaceDetectMessageOne : String?
      if (bundle.containsKey("preFaceDetectMessageOne")) {
        __preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne")
      } else {
        throw IllegalArgumentException("Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue")
      }
      val __preFaceDetectMessageTwo : String?
      if (bundle.containsKey("preFaceDetectMessageTwo")) {
        __preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo")
      } else {
        throw IllegalArgumentException("Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue")
      }
      val __subActionDescriptionList : Array<String>?
      if (bundle.containsKey("subActionDescriptionList")) {
        // A null stored array stays null; the element strings are not checked.
        __subActionDescriptionList = bundle.getStringArray("subActionDescriptionList")
      } else {
        throw IllegalArgumentException("Required argument \"subActionDescriptionList\" is missing and does not have an android:defaultValue")
      }
      // The arguments are positional, so they must match the constructor's order; swapping two
      // String values, such as title and description, would still compile.
      return TorvenorMLCameraFragmentArgs(__title, __description, __cameraSide, __detectionNumber, __liveness, __isSelfie, __isbackRequired, __isRetake, __isFaceDetection, __preFaceDetectMessageOne, __preFaceDetectMessageTwo, __subActionDescriptionList)
    }
  }
}
