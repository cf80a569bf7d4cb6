/*
 * Renders 1080×1920 JPEG share cards for a track or a playlist and hands them to WhatsApp or to a
 * Stories target through a FileProvider content URI. Each public entry point works the same way:
 * it renders the card file on the IO dispatcher, turns it into a URI, then builds and launches an
 * Intent. buildTrackFile and buildPlaylistFile both fetch a cover through loadBitmap and paint a
 * fixed layout onto a full-size canvas. They write the result under cacheDir/share, deleting
 * earlier files with the same prefix first. shareToWhatsApp grants read access to every installed
 * target, then either targets one package directly or opens a chooser.
 */
package app.share

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.FileProvider
import coil.Coil
import coil.request.ImageRequest
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.R
import site.selmetec.music.data.model.TrackDto

/**
 * Gera a imagem de compartilhamento (estilo cartão de música) e envia para o
 * WhatsApp / WhatsApp Business via FileProvider + Intent.ACTION_SEND.
 *
 * Layout do cartão:
 *   - fundo preto com gradiente verde
 *   - capa grande
 *   - linha do tempo simulada
 *   - selo do ASTRA MUSIC no rodapé
 */
object ShareRenderer {

    /**
     * Pixel size of every rendered card; layout coordinates below are absolute values inside this
     * 1080×1920 frame.
     */
    private const val CARD_WIDTH = 1080
    private const val CARD_HEIGHT = 1920
    /**
     * Also used for the playlist button, the playing dot, the progress fill, and as the base
     * colour of the tinted gradients.
     */
    private val ACCENT_COLOR = Color.rgb(0x31, 0xE2, 0x7F)                         // verde ASTRA

    /** Pacotes do WhatsApp e do WhatsApp Business. */
    private val SHARE_PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")

