/*
 * Serves the account screen as a navigation destination. Content keeps one page state and swaps
 * between the settings home and the profile, avatar, quality and sound pages; the About dialog
 * sits over the home. The playback prefs are collected once from settingsStore and passed both to
 * the settings list and to the quality and sound pages. The profile and avatar pages get mutable
 * states and handlers built here, so their edits land in this destination's state. Background work
 * runs in the composition's coroutine scope.
 */
package app.playback

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.profile.ClearMoodSuspend
import app.profile.MoodSelectHandler
import app.profile.StateResetAction
import app.startup.ScreenContent
import app.ui.AboutDialog
import app.ui.content.SettingsPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.AstraApplication
import app.compose.AppColors
import app.compose.host
import app.home.HomeUiState
import app.ui.compose.ProfileAvatar
import app.ui.content.ButtonLabelLambda
import app.ui.content.DialogTextLambda
import app.ui.content.FetchActivationCode
import app.ui.content.SettingsContent
import androidx.compose.foundation.layout.RowScope

/**
 * The account route: the avatar ([query] preset, [label] photo), the name and user, the settings
 * list (the first commit's ScreenContent variant 3: "Perfil", "Notificações", "Qualidade de áudio",
 * "Equalizador", "Sobre o Lumen"), then the "Conta" section: the device's activation code (fetched
 * on opening) and "Sair da conta", which asks first and then signs out through [onAccountBack].
 * A settings row opens its page (SettingsPage, through StateResetAction); "Voltar" or the system
 * back returns to the list. A new name goes to [onAccountUpdate] for the headers; the avatar
 * reaches them through the session store, which the profile's handlers write.
 */
