/*
 * Lays out one onboarding step: a header with logo, step number and step label, a progress bar,
 * and then the form for the current step filling the remaining height. The number and label come
 * from spacing, used as an index into items. step picks which of NameStep, ArtistsStep or
 * GenresStep is drawn and which parameters reach it. Before the genres step is drawn, a default
 * genre list is merged with the chips passed in, so each default genre appears once, taken from a
 * remote chip of the same name where one exists.
 */
package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.AppColors.accent as Accent
import app.compose.AppColors.mutedSurface as MutedSurface
import app.ui.components.AppLogoKind as LogoVariant
import app.ui.compose.AppLogo
import java.net.URLEncoder
import site.selmetec.music.data.model.GenreChip

/**
 * Body of the onboarding screen: step header, progress bar and the form of the current step.
 */
@Composable
fun StepContent(
    padding: PaddingValues,
    elevation: Float,
    step: OnboardingStep,
    title: String,
    titleContent: (String) -> Unit,
    subtitle: String?,
    description: String?,
    artistsContent: (String) -> Unit,
    genresContent: ((Any?) -> Unit)?,
    footer: String,
    footerContent: (String) -> Unit,
    names: String,
    artists: List<Any?>,
    enabled: Boolean,
    genres: List<Any?>,
    count: Int,
    chipSlot: (Any?) -> Unit,
    visible: Boolean,
    chips: List<GenreChip>,
    selectedGenres: Set<String>,
    chipContent: (Any?) -> Unit,
    spacing: Int,
    items: List<String>
) {
    // The caller's padding is applied first, then a 20 dp horizontal margin inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(horizontal = 20.dp)
    ) {
        // Header: logo, step label and step description
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppLogo(Modifier, LogoVariant.Icon, 36.dp, 36.dp)
            Column(modifier = Modifier.weight(1f)) {
                // spacing is a zero-based index shown one-based over a fixed total of 3, so
                // spacing 0 reads as step 1 of 3.
                Text(
                    "Passo ${spacing + 1} de 3",
                    color = Accent,
                    style = MaterialTheme.typography.labelMedium
                )
                // items must have an entry at index spacing. A spacing outside its range throws
                // IndexOutOfBoundsException.
                Text(
                    items[spacing],
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The badge repeats the same position in short form, for example 2/3 when spacing is
            // 1.
            Surface(shape = CircleShape, color = MutedSurface) {
                Text(
                    "${spacing + 1}/3",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
        // Keyed on elevation, so a new provider is built only when the progress value changes. The
        // indicator reads progress by invoking it, so elevation 0.5 draws the bar half full.
        val progress = remember(elevation) { FloatProvider(elevation) }
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(RoundedCornerShape(4.dp)),
            color = Accent,
            trackColor = MutedSurface,
            strokeCap = StrokeCap.Butt
        )
        Spacer(modifier = Modifier.height(16.dp))

        // Each branch gets Modifier.weight(1f), so the step form takes all the height left below
        // the header, the progress bar and the spacer.
        when (step) {
            OnboardingStep.Name -> NameStep(
                title,
                titleContent,
                subtitle,
                description,
                artistsContent,
                genresContent,
                Modifier.weight(1f)
            )
            OnboardingStep.Artists -> ArtistsStep(
                footer,
                footerContent,
                names,
                artists,
                enabled,
                genres,
                count,
                chipSlot,
                visible,
                Modifier.weight(1f)
            )
            OnboardingStep.Genres -> {
                // Default genres, replaced by or completed with the matching remote chips
                val genreChips = remember(chips) {
                    // Builds one default chip per entry of genreNames, with image, banner and
                    // cover all set to the same banner address. The genre in its query is
                    // URL-encoded as UTF-8, so Hip Hop is sent as Hip+Hop.
                    val defaults = genreNames.map { genre ->
                        val banner = "https://media.example".trimEnd('/') +
                            "/genre-banner.php?genre=" + URLEncoder.encode(genre, Charsets.UTF_8.name())
                        GenreChip(name = genre, image = banner, banner = banner, cover = banner)
                    }
                    // Remote chips with a blank resolved name are dropped. The rest are keyed by
                    // lowercased resolved name, so matching ignores case. When two remote chips
                    // share a name, the later one in chips wins.
                    val remoteByName = chips
                        .filter { it.resolvedName().isNotBlank() }
                        .associateBy { it.resolvedName().lowercase() }
                    // The result keeps the default list's order and length. Remote chips that
                    // match no default genre are not added.
                    defaults.map { chip ->
                        val match = remoteByName[chip.resolvedName().lowercase()]
                        when {
                            match == null -> chip
                            // A match with a non-blank image replaces the default, but keeps the
                            // default's name and falls back to it for a blank title or genreName.
                            // A match without an image leaves the default banner chip in place and
                            // only takes the remote id when that id is not blank.
                            match.resolvedImage().isNotBlank() -> match.copy(
                                name = chip.name,
                                title = match.title.ifBlank { chip.name },
                                genreName = match.genreName.ifBlank { chip.name }
                            )
                            else -> chip.copy(id = match.id.ifBlank { chip.id })
                        }
                    }
                }
                // The merged list is rebuilt only when chips changes, since chips is the only
                // remember key. GenresStep gets it together with the caller's selectedGenres,
                // unchanged.
                GenresStep(genreChips, selectedGenres, chipContent, Modifier.weight(1f))
            }
            else -> {}
        }
    }
}
