/*
 * Declares a Retrofit interface whose methods each map to one request on player_api.php. The
 * action sits in the relative URL's query string, except in registerDevice, where the caller
 * passes it, and each @Query argument is appended after it. Every method is suspend, so Retrofit
 * returns the parsed body and throws on a non-2xx response. Calls that change data, such as saving
 * a mood or deleting a playlist, are GETs too. Only the avatar uploads and voice transcription are
 * POSTs, with form or multipart bodies.
 */
package site.selmetec.music.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.AppConfig
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.DeviceActivationResponse
import site.selmetec.music.data.model.FavoritesPresence
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.OkResponse
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.ProfileDto
import site.selmetec.music.data.model.SaveMoodResponse
import site.selmetec.music.data.model.SaveSharedPlaylistResponse
import site.selmetec.music.data.model.SearchResponse
import site.selmetec.music.data.model.TrackDto

/**
 * The server's API: every call goes to player_api.php with an action, and carries the stored
 * username and password (the parameter names follow the callers, which name the pair variously).
 * DeviceIdInterceptor adds device_id, device_label and platform.
 */
interface AstraApi {
    /**
     * Besides username and password, this call sends the access token and device id, and returns
     * the account record.
     */
    @GET("player_api.php?action=get_account_info")
    suspend fun getAccountInfo(@Query("username") username: String, @Query("password") password: String, @Query("token") accessToken: String, @Query("device_id") deviceId: String): AccountResponse

    /**
     * The path has no fixed action, so the caller's action string picks the operation; a null
     * login is left out, because Retrofit skips null query values.
     */
    @GET("player_api.php")
    suspend fun registerDevice(@Query("action") action: String, @Query("token") accessToken: String, @Query("device_id") deviceId: String, @Query("login") login: String?): DeviceActivationResponse

    /**
     * Identifies the session by token and device id alone; no username or password is sent.
     */
    @GET("player_api.php?action=logout_device")
    suspend fun logoutDevice(@Query("token") accessToken: String, @Query("device_id") deviceId: String): OkResponse

    /**
     * Sends no username or password; the response is parsed as AppConfig.
     */
    @GET("player_api.php?action=get_config")
    suspend fun getConfig(): AppConfig

    /**
     * Uses the same get_mood action as getMoodState, but without device_id.
     */
    @GET("player_api.php?action=get_mood")
    suspend fun getMood(@Query("username") username: String, @Query("password") password: String): ProfileDto

    /**
     * Uses the same get_mood action, with device_id added.
     */
    @GET("player_api.php?action=get_mood")
    suspend fun getMoodState(@Query("username") username: String, @Query("password") password: String, @Query("device_id") deviceId: String): ProfileDto

    /**
     * Returns a bare list of tracks rather than a wrapper object.
     */
    @GET("player_api.php?action=get_recent")
    suspend fun getRecent(@Query("username") username: String, @Query("password") password: String): List<TrackDto>

    /**
     * Likewise a plain track list for the flow action.
     */
    @GET("player_api.php?action=get_flow")
    suspend fun getFlow(@Query("username") username: String, @Query("password") password: String): List<TrackDto>

    /**
     * Returns the newest albums as a plain list.
     */
    @GET("player_api.php?action=get_newest_albums")
    suspend fun getNewestAlbums(@Query("username") username: String, @Query("password") password: String): List<AlbumDto>

    /**
     * Returns the decades as DecadeDto items.
     */
    @GET("player_api.php?action=get_decades")
    suspend fun getDecades(@Query("username") username: String, @Query("password") password: String): List<DecadeDto>

    /**
     * Unlike the genre and artist album calls, this returns a SearchResponse, not a List of
     * AlbumDto.
     */
    @GET("player_api.php?action=get_decade_albums")
    suspend fun getDecadeAlbums(@Query("username") userEmail: String, @Query("password") userPassword: String, @Query("decade") decade: String): SearchResponse

    /**
     * Returns GenreChip items; getGenreAlbums and getGenreSongs each take a genre string.
     */
    @GET("player_api.php?action=get_genres")
    suspend fun getGenres(@Query("username") username: String, @Query("password") password: String): List<GenreChip>

    /**
     * The genre string filters albums here and tracks in getGenreSongs.
     */
    @GET("player_api.php?action=get_genre_albums")
    suspend fun getGenreAlbums(@Query("username") username: String, @Query("password") password: String, @Query("genre") genre: String): List<AlbumDto>

    /**
     * Returns tracks, not albums, for the same genre parameter.
     */
    @GET("player_api.php?action=get_genre_songs")
    suspend fun getGenreSongs(@Query("username") username: String, @Query("password") password: String, @Query("genre") genre: String): List<TrackDto>

    /**
     * Returns MoodChip items; getMoodTracks takes a mood string.
     */
    @GET("player_api.php?action=get_moods")
    suspend fun getMoods(@Query("username") username: String, @Query("password") password: String): List<MoodChip>

    /**
     * Returns the tracks for one mood.
     */
    @GET("player_api.php?action=get_mood_tracks")
    suspend fun getMoodTracks(@Query("username") username: String, @Query("password") password: String, @Query("mood") mood: String): List<TrackDto>

