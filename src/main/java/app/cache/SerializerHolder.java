/*
 * Hands out the ExploreCacheSnapshot serializer taken from its companion.
 */
package app.cache;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {

	public final KSerializer<ExploreCacheSnapshot> serializer() {
		return ExploreCacheSnapshot.Companion.serializer();
	}
}
