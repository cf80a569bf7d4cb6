package app.bootstrap

import java.net.URI

/**
 * The roots of the bootstrap host, where the update lookup reads the manifest and from which it
 * trusts APKs. The primary is the root of the bootstrap config's address, the app's server setting
 * ([SessionRepository.bootstrapUrl][site.selmetec.music.data.repo.SessionRepository.bootstrapUrl],
 * which the container hands over). No mirror host is known here: the fallback host is the primary's
 * own, and the lookup, which skips a backup equal to the primary, asks the primary alone.
 */
object BootstrapPaths {
    /** The bootstrap config's address. */
    @Volatile
    var bootstrapUrl: () -> String = { "https://music.example/bootstrap.php" }

    /** The mirror host (with its port): the primary's own. */
    val FALLBACK_HOST: String get() = URI(primaryPath()).rawAuthority.orEmpty()

    /** The primary root: the bootstrap address without its file, e.g. `https://music.example`. */
    fun primaryPath(): String = bootstrapUrl().substringBeforeLast('/')

    /** The root on [host], over the primary's scheme. */
    fun fallbackPath(host: String): String = URI(primaryPath()).scheme + "://" + host
}
