package app.profile

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cache.HomeCache
import app.cache.MusicRepository
import app.compose.AppColors
import app.compose.host
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import app.track.UpdateDialogContent
import app.ui.content.ButtonLabelLambda
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.MainActivity
import site.selmetec.music.R
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import java.io.File

/**
 * The screen switch under the app's root content (ScreenContent): the loading screen while the
 * session is restored, the login form, onboarding, the blocked account and the main shell, each
 * over the states that the root keeps. Run as a composable lambda.
 */
class MainScreenContent(
    val musicCache: MusicRepository,
    val container: AppContainer,
    val widthClass: Int,
    val repository: MusicRepository,
    val screen: MutableState<AuthScreen>,
    val status: MutableState<String>,
    val progress: MutableFloatState,
    val loginInProgress: MutableState<Boolean>,
    val accountInfo: MutableState<AccountResponse?>,
    val loginName: MutableState<String>,
    val loginResult: MutableState<String?>,
    val loginAttempt: MutableState<Int>,
    val scope: CoroutineScope,
    val accountName: MutableState<String>,
    val activity: MainActivity,
    val restriction: MutableState<AccountRestriction?>,
    val blockMessage: MutableState<String>,
    val minArtists: MutableState<Int?>,
    val favoriteArtists: MutableState<List<GenreChip>>,
    val searchResults: MutableState<List<ArtistDto>>,
    val artists: MutableState<List<ArtistDto>>,
    val homeState: MutableState<HomeUiState>,
    val offline: MutableState<Boolean>,
    val homeCache: HomeCache,
    val retryCounter: MutableState<Int>,
    val profile: MutableState<String?>,
    val onboardingStep: MutableState<OnboardingStep>,
    val sessionToken: MutableState<String?>,
    val artistQuery: MutableState<String>,
    val searching: MutableState<Boolean>,
    val genres: MutableState<List<ArtistDto>>,
    val artistImages: MutableState<Map<String, String>>,
    val showUpdate: MutableState<Boolean>,
    val updateInfo: MutableState<AppUpdateManifest?>,
    val launchState: MutableState<String?>,
    val codeSent: MutableState<Boolean>,
    val codeInput: MutableState<String>,
    val reloadCounter: MutableState<Int>,
    val appUpdate: MutableState<AppUpdateManifest?>,
    val downloadingUpdate: MutableState<Boolean>,
    val downloadedFile: MutableState<File?>,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) = composer.host(-1844816175) { Content() }

    @Composable
    private fun Content() {
        when (screen.value) {
            AuthScreen.Loading -> LoadingScreen()
            AuthScreen.Login -> LoginScreen()
            AuthScreen.AccountBlocked -> AccountBlockedScreen()
            AuthScreen.Onboarding, AuthScreen.Main -> Unit
        }
    }

    /** The logo, the start-up step being run and its progress. */
    @Composable
    private fun LoadingScreen() {
        Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.astrinha), contentDescription = "Astrinha", Modifier.size(120.dp))
            Spacer(Modifier.height(28.dp))
            LinearProgressIndicator(
                progress = { progress.floatValue },
                modifier = Modifier.widthIn(max = 260.dp).fillMaxWidth().height(6.dp).clip(RoundedCornerShape(99.dp)),
                color = AppColors.primary,
                trackColor = Color(0x22FFFFFF),
            )
            Spacer(Modifier.height(14.dp))
            Text(status.value, color = AppColors.secondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }

    /** The login form (UpdateDialogContent in its login mode); a submit runs [LoginAction]. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun LoginScreen() {
        val email = remember { mutableStateOf(loginName.value) }
        val password = remember { mutableStateOf("") }
        val scrollState = rememberScrollState()
        val onSubmit = remember {
            LoginAction(
                scope, container, musicCache, loginInProgress, loginResult, accountName, activity, restriction,
                blockMessage, screen, minArtists, genres, searchResults, artists, homeState, status, progress, offline,
                homeCache,
            )
        }
        BoxWithConstraints(Modifier.fillMaxSize()) {
            val form = UpdateDialogContent(
                WindowInsets.isImeVisible, scrollState, loginInProgress.value, APP_VERSION, email, password,
                onSubmit, loginResult.value, null, {},
            )
            with(form) { Content() }
        }
    }

    /** A blocked or expired account: "Verificar novamente" checks it again, "Usar outra conta" logs out. */
    @Composable
    private fun AccountBlockedScreen() {
        val expired = restriction.value == AccountRestriction.Expired
        val genreSelection = remember { mutableStateOf(emptySet<String>()) }
        val useOtherAccount = remember {
            @Suppress("UNCHECKED_CAST")
            LogoutAction(
                scope, container, musicCache, homeCache, offline as MutableState<Any?>, loginResult as MutableState<Any?>,
                homeState as MutableState<Any?>, showUpdate as MutableState<Any?>, updateInfo as MutableState<Any?>,
                artistQuery as MutableState<Any?>, accountName as MutableState<Any?>, blockMessage as MutableState<Any?>,
                artists as MutableState<Any?>, genreSelection as MutableState<Any?>, onboardingStep as MutableState<Any?>,
                screen as MutableState<Any?>,
            )
        }
        Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.astrinha), contentDescription = "Astrinha", Modifier.size(96.dp))
            Spacer(Modifier.height(24.dp))
            Text(if (expired) "Assinatura expirada" else "Conta bloqueada", color = AppColors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            if (blockMessage.value.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(blockMessage.value, color = AppColors.primary, fontSize = 16.sp)
            }
            Spacer(Modifier.height(12.dp))
            Text(
                if (expired) "Renove a sua assinatura com a revenda para voltar a ouvir."
                else "O acesso desta conta está suspenso. Fale com a sua revenda para liberar.",
                color = AppColors.secondary, fontSize = 14.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            Button(
                onClick = { retryCounter.value += 1 },
                modifier = Modifier.widthIn(max = 320.dp).fillMaxWidth().height(52.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.primary, contentColor = Color(0xFF031109)),
                content = ButtonLabelLambda.verifyAgainButton as @Composable RowScope.() -> Unit,
            )
            TextButton(onClick = { useOtherAccount() }, content = ButtonLabelLambda.useOtherAccountButton as @Composable RowScope.() -> Unit)
        }
    }

    companion object {
        const val APP_VERSION = "1.5.0"
    }
}
