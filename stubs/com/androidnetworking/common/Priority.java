// Stand-in for Fast Android Networking's request priority (com.androidnetworking.common.Priority).
package com.androidnetworking.common;

/**
 * Only two levels here; the library also has LOW and IMMEDIATE.
 */
public enum Priority {
    MEDIUM,
    HIGH
}
