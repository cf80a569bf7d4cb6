/*
 * Stores a SourceRepository's track index. The captured tracks are encoded by that repository's
 * json as a list of OfflineTrackEntry and saved as one string under its indexKey. invoke casts the
 * preferences, has create build a copy holding them in L$0, then runs it with Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import java.util.ArrayList;
import java.util.List;

import app.ui.compose.AstraComposeUtils;

import app.unsigned.Unit;

import defaults.ContinuationImpl;

import functions.SuspendFunction2;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import kotlinx.serialization.internal.ArrayListSerializer;

public final class SerializeTracksEditLegacy extends ContinuationImpl implements SuspendFunction2 {
   public Object L$0;
   public final SourceRepository this$0;
   public final List $tracks;

   /**
    * The tracks arrive as an ArrayList but are kept as a List. The cast back in create works
    * because this constructor accepts only an ArrayList.
    */
   public SerializeTracksEditLegacy(SourceRepository repository, ArrayList tracks, Continuation completion) {
      super(2, completion);
      this.this$0 = repository;
      this.$tracks = tracks;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      SerializeTracksEditLegacy edit = new SerializeTracksEditLegacy(this.this$0, (ArrayList)this.$tracks, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SerializeTracksEditLegacy)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume value goes to AstraComposeUtils.throwIfFailure before the write, and the set
      // replaces any earlier index string.
      AstraComposeUtils.throwIfFailure(result);
      this.this$0.json.getSerializersModule();
      ((MutablePreferences)this.L$0).set(this.this$0.indexKey, this.this$0.json.encodeToString(new ArrayListSerializer<>(OfflineTrackEntry.Companion.serializer()), this.$tracks));
      return Unit.INSTANCE;
   }
}
