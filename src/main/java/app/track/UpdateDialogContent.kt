/*
 * Shows one of two full-screen contents chosen at construction: an update prompt with a logo,
 * changelog, download progress and update or skip buttons, or a sign-in screen with branding and a
 * login form. A private constructor stores an integer mode plus eleven shared fields, and the two
 * public constructors put differently typed values into those fields. Content branches on the mode
 * and casts each field back to the type its constructor stored. Callers build an instance once and
 * invoke it inside a BoxWithConstraintsScope, and the layout adapts to that box's maxWidth and
 * maxHeight. Any new use of a field must cast it to the type that the matching constructor placed
 * there, or it fails at runtime with a ClassCastException.
 */
package app.track

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import site.selmetec.music.R
import site.selmetec.music.data.model.AppUpdateManifest

// Os campos são compartilhados pelos dois modos; o tipo real depende do modo.
internal class UpdateDialogContent private constructor(
    private val mode: Int,
    private val appVersion: String,
    private val manifest: Any,
    private val isDownloading: Boolean,
    private val progress: Any?,
    private val errorMessage: String?,
    private val onDownloadClick: () -> Unit,
    private val onConfirm: Any,
    private val isMandatory: Boolean,
    private val onSkip: Function<Unit>,
    private val logoAlpha: Any?,
) {
    /**
     * Builds the update prompt (mode 0). Each argument goes into the shared field of the same
     * name, and Content casts manifest, progress, onConfirm, onSkip and logoAlpha back to these
     * types.
     */
    constructor(
        appVersion: String,
        manifest: AppUpdateManifest,
        isDownloading: Boolean,
        progress: Float?,
        errorMessage: String?,
        onDownloadClick: () -> Unit,
        onConfirm: () -> Unit,
        isMandatory: Boolean,
        onSkip: () -> Unit,
        logoAlpha: State<Float>,
    ) : this(0, appVersion, manifest, isDownloading, progress, errorMessage, onDownloadClick, onConfirm, isMandatory, onSkip, logoAlpha)

    /**
     * Builds the sign-in screen (mode 1) by reusing fields under other names. scrollState goes
     * into manifest, isKeyboardVisible into isDownloading, email into progress, onClick into
     * onDownloadClick, password into onConfirm, isLoading into isMandatory, onSubmit into onSkip
     * and message into logoAlpha. The mode-1 branch of Content reads them back through those
     * fields.
     */
    constructor(
        isKeyboardVisible: Boolean,
        scrollState: ScrollState,
        isLoading: Boolean,
        appVersion: String,
        email: MutableState<String>,
        password: MutableState<String>,
        onSubmit: (String, String) -> Unit,
        errorMessage: String?,
        message: String?,
        onClick: () -> Unit,
    ) : this(1, appVersion, scrollState, isKeyboardVisible, email, errorMessage, onClick, password, isLoading, onSubmit, message)

    /** Draws [Content] in [scope], the box that the update dialog's backdrop measures it in. */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) = with(scope) { Content() }

    /**
     * Picks its layout only from the mode field and the box constraints in scope. Mode 0 draws the
     * update card, and every other value draws the sign-in screen.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        if (mode == 0) { // Diálogo de nova versão com LOGO
            // maxHeight.value is the height in dp, and it picks the logo size. At 600 dp the
            // layout is not compact and falls in the under-720 band, so the logo is 150 dp. At 500
            // dp it is compact and the logo is 112 dp.
            val availH = this.maxHeight.value
            val isCompact = availH < 560f
            // Define tamanho do logo baseado na altura disponivel
            val logoSize = when {
                isCompact -> 112.dp
                availH < 720f -> 150.dp
                else -> 180.dp
            }

            // The card fills the width and clips to a 28 dp rounded shape before drawing its
            // gradient and border, so both follow the rounded corners. Compact heights use less
            // vertical padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(28.dp))
                    .background(Brush.verticalGradient(listOf(Color(0xFF0E1A12), Color(0xFF080B09), Color(0xFF050706))))
                    .border(1.dp, Brush.verticalGradient(listOf(Color(0x552EF07A), Color(0x18FFFFFF), Color(0x221DB954))), RoundedCornerShape(28.dp))
                    .padding(horizontal = 22.dp, vertical = if (isCompact) 20.dp else 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The glow box is placed before the image so the image draws on top of it. The
                // glow is 1.15 times the logo size, so a 150 dp logo gets a 172.5 dp glow centered
                // behind it.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Brilho radial atrás do logo
                    Box(
                        modifier = Modifier
                            .size(logoSize * 1.15f)
                            .background(Brush.radialGradient(listOf(Color(0x552EF07A), Color.Transparent)))
                    )
                    
                    // Logo sobreposta com o mesmo alpha do autoplay
                    androidx.compose.foundation.Image(
                        painter = painterResource(R.drawable.astrinha),
                        contentDescription = "Astrinha",
                        modifier = Modifier
                            .size(logoSize)
                            .alpha((logoAlpha as State<Float>).value),
                        contentScale = ContentScale.Fit
                    )
                }

                // Spacing and type sizes shrink when the height is compact, so the card still fits
                // on short screens.
                Spacer(Modifier.height(if (isCompact) 8.dp else 14.dp))
                Text("ASTRA MUSIC", color = AppColors.primary, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp)
                Spacer(Modifier.height(8.dp))
                Text(
                    "Nova versão disponível",
                    color = AppColors.text,
                    fontSize = if (isCompact) 22.sp else 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = if (isCompact) 26.sp else 30.sp
                )
                Spacer(Modifier.height(6.dp))
                // appVersion is shown with a "v" prefix, so it is expected without one.
                Text("v$appVersion", color = AppColors.primary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(10.dp))
                Text(
                    "Melhorias e correções pra sua experiência continuar fluida.",
                    Modifier.widthIn(max = 320.dp),
                    color = AppColors.secondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )

                // The "Novidades" block is only added when the changelog has non-whitespace text.
                // Its height is capped at 72 dp on compact screens and 110 dp otherwise, and
                // longer text scrolls inside it.
                val changelog = (manifest as AppUpdateManifest).changelog
                if (changelog.isNotBlank()) {
                    Spacer(Modifier.height(14.dp))
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = if (isCompact) 72.dp else 110.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0x14FFFFFF))
                            .padding(12.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        Text("Novidades", color = AppColors.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(4.dp))
                        Text(changelog, color = AppColors.secondary, fontSize = 13.sp, lineHeight = 18.sp)
                    }
                }

                // While downloading, a determinate bar is shown only when progress is non-null and
                // within 0 to 1. Otherwise an indeterminate bar with "Preparando atualização…"
                // appears.
                if (isDownloading) {
                    Spacer(Modifier.height(18.dp))
                    val p = progress as Float?
                    if (p != null && p in 0f..1f) {
                        LinearProgressIndicator(
                            progress = { p.coerceIn(0f, 1f) },
                            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(99.dp)),
                            color = AppColors.primary,
                            trackColor = Color(0x22FFFFFF),
                            strokeCap = StrokeCap.Butt
                        )
                        Spacer(Modifier.height(8.dp))
                        // The percentage is truncated, not rounded. For example, p = 0.457 gives
                        // 45.7, which displays as 45%.
                        Text("Baixando… ${(p * 100).toInt()}%", color = AppColors.secondary, fontSize = 13.sp)
                    } else {
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(99.dp)),
                            color = AppColors.primary,
                            trackColor = Color(0x22FFFFFF),
                            strokeCap = StrokeCap.Butt
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("Preparando atualização…", color = AppColors.secondary, fontSize = 13.sp)
                    }
                }

                // Any non-blank error is shown in red under the progress area. The same check also
                // changes the button's label and action below.
                if (!errorMessage.isNullOrBlank()) {
                    Spacer(Modifier.height(14.dp))
                    Text(
                        errorMessage,
                        Modifier.fillMaxWidth(),
                        color = Color(0xFFFF8A80),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    )
                }

                Spacer(Modifier.height(if (isCompact) 16.dp else 22.dp))
                // The button is disabled during a download, and the click handler checks again.
                // When an error is present it calls onDownloadClick to retry. Otherwise it calls
                // onConfirm. The label below follows the same order of checks: downloading first,
                // then error, then the default.
                Button(
                    onClick = {
                        if (!isDownloading) {
                            if (!errorMessage.isNullOrBlank()) onDownloadClick() else (onConfirm as () -> Unit)()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !isDownloading,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.primary,
                        contentColor = Color(0xFF031109),
                        disabledContainerColor = AppColors.primary.copy(alpha = 0.4f),
                        disabledContentColor = Color(0xFF031109).copy(alpha = 0.5f)
                    )
                ) {
                    Text(
                        when {
                            isDownloading -> "Baixando…"
                            !errorMessage.isNullOrBlank() -> "Tentar novamente"
                            else -> "Atualizar agora"
                        }
                    )
                }

                // The "Agora não" skip button only appears when the update is optional and no
                // download is running. Otherwise an 8 dp spacer keeps the bottom padding.
                if (!isMandatory && !isDownloading) {
                    Spacer(Modifier.height(4.dp))
                    TextButton(onClick = onSkip as () -> Unit) { Text("Agora não") }
                } else {
                    Spacer(Modifier.height(8.dp))
                }
            }
        } else { // Tela de entrada
            // Lado a lado em telas largas ou em paisagem
            val isWide = !(maxWidth < 700.dp && (maxWidth <= maxHeight || maxWidth < 560.dp))
            // In mode 1, isDownloading holds the keyboard-visible flag. Whether the layout is wide
            // was decided just above: a width of at least 700 dp is always wide, and a narrower
            // box is wide only when it is wider than tall and at least 560 dp across.
            val imeVisible = isDownloading
            // Compact applies when the height is under 500 dp or whenever the keyboard is showing.
            val isCompact = maxHeight < 500.dp || imeVisible
            // These casts recover the submit callback and the email and password states that the
            // sign-in constructor stored in onSkip, onConfirm and progress.
            val onSubmit = onSkip as (String, String) -> Unit
            val passwordState = onConfirm as MutableState<String>
            val emailState = progress as MutableState<String>

            // Example: an 800 dp wide box is wide, and so is a 650 by 400 landscape box. A 500 by
            // 300 box is stacked because it is under 560 dp wide.
            if (isWide) {
                // The wide layout is a row padded for safe-drawing insets and the keyboard. The
                // brand panel is dropped while the keyboard is visible, so the form box takes the
                // whole row.
                Row(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing).imePadding()) {
                    if (!imeVisible) {
                        // Weights of 1.05 and 1 give the brand panel a slightly larger share of
                        // the row than the form box. Its size argument drops from 190 dp to 120 dp
                        // when compact.
                        BrandPanel(
                            Modifier
                                .weight(1.05f)
                                .fillMaxHeight()
                                .padding(horizontal = if (isCompact) 16.dp else 28.dp, vertical = if (isCompact) 8.dp else 20.dp),
                            if (isCompact) 120.dp else 190.dp,
                            isCompact
                        )
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(horizontal = if (isCompact) 14.dp else 24.dp, vertical = if (isCompact) 8.dp else 16.dp),
                        contentAlignment = if (imeVisible) Alignment.TopCenter else Alignment.Center
                    ) {
                        // The email and password lambdas write back into the caller's
                        // MutableStates, so typing updates state the caller owns. Here isMandatory
                        // carries isLoading, logoAlpha carries the message and onDownloadClick
                        // carries onClick. The form scrolls on its own, capped at 420 dp wide.
                        LoginForm(
                            emailState.value,
                            passwordState.value,
                            isMandatory,
                            appVersion,
                            { emailState.value = it },
                            { passwordState.value = it },
                            onSubmit,
                            true,
                            true,
                            isCompact,
                            errorMessage,
                            logoAlpha as String?,
                            onDownloadClick,
                            Modifier.widthIn(max = 420.dp).fillMaxWidth().verticalScroll(rememberScrollState())
                        )
                    }
                }
            } else {
                // In the stacked layout, manifest holds the ScrollState passed in by the caller.
                // The caller therefore owns the scroll position, and it survives recomposition of
                // this content.
                val scrollState = manifest as ScrollState
                // The effect restarts each time keyboard visibility changes. It scrolls to the
                // bottom only when the keyboard appears, and does nothing when it hides.
                LaunchedEffect(imeVisible) {
                    // Rola até o formulário quando o teclado aparece
                    if (imeVisible) scrollState.animateScrollTo(scrollState.maxValue)
                }

                // The whole column scrolls with the shared state. imePadding keeps the content
                // above the keyboard, and content is centered only while the keyboard is hidden.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.safeDrawing)
                        .imePadding()
                        .verticalScroll(scrollState)
                        .padding(horizontal = 24.dp, vertical = if (imeVisible) 12.dp else 36.dp),
                    verticalArrangement = if (imeVisible) Arrangement.Top else Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With the keyboard hidden, the full logo, wordmark, tagline and notice are
                    // shown. With it visible, they collapse into one text line so the form stays
                    // in view.
                    if (!imeVisible) {
                        BrandLogo()
                        Spacer(Modifier.height(10.dp))
                        BrandWordmark(150)
                        Spacer(Modifier.height(6.dp))
                        Text("Sua música. Seu ritmo.", Modifier.padding(bottom = 22.dp), color = AppColors.secondary, fontSize = 14.sp)
                        // The notice receives the error, the message carried in logoAlpha, the
                        // loading flag carried in isMandatory, and the onClick carried in
                        // onDownloadClick.
                        AuthNotice(errorMessage, logoAlpha as String?, isMandatory, onDownloadClick)
                        Spacer(Modifier.height(14.dp))
                    } else {
                        Text(
                            "ASTRA MUSIC",
                            Modifier.padding(bottom = 12.dp),
                            color = AppColors.text,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.6.sp
                        )
                    }

                    // Unlike the wide form, this call passes false and compact = true regardless
                    // of height. It adds no scroll of its own because the enclosing column already
                    // scrolls.
                    LoginForm(
                        emailState.value,
                        passwordState.value,
                        isMandatory,
                        appVersion,
                        { emailState.value = it },
                        { passwordState.value = it },
                        onSubmit,
                        false,
                        compact = true,
                        modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()
                    )
                    // The bottom gap grows to 24 dp while the keyboard is showing.
                    Spacer(Modifier.height(if (!imeVisible) 8.dp else 24.dp))
                }
            }
        }
    }
}
