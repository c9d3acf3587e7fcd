/*
 * Groups app, device and operating system details into one data object.
 */
package com.payu.crashlogger.request

internal data class Contexts(
    val app: AppInfo,
    val device: DeviceInfo,
    val os: OsInfo
)
