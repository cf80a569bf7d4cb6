/*
 * Builds the body of an add-to-playlist sheet for a single track, returned as a ColumnScope
 * content lambda for the caller to host. The sheet owns no state: every MutableState, the
 * coroutine scope, the repository and the message callback come from the caller. Inside the
 * lambda, loadingState and playlistsState choose what the body shows, while the new-playlist row
 * only writes the form states and raises pendingState, leaving the caller to act on it. Tapping an
 * existing playlist launches AddTrackToPlaylistCoroutine in the caller's scope.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import app.ui.components.CoverImage as TrackArt
import app.ui.interaction.pressClickable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.icons.AppIcon as AstraIcon
import app.compose.AppColors.Accent
import app.compose.AppColors.OnAccent
import app.compose.AppColors.TextMuted
import app.compose.AppColors.TextPrimary
import app.compose.AppColors.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.R
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/**
 * Holds no fields; it only groups sheetContent.
 */
object AddToPlaylistSheet {

            /**
             * Returns a lambda rather than drawing directly, so the caller decides where it is
             * invoked. nameState, coverState, privacyState, searchState, selectionState and
             * pendingState are only written here and never read. loadingState and playlistsState
             * are read here, and loadingState is also handed on to AddTrackToPlaylistCoroutine.
             */
            fun sheetContent(
                track: TrackDto,
                nameState: MutableState<String>,
                coverState: MutableState<String>,
                privacyState: MutableState<Boolean>,
                pendingState: MutableState<Boolean>,
                searchState: MutableState<String>,
                selectionState: MutableState<String>,
                loadingState: MutableState<Boolean>,
                playlistsState: MutableState<List<PlaylistDto>>,
                scope: CoroutineScope,
                onMessage: (String) -> Unit,
                playlistRepository: MusicRepository,
            ): @Composable ColumnScope.() -> Unit {
                // Each state is read through .value inside this lambda, not when sheetContent is
                // called. Compose therefore tracks those reads, and the body recomposes whenever
                // the caller changes the loading flag or the playlist list.
                return {
                    // A Box stacks its children in declaration order, so the 160dp gradient is
                    // drawn first and the Column is laid over it. Only the top of the sheet gets
                    // the tint.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // Accent fade behind the top of the sheet
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp)
                                .background(
                                    Brush.verticalGradient(listOf(Accent.copy(alpha = 0.16f), Color.Transparent)),
                                ),
                        )

