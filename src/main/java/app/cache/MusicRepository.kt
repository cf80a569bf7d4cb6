/*
 * Serves the app's music data from a remote API through one repository object, keeping
 * time-stamped CacheEntry values in nullable fields and in string-keyed concurrent maps. Loaders
 * in the same package read these through freshValue and write them through wrapTimed or timed, and
 * each loader judges freshness by its own maximum age. The favorite track and artist id sets are
 * loaded once and then flipped locally after each successful server toggle. A mutex keeps a fetch
 * that finishes after a toggle from overwriting that toggle. Profile writes drop the cached mood
 * profile so that the next read fetches it again, and clearCaches empties everything.
 */
package app.cache

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.playback.RefreshTrackStream
import site.selmetec.music.data.api.AstraApi
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.ProfileDto
import site.selmetec.music.data.model.SaveMoodResponse
import site.selmetec.music.data.model.SearchResponse
import site.selmetec.music.data.model.TrackDto
import site.selmetec.music.data.repo.SessionRepository

/**
 * apiProvider is invoked again on every request made here, including each api() call, so the
 * repository holds no API instance of its own.
 */
class MusicRepository(
    val apiProvider: suspend () -> AstraApi,
    val session: SessionRepository
) {
    /**
     * Guards the read-modify-write of favoriteIds and favoriteArtistIds in the toggles and in
     * cacheUnlessToggled; the other cache fields are assigned without it.
     */
    private val mutex = Mutex()
    var configCache: CacheEntry? = null
    var moodResponse: CacheEntry? = null
    var genresCache: CacheEntry? = null
    var decadesCache: CacheEntry? = null
    var recentCache: CacheEntry? = null
    var flowCache: CacheEntry? = null
    var newestAlbumsCache: CacheEntry? = null
    var favoriteIds: CacheEntry? = null
    var favoriteArtistIds: CacheEntry? = null
    var favoriteArtistsCache: CacheEntry? = null
    /**
     * The six maps below are keyed by strings chosen by their users, and clearCaches empties them
     * together with the nullable fields above.
     */
    val artistsByName = ConcurrentHashMap<String, CacheEntry>()
    val profilesByKey = ConcurrentHashMap<String, CacheEntry>()
    val searchResults = ConcurrentHashMap<String, CacheEntry>()
    val moodStates = ConcurrentHashMap<String, CacheEntry>()
    val playlistCache = ConcurrentHashMap<String, CacheEntry>()
    val lyricsCache = ConcurrentHashMap<String, CacheEntry>()

    // Returns the cached value only while it is not older than maxAgeMs.
    private fun CacheEntry?.freshValue(maxAgeMs: Long): Any? {
        val cached = this ?: return null
        // The boundary counts as fresh: with atMs 1000 and maxAgeMs 60000, a read at 61000 returns
        // the value, and a read at 61001 returns null.
        if (System.currentTimeMillis() - cached.atMs > maxAgeMs) return null
        return cached.value
    }

    /**
     * Stamps the value with the current wall-clock time; a null value still gives a non-null
     * entry.
     */
    private fun Any?.timedCache(): CacheEntry = CacheEntry(this, System.currentTimeMillis())

    // The loaders in this package read and fill the cache fields through these.
    @Suppress("UNCHECKED_CAST")
    @JvmName("freshValueOf")
    fun <T> freshValue(entry: CacheEntry?, maxAgeMs: Long): T? = entry.freshValue(maxAgeMs) as T?

    fun wrapTimed(value: Any?): CacheEntry = value.timedCache()

    /**
     * As a member extension it can only be called with this repository in scope, for example
     * inside its loaders' code.
     */
    fun Any?.timed(): CacheEntry = timedCache()

    suspend fun api(): AstraApi = apiProvider()

    // The home feed's sources, each with its own cache window (see the loaders in this package).
    suspend fun loadFeatureConfig(forceRefresh: Boolean) = ConfigLoader(this, forceRefresh).load()

    /**
     * The methods from here to loadDecadeAlbums only forward to functions and loader classes in
     * this package, passing forceRefresh on so that the loader skips its cache.
     */
    suspend fun fetchUserProfile(forceRefresh: Boolean) = moodCoroutine(forceRefresh)

    suspend fun fetchRecentAlbumInteractions(forceRefresh: Boolean) = recentCoroutine(forceRefresh)

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchFlowStations(forceRefresh: Boolean) = favoriteFlow(this, forceRefresh) as List<TrackDto>

    suspend fun fetchAlbumList(sortType: Int, forceRefresh: Boolean) = newestAlbumsCoroutine(forceRefresh)

    suspend fun fetchDecades(forceRefresh: Boolean) = decadesFetch(this, forceRefresh)

    /** An album's tracks (cached five minutes; [forceRefresh] asks the server again). */
    suspend fun loadTracks(albumId: String, forceRefresh: Boolean) = loadAlbumTracks(albumId, this, forceRefresh)

    suspend fun albumTracks(albumId: String) = loadAlbumTracks(albumId, this, false)

    suspend fun fetchGenres(forceRefresh: Boolean) = genreChips(forceRefresh)

    suspend fun genreChips(forceRefresh: Boolean) = GenreChipsLoader(this, forceRefresh).load()

    // A genre's albums and songs and a decade's albums (the browse pages), fetched on every call.
    suspend fun loadGenreAlbums(genre: String) = GenreAlbumsLoader(this, genre).load()

    suspend fun loadGenreSongs(genre: String) = GenreSongsLoader(this, genre).load()

    /**
     * Only the albums field of the loader's result is returned.
     */
    suspend fun loadDecadeAlbums(decade: String) = DecadeAlbumsLoader(this, decade).load().albums

    suspend fun fetchAccountInfo(userId: String, language: String) =
        apiProvider().getAccountInfo(userId, language, session.accessToken(), session.deviceId())

    /**
     * A login sends action device_login with login "1"; otherwise it sends device_status and
     * leaves login null.
     */
    suspend fun registerDevice(login: Boolean) = apiProvider().registerDevice(
        if (login) "device_login" else "device_status",
        session.accessToken(),
        session.deviceId(),
        login = if (login) "1" else null
    )

    suspend fun logoutDevice() {
        // Any failure, including one from apiProvider itself, is swallowed, so logout never
        // throws.
        runCatching {
            apiProvider().logoutDevice(accessToken = session.accessToken(), deviceId = session.deviceId())
        }
    }

    /**
     * Once loaded, the set is returned with no age check until refresh is true, a toggle clears
     * it, or clearCaches runs.
     */
    private suspend fun getFavoriteTrackIds(refresh: Boolean): Set<String> {
        return withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val cached = if (refresh) null else favoriteIds?.value as Set<String>?
            cached ?: cacheUnlessToggled(::favoriteIds) {
                val (userId, token) = session.credentials()
                apiProvider().getFavoritesPresence(userId, token, session.deviceId()).favoritesAsSet
            }
        }
    }

    /**
     * Fetches a favorite id set and caches it in [field], unless a toggle changed [field] while the
     * request was in flight: that toggle is kept over the older server answer.
     */
    private suspend fun cacheUnlessToggled(field: KMutableProperty0<CacheEntry?>, fetch: suspend () -> Set<String>): Set<String> {
        // Only the entry's reference is compared, so any assignment made during the fetch counts
        // as a change, even one holding an equal set.
        val before = field.get()
        val fetched = fetch()
        return mutex.withLock {
            if (field.get() === before) field.set(fetched.timedCache())
            @Suppress("UNCHECKED_CAST")
            val latest = field.get()?.value as Set<String>?
            latest ?: fetched
        }
    }

    suspend fun isFavoriteTrack(id: String): Boolean {
        return id in getFavoriteTrackIds(refresh = false)
    }

    suspend fun isFavoriteArtist(artistId: String): Boolean {
        if (artistId.isBlank()) return false
        return artistId in getFavoriteArtistIds(refresh = false)
    }

    private suspend fun getFavoriteArtistIds(refresh: Boolean): Set<String> {
        return withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val cached = if (refresh) null else favoriteArtistIds?.value as Set<String>?
            cached ?: cacheUnlessToggled(::favoriteArtistIds) {
                val (userId, token) = session.credentials()
                apiProvider().getFavoritePresence(userId, token, session.deviceId()).favoriteArtistsAsSet()
            }
        }
    }

    suspend fun toggleFavorite(id: String) {
        val (userId, token) = session.credentials()
        apiProvider().toggleFavorite(userId, token, id = id)
        // The server toggle runs first. If it throws, the local set is left unchanged. On success
        // the membership is flipped locally, when the set is loaded, instead of refetching the list.
        mutex.withLock {
            @Suppress("UNCHECKED_CAST")
            val current = favoriteIds?.value as Set<String>?
            val ids = current?.toMutableSet() ?: run { favoriteIds = null.timedCache(); return@withLock }
            if (ids.contains(id)) ids.remove(id) else ids.add(id)
            favoriteIds = ids.timedCache()
        }
    }

    suspend fun toggleFavoriteArtist(artistId: String) {
        if (artistId.isBlank()) return
        val (userId, token) = session.credentials()
        apiProvider().toggleFavoriteArtist(userId, token, artistId = artistId)
        mutex.withLock {
            @Suppress("UNCHECKED_CAST")
            val current = favoriteArtistIds?.value as Set<String>?
            val ids = current?.toMutableSet() ?: run { favoriteArtistIds = null.timedCache(); favoriteArtistsCache = null; return@withLock }
            if (ids.contains(artistId)) ids.remove(artistId) else ids.add(artistId)
            favoriteArtistIds = ids.timedCache()
            // The cached favorite artists list is dropped, so that it is fetched again with the change.
            favoriteArtistsCache = null
        }
    }

    suspend fun searchArtists(query: String): List<ArtistDto> {
        return withContext(Dispatchers.IO) {
            val (userId, token) = session.credentials()
            apiProvider().searchArtists(userId, token, session.deviceId(), query.trim())
        }
    }

    /** The server's search (artists, albums and tracks) for [query]: where the queue looks for tracks like a seed's. */
    suspend fun search(query: String): SearchResponse {
        val (userId, token) = session.credentials()
        return apiProvider().search(userId, token, query.trim(), 40)
    }

    /**
     * A fresh copy of [track] from the server (get_track, which the server also keeps as recently
     * played): the player's stream resolver. Its stream URL is set aside first, so the server's is
     * used; without an answer the copy has no stream URL.
     */
    suspend fun saveTrack(track: TrackDto): TrackDto? = RefreshTrackStream(this, track.copy(streamUrl = "")).invoke()

    /** [track] with a stream to download: its own audio.php URL, else the server's (get_track). */
    suspend fun resolveTrack(track: TrackDto): TrackDto = ResolveTrackBlock(this, track).resolve()

    private suspend fun getMoodResponse(refresh: Boolean): ProfileDto? {
        return withContext(Dispatchers.IO) {
            // The cached profile has no age check. It lasts until a profile write or clearCaches
            // sets moodResponse to null, or until refresh is true.
            val cached = if (refresh) null else moodResponse?.value as ProfileDto?
            cached ?: run {
                val (userId, token) = session.credentials()
                apiProvider().getMoodState(userId, token, session.deviceId())
                    .also { moodResponse = it.timedCache() }
            }
        }
    }

    suspend fun loadRecommendedArtists(): List<ArtistDto> {
        // Any failure of the profile request falls back to the featured artists alone.
        val response = runCatching { getMoodResponse(refresh = false) }.getOrNull()
        if (response == null) return loadFeaturedArtists()
        // When the profile's suggested artists list is empty, its artists list is used instead.
        val suggested = response.suggestedArtists.ifEmpty { response.artists }
        if (suggested.size < 12) {
            val merged = loadFeaturedArtists() + suggested
            // Featured artists come first, so for an id found in both lists the featured entry is
            // kept. For example, 5 suggestions with one shared id give the featured list plus 4
            // more.
            val uniqueSuggestions = merged.distinctBy { artist -> artist.resolvedId() }
            return uniqueSuggestions
        }
        return suggested
    }

    /** The artists to pick from, by name, or shuffled. */
    suspend fun loadAllArtistsAlphabetical(shuffle: Boolean): List<ArtistDto> =
        loadRecommendedArtists().let { all -> if (shuffle) all.shuffled() else all.sortedBy { it.resolvedName().lowercase() } }

    suspend fun loadFeaturedArtists(): List<ArtistDto> {
        val seen = linkedMapOf<String, ArtistDto>()
        // Each seed name is searched in turn, and only its first hit is kept. A search that throws
        // or returns nothing just skips that seed, and hits with blank ids are dropped.
        for (seed in listOf("Anitta", "Matuê", "Gusttavo Lima", "Luan Santana", "Alok", "Henrique & Juliano", "Jorge & Mateus", "Luísa Sonza", "Marília Mendonça", "Zé Neto & Cristiano", "MC Ryan SP", "Hungria Hip Hop", "Ludmilla", "Ivete Sangalo", "Pabllo Vittar", "Djonga")) {
            val artist = runCatching {
                withContext(Dispatchers.IO) { searchArtists(seed) }
            }.getOrDefault(emptyList()).firstOrNull() ?: continue
            val artistId = artist.resolvedId()
            if (artistId.isNotBlank()) {
                // putIfAbsent keeps the first seed's artist when two seeds resolve to the same id,
                // and the map preserves seed order.
                seen.putIfAbsent(artistId, artist)
            }
            if (seen.size >= 24) break
        }
        return seen.values.toList()
    }

    suspend fun saveMood(mood: String?, tags: List<String>, artistIds: List<String>): SaveMoodResponse {
        val (userId, token) = session.credentials()
        val api = apiProvider()
        // Blank values and empty lists are sent as null, and lists are joined with commas, so tags
        // ["rock", "pop"] become "rock,pop". The same mood value goes out as both mood and status.
        val moodValue = mood?.takeIf { it.isNotBlank() }
        val tagsValue = tags.takeIf { it.isNotEmpty() }?.joinToString(",")
        val artistsValue = artistIds.takeIf { it.isNotEmpty() }?.joinToString(",")
        // The profile cache is dropped only when the request returns; if it throws, the cached
        // profile stays.
        return api.saveMood(userId, token, mood = moodValue, status = moodValue, tags = tagsValue, artists = artistsValue).also { moodResponse = null }
    }

    suspend fun saveAvatar(avatarId: String): SaveMoodResponse {
        val (userId, token) = session.credentials()
        val api = apiProvider()
        // The avatar id is trimmed and lowercased, so " Fox " is sent as "fox".
        return api.setAvatar(userId, token, avatar = avatarId.trim().lowercase()).also { moodResponse = null }
    }

    suspend fun saveDisplayName(displayName: String): SaveMoodResponse {
        val (userId, token) = session.credentials()
        val clean = displayName.trim()
        // The name is first saved as the mood and status. A throw counts as no answer, just as an
        // unconfirmed response does.
        val savedMood = runCatching {
            apiProvider().saveMood(userId, token, mood = clean, status = clean, tags = null, artists = null)
        }.getOrNull()
        if (savedMood?.savedOk() == true) {
            moodResponse = null
            return savedMood
        }
        // Falls back to the dedicated display-name endpoint when saveMood did not confirm the change.
        val savedName = runCatching {
            apiProvider().setDisplayName(userId, token, displayName = clean, nickname = clean)
        }.getOrNull()
        if (savedName?.savedOk() == true) {
            moodResponse = null
            return savedName
        }
        // The cache is dropped even on failure, since either request may have changed the profile
        // on the server.
        moodResponse = null
        // The saveMood response is preferred when both answered. When both threw, the fixed
        // fallback message is used and the error and userInfo are null.
        val lastResponse = listOfNotNull(savedMood, savedName).firstOrNull()
        val message = lastResponse?.resolvedErrorMessage() ?: "Não foi possível registrar o nome. Verifique a conexão."
        return SaveMoodResponse(false, false, lastResponse?.error, message, userInfo = lastResponse?.userInfo, status = clean, displayName = clean)
    }

    fun clearCaches() {
        // Every field and map is reset without the mutex, so later reads go back to the server; a
        // favorites fetch in flight is then not cached if its field held an entry before.
        configCache = null
        moodResponse = null
        genresCache = null
        decadesCache = null
        recentCache = null
        flowCache = null
        newestAlbumsCache = null
        favoriteIds = null
        favoriteArtistIds = null
        favoriteArtistsCache = null
        artistsByName.clear()
        profilesByKey.clear()
        searchResults.clear()
        moodStates.clear()
        playlistCache.clear()
        lyricsCache.clear()
    }

    companion object {
        fun wrapTimed(value: Any?): CacheEntry = CacheEntry(value, System.currentTimeMillis())
    }
}
