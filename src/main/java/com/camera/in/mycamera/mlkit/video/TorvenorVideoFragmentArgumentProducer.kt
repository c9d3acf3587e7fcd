/*
 * Supplies a fragment's argument Bundle on demand and throws IllegalStateException when the
 * fragment has no arguments set.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.Bundle

import androidx.fragment.app.Fragment

class TorvenorVideoFragmentArgumentProducer(val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
