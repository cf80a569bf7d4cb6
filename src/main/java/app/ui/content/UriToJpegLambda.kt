package app.ui.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

/**
 * Reads the image behind the given Uri, re-encodes it as JPEG and passes the bytes to the callback
 * when they are not empty.
 */
class UriToJpegLambda(
    private val callback: (ByteArray) -> Unit,
    private val context: Context,
    private val type: Int
) : kotlin.jvm.functions.Function1<Uri?, Unit> {

    override fun invoke(uri: Uri?) {
        // A null Uri ends here without reading anything or calling the callback.
        if (uri == null) return
        // Any failure while opening, decoding or encoding becomes null, so the callback is skipped
        // instead of throwing.
        val bytes = runCatching {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream) ?: return@use null
                // Scale the longest side to 1024 px keeping the aspect ratio; each side stays at least 64 px
                val maxDim = 1024
                // The floor of 1 avoids dividing by zero. 4000x3000 gives 1024x768, 500x400 is
                // enlarged to 1024x819, and 5000x100 gives 1024x64 rather than 1024x20.
                val longest = maxOf(bitmap.width, bitmap.height).toFloat().coerceAtLeast(1f)
                val scaled = Bitmap.createScaledBitmap(bitmap,
                    (bitmap.width * maxDim / longest).toInt().coerceAtLeast(64),
                    (bitmap.height * maxDim / longest).toInt().coerceAtLeast(64), true)
                val baos = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, 88, baos)
                // The scaled bitmap can be the source object itself, and this check keeps it from
                // being recycled twice.
                if (scaled !== bitmap) scaled.recycle()
                bitmap.recycle()
                baos.toByteArray()
            }
        }.getOrNull()
        if (bytes != null && bytes.isNotEmpty()) {
            callback(bytes)
        }
    }
}
