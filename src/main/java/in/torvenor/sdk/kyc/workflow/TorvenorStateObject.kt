package `in`.torvenor.sdk.kyc.workflow

import org.json.JSONObject
import java.io.Serializable

/**
 * The page's current state, sent as JSON such as {"screen":"selfie","step":"1"}; text that is not
 * JSON leaves both fields null. Serializable, as it travels in the result bundle as "last_state".
 */
class TorvenorStateObject(state: String) : Serializable {
    var screen: String? = null
    var step: String? = null

    init {
        try {
            val json = JSONObject(state)
            // An empty or absent value becomes null, so callers test only for null.
            screen = json.optString("screen").ifEmpty { null }
            step = json.optString("step").ifEmpty { null }
        } catch (e: Exception) {
        }
    }

    override fun toString(): String = "TorvenorStateObject(screen=$screen, step=$step)"
}