    /**
     * All four fields are nullable; any passed as null is dropped, so the request carries only the
     * fields given.
     */
    @GET("player_api.php?action=save_mood")
    suspend fun saveMood(@Query("username") username: String, @Query("password") password: String, @Query("mood") mood: String?, @Query("status") status: String?, @Query("tags") tags: String?, @Query("artists") artists: String?): SaveMoodResponse

    /**
     * Sends both display_name and nickname; neither may be null.
     */
    @GET("player_api.php?action=set_display_name")
    suspend fun setDisplayName(@Query("username") username: String, @Query("password") password: String, @Query("display_name") displayName: String, @Query("nickname") nickname: String): SaveMoodResponse

    /**
     * The avatar value goes in the query string, unlike the two upload calls below.
     */
    @GET("player_api.php?action=set_avatar")
    suspend fun setAvatar(@Query("username") username: String, @Query("password") password: String, @Query("avatar") avatar: String): SaveMoodResponse

    /**
     * Form-encoded POST: the fields travel in the body, which keeps a long base64 photo out of the
     * URL.
     */
    @FormUrlEncoded
    @POST("player_api.php?action=upload_avatar_base64")
    suspend fun uploadAvatarBase64(@Field("username") userId: String, @Field("password") token: String, @Field("photo") photoBase64: String): SaveMoodResponse

    /**
     * Multipart POST: username and password go both in the query string and as named text parts.
     * The avatar part carries its own name and data from the caller's MultipartBody.Part.
     */
    @Multipart
    @POST("player_api.php?action=upload_avatar")
    suspend fun uploadAvatar(@Query("username") userId: String, @Query("password") token: String, @Part("username") userIdPart: RequestBody, @Part("password") tokenPart: RequestBody, @Part avatar: MultipartBody.Part): SaveMoodResponse

    /**
     * Returns the ready playlists as PlaylistDto items.
     */
    @GET("player_api.php?action=get_ready_playlists")
    suspend fun getReadyPlaylists(@Query("username") username: String, @Query("password") password: String): List<PlaylistDto>

    /**
     * The key goes in the playlist parameter, not in playlist_id as in getPlaylistTracks.
     */
    @GET("player_api.php?action=get_ready_playlist_tracks")
    suspend fun getReadyPlaylistTracks(@Query("username") username: String, @Query("password") password: String, @Query("playlist") playlistKey: String): List<TrackDto>

    /**
     * limit is required here, unlike in searchArtists.
     */
    @GET("player_api.php?action=search")
    suspend fun search(@Query("username") userId: String, @Query("password") token: String, @Query("query") query: String, @Query("limit") limit: Int): SearchResponse

    /**
     * deviceId and limit default to null, and a call that omits them sends neither. Callers must
     * name query, because it follows the optional deviceId.
     */
    @GET("player_api.php?action=search_artists")
    suspend fun searchArtists(@Query("username") userId: String, @Query("password") token: String, @Query("device_id") deviceId: String? = null, @Query("query") query: String, @Query("limit") limit: Int? = null): List<ArtistDto>

    /**
     * artist_id is the key for this call, the next two calls and toggleFavoriteArtist.
     */
    @GET("player_api.php?action=get_artist_info")
    suspend fun getArtistInfo(@Query("username") username: String, @Query("password") password: String, @Query("artist_id") artistId: String): ArtistDto

    /**
     * Returns one artist's albums as a plain list.
     */
    @GET("player_api.php?action=get_artist_albums")
    suspend fun getArtistAlbums(@Query("username") username: String, @Query("password") password: String, @Query("artist_id") artistId: String): List<AlbumDto>

    /**
     * Returns one artist's top tracks as a plain list.
     */
    @GET("player_api.php?action=get_artist_top")
    suspend fun getArtistTop(@Query("username") username: String, @Query("password") password: String, @Query("artist_id") artistId: String): List<TrackDto>

    /**
     * Returns one album's tracks, keyed by album_id.
     */
    @GET("player_api.php?action=get_album_tracks")
    suspend fun getAlbumTracks(@Query("username") username: String, @Query("password") password: String, @Query("album_id") albumId: String): List<TrackDto>

    /**
     * Returns a single TrackDto, not a list.
     */
    @GET("player_api.php?action=get_track")
    suspend fun getTrack(@Query("username") userId: String, @Query("password") token: String, @Query("track_id") trackId: String): TrackDto

    /**
     * title and artist are optional; null ones are left out of the query.
     */
    @GET("player_api.php?action=get_lyrics")
    suspend fun getLyrics(@Query("username") userId: String, @Query("password") token: String, @Query("track_id") trackId: String, @Query("title") title: String?, @Query("artist") artist: String?): LyricsDto

    /**
     * Returns the favourite tracks as a plain list.
     */
    @GET("player_api.php?action=get_favorites")
    suspend fun getFavorites(@Query("username") username: String, @Query("password") password: String): List<TrackDto>

