/*
 * Renders a stateless dialog card for creating or editing a playlist, with a cover preview, an
 * optional colour picker, a name field, an optional description and privacy toggle, and cancel and
 * submit buttons. Every value shown comes from parameters, and every edit is reported through a
 * callback, so the caller owns all state and must feed updated values back in before any change
 * appears. The editable flag decides whether the colour, description and privacy sections appear
 * at all; the name field and buttons are always present.
 */
package app.lyrics.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.components.PlaylistCover
import app.ui.icons.AppIcon
import site.selmetec.music.R
import app.compose.AppColors

/**
 * Only the name gates submission, while isLoading swaps the submit label for a spinner and blocks
 * repeated taps. The colour is tracked both by selectedIndex and by selectedColor, and either one
 * can mark a tile as chosen.
 */
@Composable
fun PlaylistEditor(
    editable: Boolean,
    colors: List<String>,
    name: String,
    onNameChange: (String) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    onPrivacyChange: (Boolean) -> Unit,
    isPublic: Boolean,
    selectedColor: String,
    selectedIndex: Int,
    onColorSelect: (Int) -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean,
    onSubmit: () -> Unit,
    submitLabel: String,
) {
    // One shape is shared by the shadow, clip and border so all three follow the same 20dp rounded
    // corners.
    val surface = RoundedCornerShape(20.dp)
    // Modifier order sets the size. The width is capped at 400dp first and filled, and the 24dp
    // horizontal padding is applied inside that, so on a wide screen the visible card is 400 - 48
    // = 352dp wide. The shadow is drawn before the clip so it is not cut off, and the background
    // comes after the clip so it takes the rounded shape.
    Box(
        modifier = Modifier
            .widthIn(max = 400.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .shadow(20.dp, surface)
            .clip(surface)
            .border(1.dp, AppColors.Outline.copy(alpha = 0.35f), surface)
            .background(Color(0xFF0A100C)),
    ) {
        // The content scrolls vertically so the bottom buttons stay reachable when the card is
        // taller than the space it is given.
        Column(
            modifier = Modifier
                .padding(18.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(88.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .border(1.dp, AppColors.Outline.copy(alpha = 0.25f), RoundedCornerShape(14.dp)),
                ) {
                    // A blank selectedColor, including one made only of whitespace, shows a tinted
                    // placeholder with the playlist icon instead of a cover.
                    if (selectedColor.isNotBlank()) {
                        PlaylistCover(selectedColor, Modifier.fillMaxSize(), cornerRadius = 14.dp)
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(AppColors.Outline.copy(alpha = 0.2f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            AppIcon(R.drawable.astra_icon_playlist, tint = AppColors.OnAccent, size = 32.dp)
                        }
                    }
                }
                // weight(1f) lets the title column take whatever width is left after the fixed
                // 88dp cover and the 14dp start padding.
                Column(
                    modifier = Modifier
                        .padding(start = 14.dp)
                        .weight(1f),
                ) {
                    Text("Nova playlist", color = AppColors.TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text("Capa, nome e privacidade", color = AppColors.Highlight.copy(alpha = 0.9f), fontSize = 12.sp)
                }
            }

            // The picker is skipped when the editor is not editable or when the colour list is
            // empty, so an empty list leaves no stray label or spacing.
            if (editable && colors.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text("Escolha a cor", color = AppColors.TextSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A tile counts as active when its position matches selectedIndex or its value
                    // matches selectedColor. For example, with selectedIndex = 2 and selectedColor
                    // equal to colors[0], tiles 0 and 2 both get the thick 2dp accent border.
                    colors.forEachIndexed { index, color ->
                        val isActive = index == selectedIndex || color == selectedColor
                        // Each tile has an equal weight and a 1:1 aspect ratio, so all colours
                        // share one row as squares. With five colours in a row of width W, each
                        // tile is (W - 4 × 8dp) / 5 wide. A tap reports only the index, and the
                        // caller is expected to update both selection parameters.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .border(
                                    if (isActive) 2.dp else 1.dp,
                                    if (isActive) AppColors.Accent else AppColors.Accent.copy(alpha = 0.2f),
                                    RoundedCornerShape(10.dp),
                                )
                                .clickable { onColorSelect(index) },
                        ) {
                            PlaylistCover(color, Modifier.fillMaxSize(), cornerRadius = 10.dp)
                        }
                    }
                }
            }

            Spacer(Modifier.height(14.dp))
            Text("Nome", color = AppColors.TextSecondary, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            OutlinedTextField(
                value = name,
                onValueChange = onNameChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Nome da playlist") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppColors.TextPrimary,
                    unfocusedTextColor = AppColors.TextPrimary,
                    focusedContainerColor = Color(0xFF0A120E),
                    unfocusedContainerColor = Color(0xFF0A120E),
                    cursorColor = AppColors.Highlight,
                    focusedBorderColor = AppColors.Accent,
                    unfocusedBorderColor = AppColors.Accent.copy(alpha = 0.25f),
                ),
            )

            // Description and privacy are shown only when editable is true, and otherwise neither
            // is shown.
            if (editable) {
                Spacer(Modifier.height(10.dp))
                Text("Descrição", color = AppColors.TextSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                OutlinedTextField(
                    value = description,
                    onValueChange = onDescriptionChange,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Descrição") },
                    singleLine = false,
                    maxLines = 3,
                    minLines = 2,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.TextPrimary,
                        unfocusedTextColor = AppColors.TextPrimary,
                        focusedContainerColor = Color(0xFF0A120E),
                        unfocusedContainerColor = Color(0xFF0A120E),
                        cursorColor = AppColors.Highlight,
                        focusedBorderColor = AppColors.Accent,
                        unfocusedBorderColor = AppColors.Accent.copy(alpha = 0.25f),
                    ),
                )

                Spacer(Modifier.height(12.dp))
                // The whole row is the click target. Each tap sends the inverse of the current
                // isPublic, and nothing changes on screen until the caller passes the new value
                // back. The label always reads as the private option, while the line below it
                // describes the current state.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFF0A120E))
                        .border(1.dp, AppColors.Accent.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                        .clickable { onPrivacyChange(!isPublic) }
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Privada", color = AppColors.TextPrimary, fontWeight = FontWeight.SemiBold)
                        Text(
                            if (!isPublic) "Apenas você verá esta playlist" else "Playlist pública na comunidade",
                            color = AppColors.TextSecondary,
                            fontSize = 12.sp,
                        )
                    }
                    // Switch-like indicator: the thumb sits at the end while the playlist is private
                    val isPrivate = !isPublic
                    // The track is 46dp by 28dp. Its contentAlignment moves the thumb between the
                    // start and end edges, and its colour switches to the accent while the
                    // playlist is private.
                    Box(
                        modifier = Modifier
                            .size(46.dp, 28.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (isPrivate) AppColors.Accent else Color(0xFF2A2A2A)),
                        contentAlignment = if (isPrivate) Alignment.CenterEnd else Alignment.CenterStart,
                    ) {
                        // A 22dp thumb plus 3dp of padding on each side fills the 28dp track
                        // height exactly. That leaves 46 - 28 = 18dp of travel between the off and
                        // on positions.
                        Box(
                            modifier = Modifier
                                .padding(3.dp)
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(Color.White),
                        )
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The text button and the submit button split the row width in a 1 : 1.35 ratio
                // after the 10dp gap between them.
                TextButton(onClick = onConfirm, modifier = Modifier.weight(1f)) {
                    Text("Cancelar")
                }
                // Submission is disabled while loading and while the trimmed name is blank. For
                // example, a name of "   " keeps the button in its faded disabled colours.
                Button(
                    onClick = onSubmit,
                    modifier = Modifier
                        .weight(1.35f)
                        .height(48.dp),
                    enabled = !isLoading && name.trim().isNotBlank(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.Accent,
                        contentColor = AppColors.OnAccent,
                        disabledContainerColor = AppColors.Accent.copy(alpha = 0.28f),
                        disabledContentColor = AppColors.OnAccent.copy(alpha = 0.55f),
                    ),
                ) {
                    // While loading, a 20dp spinner replaces the label. The button is also
                    // disabled then, so it cannot be submitted again.
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text(submitLabel)
                    }
                }
            }
        }
    }
}
