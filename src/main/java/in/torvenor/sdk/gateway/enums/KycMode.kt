package `in`.torvenor.sdk.gateway.enums

/**
 * Set on the config by TorvenorOkycSession, so the offline KYC screen returns its result to the
 * activity instead of to a workflow page.
 */
enum class KycMode {
    /**
     * Enum constants are serialized by name, so this name travels in the config extra.
     */
    OKYC
}
