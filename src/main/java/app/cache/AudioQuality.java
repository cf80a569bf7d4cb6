/*
 * Lists the three audio-quality choices. Each has an id for storage plus a Portuguese label and
 * subtitle for display, and SetAudioQualityEdit stores the id, not the constant name.
 */
package app.cache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AudioQuality {
   /**
    * The ids are not the constant names (DataSaver stores "data"), so changing an id means strings
    * already stored no longer equal it.
    */
   Auto("auto", "Automática", "O ASTRA escolhe o melhor para sua conexão"),
   High("high", "Alta", "Melhor qualidade quando estiver no Wi‑Fi"),
   DataSaver("data", "Economia de dados", "Consome menos na rede móvel");

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String id;
   private final String label;
   private final String subtitle;

   AudioQuality(String id, String label, String subtitle) {
      this.id = id;
      this.label = label;
      this.subtitle = subtitle;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final String getId() {
      return id;
   }

   public final String getLabel() {
      return label;
   }

   public final String getSubtitle() {
      return subtitle;
   }
}
