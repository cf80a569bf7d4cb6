package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/** An update's manifest: the APK to fetch, its SHA-256, and whether the update is forced. */
@Serializable
data class AppUpdateManifest(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String = "",
    val sha256: String = "",
    val changelog: String = "",
    val force: Boolean = false,
)
