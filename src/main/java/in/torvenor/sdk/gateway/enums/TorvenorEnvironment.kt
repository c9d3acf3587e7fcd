package `in`.torvenor.sdk.gateway.enums

/**
 * Which gateway the web flow is loaded from.
 */
enum class TorvenorEnvironment {
    /**
     * Serialized by name inside TorvenorConfig; renaming a constant changes what the extra
     * carries.
     */
    SANDBOX,
    PRODUCTION
}
