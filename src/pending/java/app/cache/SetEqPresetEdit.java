/*
 * Stores an equalizer preset under SettingsStore.eqPresetKey. invoke casts the preferences to
 * MutablePreferences, and create builds a copy that keeps the same preset and holds the
 * preferences in L$0; that copy then runs immediately with Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import app.ui.compose.AstraComposeUtils;

import app.unsigned.Unit;

import defaults.ContinuationImpl;

import functions.SuspendFunction2;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class SetEqPresetEdit extends ContinuationImpl implements SuspendFunction2 {
   public final EqualizerSettings $preset;
   public Object L$0;
   public final SettingsStore this$0;

   public SetEqPresetEdit(SettingsStore store, EqualizerSettings preset, Continuation completion) {
      super(2, completion);
      this.this$0 = store;
      this.$preset = preset;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      SetEqPresetEdit edit = new SetEqPresetEdit(this.this$0, this.$preset, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SetEqPresetEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume value is first passed to AstraComposeUtils.throwIfFailure. Then only the
      // preset's id string is stored, replacing any earlier value under eqPresetKey.
      AstraComposeUtils.throwIfFailure(result);
      ((MutablePreferences)this.L$0).set(this.this$0.eqPresetKey, this.$preset.getId());
      return Unit.INSTANCE;
   }
}
