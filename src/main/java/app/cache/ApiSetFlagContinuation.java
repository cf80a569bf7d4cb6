/*
 * Holds the suspended state of MusicRepository.registerDevice. invokeSuspend saves the resume
 * value, sets the sign bit of label and re-enters registerDevice with this object.
 */
package app.cache;

import site.selmetec.music.data.api.AstraApi;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class ApiSetFlagContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public AstraApi L$1;
   public String L$2;
   public boolean Z$0;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public ApiSetFlagContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The first argument is always the literal false; none of this object's fields is passed as
      // that argument.
      return this.this$0.registerDevice(false, this);
   }
}
