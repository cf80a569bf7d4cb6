/*
 * Converts ExploreCacheSnapshot to and from a structure of four optional elements: username,
 * moods, readyPlaylists and savedAt, at indexes 0 to 3. The descriptor, childSerializers,
 * deserialize and serialize all depend on that same index order, so changing it in one place
 * breaks the others. Absent elements fall back to an empty string, empty lists and 0.
 */
package app.cache

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object ExploreCacheSnapshotSerializer : GeneratedSerializer<ExploreCacheSnapshot> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "site.selmetec.music.data.repo.ExploreCacheSnapshot",
        this,
        4
    ).apply {
        addElement("username", isOptional = true)
        addElement("moods", isOptional = true)
        addElement("readyPlaylists", isOptional = true)
        addElement("savedAt", isOptional = true)
    }

    /**
     * Elements 0 and 3 use the built-in String and Long serializers. The two list serializers are
     * taken from ExploreCacheSnapshot.childSerializers at the same indexes, 1 and 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val list = ExploreCacheSnapshot.childSerializers
        val moodsSerializer = list[1]
        val playlistsSerializer = list[2]
        return arrayOf(String.serializer(), moodsSerializer, playlistsSerializer, Long.serializer())
    }

    override fun deserialize(decoder: Decoder): ExploreCacheSnapshot {
        val descriptor = descriptor

        val composite = decoder.beginStructure(descriptor)

        val childSerializers = ExploreCacheSnapshot.childSerializers

        var username = ""
        var moods: List<String>? = null
        var readyPlaylists: List<String>? = null
        var savedAt = 0L

        // Formats that decode in order read all four elements directly. Otherwise elements arrive
        // by index in any order, and any missing ones keep their initial values.
        if (composite.decodeSequentially()) {
            username = composite.decodeStringElement(descriptor, 0)
            moods = composite.decodeSerializableElement(descriptor, 1, childSerializers[1], null) as List<String>
            readyPlaylists = composite.decodeSerializableElement(descriptor, 2, childSerializers[2], null) as List<String>
            savedAt = composite.decodeLongElement(descriptor, 3)
        } else {
            while (true) {
                // An index of -1 marks the end of the structure; any index outside 0 to 3 throws
                // UnknownFieldException.
                when (val index = composite.decodeElementIndex(this.descriptor)) {
                    -1 -> {
                        break
                    }
                    0 -> {
                        username = composite.decodeStringElement(this.descriptor, 0)
                    }
                    1 -> {
                        // If a key repeats, its earlier value is passed back in as previousValue.
                        moods = composite.decodeSerializableElement(this.descriptor, 1, childSerializers[1], moods) as List<String>
                    }
                    2 -> {
                        readyPlaylists = composite.decodeSerializableElement(this.descriptor, 2, childSerializers[2], readyPlaylists) as List<String>
                    }
                    3 -> {
                        savedAt = composite.decodeLongElement(this.descriptor, 3)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // For example, input that holds only a username yields that name, two empty lists and
        // savedAt 0.
        return ExploreCacheSnapshot(username, moods ?: emptyList(), readyPlaylists ?: emptyList(), savedAt)
    }

    override fun serialize(encoder: Encoder, value: ExploreCacheSnapshot) {
        val descriptor = descriptor

        val composite = encoder.beginStructure(descriptor)

        // Each element is written when the encoder asks for defaults, as a Json with
        // encodeDefaults = true does, or when its value differs from the default. Under
        // encodeDefaults = false, a snapshot with an empty username, empty lists and savedAt 0
        // encodes as an empty object.
        if (composite.shouldEncodeElementDefault(this.descriptor, 0) || value.username != "") {
            composite.encodeStringElement(this.descriptor, 0, value.username)
        }

        val defaultList = emptyList<String>()

        val childSerializers = ExploreCacheSnapshot.childSerializers

        if (composite.shouldEncodeElementDefault(this.descriptor, 1) || value.moods != defaultList) {
            composite.encodeSerializableElement(this.descriptor, 1, childSerializers[1], value.moods)
        }

        if (composite.shouldEncodeElementDefault(this.descriptor, 2) || value.readyPlaylists != defaultList) {
            composite.encodeSerializableElement(this.descriptor, 2, childSerializers[2], value.readyPlaylists)
        }

        if (composite.shouldEncodeElementDefault(this.descriptor, 3) || value.savedAt != 0L) {
            composite.encodeLongElement(this.descriptor, 3, value.savedAt)
        }

        composite.endStructure(descriptor)
    }
}
