/*
 * Draws the onboarding bottom bar through a single self-call: a nonzero variant draws a tonal
 * surface and calls this function again with variant 0, which lays out the real content. That
 * content column pads for the navigation bar and the keyboard, shows the error message if one is
 * set, then a row with an optional back button and the next button. The caller owns all state. The
 * bar only reads step, saving and canProceed, and reports taps through onBack and onNext.
 */
package app.onboarding

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.interaction.ClickShape as PressStyle
import app.ui.interaction.pressScale as pressEffect
import app.ui.interaction.rememberAppInteractionSource as rememberPressInteraction
import app.compose.AppColors.accent as Accent
import app.compose.AppColors.barBackground as BarBackground
import app.compose.AppColors.mutedSurface as MutedSurface
import app.compose.AppColors.onAccent as OnAccent

/**
 * Bottom bar of the onboarding flow: an optional message above the back and next buttons.
 * Any variant other than 0 wraps the bar in a surface.
 */
@Composable
fun OnboardingBottomBar(
    variant: Int,
    errorMessage: String?,
    step: OnboardingStep,
    saving: Boolean,
    onBack: () -> Unit,
    onNext: () -> Unit,
    canProceed: Boolean,
    buttonText: String
) {
    if (variant != 0) {
        Surface(color = BarBackground, tonalElevation = 8.dp) {
            // The inner call must pass 0, or each call would wrap itself in yet another surface
            // without end. Every other argument is forwarded unchanged.
            OnboardingBottomBar(0, errorMessage, step, saving, onBack, onNext, canProceed, buttonText)
        }
        // Returning here stops the unwrapped layout below from also being drawn next to the
        // surface.
        return
    }
    // navigationBarsPadding and then imePadding lift the bar above the system navigation bar and,
    // while the keyboard is open, above the keyboard. The fixed 20 by 12 dp inner padding is
    // applied after them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        // A null, empty or blank errorMessage shows no message. Any other is drawn in the error
        // color above the buttons.
        if (!errorMessage.isNullOrBlank()) {
            Text(
                errorMessage,
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The first step has no back button
            if (step != OnboardingStep.Name) {
                // Each button has its own interaction source, so its press scale reacts only to
                // its own touches. The same source goes to both pressEffect and the Button so they
                // see the same presses.
                val backInteraction = rememberPressInteraction()
                // Back is disabled while saving is true. That is the same flag that swaps the
                // next label for a spinner.
                Button(
                    onClick = onBack,
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp)
                        .pressEffect(backInteraction, RoundedCornerShape(26.dp), PressStyle.Compact, 1f)
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(26.dp)),
                    enabled = !saving,
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White.copy(alpha = 0.12f),
                        contentColor = Color.White
                    ),
                    interactionSource = backInteraction
                ) {
                    Text("Voltar")
                }
            }
            // Remembered outside any condition, unlike the back source, so it is kept when step
            // switches to or from Name.
            val nextInteraction = rememberPressInteraction()
            // The buttons share the row by weight. On the Name step, next is alone and fills the
            // row. On later steps it gets 1.4 parts against back's 1. On a 330 dp row, with the 10
            // dp spacing taken out, next is about 187 dp wide and back about 133 dp.
            Button(
                onClick = onNext,
                modifier = Modifier
                    .weight(if (step == OnboardingStep.Name) 1f else 1.4f)
                    .height(52.dp)
                    .pressEffect(nextInteraction, RoundedCornerShape(26.dp), PressStyle.Compact, 1f),
                enabled = canProceed,
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Accent,
                    contentColor = OnAccent,
                    disabledContainerColor = MutedSurface,
                    disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                interactionSource = nextInteraction
            ) {
                // The spinner only replaces the label. Whether the button can be clicked comes
                // from canProceed alone, never from saving.
                if (saving) {
                    // At 20 dp with a 2 dp stroke, the spinner fits inside the 52 dp button
                    // height. It is tinted OnAccent, the same content color as the enabled label.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = OnAccent
                    )
                } else {
                    // buttonText is supplied by the caller, so the label for each step is chosen
                    // outside this function.
                    Text(buttonText)
                }
            }
        }
    }
}
