/*
 * Holds the suspended state of MusicRepository.fetchAccountInfo. invokeSuspend saves the resume
 * value, sets the sign bit of label and calls fetchAccountInfo again with two nulls and this
 * object.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class SaveEntryContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public Object L$1;
   public String L$2;
   public String L$3;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public SaveEntryContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.fetchAccountInfo(null, null, this);
   }
}
