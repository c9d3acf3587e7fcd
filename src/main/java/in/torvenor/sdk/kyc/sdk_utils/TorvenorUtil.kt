package `in`.torvenor.sdk.kyc.sdk_utils

import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.GZIPOutputStream

object TorvenorUtil {

    /**
     * A short buzz that tells the user a liveness check passed.
     */
    @Suppress("DEPRECATION")
    fun doVibration(context: Context) {
        // Without a vibrator service nothing happens.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        // VibrationEffect needs API 26; older devices use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(100)
        }
    }

    /**
     * An empty array gives true.
     */
    fun permissionsGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Grows the view from nothing to its wrapped height.
     */
    fun expand(view: View) {
        // AT_MOST on the parent's width lets content wrap as it will when shown. UNSPECIFIED
        // height yields the full natural height. Without a View parent the width bound is 0.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The animation ends on WRAP_CONTENT, so later content changes still resize the view.
        animateHeight(view, 0, view.measuredHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.visibility = View.VISIBLE
    }

    /**
     * Shrinks the view to nothing and leaves it gone.
     */
    fun collapse(view: View) {
        // Starts from the current height, so a view already at 0 just ends gone.
        animateHeight(view, view.height, 0, null)
    }

    private fun animateHeight(view: View, from: Int, to: Int, end: Int?) {
        val animator = ValueAnimator.ofInt(from, to).setDuration(200)
        animator.addUpdateListener {
            // Needs layout params already set on the view; the layout is redone every frame.
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Collapse leaves height 0 and GONE. Expand measures again, so it works after a
                // collapse.
                if (end != null) view.layoutParams.height = end else view.visibility = View.GONE
                view.requestLayout()
            }
        })
        animator.start()
    }

    /**
     * A new file for the offline KYC download. It is kept outside the "torvenor" cache folder, which
     * is cleared when the flow ends, so the host can still read it.
     */
    fun createZipFile(context: Context?): File {
        // A null context throws NullPointerException.
        val dir = File(context!!.cacheDir, "offline_ekyc")
        if (!dir.exists()) dir.mkdirs()
        // Each call makes a new uniquely named file.
        return File.createTempFile("offline_ekyc_", ".zip.gz", dir)
    }

    /**
     * Writes the stream gzip-compressed into [file].
     */
    fun createGZip(inputStream: InputStream, file: File) {
        // use closes the gzip stream, which writes the gzip trailer. The input stream is left open
        // for the caller.
        GZIPOutputStream(FileOutputStream(file)).use { inputStream.copyTo(it) }
    }
}
