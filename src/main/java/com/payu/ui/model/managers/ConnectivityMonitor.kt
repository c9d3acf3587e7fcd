/*
 * Holds at most one receiver at a time. On the first broadcast that arrives while the network is
 * connected, the receiver dismisses UiUtils' snackbar and unregisters itself.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.payu.ui.model.utils.UiUtils

/**
 * Takes the no-internet message away once the network is back.
 */
object ConnectivityMonitor {
    var networkReceiver: NetworkReceiver? = null

    class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (UiUtils.isNetworkAvailable(context)) {
                UiUtils.dismissSnackbar()
                context.applicationContext.unregisterReceiver(this)
                // Clears the shared field only if it still points at this receiver.
                if (networkReceiver === this) networkReceiver = null
            }
        }
    }
}
