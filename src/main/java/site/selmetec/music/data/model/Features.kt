/*
 * Serializable switches for lyrics, downloads and offline downloads, each enabled unless the input
 * sets it false.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Features(
    val lyrics: Boolean = true,
    val downloads: Boolean = true,
    val offlineDownloads: Boolean = true
)
