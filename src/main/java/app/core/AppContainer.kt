/*
 * Builds the app's shared objects by hand, with one HTTP client feeding the offline store, server
 * resolver, update checker and Retrofit API. The API is built on first use and rebuilt under a
 * mutex whenever the session's server URL changes, so every resolveApi caller gets an instance for
 * the current host. Initialisation wires the player to a URI resolver, points the bootstrap URL at
 * the session setting, streams settings into the player's audio effects and starts a server check
 * on the IO dispatcher.
 */
package app.core

import android.content.Context
import app.bootstrap.BootstrapPaths
import app.bootstrap.ServerUrlResolver
import app.cache.AppUpdateChecker
import app.cache.ArtistCuriosityCache
import app.cache.ExploreCacheStore
import app.cache.HomeCache
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.cache.SettingsStore
import app.player.PlaybackController
import app.player.PlaybackUriResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import site.selmetec.music.data.api.AstraApi
import site.selmetec.music.data.api.DeviceIdInterceptor
import site.selmetec.music.data.api.createAstraApi
import site.selmetec.music.data.repo.SessionRepository
import java.util.concurrent.TimeUnit

/** Ручной DI: ленивый кэш Retrofit + хранилища + плеер. Сессия/URL — только из [SessionRepository]. */
class AppContainer(context: Context) {

    /**
     * Stores the application context rather than the passed one, so the long-lived stores built
     * from it do not hold on to an activity.
     */
    private val appContext: Context = context.applicationContext

    /**
     * The SupervisorJob keeps one failing launched job from cancelling the other, and
     * Main.immediate runs the settings collection on the main thread.
     */
    private val mainScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )

    val sessionRepository = SessionRepository(appContext)

    /**
     * Connects within 8 s, reads within 45 s and writes within 20 s. Every request passes through
     * the device-id interceptor, which is why sessionRepository must be declared above this field.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(DeviceIdInterceptor(sessionRepository))
        .build()

    val settings = SettingsStore(appContext)
    val player = PlaybackController(appContext)

    val homeCache: HomeCache = HomeCache(appContext)

    val exploreCache: ExploreCacheStore = ExploreCacheStore(appContext)

    val offlineStore: OfflineStore = OfflineStore(appContext, httpClient)

    val curiosityCache: ArtistCuriosityCache = ArtistCuriosityCache(appContext)

    val serverUrlResolver = ServerUrlResolver(httpClient, sessionRepository)

    val appUpdateChecker = AppUpdateChecker(appContext, httpClient, sessionRepository, serverUrlResolver)

    /** The music repository that the screens share; it resolves the API on every call. */
    val musicRepository = MusicRepository(::resolveApi, sessionRepository)

    /** Кэш Retrofit и API; пересоздаются при смене базового URL. */
    private var retrofit: Retrofit? = null
    private var api: AstraApi? = null
    /**
     * Serialises resolveApi so concurrent callers cannot build two Retrofit instances at once or
     * read a half-updated retrofit/api pair.
     */
    private val apiLock = Mutex()

    suspend fun resolveApi(): AstraApi = apiLock.withLock {
        val baseRaw = sessionRepository.getServerUrl()
        val cached = api
        // Trailing slashes are trimmed before comparing, so a saved "host/api/" and a Retrofit
        // base of "host/api" match and the cached API is reused.
        if (cached != null && retrofit?.baseUrl()?.toString()?.trimEnd('/') == baseRaw.trimEnd('/')) {
            return@withLock cached
        }
        // When the URL changes, retrofit and api are replaced together, which keeps the next
        // base-URL comparison consistent with the cached interface.
        val rc = createAstraApi(baseRaw, httpClient)
        retrofit = rc
        val iface = rc.create(AstraApi::class.java)
        api = iface
        iface
    }

    init {
        player.uriResolver = PlaybackUriResolver(this)
        // The update lookup's bootstrap host follows the app's server setting.
        BootstrapPaths.bootstrapUrl = sessionRepository::bootstrapUrl
        mainScope.launch {
            // collectLatest drops an unfinished audio-effect update as soon as newer settings
            // arrive.
            settings.settingsFlow.collectLatest { p ->
                player.setAudioFx(p)
            }
        }
        // Runs the server check off the main thread within the same supervisor scope.
        mainScope.launch(Dispatchers.IO) { ServerCheckTask(this@AppContainer) }
    }

    val apiFetcher: ApiFetcher by lazy { ApiFetcher(this) }
}
