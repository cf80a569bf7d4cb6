/*
 * Every request on both the HTTP and HTTPS sides goes through one shared handler to route, which
 * chooses by path suffix; player_api.php calls go on to api. api answers the config, crash,
 * device, logout, voice and account-info actions before any password check, then sends 401 for an
 * unknown or inactive user. Only the remaining actions run in userAction, under a lock on the
 * server. An action that userAction does not know, or a lookup there that finds nothing, gets
 * unknown_action with status 200. Users, avatars, device codes and the playlist counter are kept
 * in memory and shared by both sides until the process ends or reset restores a user. Any
 * exception thrown while routing, such as playlist_not_found, becomes a 500 JSON answer carrying
 * the exception text.
 */
package stubs

// A small working replacement for the app's own server (which can't be had here): player_api.php
// with the actions that the app's AstraApi sends, health.php, bootstrap.php, audio.php streams, the
// cover and banner images, share.php, the update manifest and APK, and crash reports. Its data is a
// catalogue in stubs/data/catalog.json; per-user changes (favourites, follows, playlists, shares,
// profile, avatar) live in memory for the server's life. Voice transcription is a speech service and
// is not rebuilt: it answers as a server whose speech service is not configured. It also answers over
// HTTPS (httpsUrl), with a certificate made on this machine, for the update download, which the app
// takes from an https server only.

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.PI
import kotlin.math.sin

class AstraStubServer private constructor(private val server: HttpServer, catalog: JsonObject) {
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Track(val id: String, val title: String, val artistId: String, val albumId: String, val duration: Int, val moods: List<String>, val lyrics: List<String>)
    private class Album(val id: String, val title: String, val artistId: String, val year: Int)
    private class Artist(val id: String, val name: String, val genre: String)
    private class Playlist(val id: String, var name: String, var description: String, var isPublic: Boolean, val tracks: MutableList<String>, var shareToken: String = "", var cover: String = "")
    private class User(
        val username: String, val password: String, var displayName: String, val status: String, val message: String,
        val maxConnections: Int, val devices: MutableSet<String>, var avatarId: String, var avatarUrl: String,
        var moodConfigured: Boolean, val genres: MutableList<String>, val artists: MutableList<String>,
        val favorites: MutableList<String>, val following: MutableList<String>, val playlists: MutableList<Playlist>,
        val recent: MutableList<String> = mutableListOf(),
    )

    private val genres = catalog["genres"]!!.jsonArray.map { it.jsonObject }.associate { it.str("id") to it.str("name") }
    private val artists = catalog["artists"]!!.jsonArray.map { it.jsonObject }.map { Artist(it.str("id"), it.str("name"), it.str("genre")) }
    private val albums = catalog["albums"]!!.jsonArray.map { it.jsonObject }.map { Album(it.str("id"), it.str("title"), it.str("artist_id"), it["year"]!!.jsonPrimitive.int) }
    private val tracks = catalog["tracks"]!!.jsonArray.map { it.jsonObject }.map {
        Track(it.str("id"), it.str("title"), it.str("artist_id"), it.str("album_id"), it["duration"]!!.jsonPrimitive.int, it.strings("moods"), it.strings("lyrics"))
    }
    private val moods = catalog["moods"]!!.jsonArray.map { it.jsonObject }
    private val readyPlaylists = catalog["ready_playlists"]!!.jsonArray.map { it.jsonObject }
    private val update = catalog["update"]!!.jsonObject
    private val userRecords = catalog["users"]!!.jsonArray.map { it.jsonObject }
    private val users = ConcurrentHashMap(userRecords.associate { u -> u.str("username") to userOf(u) })

    private fun userOf(u: JsonObject) = User(
        u.str("username"), u.str("password"), u.str("display_name"), u.str("status"), u.str("message"),
        u["max_connections"]?.jsonPrimitive?.int ?: 1, u.strings("devices").toMutableSet(), u.str("avatar_id"), "",
        u["mood_configured"]?.jsonPrimitive?.boolean ?: false, u.strings("genres").toMutableList(),
        u.strings("artists").toMutableList(), u.strings("favorites").toMutableList(), u.strings("following").toMutableList(),
        u["playlists"]?.jsonArray.orEmpty().map { it.jsonObject }.map { p ->
            Playlist(p.str("id"), p.str("name"), p.str("description"), p["is_public"]?.jsonPrimitive?.boolean ?: false, p.strings("tracks").toMutableList())
        }.toMutableList(),
    )

