/*
 * Holds the suspended state of MusicRepository.loadRecommendedArtists. invokeSuspend saves the
 * resume value, sets the sign bit of label and re-enters that method with this object.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class CollectContinuation extends ContinuationImpl {
   public Object L$0;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public CollectContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.loadRecommendedArtists(this);
   }
}