                        // The navigation bar inset is applied before the 28dp bottom padding, so
                        // the last item always sits that far above the system bar.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .navigationBarsPadding()
                                .padding(bottom = 28.dp),
                        ) {
                            Text(
                                text = "Adicionar \u00e0 playlist",
                                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                                color = TextPrimary,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                            )

                            Text(
                                text = "Escolha onde salvar esta faixa",
                                modifier = Modifier
                                    .padding(horizontal = 20.dp)
                                    .padding(bottom = 14.dp),
                                color = TextSecondary,
                                fontSize = 13.sp,
                            )

                            // Summary card for the track being added: the cover on the left, then
                            // a label, the title and the artist.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp)
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(Accent.copy(alpha = 0.22f), Color(0xFF121A14)),
                                        ),
                                    )
                                    .border(1.dp, Accent.copy(alpha = 0.35f), RoundedCornerShape(16.dp))
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Loads the art from track.cover at 52dp with 10dp corners.
                                TrackArt(
                                    url = track.cover,
                                    size = 52.dp,
                                    cornerRadius = 10.dp,
                                )

                                // weight(1f) gives this column all the width left after the 52dp
                                // cover and the 12dp start padding. That bounded width is what
                                // lets maxLines = 1 with an ellipsis cut long titles and artist
                                // names.
                                Column(
                                    modifier = Modifier
                                        .padding(start = 12.dp)
                                        .weight(1f),
                                ) {
                                    Text(
                                        text = "Adicionando",
                                        color = TextMuted,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = 0.4.sp,
                                    )

                                    Text(
                                        text = track.title,
                                        color = TextPrimary,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )

                                    Text(
                                        text = track.artist,
                                        color = TextSecondary,
                                        fontSize = 13.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // This row does not create a playlist itself. Pressing it resets the
                            // new-playlist form and marks a creation as pending for the caller.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp)
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(
                                        Brush.horizontalGradient(listOf(Accent, Accent.copy(alpha = 0.75f))),
                                    )
                                    .pressClickable(
                                        RoundedCornerShape(16.dp),
                                        remember(track) {
                                            {
                                                // Clears the form left from any earlier use, so each
                                                // new playlist starts with an empty name.
                                                nameState.value = ""
                                                // An empty cover value; the create step in
                                                // CreatePlaylistAndAddTrack falls back to
                                                // track.cover when the cover it reads is blank.
                                                coverState.value = ""
                                                // Privacy is reset to false on every open of the
                                                // form.
                                                privacyState.value = false
                                                searchState.value = ""
                                                // Records which track the pending playlist is for,
                                                // using the id from track.resolvedId().
                                                selectionState.value = track.resolvedId()
                                                // Set after the other fields, so by the time the
                                                // caller sees the pending flag, the form values for
                                                // this track are already in place.
                                                pendingState.value = true
                                            }
                                        },
                                    )
                                    .padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(48.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(OnAccent.copy(alpha = 0.18f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Leading plus badge inside a 48dp tinted square.
                                    AstraIcon(R.drawable.astra_icon_plus, tint = OnAccent, size = 26.dp)
                                }

                                Column(
                                    modifier = Modifier
                                        .padding(start = 14.dp)
                                        .weight(1f),
                                ) {
                                    Text(
                                        text = "Nova playlist",
                                        color = OnAccent,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                    )

                                    Text(
                                        text = "Criar e adicionar agora",
                                        color = OnAccent.copy(alpha = 0.75f),
                                        fontSize = 12.sp,
                                    )
                                }

                                // Trailing icon; the weighted Column before it pushes it to the
                                // row's end.
                                AstraIcon(
                                    R.drawable.astra_icon_plus_circle,
                                    tint = OnAccent.copy(alpha = 0.85f),
                                    size = 22.dp,
                                )
                            }

                            Spacer(modifier = Modifier.height(8.dp))

                            // Exactly one of three bodies is shown, and loading is checked first.
                            // For example, with loadingState true and three playlists already in
                            // the list, only the spinner appears. With loading false and an empty
                            // list, the empty state appears. Otherwise the header and the list are
                            // shown.
                            if (loadingState.value) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(40.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The spinner sits centred inside a Box with 40dp padding on
                                    // every side.
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(28.dp),
                                        color = Accent,
                                    )
                                }
                            } else if (playlistsState.value.isEmpty()) {
                                // Shown only once loading is false and no playlists are present;
                                // its text points the user to the Nova playlist row above.
                                EmptyState(
                                    icon = R.drawable.astra_icon_playlist,
                                    title = "Sua primeira playlist te espera",
                                    message = "Toque em Nova playlist e comece a montar sua cole\u00e7\u00e3o.",
                                )
                            } else {
                                // The section header is drawn only when at least one playlist
                                // exists.
                                Text(
                                    text = "SUAS PLAYLISTS",
                                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                                    color = Accent.copy(alpha = 0.85f),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 1.sp,
                                )

                                // The fixed 320dp height caps the list, so a long list scrolls
                                // inside that box and does not grow the sheet.
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(320.dp),
                                ) {
                                    // No key is given, so rows are identified by their position in
                                    // playlistsState.value.
                                    items(playlistsState.value) { playlist ->
                                        Text(
                                            text = playlist.resolvedName(),
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    // Uses the caller's scope, so the work is tied to
                                                    // that scope and not to this composition. Each tap
                                                    // launches a separate coroutine, so two quick taps
                                                    // start two runs.
                                                    scope.launch {
                                                        // AddTrackToPlaylistCoroutine is built with the
                                                        // callback, the tapped playlist, the repository, the
                                                        // track and loadingState. The result is then invoked
                                                        // with the launched coroutine's scope as its
                                                        // argument.
                                                        AddTrackToPlaylistCoroutine(onMessage, playlist, playlistRepository, track, loadingState)(this)
                                                    }
                                                }
                                                .padding(horizontal = 20.dp, vertical = 12.dp),
                                            color = TextPrimary,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }
