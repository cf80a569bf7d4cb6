package app.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

/**
 * Compartilhamento de faixas: monta o texto, baixa a imagem e compartilha
 * imagem + texto.
 */
object ShareManager {

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Each side is clamped to 256..1024, so an unknown size of -1 becomes 256.
        val w = drawable.intrinsicWidth.coerceIn(256, 1024)
        val h = drawable.intrinsicHeight.coerceIn(256, 1024)
        if (w <= 0 || h <= 0) return null
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Bounds must match the canvas, or the drawable draws at its previous bounds.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bmp
    }

    /**
     * Monta o texto de compartilhamento, baixa a imagem (em IO) e
     * compartilha imagem + texto na thread principal.
     */
    suspend fun prepareTrackShare(
        context: Context,
        track: TrackDto,
        serverUrl: String,
        appName: String,
    ) {
        val title = track.title.ifBlank { "Música" }
        val artist = track.artist.ifBlank { "Artista" }
        // Duração formatada (quando conhecida)
        val durStr = if (track.duration > 0) {
            val mins = track.duration / 60
            val secs = track.duration % 60
            "$mins:${secs.toString().padStart(2, '0')}"
        } else null

        // ═══════════════════════════════════════════════════════════
        // Mensagem de compartilhamento
        // ═══════════════════════════════════════════════════════════
        val shareText = buildString {
            append("🎧 Estou ouvindo agora no $appName")
            append("\n\n")
            append("🎵 $title")
            append('\n')
            append("👤 $artist")
            append('\n')
            if (durStr != null) {
                append("⏱️ $durStr")
                append('\n')
            }
            append('\n')
            append("▶️ Ouça você também no $appName")
        }

        // URL da imagem (quando houver)
        val imageUrl = ShareRenderer.trackImageUrl(serverUrl, track).takeIf { !it.isNullOrBlank() }

        // Baixa a imagem e salva no cache (IO)
        val imagemArquivo = if (imageUrl != null) {
            // The download and file write run on IO; a failure gives null and the share still
            // proceeds.
            withContext(Dispatchers.IO) {
                shareImageContinuation(context, imageUrl)
            }
        } else null

        // ═══════════════════════════════════════════════════════════
        // Compartilhar imagem + texto na thread principal
        // ═══════════════════════════════════════════════════════════
        withContext(Dispatchers.Main) {
            launchShareIntent(imagemArquivo, context, shareText)
        }
    }
}
