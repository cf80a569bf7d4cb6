package app.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import java.io.File

suspend fun shareImageContinuation(context: Context, url: String?): File? {
    // Any failure, such as a failed load, decode or write, yields null instead of throwing.
    return runCatching {
        val loader = Coil.imageLoader(context)
        val req = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false) // bitmap em software
            .size(900)
            .build()
        val result = loader.execute(req)
        val bitmap = result.drawable?.let { ShareManager.drawableToBitmap(it) } ?: return@runCatching null
        val shareDir = File(context.cacheDir, "share").apply { mkdirs() }
        val outFile = File(shareDir, "astra_share_${System.currentTimeMillis()}.jpg")
        outFile.outputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream)
        }
        // Recicla o bitmap quando foi criado aqui (não é o do drawable)
        if (bitmap != (result.drawable as? BitmapDrawable)?.bitmap) bitmap.recycle()
        outFile
    }.getOrNull()
}
