/*
 * Holds thirteen navigation argument values and rebuilds them from a Bundle. fromBundle reads each
 * key in declaration order and throws IllegalArgumentException at the first key the bundle lacks.
 * Otherwise it passes the values to the constructor in that same order. equals, hashCode and
 * toString each walk all thirteen fields, and hashCode and toString read the instruction array by
 * its elements rather than by its reference.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.Bundle

import androidx.navigation.NavArgs

/**
 * Every String and array field is nullable because fromBundle accepts a key that is present but
 * stores null; only cameraSide and videoLength, both Int, can never be null.
 */
class TorvenorVideoFragmentArgs(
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
        val subInstruction: String?
) : NavArgs {
    /**
     * Checks fields in declaration order and returns false at the first one that differs; because
     * it compares exact runtime classes, an instance never equals an instance of a subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as TorvenorVideoFragmentArgs

        if (cameraSide != other.cameraSide) return false
        if (detectionType != other.detectionType) return false
        if (type != other.type) return false
        if (otp != other.otp) return false
        if (otpTextMessage != other.otpTextMessage) return false
        if (otpAudioMessage != other.otpAudioMessage) return false
        if (videoLength != other.videoLength) return false
        if (preFaceDetectMessageOne != other.preFaceDetectMessageOne) return false
        if (preFaceDetectMessageTwo != other.preFaceDetectMessageTwo) return false
        if (userInstructionList != other.userInstructionList) return false
        if (instructionMessage != other.instructionMessage) return false
        if (subType != other.subType) return false
        if (subInstruction != other.subInstruction) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31 and counts a null field as 0. For
     * example, with cameraSide 1 and every other field null or 0, the result is 1 times 31 to the
     * twelfth power, wrapped to the Int range.
     */
    override fun hashCode(): Int {
        var result = cameraSide
        result = 31 * result + (detectionType?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (otp?.hashCode() ?: 0)
        result = 31 * result + (otpTextMessage?.hashCode() ?: 0)
        result = 31 * result + (otpAudioMessage?.hashCode() ?: 0)
        // An Int field enters the sum as its raw value and has no null case.
        result = 31 * result + videoLength
        result = 31 * result + (preFaceDetectMessageOne?.hashCode() ?: 0)
        result = 31 * result + (preFaceDetectMessageTwo?.hashCode() ?: 0)
        // contentHashCode makes two distinct arrays holding the same strings in the same order
        // hash alike.
        result = 31 * result + (userInstructionList?.contentHashCode() ?: 0)
        result = 31 * result + (instructionMessage?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (subInstruction?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the array's elements, or null when the field is null, instead of
        // the array's identity.
        return "TorvenorVideoFragmentArgs(cameraSide=$cameraSide, detectionType=$detectionType, type=$type, otp=$otp, otpTextMessage=$otpTextMessage, otpAudioMessage=$otpAudioMessage, videoLength=$videoLength, preFaceDetectMessageOne=$preFaceDetectMessageOne, preFaceDetectMessageTwo=$preFaceDetectMessageTwo, userInstructionList=${userInstructionList.contentToString()}, instructionMessage=$instructionMessage, subType=$subType, subInstruction=$subInstruction)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TorvenorVideoFragmentArgs {
            // The class loader is assigned before any get call so that any unparcelling those
            // reads trigger uses this class's loader.
            bundle.classLoader = TorvenorVideoFragmentArgs::class.java.classLoader
            val __cameraSide : Int
            // getInt would return 0 for an absent key, so this containsKey check is the only thing
            // that makes cameraSide required. A missing key throws instead of silently becoming 0.
            if (bundle.containsKey("cameraSide")) {
                __cameraSide = bundle.getInt("cameraSide")
            } else {
                throw IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue")
            }
            // containsKey separates an absent key, which throws, from a key stored with a null
            // value, which getString returns as null and which is accepted.
            val __detectionType : String?
            if (bundle.containsKey("detectionType")) {
                __detectionType = bundle.getString("detectionType")
            } else {
                throw IllegalArgumentException("Required argument \"detectionType\" is missing and does not have an android:defaultValue")
            }
            val __type : String?
            if (bundle.containsKey("type")) {
                __type = bundle.getString("type")
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            val __otp : String?
            if (bundle.containsKey("otp")) {
                __otp = bundle.getString("otp")
            } else {
                throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
            }
            val __otpTextMessage : String?
            if (bundle.containsKey("otpTextMessage")) {
                __otpTextMessage = bundle.getString("otpTextMessage")
            } else {
                throw IllegalArgumentException("Required argument \"otpTextMessage\" is missing and does not have an android:defaultValue")
            }
            val __otpAudioMessage : String?
            if (bundle.containsKey("otpAudioMessage")) {
                __otpAudioMessage = bundle.getString("otpAudioMessage")
            } else {
                throw IllegalArgumentException("Required argument \"otpAudioMessage\" is missing and does not have an android:defaultValue")
            }
            val __videoLength : Int
            if (bundle.containsKey("videoLength")) {
                // As with cameraSide, any stored int, including 0 or a negative value, is taken
                // unchanged and is not range-checked.
                __videoLength = bundle.getInt("videoLength")
            } else {
                throw IllegalArgumentException("Required argument \"videoLength\" is missing and does not have an android:defaultValue")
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
            val __userInstructionList : Array<String>?
            if (bundle.containsKey("userInstructionList")) {
                // getStringArray returns null when the value under this key is not a String array,
                // so a mistyped entry becomes null instead of failing here.
                __userInstructionList = bundle.getStringArray("userInstructionList")
            } else {
                throw IllegalArgumentException("Required argument \"userInstructionList\" is missing and does not have an android:defaultValue")
            }
            val __instructionMessage : String?
            if (bundle.containsKey("instructionMessage")) {
                __instructionMessage = bundle.getString("instructionMessage")
            } else {
                throw IllegalArgumentException("Required argument \"instructionMessage\" is missing and does not have an android:defaultValue")
            }
            val __subType : String?
            if (bundle.containsKey("subType")) {
                __subType = bundle.getString("subType")
            } else {
                throw IllegalArgumentException("Required argument \"subType\" is missing and does not have an android:defaultValue")
            }
            val __subInstruction : String?
            if (bundle.containsKey("subInstruction")) {
                __subInstruction = bundle.getString("subInstruction")
            } else {
                throw IllegalArgumentException("Required argument \"subInstruction\" is missing and does not have an android:defaultValue")
            }
            // Values are passed by position, so this order must match the constructor's parameter
            // order; the two Int values sit first and seventh.
            return TorvenorVideoFragmentArgs(__cameraSide, __detectionType, __type, __otp, __otpTextMessage, __otpAudioMessage, __videoLength, __preFaceDetectMessageOne, __preFaceDetectMessageTwo, __userInstructionList, __instructionMessage, __subType, __subInstruction)
        }
    }
}
