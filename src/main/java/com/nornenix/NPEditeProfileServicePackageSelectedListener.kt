/*
 * Maps a package picked in the service-option spinner to its service code, stores it on the
 * profile and saves it in the profile's private preferences. Position 0 is skipped, so picking the
 * first entry leaves the stored code unchanged.
 */
package com.nornenix

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import java.util.concurrent.atomic.AtomicReference

class NPEditeProfileServicePackageSelectedListener internal constructor(
    private val spNpServiceOption: AtomicReference<Spinner?>,
    private val profile: NPEditeProfile,
    private val detailservice: HashMap<String?, String>,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long
    ) {
        // Handle package selection
        if (position > 0) {
            // Look up the service code of the selected package
            val selectedPackage =
                spNpServiceOption.get()!!.selectedItem.toString()
            // The `!!` throws unless the spinner's displayed label is exactly a key of
            // detailservice.
            profile.NPRD_SERVICE_PACKAGE = detailservice[selectedPackage]!!
            // get shared preferences
            var sharedPreferences = profile.getPreferences(Context.MODE_PRIVATE) ?: return
            var editor = sharedPreferences.edit()
            editor.putString(
                profile.getString(R.string.np_selectedservies),
                profile.NPRD_SERVICE_PACKAGE
            )
            // apply updates the preferences in memory at once and writes to disk in the
            // background.
            editor.apply()
        }
    }

    override fun onNothingSelected(parentView: AdapterView<*>?) {
        // Do nothing here
    }
}
