/*
 * Decodes an image URI in two passes: first its bounds, then its pixels at a power-of-two sample
 * size.
 */
package com.cytedex.express.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object BitmapUtils {
    /** Decodes the image, scaled down by powers of two until it fits width x height; null if unreadable. */
    fun decodeUri(context: Context, uri: Uri?, width: Int, height: Int): Bitmap? {
        if (uri == null) return null
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The first pass reads only the size. The stream is then reopened, because decoding
            // consumes it.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // Halving stops before either side would drop below the target. For example, 4000x3000
            // with a 1000x700 target gives sample 4 and decodes to 1000x750.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }
}
