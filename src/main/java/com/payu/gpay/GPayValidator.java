package com.payu.gpay;

/**
 * Whether the merchant wants GPay's availability checked before offering it.
 */
public class GPayValidator {
    /**
     * Fixed at construction; there is no setter.
     */
    private final boolean enabled;

    public GPayValidator(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
