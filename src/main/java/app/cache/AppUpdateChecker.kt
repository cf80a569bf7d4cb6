/*
 * Checks for, downloads, verifies and launches installation of app updates. A JSON manifest is
 * fetched and decoded by parseManifest, which falls back to alternate key names. prepareUpdate
 * then limits the APK URL to the configured server's apk path using resolveApkUrl, downloads the
 * file, checks its SHA-256 and stores it in the updates directory. installApk accepts the file
 * only if it shares a signing certificate with the installed app, then starts the system
 * installer.
 */
package app.cache

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import app.bootstrap.ServerUrlResolver
import app.compose.joinPaths
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.booleanOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.repo.SessionRepository

class AppUpdateChecker(
    val context: Context,
    private val client: OkHttpClient,
    val sessionRepository: SessionRepository,
    val configSource: ServerUrlResolver
) {
    val prefs = context.getSharedPreferences("astra_app_update", Context.MODE_PRIVATE)
    /**
     * Unknown keys are skipped, and coerceInputValues replaces null or invalid values of
     * non-nullable fields that have defaults with those defaults, so a partly filled manifest
     * still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

    /**
     * Blocks the calling thread. A non-2xx status, a blank body, a network error or unparseable
     * text all give null instead of an exception.
     */
    fun fetchManifest(url: String): AppUpdateManifest? {
        return runCatching {
            val request = Request.Builder()
                .url(url)
                .get()
                .header("Accept", "application/json")
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = response.body?.string().orEmpty()
                if (body.isBlank()) return@use null
                parseManifest(body)
            }
        }.getOrNull()
    }

    /**
     * Returns a copy with an allowed absolute URL and a lowercased hash, or null. An http URL is
     * always refused. An https URL must sit under base and below its /apk/ path. A path starting
     * with / must begin with /apk/ and is joined using joinPaths. Anything else must begin with
     * apk/. For example, base <b>/ with apk/x.apk gives <b>/apk/x.apk.
     */
    fun resolveApkUrl(manifest: AppUpdateManifest, baseUrl: String): AppUpdateManifest? {
        if (baseUrl.isBlank() || manifest.sha256.isBlank()) return null
        val rawUrl = manifest.apkUrl.trim()
        if (rawUrl.isBlank()) return null
        val base = baseUrl.trimEnd('/')
        val resolvedUrl = when {
            rawUrl.startsWith("https://") -> {
                if (!rawUrl.startsWith("$base/") && rawUrl != base) return null
                // The URL began with base plus a slash, so path starts with / and only the /apk/
                // test can pass.
                val path = rawUrl.removePrefix(base)
                if (!path.startsWith("/apk/") && !path.startsWith("apk/")) return null
                rawUrl
            }
            rawUrl.startsWith("http://") -> return null
            rawUrl.startsWith("/") -> {
                if (!rawUrl.startsWith("/apk/")) return null
                joinPaths(base, rawUrl)
            }
            else -> {
                val trimmed = rawUrl.trimStart('/')
                if (!trimmed.startsWith("apk/")) return null
                "$base/$trimmed"
            }
        }
        val normalizedSha = manifest.sha256.trim().lowercase()
        return manifest.copy(apkUrl = resolvedUrl, sha256 = normalizedSha)
    }

    /**
     * Streams the file in 8 KiB chunks, so a large APK is never held in memory whole.
     */
    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().hex()
    }

    /**
     * Writes two lowercase hex digits per byte, taking the byte as unsigned: 10 gives 0a and -1
     * gives ff.
     */
    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }

    /**
     * One MessageDigest is reused because digest(bytes) resets it after each call.
     */
    private fun signatureHashes(info: PackageInfo): Set<String> {
        val digest = MessageDigest.getInstance("SHA-256")
        val result = mutableSetOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = info.signingInfo ?: return emptySet()
            // With one signer, the certificate history also contains earlier rotated keys, so an
            // APK signed with any of them can still match.
            val signatures = if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners
            } else {
                signingInfo.signingCertificateHistory
            }
            signatures!!.forEach { signature ->
                result.add(digest.digest(signature.toByteArray()).hex())
            }
        } else {
            @Suppress("DEPRECATION")
            val signatures = info.signatures.orEmpty()
            signatures.forEach { signature ->
                result.add(digest.digest(signature.toByteArray()).hex())
            }
        }
        return result
    }

    /**
     * Every failure is returned inside the Result and never thrown: untrusted_url,
     * apk_download_failed, apk_download_empty or apk_hash_mismatch.
     */
    suspend fun prepareUpdate(manifest: AppUpdateManifest): Result<UpdateState.Ready> = withContext(Dispatchers.IO) {
        runCatching {
            val baseUrl = configSource.getBaseUrl()
            val resolved = resolveApkUrl(manifest, baseUrl)
                ?: throw IOException("untrusted_url")

            val dir = File(context.filesDir, "updates").apply { mkdirs() }
            val finalFile = File(dir, "app-update-${resolved.versionCode}.apk")
            // A finished APK for the same versionCode is reused without downloading, as long as
            // its hash still matches.
            if (finalFile.isFile && sha256Hex(finalFile).equals(resolved.sha256, ignoreCase = true)) {
                return@runCatching UpdateState.Ready(resolved, finalFile)
            }

            val tmpFile = File(dir, "app-update-${resolved.versionCode}.tmp")
            if (tmpFile.exists()) tmpFile.delete()

            val request = Request.Builder().url(resolved.apkUrl).get().build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("apk_download_failed")
                }
                val body = response.body ?: throw IOException("apk_download_empty")
                body.byteStream().use { input ->
                    tmpFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }

            // The hash is checked on the temp file, so a bad download never takes the final name.
            val downloadedSha = sha256Hex(tmpFile)
            if (!downloadedSha.equals(resolved.sha256, ignoreCase = true)) {
                tmpFile.delete()
                throw IOException("apk_hash_mismatch")
            }

            if (finalFile.exists()) finalFile.delete()
            // If renaming fails, the verified bytes are copied over and the temp file is removed.
            if (!tmpFile.renameTo(finalFile)) {
                tmpFile.copyTo(finalFile, overwrite = true)
                tmpFile.delete()
            }
            UpdateState.Ready(resolved, finalFile)
        }
    }

    /**
     * Returns false if the file is missing or the installer cannot be started. Throws
     * SecurityException with the message signature_mismatch if the certificate check fails for any
     * reason, so callers must handle that case separately.
     */
    fun installApk(file: File): Boolean {
        if (!file.isFile) return false
        // The APK must share at least one signing certificate with the installed app.
        val trusted = runCatching {
            val packageManager = context.packageManager
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageManager.GET_SIGNING_CERTIFICATES
            } else {
                PackageManager.GET_SIGNATURES
            }
            val installed = packageManager.getPackageInfo(context.packageName, flags)
            val archive = packageManager.getPackageArchiveInfo(file.absolutePath, flags)
                ?: return@runCatching false
            val installedHashes = signatureHashes(installed!!)
            val archiveHashes = signatureHashes(archive)
            // Empty sets count as untrusted, so a file whose certificates cannot be read never
            // passes.
            installedHashes.isNotEmpty() && archiveHashes.isNotEmpty() &&
                installedHashes.any { it in archiveHashes }
        }.getOrDefault(false)
        if (!trusted) {
            throw SecurityException("signature_mismatch")
        }
        return try {
            // The authority must match a FileProvider declared for this package. Otherwise
            // getUriForFile throws and the method returns false.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK is needed because context may not be an Activity. The read grant lets
                // the installer open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: SecurityException) {
            throw e
        } catch (e: Throwable) {
            false
        }
    }

    fun openInstallSettings() {
        // The per-app unknown-sources settings screen only exists from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            .setData(Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Strict decode first, then tolerant fallback on known field names.
     */
    fun parseManifest(text: String): AppUpdateManifest? {
        val strict = runCatching { json.decodeFromString(AppUpdateManifest.serializer(), text) }.getOrNull()
        // The strict result is rejected only when it has neither a positive versionCode nor an APK
        // URL.
        if (strict != null && !(strict.versionCode <= 0 && strict.apkUrl.isBlank())) {
            return strict
        }

        return runCatching {
            val root = json.parseToJsonElement(text).jsonObject
            // If a nested value is not an object, it throws and the whole fallback returns null.
            val payload = when {
                root["appUpdate"] != null -> root["appUpdate"]?.jsonObject
                root["app_update"] != null -> root["app_update"]?.jsonObject
                else -> root
            } ?: return@runCatching null

            // The first listed key that has a usable value wins. For example,
            // {"app_update":{"version_code":12,"url":"apk/a.apk"}} gives versionCode 12, apkUrl
            // apk/a.apk, empty text fields and force false. A key holding an object or an array
            // makes the fallback return null.
            val versionCode = listOf("versionCode", "version_code")
                .firstNotNullOfOrNull { payload[it]?.jsonPrimitive?.intOrNull }
                ?: 0
            val versionName = listOf("versionName", "version_name", "version")
                .firstNotNullOfOrNull { payload[it]?.jsonPrimitive?.contentOrNull }
                .orEmpty()
            val apkUrl = listOf("apkUrl", "download_url", "url")
                .firstNotNullOfOrNull { payload[it]?.jsonPrimitive?.contentOrNull }
                .orEmpty()
            // A missing sha256 leaves the hash blank, and resolveApkUrl later rejects a blank
            // hash.
            val sha256 = payload["sha256"]?.jsonPrimitive?.contentOrNull.orEmpty()
            val changelog = listOf("changelog", "message")
                .firstNotNullOfOrNull { payload[it]?.jsonPrimitive?.contentOrNull }
                .orEmpty()
            val force = listOf("force", "required")
                .firstNotNullOfOrNull { payload[it]?.jsonPrimitive?.booleanOrNull }
                ?: false
            AppUpdateManifest(
                versionCode = versionCode,
                versionName = versionName,
                apkUrl = apkUrl,
                sha256 = sha256,
                changelog = changelog,
                force = force
            )
        }.getOrNull()
    }

}
