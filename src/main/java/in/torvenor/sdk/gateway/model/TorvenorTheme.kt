package `in`.torvenor.sdk.gateway.model

import java.io.Serializable

/**
 * Colours and font handed to the gateway page. A colour resource id above 0 wins over the hex
 * value of the same colour.
 */
class TorvenorTheme : Serializable {
    /**
     * 0 means no resource, so the hex value is used; resource ids are never 0.
     */
    var primaryColor: Int = 0
    var secondaryColor: Int = 0
    var primaryColorHex: String? = null
    var secondaryColorHex: String? = null
    var fontFamily: String? = null
    var fontUrl: String? = null
    var fontFormat: String? = null
}
