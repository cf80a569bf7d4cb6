/*
 * Provides shared UI pieces and search helpers as static companion members; the abstract class
 * itself only declares two callbacks for a search's result or error. The update dialog and the
 * listening overlay are driven entirely by their parameters and callbacks. The only state they
 * keep is animation and, in the overlay, a dismiss flag. The two scoring functions turn a spoken
 * or typed name plus a track or artist into an integer rank, where a higher number means a closer
 * match, so callers can sort candidates. The intent parser pulls a hex playlist token out of a
 * deep link or web link and returns null for anything else.
 */
package app.ui.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.compose.AppColors.Accent as AccentColor
import site.selmetec.music.R
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.home.HomeUiState
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import text.normalizeForSearch
import java.util.regex.Pattern
import app.track.UpdateDialogContent2 as UpdateDialogContent

/**
 * Subclasses receive the outcome of a search, keyed by its query and extras: a list of items on
 * success, or a call to onError on failure.
 */
abstract class MusicHelpers {
    abstract fun onSearchResult(query: String, extras: Bundle?, items: List<Any?>)
    abstract fun onError(query: String, extras: Bundle?)

    companion object {
        // Shows the update offer as a dialog and hands all rendering to the update dialog content.
        // This function only derives the version text, the pulse animation and the dismiss rules.
        // While updating, or when isRtl is true, neither back, an outside tap nor the platform's
        // dismiss request calls onLater, so the caller must close the dialog through its own
        // state.
        @JvmStatic
        @Composable
        fun AboutHeader(
            manifest: AppUpdateManifest,
            isRtl: Boolean,
            versionLabel: String?,
            updating: Boolean,
            percent: Float? = null,
            onUpdateNow: () -> Unit,
            onLater: () -> Unit,
            onDismissError: () -> Unit,
        ) {
            // A blank versionName falls back to the numeric code, so a manifest with an empty
            // versionName and versionCode 42 shows "42".
            val current = manifest.versionName.takeIf { it.isNotBlank() } ?: manifest.versionCode.toString()
            // The scale swings between 0.97 and 1.04 over 2.2 s and back, forever. The State
            // object itself is passed down rather than its value, so the value is read inside the
            // dialog content.
            val pulse = rememberInfiniteTransition(label = "update-astrinha").animateFloat(
                initialValue = 0.97f,
                targetValue = 1.04f,
                animationSpec = infiniteRepeatable(tween(2200, easing = FastOutSlowInEasing), RepeatMode.Reverse),
                label = "pulse",
            )
            // Remembered on isRtl, updating and onLater, so the lambda handed to Dialog stays the
            // same instance until one of them changes. It repeats the condition used for the
            // dialog properties.
            val onDismissRequest = remember(isRtl, updating, onLater) {
                { if (!isRtl && !updating) onLater() }
            }
            // The dialog can only be dismissed while nothing is in progress.
            val dismissable = !updating && !isRtl
            // usePlatformDefaultWidth = false lets the content choose its own width instead of the
            // platform's default dialog width.
            Dialog(
                onDismissRequest = onDismissRequest,
                properties = DialogProperties(
                    dismissOnBackPress = dismissable,
                    dismissOnClickOutside = dismissable,
                    usePlatformDefaultWidth = false,
                ),
            ) {
                // The argument order here must match the parameter order of the aliased content.
                // The call's result is invoked straight away to emit the dialog body.
                UpdateDialogContent(
                    current, manifest, isRtl, percent, versionLabel, onDismissError, onUpdateNow, updating, onLater, pulse,
                )()
            }
        }

        /** An icon that reads out as [label], [box] dp square (the bottom bar's tabs). */
        @Composable
        @JvmStatic
        fun showLabel(@DrawableRes icon: Int, label: String, tint: Color, box: Float = 22f) {
            // box is a plain Float turned into dp here, so the default 22f gives a 22 dp square.
            Icon(painterResource(icon), contentDescription = label, modifier = Modifier.size(box.dp), tint = tint)
        }

        // Full-screen listening overlay that emits nothing at all when visible is false. Its
        // layers stack in order: a blurred dark scrim, a vertical dark gradient, a faint accent
        // glow, then the text and mascot column aligned to the bottom centre.
        @JvmStatic
        @Composable
        fun AstrinhaOverlay(visible: Boolean, partialText: String, statusMessage: String?, onDismiss: () -> Unit) {
            if (!visible) return
            // A faster, narrower pulse than the update dialog: 0.98 to 1.03 every 1.1 s, applied
            // as the mascot image's scale.
            val pulse by rememberInfiniteTransition(label = "astrinha").animateFloat(
                initialValue = 0.98f,
                targetValue = 1.03f,
                animationSpec = infiniteRepeatable(tween(1100, easing = FastOutSlowInEasing), RepeatMode.Reverse),
                label = "pulse",
            )
            // Starts false on the overlay's first composition and turns true only after the effect
            // below has run. Until then neither a scrim tap nor Cancel can dismiss.
            var canDismiss by remember { mutableStateOf(false) }
            // Keyed on visible, which is always true at this point because of the early return, so
            // the effect runs once when the overlay enters composition.
            LaunchedEffect(visible) {
                canDismiss = true
            }
            // Matches the status text, ignoring case, against a fixed list of phrases, most given
            // in both accented and unaccented spelling. A hit only changes the text colour, and
            // only while no partial transcript is shown.
            val looksLikeError = statusMessage != null && statusMessage.isNotBlank() && (
                statusMessage.contains("n\u00e3o entendi", ignoreCase = true) ||
                    statusMessage.contains("nao entendi", ignoreCase = true) ||
                    statusMessage.contains("n\u00e3o ouvi", ignoreCase = true) ||
                    statusMessage.contains("nao ouvi", ignoreCase = true) ||
                    statusMessage.contains("tente de novo", ignoreCase = true) ||
                    statusMessage.contains("sem internet", ignoreCase = true) ||
                    statusMessage.contains("permiss\u00e3o", ignoreCase = true) ||
                    statusMessage.contains("permissao", ignoreCase = true) ||
                    statusMessage.contains("indispon\u00edvel", ignoreCase = true) ||
                    statusMessage.contains("ocupado", ignoreCase = true) ||
                    statusMessage.contains("aguarde", ignoreCase = true)
                )
            // Priority is the live partial transcript, then the status message, then a fixed
            // example prompt. Blank strings count as absent, so a status of "   " still shows the
            // example.
            val displayText = if (partialText.isNotBlank()) {
                partialText
            } else if (statusMessage != null && statusMessage.isNotBlank()) {
                statusMessage
            } else {
                "Ex.: tocar Anitta \u00b7 pr\u00f3xima"
            }
            // For example, a status that matches the list with an empty partialText gets the
            // reddish colour. Once partialText is "toc", the text turns white even if the status
            // still matches.
            val textColor = if (looksLikeError && partialText.isBlank()) {
                Color(0xFFFFC9C9)
            } else if (partialText.isNotBlank()) {
                Color.White
            } else {
                Color(0xFFE8EEE8)
            }
            // The outer box is the tap-to-dismiss scrim. It carries no click handler at all until
            // canDismiss is true.
            Box(
                modifier = Modifier.fillMaxSize().then(
                    if (canDismiss) {
                        Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onDismiss,
                        )
                    } else {
                        Modifier
                    }
                ),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The blur applies to this box's own drawing, which here is only its
                // semi-transparent black fill.
                Box(Modifier.fillMaxSize().blur(22.dp).background(Color.Black.copy(alpha = 0.55f)))
                Box(
                    Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            0f to Color.Black.copy(alpha = 0.45f),
                            0.45f to Color(0x990A140C),
                            0.75f to Color(0xB3122A18),
                            1f to Color(0xCC0B1A10),
                        )
                    )
                )
                // A radial glow with a 900 px radius centred on the box, fading from the accent
                // colour at 14% alpha to transparent.
                Box(
                    Modifier.fillMaxSize().background(
                        Brush.radialGradient(
                            listOf(AccentColor.copy(alpha = 0.14f), Color.Transparent),
                            radius = 900f,
                        )
                    )
                )
                // Padding is applied before widthIn, so it sits outside the panel. widthIn before
                // fillMaxWidth caps the panel at 360 dp, so it fills narrow screens and stays 360
                // dp wide on wide ones.
                Column(
                    // Clicks on the panel itself must not reach the dismissing scrim.
                    modifier = Modifier.statusBarsPadding().navigationBarsPadding()
                        .padding(horizontal = 24.dp, vertical = 28.dp)
                        .widthIn(max = 360.dp)
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {},
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "ASTRINHA",
                        color = AccentColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 3.sp,
                    )
                    Spacer(Modifier.size(6.dp))
                    Text(
                        "Ol\u00e1! Hora do show!",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.size(6.dp))
                    Text(
                        "Fale naturalmente \u2014 estou te ouvindo",
                        color = Color(0xFFF0F0F0),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.size(10.dp))
                    // Scaled by the pulse value on every frame. At 1.03 the 230 dp image draws at
                    // about 237 dp without changing its layout size.
                    Image(
                        painter = painterResource(R.drawable.astrinha),
                        contentDescription = "Astrinha",
                        modifier = Modifier.size(230.dp).scale(pulse),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(
                        "Ouvindo\u2026",
                        color = AccentColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.size(6.dp))
                    // Capped at two lines. Medium weight marks live speech, and normal weight
                    // marks the status or the example prompt.
                    Text(
                        displayText,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                        color = textColor,
                        fontSize = 15.sp,
                        fontWeight = if (partialText.isNotBlank()) FontWeight.Medium else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                    )
                    // Shares the scrim's gate, so the button also stays disabled until the launch
                    // effect has run.
                    TextButton(onClick = onDismiss, enabled = canDismiss) {
                        Text("Cancelar")
                    }
                }
            }
        }

        /** A home with something to show: recent tracks, the mix or albums (as the home cache keeps it). */
        @JvmStatic
        fun isValid(home: HomeUiState): Boolean =
            home.recent.isNotEmpty() || home.flow.isNotEmpty() || home.albums.isNotEmpty()

        // Trims before the blank check, so " a " is stored as "a", while null or "   " adds
        // nothing. Because out is a set, a value equal to one already present after trimming is
        // dropped, and the order of first insertion is kept.
        @JvmStatic
        fun addTrimmedNonBlank(out: LinkedHashSet<String>, value: String?) {
            val safe = value?.trim().orEmpty()
            if (safe.isNotBlank()) out += safe
        }

        // Ranks how well a track fits a spoken or typed name. The score starts from how the whole
        // query relates to the title, adds bonuses for the artist and for per-word hits, adds a
        // small amount for playable audio, and subtracts penalties for variant and live versions.
        @JvmStatic
        fun scoreTrackMatch(resolvedName: String, track: TrackDto): Int {
            val q = normalizeForSearch(resolvedName)
            // Queries shorter than two characters after normalization score 0 for every track, so
            // they never favour one track over another.
            if (q.length < 2) return 0
            val rawTitle = normalizeForSearch(track.title)
            // Title without bracketed parts and featured-artist credits.
            val strippedTitle = track.title
                .replace(Regex("\\s*[\\(\\[].*?[\\)\\]]\\s*"), " ")
                .replace(Regex("\\s+[-\u2013\u2014]\\s+(feat\\.?|ft\\.?|with)\\b.*$", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\s+(feat\\.?|ft\\.?|com|with)\\b.*$", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\s+"), " ")
            // Stripping runs on the original title before normalization. For example, "Song
            // (Remix) feat. X" becomes "Song feat. X" and then "Song", while rawTitle keeps the
            // full text for the exact-match and variant checks.
            val title = normalizeForSearch(strippedTitle.trim())
            val artist = normalizeForSearch(track.artist)
            val artistTitle = "$artist $title".trim()
            val titleArtist = "$title $artist".trim()
            val words = q.split(Regex("\\s+")).filter { it.length >= 2 }
            // The base cases are tried in order and the first match wins. An exact title scores
            // 1000 and artist plus title in either order 1100. A prefix in either direction scores
            // 820. Containment in either direction scores 720, or 520 for queries under five
            // characters.
            var s = when {
                title == q || rawTitle == q -> 1000
                artistTitle == q || titleArtist == q -> 1100
                title.startsWith(q) || q.startsWith(title) -> 820
                title.contains(q) || q.contains(title) -> if (q.length >= 5) 720 else 520
                else -> 0
            }
            // The artist bonus is exclusive: an exact artist adds 480, otherwise containment in
            // either direction adds 220.
            if (artist == q) {
                s += 480
            } else if (artist.contains(q) || q.contains(artist)) {
                s += 220
            }
            // Example with normalized query "band blue moon", title "blue moon" and artist "band":
            // artist then title equals the query for 1100, the query contains the artist for +220,
            // all three words hit for +380 and +220, and words hit both artist and title for +350.
            // That gives 2270, or 2285 with audio.
            if (words.isNotEmpty()) {
                val hits = words.count { artistTitle.contains(it) }
                s += (hits.toDouble() / words.size * 380).toInt()
                if (hits == words.size && words.size >= 2) s += 220
                if (words.size >= 2) {
                    val artistHits = words.count { artist.contains(it) }
                    val titleHits = words.count { title.contains(it) }
                    if (artistHits >= 1 && titleHits >= 1) s += 350
                }
            }
            // A track with audio gets a small +15, which orders otherwise equal candidates.
            if (track.hasAudio) s += 15
            // The variant words are checked against rawTitle, the normalized full title, so
            // bracketed parts removed from the stripped title still count here.
            val variants = listOf(
                "karaoke", "sped up", "slowed", "nightcore", "8d audio", "cover", "tribute", "instrumental", "remix", "reverb",
            )
            // Variant versions rank lower unless the query asks for one.
            if (variants.any { rawTitle.contains(it) } && variants.none { q.contains(it) }) {
                s -= 140
            }
            // Live recordings lose 35 points unless the query itself mentions "vivo" or "live".
            // This check comes last, after the variant penalty.
            return if ((rawTitle.contains("ao vivo") || rawTitle.contains("live")) &&
                !q.contains("vivo") && !q.contains("live")
            ) s - 35 else s
        }

        // Scores an artist name against the query, with an exact match also worth 1000, plus a
        // small bonus for artists that have albums.
        @JvmStatic
        fun scoreArtistMatch(resolvedName: String, artist: ArtistDto): Int {
            val q = normalizeForSearch(resolvedName)
            val n = normalizeForSearch(artist.resolvedName())
            // A blank query or a blank artist name scores 0, so an empty string cannot match
            // everything through containment.
            if (q.isBlank() || n.isBlank()) return 0
            var s = when {
                n == q -> 1000
                n.startsWith(q) || q.startsWith(n) -> 850
                n.contains(q) || q.contains(n) -> 650
                else -> {
                    val words = q.split(Regex("\\s+")).filter { it.length >= 2 }
                    val hits = words.count { n.contains(it) }
                    if (words.isNotEmpty() && hits == words.size) 500 else hits * 80
                }
            }
            // Adds the album count, capped at 20: 12 albums add 12, and 35 albums add 20.
            if (artist.albumCount > 0) s += minOf(40, artist.albumCount.coerceAtMost(20))
            return s
        }

        // Returns the hex playlist token from a launching intent's data URI, or null when the
        // intent, the URI or the token is missing or malformed. In every branch a token is 16 to
        // 64 hex characters.
        @JvmStatic
        fun extractPlaylistToken(intent: Intent?): String? {
            val uri: Uri = intent?.data ?: return null
            // The custom-scheme form requires the whole last path segment to be the token. Scheme
            // and host comparisons ignore case, and a null scheme or host compares as unequal.
            return if (uri.scheme.equals("astramusic", ignoreCase = true) && uri.host.equals("playlist", ignoreCase = true)) {
                val value = uri.lastPathSegment ?: return null
                if (!Pattern.compile("[a-fA-F0-9]{16,64}").matcher(value).matches()) return null
                value
            } else if (uri.host.equals("links.example", ignoreCase = true)) {
                // On the web host the query parameter wins over the path. Any scheme is accepted
                // in this branch, because only the host is checked.
                uri.getQueryParameter("token")?.takeIf { Pattern.compile("[a-fA-F0-9]{16,64}", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(it).matches() }?.let { return it }
                val path = uri.path ?: ""
                // The path patterns use find, so the token may sit anywhere in the path after /p/
                // or /share/, and a longer hex run yields its first 64 characters. /p/ is tried
                // before /share/.
                val p1 = Pattern.compile("/p/([a-fA-F0-9]{16,64})", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                val m1 = p1.matcher(path)
                if (m1.find()) {
                    return m1.group(1)
                }
                val p2 = Pattern.compile("/share/([a-fA-F0-9]{16,64})", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                val m2 = p2.matcher(path)
                if (m2.find()) m2.group(1) else null
            } else {
                null
            }
        }
    }
}
