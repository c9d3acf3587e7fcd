/*
 * Decodes a photo, scales it down so its longer side is at most maxSide while keeping its shape,
 * and writes it as a JPEG at the set quality into a new file beside the original.
 */
package `in`.torvenor.sdk.kyc.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Shrinks a captured photo for upload: at most 1280 px on the longer side, JPEG quality 80, written
 * next to the original.
 */
class TorvenorCompressor(private val context: Context) {

    private val maxSide = 1280
    private val quality = 80

    @Throws(IOException::class)
    fun compressToFile(imageFile: File?): File {
        if (imageFile == null) throw IOException("No image to compress")
        val bitmap = BitmapFactory.decodeFile(imageFile.path)
            ?: throw IOException("Cannot read image " + imageFile.path)
        val longer = max(bitmap.width, bitmap.height)
        // Example: 4000 by 3000 gives a scale of 0.32 and an output of 1280 by 960; an image
        // already within 1280 is re-encoded without scaling.
        val scaled = if (longer > maxSide) {
            val scale = maxSide.toFloat() / longer
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true)
        } else {
            bitmap
        }
        // A file with no parent directory goes to the app cache instead; an earlier file of the
        // same name is overwritten.
        val out = File(imageFile.parentFile ?: context.cacheDir, "compressed_" + imageFile.name)
        FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return out
    }
}
