/*
 * Four settings pages, each a vertically scrolling column inside the caller's padding and headed
 * by BackTopBar. ProfilePage keeps two pieces of local state: a flag that shows the name editor,
 * and a draft name that is seeded from the current name each time "Nome" is tapped. AvatarPage
 * connects a GetContent launcher to a converter that turns the picked image into JPEG bytes for
 * onPhoto. It lays out the preset avatars four to a row and rings the one whose id matches the
 * current avatar. QualityPage and SoundPage read the nullable PlaybackPrefs with fallbacks, and a
 * tap on QualityPage writes the choice through the SettingsStore.
 */
package app.playback

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.AvatarOptions
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.compose.AppColors
import app.screen.AvatarNameEditor
import app.screen.OptionRow
import app.ui.AudioEffectOptions
import app.ui.compose.BackTopBar
import app.ui.compose.ProfileAvatar
import app.ui.content.ButtonLabelLambda
import app.ui.content.ComposeBlock
import app.ui.content.ImagePickerAction
import app.ui.content.PreferenceWriter
import app.ui.content.UriToJpegLambda
import kotlinx.coroutines.launch

// The pages that the account's settings list opens (SettingsPage): profile, avatar, audio quality
// and the equalizer. Each starts with "Voltar" ([onBack]) and its title.

/**
 * "Perfil": the avatar ([avatarId] preset, [photoUrl] photo), [name] and [user]; "Nome" opens the
 * name editor, whose "Salvar" hands the trimmed name to [onSaveName]; "Avatar" runs [onAvatar].
 */
@Composable
internal fun ProfilePage(
    name: String, user: String, avatarId: String?, photoUrl: String?, padding: PaddingValues,
    onBack: () -> Any?, onAvatar: () -> Any?, onSaveName: (String) -> Unit,
) {
    // This flag survives recomposition. While it is true, the AvatarNameEditor dialog is drawn
    // after the column, over the page.
    val editing = remember { mutableStateOf(false) }
    // The remember has no key, so the draft holds only the name from the first composition. A
    // later change to name does not reach it, which is why the "Nome" tap copies name in again.
    val draft = remember { mutableStateOf(name) }
    Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
        BackTopBar("Perfil", onBack)
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            ProfileAvatar(name, Modifier, avatarId, photoUrl, null, 96.dp)
            Text(name, Modifier.padding(top = 8.dp), style = AppColors.headerTitleStyle)
            Text(user, color = AppColors.textSecondary, fontSize = 14.sp)
        }
        // Tapping "Nome" reseeds the draft before opening the editor. For example, if "Ana X" was
        // typed and then cancelled, the editor reopens with the current name and not the discarded
        // text.
        ComposeBlock("Nome", name, AppColors.textPrimary) {
            draft.value = name
            editing.value = true
        }.Content()
        ComposeBlock("Avatar", "Escolha um avatar ou use sua foto", AppColors.textPrimary) { onAvatar() }.Content()
    }
    if (editing.value) {
        AvatarNameEditor(
            draft.value, { draft.value = it },
            {
                // The editor flag is cleared before the callback runs. The draft is trimmed, so "
                // Ana " is saved as "Ana". A blank draft reaches onSaveName as an empty string,
                // because nothing here filters it.
                editing.value = false
                onSaveName(draft.value.trim())
            },
            { editing.value = false }, "Seu nome", "Como podemos te chamar?",
        )
    }
}

/**
 * "Avatar": the current avatar ([avatarId], [photoUrl]), "Usar minha foto" (the image picker, whose
 * image is scaled to JPEG and handed to [onPhoto]) and the preset avatars (a tap hands the id to
 * [onPreset]).
 */
@Composable
internal fun AvatarPage(
    name: String, avatarId: MutableState<Any?>, photoUrl: MutableState<Any?>, padding: PaddingValues,
    onBack: () -> Any?, onPreset: (String) -> Any?, onPhoto: (ByteArray) -> Any?,
) {
    // The composition's context is passed to the converter, which needs it to handle the picked
    // Uri.
    val context = LocalContext.current
    // UriToJpegLambda implements the JVM function interface, which Kotlin doesn't take for a
    // function type without the cast.
    @Suppress("UNCHECKED_CAST")
    val onPicked = UriToJpegLambda({ onPhoto(it) }, context, 0) as (Uri?) -> Unit
    // The GetContent result is a nullable Uri and goes straight to onPicked. The "Usar minha foto"
    // button starts this launcher through ImagePickerAction.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onPicked)
    // Reading avatarId.value here makes the page recompose whenever the caller changes that state,
    // so the ring moves to the new preset. A null value means no preset gets a ring.
    val selected = avatarId.value as String?
    Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
        BackTopBar("Avatar", onBack)
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            ProfileAvatar(name, Modifier, selected, photoUrl.value as String?, null, 96.dp)
            @Suppress("UNCHECKED_CAST")
            TextButton(onClick = ImagePickerAction(picker, 0), content = ButtonLabelLambda.usePhotoButton as @Composable RowScope.() -> Unit)
        }
        // The presets are laid out four to a row. For example, 10 avatars give rows of 4, 4 and 2.
        // The items in a shorter last row share the full width through weight, so they come out
        // larger than the others.
        for (row in AvatarOptions.avatars.chunked(4)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                for (option in row) {
                    // This compares ids as strings. When selected is null, no option matches.
                    val chosen = option.id == selected
                    // An avatar that is not chosen gets a border of width 0 in a transparent
                    // color. Every tile therefore keeps the same size and circular clip, and only
                    // the chosen one shows the accent ring.
                    Image(
                        painterResource(option.resId), contentDescription = "Avatar " + option.id,
                        modifier = Modifier.weight(1f).aspectRatio(1f).clip(CircleShape)
                            .border(if (chosen) 3.dp else 0.dp, if (chosen) AppColors.accent else Color.Transparent, CircleShape)
                            .clickable { onPreset(option.id) },
                    )
                }
            }
        }
    }
}

/** "Qualidade de áudio": automatic, high or data saver, the [prefs]' choice marked; a tap writes it ([PreferenceWriter]). */
@Composable
internal fun QualityPage(store: SettingsStore, prefs: PlaybackPrefs?, padding: PaddingValues, onBack: () -> Any?) {
    // This scope belongs to the page's composition, so a write it has launched is cancelled if the
    // page leaves composition.
    val scope = rememberCoroutineScope()
    // While prefs is still null, Auto is the one marked.
    val current = prefs?.quality ?: AudioQuality.Auto
    Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
        BackTopBar("Qualidade de áudio", onBack)
        // Rows appear in the declaration order of the AudioQuality entries.
        for (quality in AudioQuality.entries) {
            // The tap only launches the write. The marker moves when the caller supplies prefs
            // with the new quality.
            OptionRow(quality.label, quality.subtitle, quality == current) { scope.launch { PreferenceWriter(store, quality)() } }
        }
    }
}

/** "Equalizador": the effects and loudness of [AudioEffectOptions] over the [prefs]. */
@Composable
internal fun SoundPage(store: SettingsStore, prefs: PlaybackPrefs?, padding: PaddingValues, onBack: () -> Any?) {
    Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
        BackTopBar("Equalizador", onBack)
        // A null prefs shows the effect as Off. The comparison with true turns a null loudness
        // into false.
        AudioEffectOptions(store, prefs?.eq ?: AudioEffectMode.Off, prefs?.loudness == true)
    }
}
