/*
 * Stores an AudioQuality under SettingsStore.audioQualityKey. invoke casts the preferences to
 * MutablePreferences, and create builds a copy that keeps the same quality and holds the
 * preferences in L$0; that copy then runs with Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import app.ui.compose.AstraComposeUtils;

import app.unsigned.Unit;

import defaults.ContinuationImpl;

import functions.SuspendFunction2;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class SetAudioQualityEdit extends ContinuationImpl implements SuspendFunction2 {
   public final AudioQuality $quality;
   public Object L$0;
   public final SettingsStore this$0;

   public SetAudioQualityEdit(SettingsStore store, AudioQuality quality, Continuation completion) {
      super(2, completion);
      this.this$0 = store;
      this.$quality = quality;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      SetAudioQualityEdit edit = new SetAudioQualityEdit(this.this$0, this.$quality, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SetAudioQualityEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume value is first passed to AstraComposeUtils.throwIfFailure. Then the id is
      // stored, not the constant name: choosing DataSaver writes "data" and replaces any earlier
      // value.
      AstraComposeUtils.throwIfFailure(result);
      ((MutablePreferences)this.L$0).set(this.this$0.audioQualityKey, this.$quality.getId());
      return Unit.INSTANCE;
   }
}
