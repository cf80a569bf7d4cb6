/*
 * Stores a prepared JSON string under a HomeCache's homeJsonKey and replaces any earlier value.
 * invoke casts the preferences to MutablePreferences, has create build a copy that keeps the same
 * string and holds the preferences in L$0, then runs it with Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class SetHomeJsonEdit extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String $value;
   public Object L$0;
   public final HomeCache this$0;

   public SetHomeJsonEdit(HomeCache cache, String value, Continuation completion) {
      super(2, completion);
      this.this$0 = cache;
      this.$value = value;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      // Each new instance shares the captured string; only the L$0 value differs between
      // instances.
      SetHomeJsonEdit edit = new SetHomeJsonEdit(this.this$0, this.$value, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((SetHomeJsonEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume value is rethrown before the set, so nothing is written in that case.
      ResultKt.throwOnFailure(result);
      ((MutablePreferences)this.L$0).set(this.this$0.homeJsonKey, this.$value);
      return Unit.INSTANCE;
   }
}
