package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.track.UpdateSectionContent
import app.ui.content.InstallUpdateAction
import kotlinx.coroutines.launch
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.AppUpdateManifest

/**
 * The update dialog for the update in [update], while there is one: "Atualizar agora" (and
 * "Tentar novamente" after an error) downloads, checks and installs it (InstallUpdateAction, as the
 * first commit's ActionLambda kind 1 runs it), with [downloading] raised meanwhile; "Agora não",
 * offered unless the update is forced, clears [update].
 */
@Composable
fun UpdatePrompt(update: MutableState<AppUpdateManifest?>, downloading: MutableState<Boolean> = remember { mutableStateOf(false) }) {
    val manifest = update.value ?: return
    val checker = (LocalContext.current.applicationContext as AstraApplication).container.appUpdateChecker
    val scope = rememberCoroutineScope()
    val message = remember(manifest) { mutableStateOf<String?>(null) }
    val install: () -> Unit = { scope.launch { InstallUpdateAction(checker, manifest, message, downloading).execute() } }
    UpdateSectionContent(manifest, message.value, null, downloading.value, install, manifest.force, { update.value = null }, install)()
}
