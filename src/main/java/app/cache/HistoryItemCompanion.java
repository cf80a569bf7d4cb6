/*
 * Returns the shared OfflineTrackEntrySerializer.INSTANCE for OfflineTrackEntry values.
 */
package app.cache;

import kotlinx.serialization.KSerializer;

public final class HistoryItemCompanion {
    public final KSerializer<OfflineTrackEntry> serializer() {
      return OfflineTrackEntrySerializer.INSTANCE;
   }
}
