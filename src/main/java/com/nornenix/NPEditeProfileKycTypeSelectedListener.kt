/*
 * Shows or hides the shared service-option spinner based on another spinner's selection; only the
 * first entry makes it visible.
 */
package com.nornenix

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import java.util.concurrent.atomic.AtomicReference

class NPEditeProfileKycTypeSelectedListener internal constructor(
    private val spNpServiceOption: AtomicReference<Spinner?>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            // GONE also frees its layout space; the `!!` throws if the reference is still empty
            // when a selection arrives.
            spNpServiceOption.get()!!.visibility = View.VISIBLE
        } else {
            spNpServiceOption.get()!!.visibility = View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing here
    }
}
