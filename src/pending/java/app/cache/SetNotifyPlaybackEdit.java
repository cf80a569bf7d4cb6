/*
 * Stores the playback-notification switch as a Boolean under SettingsStore.notifyPlaybackKey.
 * invoke casts the preferences to MutablePreferences, and create builds a copy that keeps the same
 * flag and holds the preferences in L$0; that copy then runs immediately.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import app.ui.compose.AstraComposeUtils;

import app.unsigned.Unit;

import defaults.ContinuationImpl;

import functions.SuspendFunction2;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class SetNotifyPlaybackEdit extends ContinuationImpl implements SuspendFunction2 {
   public final boolean $enabled;
   public Object L$0;
   public final SettingsStore this$0;

   public SetNotifyPlaybackEdit(SettingsStore store, boolean enabled, Continuation completion) {
      super(2, completion);
      this.this$0 = store;
      this.$enabled = enabled;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      SetNotifyPlaybackEdit edit = new SetNotifyPlaybackEdit(this.this$0, this.$enabled, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SetNotifyPlaybackEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume value passes through AstraComposeUtils.throwIfFailure first. A false value is
      // stored as false and does not remove the key, so the key exists afterwards either way.
      AstraComposeUtils.throwIfFailure(result);
      ((MutablePreferences)this.L$0).set(this.this$0.notifyPlaybackKey, this.$enabled);
      return Unit.INSTANCE;
   }
}
