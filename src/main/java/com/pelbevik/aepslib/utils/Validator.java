package com.pelbevik.aepslib.utils;

/**
 * Field checks of the AEPS forms. Each returns true when the text is acceptable.
 */
public class Validator {

    /** Ten digits starting with 6 to 9. */
    public static boolean mobileValidate(String mobile) {
        return mobile != null && mobile.matches("^[6-9][0-9]{9}$");
    }

    /** Twelve digits; an Aadhaar number never starts with 0 or 1. */
    public static boolean aadhaarValidate(String aadhaar) {
        // For example, 234567890123 passes and 123456789012 fails.
        return aadhaar != null && aadhaar.matches("^[2-9][0-9]{11}$");
    }

    /** An amount from 100 to 10000 rupees. */
    public static boolean amountValidate(String amount) {
        try {
            // Null or non-numeric text fails through the catch. The bounds are inclusive, so 100
            // and 10000 pass and 99.99 fails.
            double value = Double.parseDouble(amount);
            return value >= 100 && value <= 10000;
        } catch (Exception e) {
            return false;
        }
    }

    /** Digits only, not empty. */
    public static boolean commonValidate(String text) {
        // Any length is accepted, leading zeros included.
        return text != null && text.matches("^[0-9]+$");
    }
}