class AccountDestination(
    private val displayName: String,
    private val userId: String,
    private val query: String,
    private val padding: PaddingValues,
    private val settingsStore: SettingsStore,
    private val onAccountUpdate: (Any?) -> Unit,
    private val onAccountSelect: (Any?) -> Unit,
    private val onAccountBack: () -> Unit,
    private val label: String,
    private val onAccountSetting: (Any?) -> Unit,
    private val repository: MusicRepository,
    private val state: HomeUiState,
    private val navController: NavHostController,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(111855068) { Content() }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        val context = LocalContext.current
        // The application context must be an AstraApplication, or this cast throws.
        val container = (context.applicationContext as AstraApplication).container
        val scope = rememberCoroutineScope()
        // The page state starts at SettingsPage.Home and is held with remember, so it is back at
        // Home whenever the destination is composed again. Its type is Any?, so pages are compared
        // with ==.
        val page = remember { mutableStateOf<Any?>(SettingsPage.Home) }
        // The prefs stay null until settingsFlow first emits, and the quality and sound pages
        // receive that null until then.
        val prefs = remember { mutableStateOf<PlaybackPrefs?>(null) }
        // Keyed on settingsStore, so a different store restarts the collection. The collection is
        // cancelled when Content leaves composition.
        LaunchedEffect(settingsStore) { settingsStore.settingsFlow.collect { prefs.value = it } }
        // The avatar page's choice (a preset id, or "custom" with the photo's URL), as the
        // handlers set it.
        val avatarId = remember(query) { mutableStateOf<Any?>(query.ifBlank { null }) }
        // Unlike avatarId, label is kept even when blank.
        val photoUrl = remember(label) { mutableStateOf<Any?>(label) }
        // A blank displayName falls back to the name held in state.userName.
        val name = displayName.ifBlank { state.userName }
        val toHome = StateResetAction(page, 11)
        // Enabled only away from Home, so on Home the system back goes to navigation. On the
        // avatar page it runs the same action that AvatarPage gets as its own back, so both back
        // routes agree.
        BackHandler(page.value != SettingsPage.Home) {
            if (page.value == SettingsPage.Avatar) StateResetAction(page, 6)() else toHome()
        }
        // The else branch covers Home, About and any other value, so About draws the home list
        // beneath its dialog.
        when (page.value) {
            SettingsPage.Profile -> ProfilePage(
                name, userId, avatarId.value as String?, photoUrl.value as String?, padding, toHome, StateResetAction(page, 5),
            ) { newName ->
                // Kept locally first, then on the server (ClearMoodSuspend); the headers take it at once.
                onAccountUpdate(newName)
                // Launched on the remembered scope, so the server save is cancelled if the
                // destination leaves composition before it finishes.
                scope.launch(block = ClearMoodSuspend(container, newName, repository))
            }
            // The page receives the avatarId and photoUrl states themselves, not their values, so
            // the handlers' writes recompose this screen.
            SettingsPage.Avatar -> AvatarPage(
                name, avatarId, photoUrl, padding, StateResetAction(page, 6),
                MoodSelectHandler(scope, avatarId, photoUrl, container, repository),
                MoodSelectHandler(scope, repository, container, avatarId, photoUrl),
            )
            // prefs.value can still be null here, before the first emission.
            SettingsPage.Quality -> QualityPage(settingsStore, prefs.value, padding, toHome)
            SettingsPage.Sound -> SoundPage(settingsStore, prefs.value, padding, toHome)
            else -> Home(page, prefs, scope, context)
        }
        // The dialog's dismiss goes through toHome. Home stays composed under it, so its
        // activation code is not fetched again.
        if (page.value == SettingsPage.About) AboutDialog(toHome)
    }

    /** The profile header, the settings list (ScreenContent variant 3) and the "Conta" section. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Home(page: MutableState<Any?>, prefs: MutableState<PlaybackPrefs?>, scope: CoroutineScope, context: Context) {
        // Empty until FetchActivationCode fills it.
        val code = remember { mutableStateOf("") }
        val askLogout = remember { mutableStateOf(false) }
        // Runs each time Home enters composition. Opening a settings page and coming back fetches
        // the code again, because Home leaves composition in between.
        LaunchedEffect(Unit) { FetchActivationCode(repository, code).execute() }
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The header reads displayName, query and label directly, not the local avatar
                // states. An avatar change shows here only once the caller passes new arguments.
                ProfileAvatar(displayName.ifBlank { state.userName }, Modifier, query.ifBlank { null }, label.ifBlank { null }, null, 64.dp)
                Column(Modifier.padding(start = 12.dp)) {
                    Text(displayName.ifBlank { state.userName }, style = AppColors.headerTitleStyle)
                    Text(userId, color = AppColors.textSecondary, fontSize = 14.sp)
                }
            }
            Text("Configurações", Modifier.padding(start = 16.dp, top = 24.dp), style = AppColors.sectionTitleStyle)
            (ScreenContent(page, prefs, scope, settingsStore, context, 3) as @Composable () -> Unit)()
            Text("Conta", Modifier.padding(start = 16.dp, top = 24.dp), style = AppColors.sectionTitleStyle)
            SettingsContent(0, code).Content()
            // Nothing in this class sets askLogout to true, so the dialog opens only when the row
            // that receives the state raises it.
            SettingsContent(1, askLogout).Content()
        }
        if (askLogout.value) {
            // Confirm lowers the flag before calling onAccountBack. Cancel and a tap outside only
            // lower it.
            AlertDialog(
                onDismissRequest = { askLogout.value = false },
                confirmButton = {
                    TextButton(onClick = { askLogout.value = false; onAccountBack() }, content = ButtonLabelLambda.logoutButton as @Composable RowScope.() -> Unit)
                },
                dismissButton = {
                    TextButton(onClick = { askLogout.value = false }, content = ButtonLabelLambda.cancelButton as @Composable RowScope.() -> Unit)
                },
                title = DialogTextLambda.logoutDialogText as @Composable () -> Unit,
                text = DialogTextLambda.reloginDialogText as @Composable () -> Unit,
                containerColor = AppColors.surface,
            )
        }
    }
}
