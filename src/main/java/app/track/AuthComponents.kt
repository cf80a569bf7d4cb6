package app.track

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import site.selmetec.music.R

// The parts of the login screen (UpdateDialogContent, mode 1).

@Composable
fun BrandLogo() {
    Image(painterResource(R.drawable.astra_logo_icon), contentDescription = "ASTRA MUSIC", Modifier.size(88.dp))
}

@Composable
fun BrandWordmark(width: Int) {
    Image(
        painterResource(R.drawable.astra_logo_full),
        contentDescription = null,
        modifier = Modifier.width(width.dp),
        contentScale = ContentScale.FillWidth,
    )
}

/** The brand side of the wide layout: logo, wordmark and tagline. */
@Composable
fun BrandPanel(modifier: Modifier, logoSize: Dp, compact: Boolean) {
    Column(modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(R.drawable.astra_logo_icon), contentDescription = "ASTRA MUSIC", Modifier.size(logoSize))
        Spacer(Modifier.height(if (compact) 8.dp else 16.dp))
        BrandWordmark(if (compact) 140 else 200)
        Spacer(Modifier.height(8.dp))
        Text("Sua música. Seu ritmo.", color = AppColors.secondary, fontSize = 14.sp)
    }
}

/** The error of the last attempt, or else an information message; a tap runs [onClick]. */
@Composable
fun AuthNotice(errorMessage: String?, message: String?, isLoading: Boolean, onClick: () -> Unit) {
    val text = errorMessage?.takeIf { it.isNotBlank() } ?: message?.takeIf { it.isNotBlank() } ?: return
    Text(
        text,
        Modifier.fillMaxWidth().clickable(enabled = !isLoading, onClick = onClick),
        color = if (errorMessage.isNullOrBlank()) AppColors.secondary else Color(0xFFFF8A80),
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 18.sp,
    )
}

/**
 * User and password fields with the "Entrar" button, which calls [onSubmit] with both values. With
 * [showNotice] the form shows the error or message itself; [showTitle] heads it with a title.
 */
@Composable
fun LoginForm(
    email: String,
    password: String,
    isLoading: Boolean,
    appVersion: String,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSubmit: (String, String) -> Unit,
    showNotice: Boolean,
    showTitle: Boolean = false,
    compact: Boolean = false,
    errorMessage: String? = null,
    message: String? = null,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppColors.text,
        unfocusedTextColor = AppColors.text,
        focusedBorderColor = AppColors.primary,
        unfocusedBorderColor = AppColors.secondary,
        focusedLabelColor = AppColors.primary,
        unfocusedLabelColor = AppColors.secondary,
        cursorColor = AppColors.primary,
    )
    Column(modifier, verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 14.dp)) {
        if (showTitle) {
            Text("Entrar", color = AppColors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Usuário") },
            singleLine = true,
            enabled = !isLoading,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            colors = colors,
        )
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Senha") },
            singleLine = true,
            enabled = !isLoading,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { if (!isLoading) onSubmit(email, password) }),
            colors = colors,
        )
        if (showNotice) AuthNotice(errorMessage, message, isLoading, onClick)
        Button(
            onClick = { onSubmit(email, password) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.primary,
                contentColor = Color(0xFF031109),
                disabledContainerColor = AppColors.primary.copy(alpha = 0.35f),
                disabledContentColor = Color(0xFF031109).copy(alpha = 0.6f),
            ),
        ) {
            if (isLoading) {
                CircularProgressIndicator(Modifier.size(20.dp), color = Color(0xFF031109), strokeWidth = 2.dp)
            } else {
                Text("Entrar", fontWeight = FontWeight.SemiBold)
            }
        }
        Text("v$appVersion", Modifier.fillMaxWidth(), color = AppColors.secondary, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
}
