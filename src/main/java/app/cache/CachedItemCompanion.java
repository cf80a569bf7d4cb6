/*
 * Returns the HomeCacheSnapshot serializer by delegating to HomeCacheSnapshot.Companion.
 */
package app.cache;

import kotlinx.serialization.KSerializer;

public final class CachedItemCompanion {
    public final KSerializer<HomeCacheSnapshot> serializer() {
      return HomeCacheSnapshot.Companion.serializer();
   }
}
