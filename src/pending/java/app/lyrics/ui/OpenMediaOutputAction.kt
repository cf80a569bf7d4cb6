/*
 * Opens an audio output picker, trying more general screens in turn. It always calls onDismiss,
 * whether or not any screen opened.
 */
package app.lyrics.ui

import android.app.StatusBarManager
import android.content.Context
import android.content.Intent
import android.os.Build

class OpenMediaOutputAction(
    private val usesSystemSwitcher: Boolean,
    private val context: Context,
    private val onDismiss: () -> kotlin.Unit
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    // Tries the system output switcher (Android 14+), then the System UI media output dialog,
    // then the Bluetooth settings; failures are ignored.
    override operator fun invoke() {
        if (usesSystemSwitcher) {
            val ctx = context
            var launched = false
            // The switcher method is found by reflection, takes a String and is given the app's
            // package name. Any exception or a missing service leaves launched false.
            if (Build.VERSION.SDK_INT >= 34) launched = runCatching {
                val sbm = ctx.getSystemService(StatusBarManager::class.java)
                if (sbm != null) {
                    val method = sbm.javaClass.getMethod(
                        "startMediaOutputSwitcher",
                        String::class.java
                    )
                    method.invoke(sbm, ctx.packageName)
                    true
                } else false
            }.getOrDefault(defaultValue = false)
            // Runs only when the switcher was skipped or failed. FLAG_ACTIVITY_NEW_TASK lets
            // startActivity work from a non-Activity context.
            if (!launched) runCatching {
                ctx.startActivity(
                    Intent("com.android.systemui.action.LAUNCH_MEDIA_OUTPUT_DIALOG")
                        .setPackage("com.android.systemui")
                        .putExtra("package_name", ctx.packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }.getOrElse {
                // If the dialog intent throws, for instance when no activity handles it, Bluetooth
                // settings open instead.
                runCatching {
                    ctx.startActivity(
                        Intent("android.settings.BLUETOOTH_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                // Gives getOrElse a Unit result to match the success branch.
                kotlin.Unit
            }
            onDismiss()
        } else {
            // Without the system switcher, Bluetooth settings open directly.
            runCatching {
                context.startActivity(
                    Intent("android.settings.BLUETOOTH_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            onDismiss()
        }
    }
}
