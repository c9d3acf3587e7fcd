@file:JvmName("TorvenorActivityKt")

package `in`.torvenor.sdk.gateway

import android.util.Base64

/**
 * Fragment result key TorvenorActivity listens on to deliver the final result.
 */
internal const val TORVENOR_RESULT = "torvenor_result"

/**
 * Both values are Base64-decoded as UTF-8 once, at class initialisation.
 */
internal val APPLICATION_ID : String = String(
    Base64.decode("MTo1MTM5OTczNDI0ODc6YW5kcm9pZDphMjBhMjk3YTk3MDFmYzlhMDMxOTUy", Base64.DEFAULT),
    Charsets.UTF_8
)

internal val API_KEY : String = String(
    Base64.decode("QUl6YVN5REh1Q1lHTkp2bzRBOE1CUVI3aW9SY1c4ekwyUTJxcHl3", Base64.DEFAULT),
    Charsets.UTF_8
)