    /**
     * Gera e envia a imagem da música para o WhatsApp / WhatsApp Business
     * (mostra o seletor se houver mais de um app).
     */
    suspend fun shareTrack(
        context: Context,
        track: TrackDto,
        serverUrl: String
    ) {
        // Rendering and JPEG encoding run on the IO dispatcher; the rest of the method resumes on
        // the caller's dispatcher.
        val file = withContext(Dispatchers.IO) {
            buildTrackFile(context, track, serverUrl)
        }
        // The authority must match a provider declared for the share cache folder; otherwise
        // getUriForFile throws IllegalArgumentException and nothing is shared.
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file
        )
        // Blank title or artist fall back to fixed words, e.g. a blank title with artist "X" gives
        // "🎧 Música — X" followed by the listening line.
        val text = buildString {
            append("🎧 ").append(track.title.ifBlank { "Música" })
            append(" — ").append(track.artist.ifBlank { "Artista" })
            append("\nOuvindo no ASTRA MUSIC")
        }
        shareToWhatsApp(context, uri, text)
    }

    /**
     * Gera a imagem vertical do Story e abre o app de destino com ela.
     */
    suspend fun shareToStories(
        context: Context,
        track: TrackDto,
        serverUrl: String,
        target: ShareTarget
    ) {
        // If this value is empty after trimming, an IllegalArgumentException is thrown before any
        // image is rendered, so a failed check leaves no file in the cache.
        val appId = "YOUR_FACEBOOK_APP_ID".trim()
            .takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("Compartilhamento nos Stories ainda não foi ativado pelo administrador.")

        val file = withContext(Dispatchers.IO) {
            buildTrackFile(context, track, serverUrl)
        }
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file
        )

        // Unlike the WhatsApp path, the image goes in the Intent data with an explicit JPEG type
        // and the target's action and extra key, and the intent is pinned to the target package.
        val intent = Intent(target.action).apply {
            setDataAndType(uri, "image/jpeg")
            `package` = target.packageName
            putExtra(target.appIdExtra, appId)
            clipData = ClipData.newUri(context.contentResolver, "Astra Music Story", uri)
            addFlags(
                android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // Checks that some activity in the target package can handle the action before granting
        // anything, so a missing app gives the target's own message.
        if (intent.resolveActivity(context.packageManager) == null) {
            throw IllegalStateException(target.notInstalledMessage)
        }
        // Grants read access explicitly on top of the intent flag, so the target package can open
        // the URI even if it reads it outside the started activity.
        context.grantUriPermission(
            target.packageName,
            uri,
            android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        // Only this path switches to Main for startActivity; the WhatsApp paths call it on
        // whatever dispatcher resumed after rendering.
        withContext(Dispatchers.Main) {
            context.startActivity(intent)
        }
    }

    /**
     * Gera a imagem da playlist (capa + nome) e envia para o WhatsApp junto
     * com o link de compartilhamento.
     */
    suspend fun sharePlaylist(
        context: Context,
        playlistName: String,
        ownerName: String,
        imageUrl: String,
        shareUrl: String,
        baseUrl: String,
        trackCount: Int
    ) {
        // The owner name and the track count go into the image, while shareUrl goes only into the
        // message text.
        val file = withContext(Dispatchers.IO) {
            buildPlaylistFile(context, playlistName, ownerName, imageUrl, baseUrl, trackCount)
        }
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", file
        )
        val text = buildString {
            append("Playlist \"").append(playlistName.ifBlank { "ASTRA" }).append("\" no ASTRA MUSIC")
            append("\nAbra o link e aceite na sua biblioteca:")
            append("\n").append(shareUrl)
        }
        shareToWhatsApp(context, uri, text)
    }

    /**
     * Paints the playlist card from top to bottom: gradient, PLAYLIST badge, 620 px cover, centred
     * title, meta line, accent button, and footer. The meta line and the button move down with the
     * height of the title.
     */
    private suspend fun buildPlaylistFile(
        context: Context,
        playlistName: String,
        ownerName: String,
        imageUrl: String,
        baseUrl: String,
        trackCount: Int
    ): File {
        // A relative path is joined to baseUrl with exactly one slash, e.g. "srv/" + "/img/a.jpg"
        // becomes "srv/img/a.jpg". Absolute http(s) values, a blank path, or a blank base are
        // passed through unchanged.
        val absImg = if (imageUrl.startsWith("http", ignoreCase = true) ||
            imageUrl.isNullOrBlank() || baseUrl.isNullOrBlank()
        ) imageUrl else baseUrl.trimEnd('/') + "/" + imageUrl.trimStart('/')

        // Null when the path is blank or loading fails; the cover block below then draws a solid
        // rounded square instead.
        val cover = loadBitmap(context, absImg)

        val bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // The dark vertical gradient fills the card, and the radial green glow centred at (540,
        // 420) with radius 640 is drawn over it. The shader is cleared afterwards so later draws
        // with this paint use plain colour.
        paint.shader = LinearGradient(
            0f, 0f, 0f, CARD_HEIGHT.toFloat(),
            intArrayOf(Color.rgb(0x08, 0x1C, 0x12), Color.rgb(0x04, 0x0A, 0x08), Color.BLACK),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), paint)
        paint.shader = RadialGradient(
            CARD_WIDTH / 2f, 420f, 640f,
            Color.argb(70, 0x31, 0xE2, 0x7F), Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), paint)
        paint.shader = null

        // Selo "PLAYLIST"
        val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(40, 0x31, 0xE2, 0x7F) }
        // The badge spans x 380–700, so its centre is 540, matching the centred text drawn at
        // CARD_WIDTH/2.
        canvas.drawRoundRect(RectF(380f, 160f, 700f, 224f), 32f, 32f, badgePaint)
        val badgeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ACCENT_COLOR
            textSize = 28f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // The baseline sits 42 px below the badge top, which vertically centres 28 px bold text in
        // the 64 px high pill.
        canvas.drawText("PLAYLIST", CARD_WIDTH / 2f, 160f + 42f, badgeTextPaint)

        // Capa grande
        val coverSize = 620f
        // (1080 − 620) / 2 = 230, so the cover spans x 230–850 and y 280–900.
        val coverX = (CARD_WIDTH - coverSize) / 2f
        val coverRect = RectF(coverX, 280f, coverX + coverSize, 280f + coverSize)
        if (cover != null) {
            // Clipping to a rounded path gives the bitmap rounded corners. save/restore limits the
            // clip to this one draw, so the later stroke and text are not clipped.
            val clip = Path().apply { addRoundRect(coverRect, 48f, 48f, Path.Direction.CW) }
            canvas.save(); canvas.clipPath(clip)
            // The whole source bitmap is stretched into the square, so a non-square cover is
            // scaled unevenly rather than cropped.
            canvas.drawBitmap(cover, Rect(0, 0, cover.width, cover.height), coverRect, paint)
            canvas.restore()
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.argb(60, 255, 255, 255)
            }
            canvas.drawRoundRect(coverRect, 48f, 48f, stroke)
        } else {
            // This leaves the shared paint's colour changed, but its shader is already null and no
            // later draw uses this paint.
            paint.color = Color.rgb(0x12, 0x30, 0x20)
            canvas.drawRoundRect(coverRect, 48f, 48f, paint)
        }

        // Título da playlist
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; textSize = 64f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.LEFT
        }
        val title = playlistName.ifBlank { "Playlist" }
        // The text is wrapped to 900 px (1080 − 180) and centred inside that width. After 3 lines
        // the rest is cut with an ellipsis.
        val titleLayout = StaticLayout.Builder.obtain(title, 0, title.length, titlePaint, (CARD_WIDTH - 180))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setMaxLines(3)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
        canvas.save()
        // The layout draws from its own origin, so the canvas is moved to x 90 and to 90 px below
        // the cover bottom (y 990). 90 + 900 keeps the block centred.
        canvas.translate(90f, (280f + coverSize) + 90f)
        titleLayout.draw(canvas)
        canvas.restore()

        // Linha com nº de faixas + Owner
        val metaPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x9C, 0xB8, 0xA8); textSize = 34f; textAlign = Paint.Align.CENTER
        }
        val meta = buildString {
            // Count 1 gives "1 faixa · ", a higher count gives e.g. "12 faixas · ", and zero or a
            // negative count leaves only the owner name.
            if (trackCount > 0) append(trackCount).append(if (trackCount == 1) " faixa" else " faixas").append(" · ")
            append(ownerName.ifBlank { "ASTRA MUSIC" })
        }
        // This value is a text baseline, so with a title one 64 px line tall the meta text sits
        // roughly 36 px below the title block, and everything under it moves with the title's line
        // count.
        val metaY = (280f + coverSize) + 90f + titleLayout.height + 36f
        canvas.drawText(meta, CARD_WIDTH / 2f, metaY, metaPaint)

        // Botão acento "Aceitar no ASTRA"
        val cardRect = RectF(260f, metaY + 80f, CARD_WIDTH - 260f, metaY + 80f + 88f)
        // The button spans x 260–820 with 44 px corners, half its 88 px height, so its ends are
        // fully round. The label baseline is 56 px below the button top.
        val btnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ACCENT_COLOR }
        canvas.drawRoundRect(cardRect, 44f, 44f, btnPaint)
        val btnTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x04, 0x14, 0x0A); textSize = 36f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("Aceitar no ASTRA", CARD_WIDTH / 2f, cardRect.top + 56f, btnTextPaint)

        // Rodapé
        val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(140, 0x31, 0xE2, 0x7F); textSize = 28f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); textAlign = Paint.Align.CENTER
            letterSpacing = 0.18f
        }
        // Baseline at y 1800, 120 px above the bottom edge.
        canvas.drawText("ASTRA MUSIC", CARD_WIDTH / 2f, (CARD_HEIGHT - 120).toFloat(), footerPaint)

        // mkdirs is harmless when the folder exists. Only files with this card's prefix are
        // deleted, so a pending track card in the same folder is kept. A failed delete is ignored.
        val outDir = File(context.cacheDir, "share").apply { mkdirs() }
        // Mantém no cache só a imagem atual — apaga artes antigas
        outDir.listFiles()
            ?.filter { it.name.startsWith("astra_pl_") }
            ?.forEach { runCatching { it.delete() } }
        // The millisecond timestamp gives each render a new name, so a receiver holding the
        // previous URI does not see its file rewritten.
        val file = File(outDir, "astra_pl_${System.currentTimeMillis()}.jpg")
        // use closes the stream even when compress fails. The thrown exception then skips the
        // recycle calls below and leaves the partial file on disk.
        java.io.FileOutputStream(file).use { out ->
            val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 94, out)
            if (!ok) throw IllegalStateException("Não foi possível gerar a arte da playlist.")
        }
        // Both bitmaps are released only after encoding; cover is null when loading failed.
        bitmap.recycle(); cover?.recycle()
        return file
    }

    /**
     * Turns a URL into a software ARGB bitmap of at least 256 and at most 1024 px per side.
     * Returns null for a blank URL, a missing drawable, or any failure other than cancellation.
     */
    private suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        if (url.isNullOrBlank()) return null
        return try {
            // allowHardware(false) is required because the drawable is drawn into a software
            // Canvas below. size(900) asks the loader to decode near that size.
            val req = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .size(900)
                .build()
            val drawable = coil.Coil.imageLoader(context).execute(req).drawable ?: return null
            // Each side is clamped separately: a 1500×800 image becomes 1024×800, and a drawable
            // reporting −1 (no intrinsic size) becomes 256. The drawable is then stretched to fill
            // those bounds.
            val w = drawable.intrinsicWidth.coerceIn(256, 1024)
            val h = drawable.intrinsicHeight.coerceIn(256, 1024)
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            drawable.setBounds(0, 0, c.width, c.height)
            drawable.draw(c)
            bmp
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops. Every other Throwable,
            // including errors, turns into null and the card falls back to its placeholder.
            throw e
        } catch (_: Throwable) { null }
    }

    /**
     * Paints the track card in layers: gradient, dimmed enlarged cover, dark veil, green glow,
     * logo, TOCANDO AGORA pill, shadowed cover, title and artist, fixed progress bar, mascot, and
     * footer. Only the pill and cover positions depend on the logo's height.
     */
    private suspend fun buildTrackFile(
        context: Context,
        track: TrackDto,
        serverUrl: String
    ): File {
        val absImage: String = trackImageUrl(serverUrl, track)
        val cover = loadBitmap(context, absImage)

        // A full 1080×1920 ARGB_8888 bitmap, about 8.3 MB, recycled only after the JPEG is
        // written.
        val bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        paint.shader = LinearGradient(
            0f, 0f, 0f, CARD_HEIGHT.toFloat(),
            intArrayOf(Color.rgb(0x0C, 0x28, 0x1B), Color.rgb(0x04, 0x0C, 0x08), Color.BLACK),
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), paint)

        paint.shader = null

        // Capa escurecida no fundo.
        if (cover != null) {
            // Alpha 46 of 255 draws the cover at about 18% opacity. Its rectangle runs from −189
            // to 1269 horizontally and −336 to 2256 vertically, 17.5% past each edge, so only the
            // middle of the stretched image shows. Alpha is reset because the same paint draws the
            // veil next.
            paint.alpha = 46
            canvas.drawBitmap(
                cover,
                Rect(0, 0, cover.width, cover.height),
                RectF(
                    -CARD_WIDTH * 0.175f,
                    -CARD_HEIGHT * 0.175f,
                    CARD_WIDTH * 1.175f,
                    CARD_HEIGHT * 1.175f
                ),
                paint
            )
            paint.alpha = 255
        }

        // Black at 150, 70, and then 215 alpha keeps the middle lighter and darkens the top and
        // the bottom, where the text sits.
        paint.shader = LinearGradient(
            0f, 0f, 0f, CARD_HEIGHT.toFloat(),
            intArrayOf(
                Color.argb(150, 0, 0, 0),
                Color.argb(70, 0, 0, 0),
                Color.argb(215, 0, 0, 0)
            ),
            floatArrayOf(0f, 0.42f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), paint)

        paint.shader = null
        // Green glow centred near the top-right at (880, 300) with radius 520. It is cleared
        // afterwards so the shared paint carries no shader forward.
        paint.shader = RadialGradient(
            880f, 300f, 520f,
            Color.argb(60, 0x31, 0xE2, 0x7F), Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), paint)
        paint.shader = null

        // Logo no cabeçalho.
        val logo = BitmapFactory.decodeResource(context.resources, R.drawable.astra_logo_full)
        var nextY = 84f
        if (logo != null) {
            val logoWidth = 330
            val logoHeight = (logoWidth.toFloat() / logo.width * logo.height).toInt()
            val logoLeft = (CARD_WIDTH - logoWidth) / 2
            val logoTop = 84
            canvas.drawBitmap(
                logo,
                Rect(0, 0, logo.width, logo.height),
                Rect(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            )
            logo.recycle()
            nextY = logoTop + logoHeight + 34f
        }

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            alpha = 235
            textSize = 30f
            letterSpacing = 0.14f
            typeface = Typeface.DEFAULT_BOLD
        }
        val labelText = "TOCANDO AGORA"
        val labelWidth = labelPaint.measureText(labelText)
        // Pill width = 30 left padding + 22 dot + 20 gap + text width + 30 right padding, i.e. 102
        // + labelWidth, so the dot and text stay centred as a group.
        val pillWidth = 2f * 11f + 30f + 20f + labelWidth + 30f
        val pillLeft = (CARD_WIDTH - pillWidth) / 2f
        val labelRect = RectF(pillLeft, nextY, pillLeft + pillWidth, nextY + 64f)
        val labelBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(56, 0, 0, 0)
        }
        val labelStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(70, 255, 255, 255)
            style = Paint.Style.STROKE
            strokeWidth = 2.5f
        }
        canvas.drawRoundRect(labelRect, 32f, 32f, labelBgPaint)
        canvas.drawRoundRect(labelRect, 32f, 32f, labelStroke)
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ACCENT_COLOR }
        // The dot centre is 41 px in (30 padding + 11 radius). The text starts at 72 px (30 + 22 +
        // 20), and its baseline is 11 px below the pill centre to roughly centre it vertically.
        canvas.drawCircle(labelRect.left + 30f + 11f, labelRect.centerY(), 11f, dotPaint)
        canvas.drawText(
            labelText,
            labelRect.left + 30f + 22f + 20f,
            labelRect.centerY() + 11f,
            labelPaint
        )

        // The cover is a square that fills from 46 px under the pill down to y 1240. For example,
        // a logo 110 px tall puts the pill at 228–292 and the cover top at 338, giving a 902 px
        // square starting at x 89.
        val coverTop = labelRect.bottom + 46f
        val coverBottom = 1240f
        val coverSize = coverBottom - coverTop
        val coverLeft = (CARD_WIDTH - coverSize) / 2f
        val coverRect = RectF(coverLeft, coverTop, coverLeft + coverSize, coverBottom)

        // The shadow rectangle is drawn first and sits under the cover. Its 44 px radius and
        // downward 22 px offset let the blur show around and below the clipped image.
        val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(160, 0, 0, 0)
            setShadowLayer(44f, 0f, 22f, Color.argb(200, 0, 0, 0))
        }
        canvas.drawRoundRect(coverRect, 44f, 44f, shadow)

        val clipPath = Path().apply {
            addRoundRect(coverRect, 42f, 42f, Path.Direction.CW)
        }
        // The clip rounds the cover corners and the placeholder gradient alike. restore removes it
        // before the border stroke is drawn on the same outline.
        canvas.save()
        canvas.clipPath(clipPath)
        if (cover != null) {
            canvas.drawBitmap(cover, Rect(0, 0, cover.width, cover.height), coverRect,
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        } else {
            val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    coverRect.left, coverRect.top, coverRect.right, coverRect.bottom,
                    Color.rgb(0x1D, 0xB9, 0x54), Color.rgb(0x04, 0x18, 0x0E),
                    Shader.TileMode.CLAMP
                )
            }
            canvas.drawRect(coverRect, coverPaint)
        }
        canvas.restore()

        val coverStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(55, 255, 255, 255)
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
        canvas.drawRoundRect(coverRect, 42f, 42f, coverStroke)

        // Title and artist fall back to fixed words when blank. Both blocks use an 880 px width
        // (1080 − 200), which matches the 100 px left offset applied inside drawTextBlock.
        val title = track.title.ifBlank { "Música" }
        val artist = track.artist.ifBlank { "Artista" }
        val textLeft = 100f
        val textWidth = CARD_WIDTH - 200

        // The title's top is at y 1316 (1240 + 76), up to 2 lines of 64 px. The artist's top is at
        // y 1480, one line.
        drawTextBlock(
            canvas, title, coverBottom.toInt() + 76,
            textWidth, 64f,
            Color.WHITE, isBold = true, maxLines = 2
        )
        drawTextBlock(
            canvas, artist, coverBottom.toInt() + 240,
            textWidth, 42f,
            Color.rgb(0xC4, 0xD0, 0xC9), isBold = false, maxLines = 1
        )

        // The bar always shows the same 38% fill, whatever the track. With the line from x 100 to
        // 860 (760 px wide), the fill and the white knob end at x 388.8.
        val playedProgress = 0.38f
        val progressY = coverBottom + 356f
        val progressLeft = 100f
        val progressRight = CARD_WIDTH - 220f
        val progressWidth = progressRight - progressLeft
        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(70, 255, 255, 255)
            strokeWidth = 9f
            strokeCap = Paint.Cap.ROUND
        }
        canvas.drawLine(progressLeft, progressY, progressRight, progressY, trackPaint)

        val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ACCENT_COLOR
            strokeWidth = 9f
            strokeCap = Paint.Cap.ROUND
        }
        canvas.drawLine(
            progressLeft, progressY,
            progressLeft + progressWidth * playedProgress, progressY,
            progressPaint
        )
        val dotX = progressLeft + progressWidth * playedProgress
        val dotMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawCircle(dotX, progressY, 15f, dotMarkerPaint)

        // Mascote no canto inferior direito.
        val mascot = BitmapFactory.decodeResource(context.resources, R.drawable.astrinha)
        if (mascot != null) {
            val mascotHeight = 350
            val mascotWidth = (mascotHeight.toFloat() / mascot.height * mascot.width).toInt()
            val right = CARD_WIDTH - 28
            val left = right - mascotWidth
            canvas.drawBitmap(
                mascot,
                Rect(0, 0, mascot.width, mascot.height),
                Rect(left, 1530, left + mascotWidth, 1530 + mascotHeight),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            )
            mascot.recycle()
        }

        val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(185, 255, 255, 255)
            textSize = 30f
        }
        // Left-aligned at x 100 with baseline 1802, below the progress bar.
        canvas.drawText("Compartilhado pelo Astra Music", textLeft, 1802f, footerPaint)

        // Same cache folder as the playlist card, but only earlier astra_story_ files are removed
        // here.
        val outDir = File(context.cacheDir, "share").apply { mkdirs() }

        // Removendo arquivos temporários do próprio app.
        outDir.listFiles()
            ?.filter { it.name.startsWith("astra_story_") }
            ?.forEach { runCatching { it.delete() } }

        val file = File(outDir, "astra_story_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { out ->
            val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 94, out)
            if (!ok) {
                // error throws IllegalStateException. Because it is thrown inside use, the stream
                // is closed, the bitmaps below are not recycled, and the partial file stays on
                // disk.
                error("Não foi possível gerar a imagem do Story.")
            }
        }
        bitmap.recycle()
        cover?.recycle()
        return file
    }

    /**
     * Wraps text to maxWidth, limits it to maxLines with an end ellipsis, and draws it with its
     * top at topY. The x position is always 100 whatever the caller passes.
     */
    private fun drawTextBlock(
        canvas: Canvas,
        text: String,
        topY: Int,
        maxWidth: Int,
        textSize: Float,
        color: Int,
        isBold: Boolean,
        maxLines: Int
    ) {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = textSize
            typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // Turning off include padding makes topY the top of the first line's ascent rather than
        // extra font padding. The 1.02 multiplier adds 2% spacing between wrapped lines.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setLineSpacing(0f, 1.02f)
            .setMaxLines(maxLines)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
        canvas.save()
        canvas.translate(100f, topY.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * Envia a imagem com Intent.ACTION_SEND direcionado ao app do WhatsApp.
     * Se não estiver instalado, lança um erro claro.
     */
    private fun shareToWhatsApp(context: Context, uri: Uri, text: String) {
        // 1) Pacotes que estão realmente instalados agora.
        val pm = context.packageManager
        // getPackageInfo throws NameNotFoundException for an absent package, so the list keeps
        // only packages the package manager reports, in SHARE_PACKAGES order.
        val installed = SHARE_PACKAGES.filter { pkg ->
            try {
                pm.getPackageInfo(pkg, 0); true
            } catch (_: Exception) { false }
        }

        // Thrown before any grant or intent, so a device with neither app gets the shared message.
        if (installed.isEmpty()) {
            throw IllegalStateException(WHATSAPP_NOT_INSTALLED_MESSAGE)
        }

        // 2) Concede permissão de leitura ao(s) candidato(s) ANTES da Intent.
        installed.forEach { pkg ->
            context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // The URI goes in both EXTRA_STREAM and clipData, and the read flag applies to whichever
        // app receives the intent.
        val mainIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)
            clipData = android.content.ClipData.newUri(
                context.contentResolver,
                "Astra Music Share",
                uri
            )
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // With exactly one app the intent is pinned to that package and no chooser appears. With
        // both installed, the chooser (which carries the read flag as well) lets the user pick,
        // and it may also list other apps that accept image/jpeg.
        val finalIntent = when {
            installed.size == 1 -> {
                // Um só app instalado -> vai direto pra esse app, sem seletor
                mainIntent.apply { `package` = installed[0] }
            }
            else -> {
                // Mais de um (regular + Business) -> permite o usuário escolher
                mainIntent.let { base ->
                    Intent.createChooser(base, "Compartilhar no WhatsApp").apply {
                        addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
            }
        }

        // A chooser intent normally resolves, so this check mainly catches a single pinned package
        // that does not accept ACTION_SEND with this type.
        val canResolve = finalIntent.resolveActivity(context.packageManager) != null
        if (!canResolve) {
            throw IllegalStateException(WHATSAPP_NOT_INSTALLED_MESSAGE)
        }
        context.startActivity(finalIntent)
    }

    /** The track's cover as an address: a relative one joined to [serverUrl], as the playlist card does. */
    internal fun trackImageUrl(serverUrl: String, track: TrackDto): String =
        if (track.cover.startsWith("http", ignoreCase = true) || track.cover.isBlank() || serverUrl.isBlank()) track.cover
        else serverUrl.trimEnd('/') + "/" + track.cover.trimStart('/')

    /**
     * Shared by both failure checks in shareToWhatsApp, so the caller gets the same message
     * whether no package was found or the intent could not be resolved.
     */
    private const val WHATSAPP_NOT_INSTALLED_MESSAGE =
        "WhatsApp ou WhatsApp Business não está instalado neste aparelho."
}
