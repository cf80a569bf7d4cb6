/*
 * Holds the suspended state of MusicRepository.toggleFavoriteArtist. invokeSuspend saves the
 * resume value, sets label's sign bit and calls toggleFavoriteArtist again with null and this
 * object.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class ClearContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public String L$1;
   public Object L$2;
   public String L$3;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public ClearContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      // The lower bits of label survive the OR, so a label of 1 becomes Integer.MIN_VALUE + 1.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.toggleFavoriteArtist(null, this);
   }
}
