/*
 * Holds the suspended state of MusicRepository.isFavoriteArtist. invokeSuspend saves the resume
 * value, sets the sign bit of label and re-enters isFavoriteArtist with null and this object.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class StringLookupContinuation extends ContinuationImpl {
   public String L$0;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public StringLookupContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.isFavoriteArtist(null, this);
   }
}
