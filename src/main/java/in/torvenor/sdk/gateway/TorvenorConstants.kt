/*
 * Result codes that TorvenorActivity returns to its caller.
 */
package `in`.torvenor.sdk.gateway

object TorvenorConstants {
    const val RESPONSE_CODE_CANCEL = -1000
    const val RESPONSE_CODE_SUCCESS = 1001
    const val RESPONSE_CODE_FAIL = 1002
}
