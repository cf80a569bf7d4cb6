/*
 * Holds the suspended state of MusicRepository.logoutDevice. invokeSuspend saves the resume value,
 * marks label and calls logoutDevice again, passing this object as its continuation.
 */
package app.cache;

import site.selmetec.music.data.api.AstraApi;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class ApiFetchContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public AstraApi L$1;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public ApiFetchContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      // Only the sign bit is set and the lower bits are kept, so a label of 2 becomes
      // Integer.MIN_VALUE + 2.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.logoutDevice(this);
   }
}
