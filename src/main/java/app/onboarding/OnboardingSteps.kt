/*
 * Draws the bodies of the onboarding's three steps (name and avatar, genres, artists), sharing one
 * text-field style. The steps hold none of the user's choices: the name, avatar id, genre keys and
 * artists come in as parameters, and taps go out through callbacks, so the caller owns and updates
 * every selection. NameStep's gender filter is the only state kept here. Each step gives its grid
 * weight(1f), so the grid fills the height left inside the Column that the caller's modifier
 * sizes, and it scrolls within that height.
 */
package app.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.AvatarOptions
import app.avatar.Gender
import app.compose.AppColors
import app.ui.components.FilterChipItem
import app.ui.compose.ArtistCard
import coil.compose.AsyncImage
import androidx.compose.ui.layout.ContentScale
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip

/**
 * The onboarding's first step (StepContent): the name field and the preset avatars, filtered by
 * "Todos", "Feminino" or "Masculino". [name] and [avatarId] are the current choices; a tap on an
 * avatar hands its id to [onAvatarSelected]. [photoUrl] is the user's own photo, if one was sent.
 */
@Composable
fun NameStep(
    name: String,
    onNameChange: (String) -> Unit,
    avatarId: String?,
    photoUrl: String?,
    onAvatarSelected: (String) -> Unit,
    onUploadAvatar: ((Any?) -> Unit)?,
    modifier: Modifier,
) {
    val filter = remember { mutableStateOf<Gender?>(null) }
    // This is recomputed on each composition. With Female chosen, Male avatars vanish from the
    // grid even when one of them is the current avatarId, and the choice itself stays as it was.
    val avatars = AvatarOptions.avatars.filter { filter.value == null || it.gender == filter.value }
    Column(modifier) {
        Text("Como podemos te chamar?", color = AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Escolha um avatar, use sua foto e digite seu nome.", Modifier.padding(top = 4.dp), color = AppColors.textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(16.dp))
        // The field shows name exactly as passed. Typing only reaches onNameChange, so the text
        // changes only when the caller feeds the new value back.
        OutlinedTextField(
            value = name, onValueChange = onNameChange, modifier = Modifier.fillMaxWidth(), singleLine = true,
            label = { Text("Seu nome") },
            colors = fieldColors(),
        )
        Spacer(Modifier.height(16.dp))
        Text("Seu avatar", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip shows as selected when filter matches it, so exactly one of the three is
            // selected at a time.
            FilterChipItem("Todos", filter.value == null) { filter.value = null }
            FilterChipItem("Feminino", filter.value == Gender.Female) { filter.value = Gender.Female }
            FilterChipItem("Masculino", filter.value == Gender.Male) { filter.value = Gender.Male }
        }
        // Four fixed columns share the width, with 10dp gaps between cells in both directions.
        LazyVerticalGrid(GridCells.Fixed(4), Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keys are avatar ids, so the ids in AvatarOptions must be unique, because a lazy grid
            // throws on a repeated key.
            items(avatars, key = { it.id }) { option ->
                val selected = option.id == avatarId
                // An unselected avatar still gets a border call, with 0dp width and a transparent
                // colour, so the modifier chain stays the same for both states.
                Image(
                    painterResource(option.resId), contentDescription = "Avatar " + option.id,
                    modifier = Modifier.aspectRatio(1f).clip(CircleShape)
                        .border(if (selected) 3.dp else 0.dp, if (selected) AppColors.accent else Color.Transparent, CircleShape)
                        .clickable { onAvatarSelected(option.id) },
                )
            }
        }
    }
}

/**
 * The second step: the genre tiles in two columns, each in its own colour (or its banner); a tap
 * hands the chip to [onToggle]. A chip is chosen when its id, or its name without one, is in
 * [selected].
 */
@Composable
fun GenresStep(genres: List<GenreChip>, selected: Set<String>, onToggle: (Any?) -> Unit, modifier: Modifier) {
    Column(modifier) {
        Text("Gostos musicais", color = AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Opcional — toque nos gêneros que você curte.", Modifier.padding(top = 4.dp), color = AppColors.textSecondary, fontSize = 14.sp)
        // The counter appears only with at least one choice and takes a plural "s" past one: 1
        // gives "1 selecionado", 3 gives "3 selecionados".
        if (selected.isNotEmpty()) {
            Text(
                selected.size.toString() + " selecionado" + (if (selected.size == 1) "" else "s"),
                Modifier.padding(top = 8.dp), color = AppColors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(16.dp))
        LazyVerticalGrid(GridCells.Fixed(2), Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Items are taken by index so that the index can pick the tile colour. No keys are
            // given, so tiles are tracked by position.
            items(genres.size) { index ->
                val chip = genres[index]
                // A chip with a blank id is matched by its resolved name. For example, id "" with
                // name "Rock" counts as chosen when "Rock" is in selected, so the caller's set
                // must hold that same key.
                val chosen = chip.id.ifBlank { chip.resolvedName() } in selected
                val shape = RoundedCornerShape(12.dp)
                // Colours cycle through the twelve entries by index: the 13th tile, at index 12,
                // gets 12 % 12 = 0, which is the first colour again.
                Box(
                    Modifier.height(72.dp).clip(shape).background(GenreTileColors[index % GenreTileColors.size], shape)
                        .border(if (chosen) 3.dp else 0.dp, if (chosen) Color.White else Color.Transparent, shape)
                        .clickable { onToggle(chip) },
                    contentAlignment = Alignment.BottomStart,
                ) {
                    // The banner is drawn over the colour fill and sized to the tile. The name is
                    // drawn after it, so the name stays on top.
                    if (chip.resolvedImage().isNotBlank()) {
                        AsyncImage(chip.resolvedImage(), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
                    }
                    Text(chip.resolvedName(), Modifier.padding(10.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    if (chosen) {
                        // The check mark sits in the top-end corner, opposite the name at the
                        // bottom start, so the two never overlap.
                        Text("✓", Modifier.align(Alignment.TopEnd).padding(8.dp), color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** The onboarding's text fields: light text, the accent for the border in focus and the cursor. */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = AppColors.textPrimary, unfocusedTextColor = AppColors.textPrimary,
    focusedBorderColor = AppColors.accent, cursorColor = AppColors.accent,
)

/** The genre tiles' colours, in order. */
private val GenreTileColors = listOf(
    Color(4292948736L), Color(4279536136L), Color(4287457195L), Color(4293271090L), Color(4283472885L), Color(4282875285L),
    Color(4290403591L), Color(4280169060L), Color(4289669270L), Color(4287371570L), Color(4279071724L), Color(4283447120L),
)

/**
 * The last step: the artist search ([query]), [title] over the artists shown ([artists]: the
 * results, or the suggestions while there is no search), the count of [selected] against
 * [minArtists], the chosen ones as chips (a tap removes one) and the grid; a tap hands the artist
 * to [onToggle].
 */
@Composable
fun ArtistsStep(
    query: String,
    onQueryChange: (String) -> Unit,
    title: String,
    artists: List<Any?>,
    loading: Boolean,
    selected: List<Any?>,
    minArtists: Int,
    onToggle: (Any?) -> Unit,
    searching: Boolean,
    modifier: Modifier,
) {
    // Only ArtistDto entries count. The counter, the chips and the grid's chosen marks all use
    // this filtered list, not selected itself.
    val chosen = selected.filterIsInstance<ArtistDto>()
    val shown = artists.filterIsInstance<ArtistDto>()
    Column(modifier) {
        Text("Escolha $minArtists ou mais artistas que você gosta.", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = query, onValueChange = onQueryChange, modifier = Modifier.fillMaxWidth().padding(top = 12.dp), singleLine = true,
            placeholder = { Text("Buscar") },
            colors = fieldColors(),
        )
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // For example, with minArtists 3, two choices show "2/3" in the secondary colour and
            // three show "3/3" in the accent. This only colours the counter and does not block
            // progress.
            Text(
                "${chosen.size}/$minArtists",
                color = if (chosen.size >= minArtists) AppColors.accent else AppColors.textSecondary, fontWeight = FontWeight.SemiBold,
            )
            // The spinner shows whenever loading is true, even while results are already in the
            // grid.
            if (loading) CircularProgressIndicator(Modifier.padding(start = 8.dp).size(16.dp), color = AppColors.accent, strokeWidth = 2.dp)
        }
        if (chosen.isNotEmpty()) {
            LazyRow(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chips are keyed by resolvedId, so two chosen artists with the same id would make
                // the row throw.
                items(chosen, key = { it.resolvedId() }) { artist ->
                    FilterChipItem(artist.resolvedName() + " ✕", true) { onToggle(artist) }
                }
            }
        }
        when {
            // The branch order matters. An empty list while loading shows the loading text even
            // during a search. An empty list while neither loading nor searching falls through to
            // an empty grid.
            shown.isEmpty() && loading -> Text("Carregando artistas populares…", color = AppColors.textSecondary)
            shown.isEmpty() && searching -> Text("Nenhum resultado. Tente outro nome.", color = AppColors.textSecondary)
            else -> LazyVerticalGrid(GridCells.Fixed(3), Modifier.weight(1f)) {
                // An artist is marked as chosen by resolvedId, not by identity, so a search result
                // with a chosen suggestion's id shows as chosen too.
                items(shown, key = { it.resolvedId() }) { artist ->
                    ArtistCard(artist, chosen.any { it.resolvedId() == artist.resolvedId() }, { onToggle(artist) }, Modifier)
                }
            }
        }
    }
}
