/*
 * Decides whether a newer build is available, allowing at most one check per 12 hours unless
 * forced. It tries its update sources in order: an inline manifest from remote config, then the
 * primary base URL, then the backup base URL. It returns the verdict from the first manifest that
 * resolves with a positive version code, an APK URL and a checksum. If none qualifies, it probes
 * the session's server URL, and any exception yields Idle.
 */
package app.cache

import app.bootstrap.BootstrapPaths
import app.cache.AppUpdateChecker as AppUpdater
import app.ui.compose.BrushHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun lookupUpdate(updater: AppUpdater, force: Boolean): UpdateState =
    runCatching {
        if (!force) {
            val last = updater.prefs.getLong("last_check_ms", 0L)
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, so a check 5 hours after the last one returns
            // Idle and leaves the timestamp unchanged.
            if (System.currentTimeMillis() - last < 12 * 60 * 60 * 1000L) return UpdateState.Idle
        }
        // The timestamp is saved before any network work, so a failed check still counts toward
        // the throttle.
        updater.prefs.edit().putLong("last_check_ms", System.currentTimeMillis()).apply()

        val primary = BootstrapPaths.primaryPath().trimEnd('/')
        val backup = BootstrapPaths.fallbackPath(BootstrapPaths.FALLBACK_HOST).trimEnd('/')
        val remoteBase = updater.configSource?.let {
            withContext(Dispatchers.IO) { it.resolveServerUrl(false) }.cfg?.ota
        }
        val bases = buildList {
            if (remoteBase != null) add(remoteBase to primary)
            add(null to primary)
            if (!backup.equals(primary, ignoreCase = true)) add(null to backup)
        }

        for ((inline, base) in bases) {
            val manifest = inline ?: updater.fetchManifest(base + BrushHelper.manifestPath()) ?: continue
            val resolved = updater.resolveApkUrl(manifest, base) ?: continue
            if (resolved.versionCode <= 0 || resolved.apkUrl.isBlank() || resolved.sha256.isBlank()) continue
            // 25 is the version code of the installed build
            return if (resolved.versionCode > 25) {
                UpdateAvailable(resolved)
            } else {
                UpdateState.UpToDate
            }
        }

        val sessionRoot = updater.sessionRepository.getServerUrl().trimEnd('/')
        if (sessionRoot.isNotBlank() && !sessionRoot.equals(primary, true) && !sessionRoot.equals(backup, true)) {
            val manifest = updater.fetchManifest(sessionRoot + BrushHelper.manifestPath())?.let { updater.resolveApkUrl(it, sessionRoot) }
            if (manifest != null && manifest.versionCode > 25 && manifest.sha256.isNotBlank()) {
                return UpdateAvailable(manifest)
            }
        }
        UpdateState.Idle
    }.getOrElse { UpdateState.Idle }
