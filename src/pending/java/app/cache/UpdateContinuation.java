/*
 * Holds the suspended state of MusicRepository.saveAvatar. invokeSuspend saves the resume value,
 * sets label's sign bit and re-enters saveAvatar with null and this object as the continuation.
 */
package app.cache;

import defaults.SuspendStateBase;

import kotlin.coroutines.Continuation;

public final class UpdateContinuation extends SuspendStateBase {
   public MusicRepository L$0;
   public String L$1;
   public String L$2;
   public String L$3;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public UpdateContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.saveAvatar(null, this);
   }
}
