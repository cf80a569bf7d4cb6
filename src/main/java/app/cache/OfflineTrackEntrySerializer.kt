/*
 * Hand-written kotlinx serializer for OfflineTrackEntry that writes each of its seven fields only
 * when the value differs from its default or the format asks for defaults, and reads them back
 * either in order or by element index. The element order in the descriptor fixes the indices 0–6
 * that serialize and deserialize both rely on, so adding or reordering a field means changing all
 * three places together. Any field missing from the input decodes to the same default the data
 * class declares.
 */
package app.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object OfflineTrackEntrySerializer : KSerializer<OfflineTrackEntry> {
    /**
     * Every element is optional, so input that leaves out any field is accepted instead of failing
     * as a missing required field.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("site.selmetec.music.data.repo.OfflineTrackEntry") {
        element<String>("trackId", isOptional = true)
        element<String>("title", isOptional = true)
        element<String>("artist", isOptional = true)
        element<String>("cover", isOptional = true)
        element<Int>("duration", isOptional = true)
        element<String>("fileName", isOptional = true)
        element<Long>("savedAt", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: OfflineTrackEntry) {
        encoder.encodeStructure(descriptor) {
            // A field equal to its default is skipped unless shouldEncodeElementDefault reports
            // that the format encodes defaults; for example, an entry with duration 0 and savedAt
            // 0L writes neither key under a format that omits defaults.
            if (shouldEncodeElementDefault(descriptor, 0) || value.trackId != "") encodeStringElement(descriptor, 0, value.trackId)
            if (shouldEncodeElementDefault(descriptor, 1) || value.title != "") encodeStringElement(descriptor, 1, value.title)
            if (shouldEncodeElementDefault(descriptor, 2) || value.artist != "") encodeStringElement(descriptor, 2, value.artist)
            if (shouldEncodeElementDefault(descriptor, 3) || value.cover != "") encodeStringElement(descriptor, 3, value.cover)
            if (shouldEncodeElementDefault(descriptor, 4) || value.duration != 0) encodeIntElement(descriptor, 4, value.duration)
            if (shouldEncodeElementDefault(descriptor, 5) || value.fileName != "") encodeStringElement(descriptor, 5, value.fileName)
            if (shouldEncodeElementDefault(descriptor, 6) || value.savedAt != 0L) encodeLongElement(descriptor, 6, value.savedAt)
        }
    }

    override fun deserialize(decoder: Decoder): OfflineTrackEntry {
        return decoder.decodeStructure(descriptor) {
            // Locals start at the data class defaults, so any element the input never supplies
            // keeps its default.
            var trackId = ""
            var title = ""
            var artist = ""
            var cover = ""
            var duration = 0
            var fileName = ""
            var savedAt = 0L
            // Formats that store every element in order are read without index lookups
            if (decodeSequentially()) {
                // This branch reads all seven elements in descriptor order and does not allow for
                // absent ones.
                trackId = decodeStringElement(descriptor, 0)
                title = decodeStringElement(descriptor, 1)
                artist = decodeStringElement(descriptor, 2)
                cover = decodeStringElement(descriptor, 3)
                duration = decodeIntElement(descriptor, 4)
                fileName = decodeStringElement(descriptor, 5)
                savedAt = decodeLongElement(descriptor, 6)
            } else {
                while (true) {
                    // Elements may arrive in any order; a repeated index overwrites the earlier
                    // value, and DECODE_DONE ends the loop.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> trackId = decodeStringElement(descriptor, 0)
                        1 -> title = decodeStringElement(descriptor, 1)
                        2 -> artist = decodeStringElement(descriptor, 2)
                        3 -> cover = decodeStringElement(descriptor, 3)
                        4 -> duration = decodeIntElement(descriptor, 4)
                        5 -> fileName = decodeStringElement(descriptor, 5)
                        6 -> savedAt = decodeLongElement(descriptor, 6)
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            // The entry is built inside the decodeStructure block, so it is created before the
            // structure is ended.
            OfflineTrackEntry(
                trackId = trackId,
                title = title,
                artist = artist,
                cover = cover,
                duration = duration,
                fileName = fileName,
                savedAt = savedAt,
            )
        }
    }
}
