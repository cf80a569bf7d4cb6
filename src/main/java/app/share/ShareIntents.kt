package app.share

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * The generic share ("Mais", ShareManager.prepareTrackShare): Android's share sheet with [text],
 * and with the cover image [file] through the app's FileProvider when there is one; without it,
 * the text alone.
 */
fun launchShareIntent(file: File?, context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
    if (file == null) {
        send.type = "text/plain"
    } else {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        send.type = "image/jpeg"
        send.putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant reaches the chosen app through the ClipData, as in ShareRenderer.
        send.clipData = ClipData.newUri(context.contentResolver, "Astra Music Share", uri)
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(send, "Compartilhar"))
}
