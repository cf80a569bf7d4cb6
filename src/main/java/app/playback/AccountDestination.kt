package app.playback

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.SettingsStore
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
 * The account route: the avatar ([query] preset, [label] photo), the name and user, then the
 * "Conta" section: the device's activation code (fetched on opening) and "Sair da conta", which
 * asks first and then signs out through [onAccountBack].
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
        val code = remember { mutableStateOf("") }
        val askLogout = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { FetchActivationCode(repository, code).execute() }
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                ProfileAvatar(displayName.ifBlank { state.userName }, Modifier, query.ifBlank { null }, label.ifBlank { null }, null, 64.dp)
                Column(Modifier.padding(start = 12.dp)) {
                    Text(displayName.ifBlank { state.userName }, style = AppColors.headerTitleStyle)
                    Text(userId, color = AppColors.textSecondary, fontSize = 14.sp)
                }
            }
            Text("Conta", Modifier.padding(start = 16.dp, top = 24.dp), style = AppColors.sectionTitleStyle)
            SettingsContent(0, code).Content()
            SettingsContent(1, askLogout).Content()
        }
        if (askLogout.value) {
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
