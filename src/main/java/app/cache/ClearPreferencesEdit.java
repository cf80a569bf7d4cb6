/*
 * Removes every stored key from a preferences object. invoke casts its first argument to
 * MutablePreferences, makes a new instance through create with that object in L$0, and runs the
 * new instance straight away.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class ClearPreferencesEdit extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;

   @Override
    public final Continuation create(Object value, Continuation completion) {
      // No outer object is captured, so the copy needs only the fixed arity 2 and the completion.
      ClearPreferencesEdit edit = new ClearPreferencesEdit(2, completion);
      edit.L$0 = value;
      return edit;
   }

   @Override
    public final Object invoke(Object preferences, Object completion) {
      return ((ClearPreferencesEdit)this.create((MutablePreferences)preferences, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
    public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume value is rethrown first, so the preferences are left untouched in that
      // case.
      ResultKt.throwOnFailure(result);
      ((MutablePreferences)this.L$0).clear();
      return Unit.INSTANCE;
   }

   public ClearPreferencesEdit(int arity, Continuation completion) {
      super(arity, completion);
   }
}
