package `in`.torvenor.sdk.kyc.video

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.concurrent.Executor

/**
 * The context's main-thread executor, on every API level.
 */
fun Context.mainExecutor(): Executor = ContextCompat.getMainExecutor(this)

object TorvenorVideoUtils {
    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; for example 12500 gives "00:12".
     */
    fun timeConversion(value: Long): String {
        // Integer division drops the sub-second part, so 59999 ms still reads "00:59" and 3600000
        // ms reads "1:00:00".
        val totalSeconds = value / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