    private val avatars = ConcurrentHashMap<String, ByteArray>()
    private val deviceCodes = ConcurrentHashMap<String, String>()
    private var playlistSeq = 100
    /** Crash reports received, newest last. */
    val crashReports: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** The version code that the update manifest offers (the catalogue's; a test may offer another). */
    @Volatile var offeredVersion: Int = update["versionCode"]!!.jsonPrimitive.int
    /** The APK that the update manifest points at. */
    private val apk = "ASTRA-UPDATE-${update.str("versionName")}".toByteArray().copyOf(64 * 1024)

    private val handler = HttpHandler { exchange ->
        try {
            route(exchange)
        } catch (e: Exception) {
            send(exchange, 500, buildJsonObject { put("ok", false); put("error", "server_error"); put("message", e.toString()) })
        } finally {
            exchange.close()
        }
    }

    init {
        server.createContext("/", handler)
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    /**
     * The keystore (PKCS12, password "stubpass") of the HTTPS side: a certificate for 127.0.0.1 that
     * the JDK's keytool makes at first use. A test that talks HTTPS to this server trusts it.
     */
    val trustStore: java.io.File by lazy {
        val file = java.io.File.createTempFile("astra-stub", ".p12").apply { delete(); deleteOnExit() }
        val keytool = java.io.File(System.getProperty("java.home"), "bin/keytool").path
        val made = ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "stub",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", "stubpass").redirectErrorStream(true).start()
        check(made.waitFor() == 0) { made.inputStream.bufferedReader().readText() }
        file
    }

    /** The same server over HTTPS, as the app's own server is served, started at first use. */
    private val secureServer: HttpsServer by lazy {
        val store = KeyStore.getInstance("PKCS12").apply { trustStore.inputStream().use { load(it, "stubpass".toCharArray()) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "stubpass".toCharArray()) }
        HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            createContext("/", handler)
            executor = Executors.newCachedThreadPool()
            start()
        }
    }
    val httpsUrl: String get() = "https://127.0.0.1:${secureServer.address.port}"

    fun stop() = server.stop(0)

    /** Puts [username] back as the catalogue has it (a test that changes a user's profile starts from there). */
    fun reset(username: String) {
        users[username] = userOf(userRecords.first { it.str("username") == username })
    }

    /** The devices that [username] is signed in on (what logout_device takes one away from). */
    fun devices(username: String): Set<String> = users[username]?.devices.orEmpty().toSet()

    /** Gives [owner] a playlist [name] of [tracks], shared; its share token (a test's link to it). */
    fun sharePlaylist(owner: String, name: String, tracks: List<String>): String = synchronized(this) {
        val user = users.getValue(owner)
        val p = Playlist("p${++playlistSeq}", name, "", false, tracks.toMutableList(), hex("$owner:$name:${System.nanoTime()}").take(32))
        user.playlists += p
        p.shareToken
    }

    /** The activation code that this server gave [deviceId], if it gave one. */
    fun activationCode(deviceId: String): String? = deviceCodes[deviceId]

    // --- routing ---

    private class Call(val exchange: HttpExchange, val params: Map<String, String>, val files: Map<String, ByteArray>, val base: String) {
        fun p(name: String) = params[name].orEmpty()
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val call = readCall(exchange)
        when {
            path.endsWith("/player_api.php") -> api(call)
            path.endsWith("/health.php") -> sendBytes(exchange, 200, "text/plain", "ok".toByteArray())
            path.endsWith("/bootstrap.php") -> send(exchange, 200, buildJsonObject {
                put("ok", true)
                put("dns", buildJsonArray { add(JsonPrimitive(call.base)) })
                put("ota", manifest())
            })
            path.endsWith("/update.json") -> send(exchange, 200, manifest())
            path.startsWith("/apk/") -> sendBytes(exchange, 200, "application/vnd.android.package-archive", apk)
            path.endsWith("/audio.php") -> audio(exchange, call.p("id"))
            path.endsWith("/genre-banner.php") -> image(exchange, call.p("genre"), 640, 240)
            path.endsWith("/catalog-cover.php") -> image(exchange, call.p("title") + call.p("color"), 300, 300)
            path.endsWith("/avatar.php") -> avatars[call.p("user")]?.let { sendBytes(exchange, 200, "image/jpeg", it) } ?: send404(exchange)
            path.endsWith("/share.php") -> share(call)
            else -> send404(exchange)
        }
    }

    private fun api(call: Call) {
        val action = call.p("action")
        if (action == "get_config") return send(call.exchange, 200, config())
        if (action == "crash_report") {
            crashReports += call.p("body")
            return send(call.exchange, 200, buildJsonObject { put("ok", true) })
        }
        if (action == "device_status" || action == "device_login") return device(call, action)
        if (action == "logout_device") {
            users.values.forEach { it.devices.remove(call.p("device_id")) }
            return send(call.exchange, 200, buildJsonObject { put("ok", true) })
        }
        if (action == "transcribe_voice") {
            return send(call.exchange, 503, buildJsonObject {
                put("error", buildJsonObject { put("code", "stt_not_configured"); put("message", "Transcrição de voz não configurada neste servidor.") })
            })
        }
        val user = users[call.p("username").trim().lowercase()]?.takeIf { it.password == call.p("password") }
        if (action == "get_account_info") return send(call.exchange, 200, accountInfo(user, call))
        if (user == null || user.status != "active") {
            return send(call.exchange, 401, buildJsonObject { put("ok", false); put("error", "auth_failed"); put("user_info", userInfo(user, call.base)) })
        }
        val answer: JsonElement = synchronized(this) { userAction(action, user, call) } ?: buildJsonObject { put("ok", false); put("error", "unknown_action") }
        send(call.exchange, 200, answer)
    }

    private fun userAction(action: String, user: User, call: Call): JsonElement? = when (action) {
        "get_mood" -> profile(user, call.base)
        "save_mood" -> {
            call.p("mood").ifBlank { call.p("status") }.takeIf { it.isNotBlank() }?.let { user.displayName = it }
            // Genres and artists may come in either field: ids are told apart by the catalogue.
            val picks = (call.p("tags").split(",") + call.p("artists").split(",")).map { it.trim() }.filter { it.isNotEmpty() }
            picks.filter { it in genres || genres.values.any { g -> g.equals(it, true) } }.takeIf { it.isNotEmpty() }?.let { g ->
                user.genres.clear(); user.genres += g.map { id -> genres.entries.firstOrNull { it.value.equals(id, true) }?.key ?: id }
            }
            picks.filter { id -> artists.any { it.id == id } }.takeIf { it.isNotEmpty() }?.let { user.artists.clear(); user.artists += it }
            if (user.artists.isNotEmpty() || user.genres.isNotEmpty()) user.moodConfigured = true
            saved(user, call.base)
        }
        "set_display_name" -> { user.displayName = call.p("display_name").trim(); saved(user, call.base) }
        "set_avatar" -> { user.avatarId = call.p("avatar").trim().lowercase(); user.avatarUrl = ""; saved(user, call.base) }
        "upload_avatar_base64" -> {
            val bytes = runCatching { Base64.getDecoder().decode(call.p("photo")) }.getOrNull()
            if (bytes == null || bytes.isEmpty()) buildJsonObject { put("ok", false); put("error", "invalid_photo") } else avatar(user, bytes, call.base)
        }
        "upload_avatar" -> call.files["avatar"]?.takeIf { it.isNotEmpty() }?.let { avatar(user, it, call.base) }
            ?: buildJsonObject { put("ok", false); put("error", "invalid_photo") }
        "get_recent" -> tracksJson(user.recent.mapNotNull(::track), call)
        "get_flow" -> tracksJson(mix(user), call)
        "get_newest_albums" -> albumsJson(albums.sortedByDescending { it.year }, call.base)
        "get_decades" -> decades(call.base)
        "get_decade_albums" -> {
            val decade = call.p("decade").filter(Char::isDigit).take(4).toIntOrNull() ?: 0
            buildJsonObject { put("albums", albumsJson(albums.filter { it.year / 10 * 10 == decade / 10 * 10 }, call.base)) }
        }
        "get_genres" -> buildJsonArray { genres.forEach { (id, name) -> add(buildJsonObject { put("id", id); put("name", name) }) } }
        "get_genre_albums" -> albumsJson(albums.filter { genreOf(it.artistId).matches(call.p("genre")) }, call.base)
        "get_genre_songs" -> tracksJson(tracks.filter { genreOf(it.artistId).matches(call.p("genre")) }, call)
        "get_moods" -> JsonArray(moods.map { m -> buildJsonObject { put("id", m.str("id")); put("name", m.str("name")); put("emoji", m.str("emoji")) } })
        "get_mood_tracks" -> tracksJson(tracks.filter { call.p("mood") in it.moods }, call)
        "get_ready_playlists" -> JsonArray(readyPlaylists.map { p ->
            buildJsonObject {
                put("id", p.str("id")); put("name", p.str("name")); put("description", p.str("description"))
                put("song_count", p.strings("tracks").size); put("is_system", true); put("owned", false)
                put("cover", cover(call.base, "playlist", p.str("name")))
            }
        })
        "get_ready_playlist_tracks" -> tracksJson(readyPlaylists.firstOrNull { it.str("id") == call.p("playlist") }?.strings("tracks").orEmpty().mapNotNull(::track), call)
        "search" -> {
            val q = norm(call.p("query"))
            val limit = call.p("limit").toIntOrNull() ?: 40
            buildJsonObject {
                put("artists", artistsJson(artists.filter { norm(it.name).contains(q) }.take(limit), call.base))
                put("albums", albumsJson(albums.filter { norm(it.title).contains(q) || norm(artist(it.artistId).name).contains(q) }.take(limit), call.base))
                put("tracks", tracksJson(tracks.filter { norm(it.title).contains(q) || norm(artist(it.artistId).name).contains(q) }.take(limit), call))
            }
        }
        "search_artists" -> artistsJson(artists.filter { norm(it.name).contains(norm(call.p("query"))) }.take(call.p("limit").toIntOrNull() ?: 30), call.base)
        "get_artist_info" -> artists.firstOrNull { it.id == call.p("artist_id") }?.let { artistJson(it, call.base) }
        "get_artist_albums" -> albumsJson(albums.filter { it.artistId == call.p("artist_id") }, call.base)
        "get_artist_top" -> tracksJson(tracks.filter { it.artistId == call.p("artist_id") }, call)
        "get_album_tracks" -> tracksJson(tracks.filter { it.albumId == call.p("album_id") }, call)
        "get_track" -> track(call.p("track_id"))?.let { t ->
            user.recent.remove(t.id); user.recent.add(0, t.id)
            trackJson(t, call)
        }
        "get_lyrics" -> track(call.p("track_id"))?.let { t ->
            // Synced lines 0.7 s apart (time in ms), so that they all fall within the 3 s tone.
            buildJsonObject {
                put("plain", t.lyrics.joinToString("\n")); put("synced", t.lyrics.isNotEmpty()); put("source", "stub")
                put("lines", JsonArray(t.lyrics.mapIndexed { i, line -> buildJsonObject { put("time", 700.0 * i); put("text", line) } }))
            }
        }
        "get_favorites" -> tracksJson(user.favorites.mapNotNull(::track), call)
        "get_favorite_artists" -> artistsJson(user.following.mapNotNull { id -> artists.firstOrNull { it.id == id } }, call.base)
        "get_favorites_presence" -> buildJsonObject {
            put("track_ids", JsonArray(user.favorites.map(::JsonPrimitive))); put("artist_ids", JsonArray(user.following.map(::JsonPrimitive)))
        }
        "toggle_favorite" -> toggle(user.favorites, call.p("id"))
        "toggle_favorite_artist" -> toggle(user.following, call.p("artist_id"))
        "get_playlists" -> JsonArray(listOf(buildJsonObject {
            put("playlist_id", "liked"); put("playlist_name", "Músicas curtidas"); put("song_count", user.favorites.size); put("is_system", true)
        }) + user.playlists.map { playlistJson(it, user, call.base) })
        "get_playlist_tracks" -> tracksJson(if (call.p("playlist_id") == "liked") user.favorites.mapNotNull(::track) else playlist(user, call).tracks.mapNotNull(::track), call)
        "create_playlist" -> {
            val p = Playlist("p${++playlistSeq}", call.p("name").ifBlank { "Nova playlist" }, call.p("description"), call.p("is_public") == "1",
                mutableListOf(), cover = call.p("cover"))
            user.playlists += p
            playlistJson(p, user, call.base)
        }
        "update_playlist" -> playlist(user, call).let { p ->
            call.p("name").takeIf { it.isNotBlank() }?.let { p.name = it }
            call.params["is_public"]?.let { p.isPublic = it == "1" }
            call.params["description"]?.let { p.description = it }
            call.params["cover"]?.let { p.cover = it }
            playlistJson(p, user, call.base)
        }
        "delete_playlist" -> buildJsonObject { put("ok", user.playlists.removeIf { it.id == call.p("playlist_id") }) }
        "add_to_playlist" -> playlist(user, call).let { p ->
            val trackId = call.p("track_id")
            buildJsonObject { put("ok", track(trackId) != null && (trackId in p.tracks || p.tracks.add(trackId))) }
        }
        "remove_from_playlist" -> buildJsonObject { put("ok", playlist(user, call).tracks.remove(call.p("track_id"))) }
        "ensure_playlist_share" -> playlist(user, call).let { p ->
            if (p.shareToken.isEmpty()) p.shareToken = hex("${user.username}:${p.id}:${System.nanoTime()}").take(32)
            playlistJson(p, user, call.base)
        }
        "get_shared_playlist" -> shared(call.p("share_token"))?.let { (owner, p) -> playlistJson(p, owner, call.base, owned = owner === user) }
        "save_shared_playlist" -> shared(call.p("share_token"))?.let { (owner, p) ->
            val copy = Playlist("p${++playlistSeq}", p.name, "Compartilhada por ${owner.displayName.ifBlank { owner.username }}", false, p.tracks.toMutableList(), cover = p.cover)
            user.playlists += copy
            buildJsonObject { put("ok", true); put("playlist", playlistJson(copy, user, call.base)) }
        } ?: buildJsonObject { put("ok", false) }
        else -> null
    }

    // --- account and device ---

    private fun accountInfo(user: User?, call: Call): JsonObject {
        val device = call.p("device_id")
        if (user != null && user.status == "active" && device.isNotBlank() && device !in user.devices) {
            if (user.devices.size >= user.maxConnections) {
                return buildJsonObject {
                    put("user_info", buildJsonObject {
                        put("auth", 0); put("username", user.username); put("status", "max_connections")
                        put("message", "Limite de conexões atingido (${user.maxConnections}). Saia em outro aparelho.")
                    })
                }
            }
            user.devices += device
        }
        return buildJsonObject { put("user_info", userInfo(user, call.base)); if (user != null && user.status == "active") put("profile", profile(user, call.base)) }
    }

    private fun userInfo(user: User?, base: String) = buildJsonObject {
        if (user == null) {
            put("auth", 0); put("status", "invalid"); put("message", "Usuário ou senha inválidos")
            return@buildJsonObject
        }
        put("auth", if (user.status == "active") 1 else 0)
        put("username", user.username); put("status", user.status); put("message", user.message)
        put("display_name", user.displayName); put("avatar_id", user.avatarId); put("avatar_url", user.avatarUrl)
        put("moodConfigured", user.moodConfigured); put("needsDisplayName", user.displayName.isBlank())
    }

    private fun profile(user: User, base: String) = buildJsonObject {
        put("display_name", user.displayName); put("avatar_id", user.avatarId); put("avatar_url", user.avatarUrl)
        put("moodConfigured", user.moodConfigured); put("configured", user.moodConfigured)
        put("needs_display_name", user.displayName.isBlank()); put("minimumArtists", 3)
        put("genreIds", JsonArray(user.genres.map(::JsonPrimitive))); put("artistIds", JsonArray(user.artists.map(::JsonPrimitive)))
        put("genres", JsonArray(user.genres.map { g -> buildJsonObject { put("id", g); put("name", genres[g] ?: g) } }))
        put("artists", artistsJson(user.artists.mapNotNull { id -> artists.firstOrNull { it.id == id } }, base))
        put("suggestedArtists", artistsJson(artists.sortedByDescending { it.genre in user.genres }, base))
    }

    private fun saved(user: User, base: String) = buildJsonObject {
        put("ok", true); put("success", true); put("displayName", user.displayName)
        put("moodConfigured", user.moodConfigured); put("configured", user.moodConfigured)
        put("profile", profile(user, base)); put("user_info", userInfo(user, base))
    }

    private fun avatar(user: User, bytes: ByteArray, base: String): JsonObject {
        avatars[user.username] = bytes
        user.avatarId = "custom"
        user.avatarUrl = "$base/avatar.php?user=${user.username}&v=${bytes.size}"
        return saved(user, base)
    }

    private fun device(call: Call, action: String) {
        val deviceId = call.p("device_id")
        val code = deviceCodes.getOrPut(deviceId) { (100_000 + (deviceId.hashCode() and 0x7fffffff) % 900_000).toString() }
        val owner = users.values.firstOrNull { deviceId in it.devices && (it.password == call.p("token") || action == "device_status") }
        send(call.exchange, 200, buildJsonObject {
            put("ok", deviceId.isNotBlank()); put("activation_code", code); put("device_code", code); put("activated", owner != null)
            if (owner != null) {
                put("username", owner.username)
                put("user_info", userInfo(owner, call.base))
                if (action == "device_login" && call.p("login") == "1") put("device_password", owner.password)
            }
        })
    }

    // --- catalogue as JSON ---

    private fun track(id: String) = tracks.firstOrNull { it.id == id }
    private fun artist(id: String) = artists.first { it.id == id }
    private fun album(id: String) = albums.first { it.id == id }
    private fun genreOf(artistId: String) = artists.firstOrNull { it.id == artistId }?.genre.orEmpty()
    private fun String.matches(genre: String) = this.equals(genre, true) || genres[this].equals(genre, true)

    private fun cover(base: String, kind: String, title: String) =
        "$base/catalog-cover.php?kind=$kind&title=${URLEncoder.encode(title, "UTF-8")}&color=${(title.hashCode() and 7)}"

    private fun trackJson(t: Track, call: Call) = buildJsonObject {
        put("track_id", t.id); put("id", t.id); put("title", t.title); put("artist", artist(t.artistId).name); put("artist_id", t.artistId)
        put("album_id", t.albumId); put("cover", cover(call.base, "album", album(t.albumId).title)); put("duration", t.duration)
        put("stream_url", "${call.base}/audio.php?id=${t.id}&u=${URLEncoder.encode(call.p("username"), "UTF-8")}"); put("has_audio", true)
    }

    private fun tracksJson(list: List<Track>, call: Call) = JsonArray(list.map { trackJson(it, call) })

    private fun artistJson(a: Artist, base: String) = buildJsonObject {
        put("artist_id", a.id); put("id", a.id); put("artist_name", a.name); put("image", cover(base, "artist", a.name))
        put("album_count", albums.count { it.artistId == a.id })
    }

    private fun artistsJson(list: List<Artist>, base: String) = JsonArray(list.map { artistJson(it, base) })

    private fun albumsJson(list: List<Album>, base: String) = JsonArray(list.map { al ->
        buildJsonObject {
            put("album_id", al.id); put("album_name", al.title); put("artist", artist(al.artistId).name); put("artist_id", al.artistId)
            put("cover", cover(base, "album", al.title)); put("year", al.year); put("song_count", tracks.count { it.albumId == al.id })
        }
    })

    private fun decades(base: String) = JsonArray(albums.map { it.year / 10 * 10 }.distinct().sortedDescending().map { d ->
        buildJsonObject {
            put("decade", d); put("label", "Anos ${d % 100}".replace("Anos 0", "Anos 2000"))
            put("album_count", albums.count { it.year / 10 * 10 == d }); put("image", cover(base, "decade", d.toString()))
        }
    })

    private fun playlistJson(p: Playlist, owner: User, base: String, owned: Boolean = true) = buildJsonObject {
        put("playlist_id", p.id); put("playlist_name", p.name); put("description", p.description); put("song_count", p.tracks.size)
        // A cover the app chose is kept; its generator host (covers.example) is this server.
        put("cover", p.cover.replace("https://covers.example", base).ifBlank { cover(base, "playlist", p.name) }); put("owned", owned); put("is_public", p.isPublic)
        put("share_token", p.shareToken); if (p.shareToken.isNotEmpty()) put("share_url", "$base/share.php?token=${p.shareToken}")
        put("owner_name", owner.displayName); put("owner_username", owner.username)
    }

    private fun playlist(user: User, call: Call) = user.playlists.firstOrNull { it.id == call.p("playlist_id") }
        ?: throw IllegalArgumentException("playlist_not_found")

    private fun shared(token: String): Pair<User, Playlist>? = users.values.firstNotNullOfOrNull { u ->
        u.playlists.firstOrNull { it.shareToken.isNotEmpty() && it.shareToken.equals(token.trim(), true) }?.let { u to it }
    }

    /** "Mix pra você": the user's artists and genres first, then the rest of the catalogue. */
    private fun mix(user: User) = tracks.sortedByDescending { t ->
        (if (t.artistId in user.artists) 2 else 0) + (if (artist(t.artistId).genre in user.genres) 1 else 0)
    }.take(12)

    private fun toggle(list: MutableList<String>, id: String) = buildJsonObject {
        if (!list.remove(id)) list.add(0, id)
        put("ok", true)
    }

    private fun config() = buildJsonObject {
        put("home", buildJsonObject {
            put("flowTitle", "Mix pra você"); put("flowSubtitle", "Feito com o que você curte")
            put("sections", JsonArray(listOf("recent", "flow", "albums", "artists", "genres", "decades").map { buildJsonObject { put("id", it); put("enabled", true) } }))
        })
    }

    private fun manifest() = buildJsonObject {
        put("versionCode", offeredVersion); put("versionName", update.str("versionName"))
        put("apkUrl", "/apk/astra-$offeredVersion.apk"); put("sha256", hex(apk)); put("changelog", update.str("changelog"))
        put("force", false)
    }

    private fun share(call: Call) {
        val found = shared(call.p("token"))
        val html = if (found == null) "<h1>Playlist não encontrada</h1>" else "<h1>${found.second.name}</h1><p>de ${found.first.displayName}</p>"
        sendBytes(call.exchange, if (found == null) 404 else 200, "text/html; charset=utf-8", html.toByteArray())
    }

    // --- media ---

    /** A short WAV tone, its pitch taken from the track. */
    private fun audio(exchange: HttpExchange, id: String) {
        val track = track(id) ?: return send404(exchange)
        val rate = 22_050
        val samples = rate * 3
        val freq = 220.0 * (1 + (track.id.hashCode() and 7) / 8.0)
        val data = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until samples) data.putShort((sin(2 * PI * freq * i / rate) * 8000).toInt().toShort())
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples * 2); put("WAVE".toByteArray()); put("fmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(samples * 2)
        }
        sendBytes(exchange, 200, "audio/wav", header.array() + data.array())
    }

    /** A plain image in one solid colour taken from [seed]. */
    private fun image(exchange: HttpExchange, seed: String, w: Int, h: Int) {
        val palette = listOf(0x1DB954, 0x2E7DF0, 0xF0A12E, 0xE0457B, 0x8E5CF0, 0x2EC4B6, 0xF05A2E, 0x7BC043)
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(palette[seed.hashCode() and 7]); fillRect(0, 0, w, h); dispose() }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        sendBytes(exchange, 200, "image/png", out.toByteArray())
    }

    // --- HTTP plumbing ---

    private fun readCall(exchange: HttpExchange): Call {
        val params = LinkedHashMap<String, String>()
        val files = HashMap<String, ByteArray>()
        exchange.requestURI.rawQuery?.let { parseForm(it, params) }
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> parseForm(String(body), params)
            type.startsWith("multipart/form-data") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'), params, files)
            body.isNotEmpty() -> params["body"] = String(body)
        }
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        return Call(exchange, params, files, (if (exchange is HttpsExchange) "https://" else "http://") + host)
    }

    private fun parseForm(text: String, into: MutableMap<String, String>) = text.split("&").filter { it.isNotEmpty() }.forEach {
        into[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if (head.contains("filename=")) files[name] = content else params[name] = String(content, Charsets.UTF_8)
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: JsonElement) =
        sendBytes(exchange, status, "application/json; charset=utf-8", Json.encodeToString(JsonElement.serializer(), json).toByteArray())

    private fun send404(exchange: HttpExchange) = sendBytes(exchange, 404, "text/plain", "not found".toByteArray())

    private fun sendBytes(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts the server on a free port of this machine with the catalogue in stubs/data. */
        fun start(): AstraStubServer {
            val text = AstraStubServer::class.java.getResource("/catalog.json")!!.readText()
            return AstraStubServer(HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0), Json.parseToJsonElement(text).jsonObject)
        }

        private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content.orEmpty()
        private fun JsonObject.strings(key: String) = this[key]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
        private fun norm(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase().trim()
        private fun hex(s: String) = hex(s.toByteArray())
        private fun hex(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}

/** Runs the replacement server alone, for a look at its answers: prints its URL and waits. */
fun main() {
    val server = AstraStubServer.start()
    println("Astra stub server at ${server.url}")
    Thread.currentThread().join()
}
