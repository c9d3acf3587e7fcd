/*
 * Single-method callback interface whose implementers react to lifeCycleOnDestroy.
 */
package com.payu.otpparser;

public interface OtpLifecycleListener {
    void lifeCycleOnDestroy();
}
