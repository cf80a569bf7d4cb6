/*
 * Downloads the APK named by an update manifest into the cache directory and returns it only after
 * its size and SHA-256 checks pass, with every failure wrapped in a Result. The manifest is
 * resolved against the primary, backup and session base URLs in turn, and the file is deleted
 * whenever a check rejects it.
 */
package app.cache

import app.bootstrap.BootstrapPaths
import java.io.File
import okhttp3.Request
import site.selmetec.music.data.model.AppUpdateManifest

suspend fun downloadApk(updater: AppUpdater, initialManifest: AppUpdateManifest): Result<File> =
    runCatching {
        val primary = BootstrapPaths.primaryPath().trimEnd('/')
        val backup = BootstrapPaths.fallbackPath(BootstrapPaths.FALLBACK_HOST).trimEnd('/')
        // The first base URL for which resolveApkUrl returns non-null wins; if all three return
        // null, the call fails with invalid_manifest.
        val manifest = updater.resolveApkUrl(initialManifest, primary)
            ?: updater.resolveApkUrl(initialManifest, backup)
            ?: updater.resolveApkUrl(initialManifest, updater.sessionRepository.fetchSessionUrl().trimEnd('/'))
            ?: throw IllegalStateException("invalid_manifest")
        if (manifest.sha256.isBlank()) error("sha256_required")

        val dir = File(updater.context.cacheDir, "apk").apply { mkdirs() }
        val file = File(dir, "astra-update-${manifest.versionCode}.apk")
        if (file.exists()) file.delete()
        val req = Request.Builder().url(manifest.apkUrl).get().build()
        updater.client.newCall(req).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("download_http_${response.code}")
            val body = response.body ?: throw IllegalStateException("download_empty")
            file.outputStream().use { out ->
                body.byteStream().use { input ->
                    input.copyTo(out, DEFAULT_BUFFER_SIZE)
                }
            }
        }
        if (file.length() < 50_000) {
            file.delete()
            error("download_too_small")
        }
        // Trimming and lowercasing let a manifest hash that has surrounding spaces or uppercase
        // hex match sha256Hex output when that output is lowercase.
        val expected = manifest.sha256.trim().lowercase()
        val actual = updater.sha256Hex(file)
        if (actual != expected) {
            file.delete()
            error("sha256_mismatch")
        }
        file
    }
