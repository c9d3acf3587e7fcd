/*
 * Wraps a UUID, random when none is given, and compares and hashes by that UUID. It prints as 32
 * hex digits, the 36-character UUID text with its four dashes removed.
 */
package com.payu.crashlogger.request

import java.util.UUID

internal class SessionId(uuid: UUID? = null) {
    private val uuid = uuid ?: UUID.randomUUID()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SessionId

        if (uuid.compareTo(other.uuid) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        return uuid.toString().replace("-", "")
    }
}
