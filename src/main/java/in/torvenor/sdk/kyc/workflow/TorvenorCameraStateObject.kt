package `in`.torvenor.sdk.kyc.workflow

import org.json.JSONObject

/**
 * What the page asks of the native camera, sent as JSON with these same key names. Missing keys
 * give empty texts, an empty instruction list and a video length of 10 s.
 */
class TorvenorCameraStateObject(objectdata: String) {
    var title: String = ""
    var description: String = ""
    var preFaceDetectMessageOne: String = ""
    var preFaceDetectMessageTwo: String = ""
    var userInstructionList: List<String> = emptyList()
    var method: String = ""
    var otp: String = ""
    var otpTextMessage: String = ""
    var otpAudioMessage: String = ""
    var video_length: Int = 10
    var type_instruction: String = ""
    var type_instruction_description: String = ""

    init {
        // Text that is not JSON throws JSONException here; unlike TorvenorStateObject, nothing
        // catches it.
        val json = JSONObject(objectdata)
        title = json.optString("title")
        description = json.optString("description")
        preFaceDetectMessageOne = json.optString("preFaceDetectMessageOne")
        preFaceDetectMessageTwo = json.optString("preFaceDetectMessageTwo")
        val list = json.optJSONArray("userInstructionList")
        // A missing or non-array value keeps the empty list. An array is copied element by element
        // into an immutable list.
        if (list != null) userInstructionList = List(list.length()) { list.optString(it) }
        method = json.optString("method")
        otp = json.optString("otp")
        otpTextMessage = json.optString("otpTextMessage")
        otpAudioMessage = json.optString("otpAudioMessage")
        // A value that cannot be read as a number also falls back to 10.
        video_length = json.optInt("video_length", 10)
        type_instruction = json.optString("type_instruction")
        type_instruction_description = json.optString("type_instruction_description")
    }
}