    /**
     * Returns the favourite artists as ArtistDto items.
     */
    @GET("player_api.php?action=get_favorite_artists")
    suspend fun getFavoriteArtists(@Query("username") username: String, @Query("password") password: String): List<ArtistDto>

    /**
     * Sends the same action and parameters as getFavoritePresence.
     */
    @GET("player_api.php?action=get_favorites_presence")
    suspend fun getFavoritesPresence(@Query("username") username: String, @Query("password") password: String, @Query("device_id") deviceId: String): FavoritesPresence

    /**
     * Makes the same request as getFavoritesPresence under a singular name.
     */
    @GET("player_api.php?action=get_favorites_presence")
    suspend fun getFavoritePresence(@Query("username") username: String, @Query("password") password: String, @Query("device_id") deviceId: String): FavoritesPresence

    /**
     * Flips one track's favourite state by id and returns an OkResponse.
     */
    @GET("player_api.php?action=toggle_favorite")
    suspend fun toggleFavorite(@Query("username") username: String, @Query("password") password: String, @Query("id") id: String): OkResponse

    /**
     * The artist version of toggleFavorite, keyed by artist_id.
     */
    @GET("player_api.php?action=toggle_favorite_artist")
    suspend fun toggleFavoriteArtist(@Query("username") username: String, @Query("password") password: String, @Query("artist_id") artistId: String): OkResponse

    /**
     * Returns the user's own playlists.
     */
    @GET("player_api.php?action=get_playlists")
    suspend fun getPlaylists(@Query("username") username: String, @Query("password") password: String): List<PlaylistDto>

    /**
     * Returns a playlist's tracks, keyed by playlist_id.
     */
    @GET("player_api.php?action=get_playlist_tracks")
    suspend fun getPlaylistTracks(@Query("username") username: String, @Query("password") password: String, @Query("playlist_id") playlistId: String): List<TrackDto>

    // Every caller puts the new playlist's cover in the last slot (PlaylistCreator names it trackIds).
    @GET("player_api.php?action=create_playlist")
    suspend fun createPlaylist(@Query("username") userEmail: String, @Query("password") userPassword: String, @Query("name") playlistName: String, @Query("description") playlistDescription: String, @Query("is_public") isPublic: String, @Query("cover") cover: String): PlaylistDto

    /**
     * name is required. isPublic must be passed but may be null, and description and cover default
     * to null; every null is omitted, so the server sees only the fields given.
     */
    @GET("player_api.php?action=update_playlist")
    suspend fun updatePlaylist(@Query("username") userId: String, @Query("password") token: String, @Query("playlist_id") playlistId: String, @Query("name") name: String, @Query("is_public") isPublic: String?, @Query("description") description: String? = null, @Query("cover") cover: String? = null): PlaylistDto

    /**
     * Deletes a playlist by playlist_id and returns an OkResponse.
     */
    @GET("player_api.php?action=delete_playlist")
    suspend fun deletePlaylist(@Query("username") username: String, @Query("password") password: String, @Query("playlist_id") playlistId: String): OkResponse

    /**
     * Adds one track per call.
     */
    @GET("player_api.php?action=add_to_playlist")
    suspend fun addToPlaylist(@Query("username") username: String, @Query("password") password: String, @Query("playlist_id") playlistId: String, @Query("track_id") trackId: String): OkResponse

    /**
     * The Kotlin names differ, but they fill playlist_id and track_id, as in addToPlaylist.
     */
    @GET("player_api.php?action=remove_from_playlist")
    suspend fun removeFromPlaylist(@Query("username") username: String, @Query("password") password: String, @Query("playlist_id") playlistKey: String, @Query("track_id") trackKey: String): OkResponse

    /**
     * Returns a PlaylistDto; getSharedPlaylist and saveSharedPlaylist both take a share_token.
     */
    @GET("player_api.php?action=ensure_playlist_share")
    suspend fun ensurePlaylistShare(@Query("username") username: String, @Query("password") password: String, @Query("playlist_id") playlistId: String): PlaylistDto

    /**
     * Looks a playlist up by share_token; the argument named sharedPlaylistId fills that
     * parameter.
     */
    @GET("player_api.php?action=get_shared_playlist")
    suspend fun getSharedPlaylist(@Query("username") username: String, @Query("password") password: String, @Query("share_token") sharedPlaylistId: String): PlaylistDto

    /**
     * Takes the same share_token and returns a SaveSharedPlaylistResponse.
     */
    @GET("player_api.php?action=save_shared_playlist")
    suspend fun saveSharedPlaylist(@Query("username") userId: String, @Query("password") token: String, @Query("share_token") shareToken: String): SaveSharedPlaylistResponse

    /**
     * Multipart upload of recorded audio; the caller builds the username and password parts as
     * RequestBody values, and the reply is parsed as VoiceTranscriptionResponse.
     */
    @Multipart
    @POST("player_api.php?action=transcribe_voice")
    suspend fun transcribeVoice(@Part audio: MultipartBody.Part, @Part("username") token: RequestBody, @Part("password") session: RequestBody): VoiceTranscriptionResponse
}
