package app.ui.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.home.HomeUiState
import java.util.regex.Pattern

/**
 * Subclasses receive search results or an error for a query with its extras. The companion holds
 * shared helpers.
 */
abstract class MusicHelpers {
    abstract fun onSearchResult(query: String, extras: Bundle?, items: List<Any?>)
    abstract fun onError(query: String, extras: Bundle?)

    companion object {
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
