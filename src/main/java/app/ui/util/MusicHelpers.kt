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
import androidx.compose.foundation.layout.size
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
 * Subclasses receive search results or an error for a query with its extras. The companion holds
 * shared helpers.
 */
abstract class MusicHelpers {
    abstract fun onSearchResult(query: String, extras: Bundle?, items: List<Any?>)
    abstract fun onError(query: String, extras: Bundle?)

    companion object {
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
            // A blank versionName falls back to the numeric versionCode.
            val current = manifest.versionName.takeIf { it.isNotBlank() } ?: manifest.versionCode.toString()
            val pulse = rememberInfiniteTransition(label = "update-astrinha").animateFloat(
                initialValue = 0.97f,
                targetValue = 1.04f,
                animationSpec = infiniteRepeatable(tween(2200, easing = FastOutSlowInEasing), RepeatMode.Reverse),
                label = "pulse",
            )
            // The keys cover every captured value, so the handler never keeps a stale flag or
            // callback.
            val onDismissRequest = remember(isRtl, updating, onLater) {
                { if (!isRtl && !updating) onLater() }
            }
            // The dialog can only be dismissed while nothing is in progress.
            val dismissable = !updating && !isRtl
            Dialog(
                onDismissRequest = onDismissRequest,
                properties = DialogProperties(
                    dismissOnBackPress = dismissable,
                    dismissOnClickOutside = dismissable,
                    usePlatformDefaultWidth = false,
                ),
            ) {
                // pulse is passed as State and read inside the content, so animation frames do not
                // recompose this function.
                UpdateDialogContent(
                    current, manifest, isRtl, percent, versionLabel, onDismissError, onUpdateNow, updating, onLater, pulse,
                )()
            }
        }

        /** An icon that reads out as [label], [box] dp square (the bottom bar's tabs). */
        @Composable
        @JvmStatic
        fun showLabel(@DrawableRes icon: Int, label: String, tint: Color, box: Float = 22f) {
            Icon(painterResource(icon), contentDescription = label, modifier = Modifier.size(box.dp), tint = tint)
        }

        /** A home with something to show: recent tracks, the mix or albums (as the home cache keeps it). */
        @JvmStatic
        fun isValid(home: HomeUiState): Boolean =
            home.recent.isNotEmpty() || home.flow.isNotEmpty() || home.albums.isNotEmpty()

        @JvmStatic
        fun addTrimmedNonBlank(out: LinkedHashSet<String>, value: String?) {
            // null and blank values are skipped. The set ignores duplicates after trimming and
            // keeps first insertion order.
            val safe = value?.trim().orEmpty()
            if (safe.isNotBlank()) out += safe
        }

