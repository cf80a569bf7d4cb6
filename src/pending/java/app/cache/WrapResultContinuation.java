/*
 * Holds the suspended state of SourceRepository.download. invokeSuspend saves the resume value,
 * sets label's sign bit and calls download again with two nulls and itself.
 */
package app.cache;

import app.unsigned.ResultBox;

import defaults.SuspendStateBase;

import intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

public final class WrapResultContinuation extends SuspendStateBase {
   public Object result;
   public int label;
   public final SourceRepository this$0;

   public WrapResultContinuation(SourceRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      Object outcome = this.this$0.download(null, null, this);
      // The suspension marker is returned as it is; any finished value is wrapped in a new
      // ResultBox.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new ResultBox(outcome);
   }
}
