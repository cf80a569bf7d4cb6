package device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Whether the device says it has a microphone. */
fun hasMicrophone(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)

/** Whether this runs in Android's emulator (its builds name themselves generic, sdk or emulator). */
fun isEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
        Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
        Build.PRODUCT.contains("sdk")
