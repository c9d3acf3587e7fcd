package `in`.torvenor.sdk.gateway.model

import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import java.io.Serializable

/**
 * Configuration passed to TorvenorActivity as the "config" extra, so it must stay Serializable.
 */
class TorvenorConfig : Serializable {
    /**
     * Every field may be null. Each field type must itself be Serializable, as TorvenorTheme and
     * the enums are, or writing the extra fails.
     */
    var environment: TorvenorEnvironment? = null
    var theme: TorvenorTheme? = null
    var logo: String? = null
    var serviceMode: TorvenorServiceMode? = null
    var kycMode: KycMode? = null
}
