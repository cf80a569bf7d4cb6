/*
 * Holds the suspended state of MusicRepository.saveMood. invokeSuspend saves the resume value,
 * sets label's sign bit and re-enters saveMood with three nulls and this object as the
 * continuation.
 */
package app.cache;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class SaveListContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public String L$1;
   public List L$2;
   public List L$3;
   public String L$4;
   public String L$5;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public SaveListContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.saveMood(null, null, null, this);
   }
}
