/*
 * Stores the track index of an OfflineStore. The captured list is encoded by the store's json as a
 * list of OfflineTrackEntry and saved as one string under indexKey. invoke casts the preferences,
 * has create build a copy holding them in L$0, then runs the copy at once.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import kotlinx.serialization.internal.ArrayListSerializer;

public final class SerializeTracksEdit extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;
   public final OfflineStore this$0;
   public final List $tracks;

   /**
    * The list must be an ArrayList: the field is typed List, and create casts it back to ArrayList
    * for each copy.
    */
   public SerializeTracksEdit(OfflineStore repository, ArrayList tracks, Continuation completion) {
      super(2, completion);
      this.this$0 = repository;
      this.$tracks = tracks;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      SerializeTracksEdit edit = new SerializeTracksEdit(this.this$0, (ArrayList)this.$tracks, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SerializeTracksEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume value is rethrown before the write. Otherwise the old index string is
      // replaced, and an empty list is stored as "[]".
      ResultKt.throwOnFailure(result);
      this.this$0.json.getSerializersModule();
      ((MutablePreferences)this.L$0).set(this.this$0.indexKey, this.this$0.json.encodeToString(new ArrayListSerializer(OfflineTrackEntry.Companion.serializer()), this.$tracks));
      return Unit.INSTANCE;
   }
}
