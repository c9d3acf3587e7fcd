package `in`.torvenor.sdk.gateway.enums

/**
 * Biometric service modes; either one makes the gateway page ask for a biometric method.
 */
enum class TorvenorServiceMode {
    /**
     * Serialized by name inside TorvenorConfig, like the other enums of the config.
     */
    FP,
    IRIS
}
