package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/** The server's app config (action get_config); the home feed reads its [home] part. */
@Serializable
data class AppConfig(
    val home: HomeConfig? = null,
)
