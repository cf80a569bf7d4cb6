/*
 * Holds the suspended state of AppUpdater.prepareUpdate. invokeSuspend saves the resume value,
 * sets label's sign bit and re-enters prepareUpdate with null and this object.
 */
package app.cache;

import app.unsigned.ResultBox;

import defaults.SuspendStateBase;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class ResultContinuation extends SuspendStateBase {
   public Object result;
   public int label;
   public final AppUpdater this$0;

   public ResultContinuation(AppUpdater updater, Continuation completion) {
      super(completion);
      this.this$0 = updater;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      Object outcome = this.this$0.prepareUpdate(null, this);
      // The suspension marker is returned unchanged so the caller keeps waiting; any other value
      // comes back wrapped in a new ResultBox.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new ResultBox(outcome);
   }
}
