/*
 * Removes the home JSON entry from a HomeCache's preferences. invoke casts its first argument to
 * MutablePreferences and builds a fresh copy through create, which holds that object in L$0, then
 * runs the copy at once with Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class ClearHomeJsonEdit extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;
   public final HomeCache this$0;

   public ClearHomeJsonEdit(HomeCache cache, Continuation completion) {
      super(2, completion);
      this.this$0 = cache;
   }

   @Override
    public final Continuation create(Object value, Continuation completion) {
      // Each call gets a new instance, so building a new edit never changes the L$0 of an earlier
      // one.
      ClearHomeJsonEdit edit = new ClearHomeJsonEdit(this.this$0, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((ClearHomeJsonEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume value is rethrown before the removal, and removing a key that is absent
      // leaves the preferences unchanged.
      ResultKt.throwOnFailure(result);
      ((MutablePreferences)this.L$0).remove(this.this$0.homeJsonKey);
      return Unit.INSTANCE;
   }
}
