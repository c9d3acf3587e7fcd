package `in`.torvenor.sdk.gateway.enums

/**
 * Error codes handed to the host; they stay clear of the activity result codes in
 * TorvenorConstants (-1000, 1001, 1002).
 */
enum class TorvenorErrorCode(val errorCode: Int, val message: String) {
    /**
     * Codes run from 1003 to 1007; a new code needs a value outside the TorvenorConstants result
     * codes.
     */
    INIT_NOT_CALLED(1003, "init must be called before start"),
    UNIMPLEMENTED_RESPONSE_LISTENER(1004, "The response listener is not implemented"),
    INVALID_INPUT(1005, "Invalid input"),
    TORVENOR_PERMISSIONS_REQUIRED(1006, "Required permissions were not granted"),
    LOCATION_SETTING_NOT_ENABLED(1007, "Location setting is not enabled")
}
