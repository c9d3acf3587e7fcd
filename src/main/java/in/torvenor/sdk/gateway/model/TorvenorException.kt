package `in`.torvenor.sdk.gateway.model

import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

/**
 * Thrown for wrong use of the sessions; the message defaults to the error code's own.
 */
class TorvenorException(
    val errorCode: TorvenorErrorCode,
    message: String = errorCode.message,
) : Exception(message)
