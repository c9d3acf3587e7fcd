package com.payu.crashlogger.request

/**
 * As a data class, equality and hashing compare manufacturer and model.
 */
internal data class DeviceInfo(
    val manufacturer: String,
    val model: String,
) {
    /**
     * The label is "Device" rather than the class name, matching the context key.
     */
    override fun toString(): String {
        return "Device(manufacturer=$manufacturer, model=$model)"
    }
}