        // Example: a two-word query made of artist and title gives 1100, +220 for the artist, +380
        // for all words, +220 for both words, and +350 for hits in artist and title. That totals
        // 2270, plus 15 with audio.
        @JvmStatic
        fun scoreTrackMatch(resolvedName: String, track: TrackDto): Int {
            val q = normalizeForSearch(resolvedName)
            // Normalized queries shorter than 2 characters score 0.
            if (q.length < 2) return 0
            val rawTitle = normalizeForSearch(track.title)
            // Title without bracketed parts and featured-artist credits.
            val strippedTitle = track.title
                .replace(Regex("\\s*[\\(\\[].*?[\\)\\]]\\s*"), " ")
                .replace(Regex("\\s+[-\u2013\u2014]\\s+(feat\\.?|ft\\.?|with)\\b.*$", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\s+(feat\\.?|ft\\.?|com|with)\\b.*$", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\s+"), " ")
            // Example: "Song (Remix) feat. X" reduces to "Song". "com" ends the title only when it
            // is not after a dash.
            val title = normalizeForSearch(strippedTitle.trim())
            val artist = normalizeForSearch(track.artist)
            val artistTitle = "$artist $title".trim()
            val titleArtist = "$title $artist".trim()
            val words = q.split(Regex("\\s+")).filter { it.length >= 2 }
            // The first matching branch wins, so an exact title match scores 1000 even if artist
            // plus title would give 1100.
            var s = when {
                title == q || rawTitle == q -> 1000
                artistTitle == q || titleArtist == q -> 1100
                title.startsWith(q) || q.startsWith(title) -> 820
                title.contains(q) || q.contains(title) -> if (q.length >= 5) 720 else 520
                else -> 0
            }
            if (artist == q) {
                s += 480
            } else if (artist.contains(q) || q.contains(artist)) {
                s += 220
            }
            if (words.isNotEmpty()) {
                val hits = words.count { artistTitle.contains(it) }
                // Partial coverage scales the 380: 1 of 3 words adds 126.
                s += (hits.toDouble() / words.size * 380).toInt()
                if (hits == words.size && words.size >= 2) s += 220
                if (words.size >= 2) {
                    val artistHits = words.count { artist.contains(it) }
                    val titleHits = words.count { title.contains(it) }
                    if (artistHits >= 1 && titleHits >= 1) s += 350
                }
            }
            if (track.hasAudio) s += 15
            val variants = listOf(
                "karaoke", "sped up", "slowed", "nightcore", "8d audio", "cover", "tribute", "instrumental", "remix", "reverb",
            )
            // Variant versions rank lower unless the query asks for one.
            if (variants.any { rawTitle.contains(it) } && variants.none { q.contains(it) }) {
                // The raw title is checked because stripping removes bracketed tags such as
                // "(Remix)".
                s -= 140
            }
            // Live versions lose 35 unless the query mentions "vivo" or "live". All these tests
            // are substring matches.
            return if ((rawTitle.contains("ao vivo") || rawTitle.contains("live")) &&
                !q.contains("vivo") && !q.contains("live")
            ) s - 35 else s
        }

        @JvmStatic
        fun scoreArtistMatch(resolvedName: String, artist: ArtistDto): Int {
            val q = normalizeForSearch(resolvedName)
            val n = normalizeForSearch(artist.resolvedName())
            // A name or query that is blank after normalization scores 0.
            if (q.isBlank() || n.isBlank()) return 0
            var s = when {
                n == q -> 1000
                // Prefix beats containment. Words shorter than 2 characters do not count toward
                // hits.
                n.startsWith(q) || q.startsWith(n) -> 850
                n.contains(q) || q.contains(n) -> 650
                else -> {
                    val words = q.split(Regex("\\s+")).filter { it.length >= 2 }
                    val hits = words.count { n.contains(it) }
                    if (words.isNotEmpty() && hits == words.size) 500 else hits * 80
                }
            }
            // The bonus is at most 20: 35 albums add 20, and 7 add 7.
            if (artist.albumCount > 0) s += minOf(40, artist.albumCount.coerceAtMost(20))
            return s
        }

        @JvmStatic
        fun extractPlaylistToken(intent: Intent?): String? {
            // A null intent or an intent without data gives null.
            val uri: Uri = intent?.data ?: return null
            return if (uri.scheme.equals("astramusic", ignoreCase = true) && uri.host.equals("playlist", ignoreCase = true)) {
                val value = uri.lastPathSegment ?: return null
                // The custom scheme needs a last path segment of 16 to 64 hex characters, returned
                // in its original case.
                if (!Pattern.compile("[a-fA-F0-9]{16,64}").matcher(value).matches()) return null
                value
            } else if (uri.host.equals("links.example", ignoreCase = true)) {
                // On the share host, the scheme is not checked. A valid "token" query parameter
                // wins over the path forms.
                uri.getQueryParameter("token")?.takeIf { Pattern.compile("[a-fA-F0-9]{16,64}", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(it).matches() }?.let { return it }
                val path = uri.path ?: ""
                val p1 = Pattern.compile("/p/([a-fA-F0-9]{16,64})", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                val m1 = p1.matcher(path)
                // find() lets the pattern sit anywhere in the path. "/p/" is tried before
                // "/share/".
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
