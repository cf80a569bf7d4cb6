/*
 * Holds the suspended state of MusicRepository.loadFeaturedArtists, with public fields of types
 * LinkedHashMap and Iterator. invokeSuspend saves the resume value, sets label's sign bit and
 * re-enters loadFeaturedArtists with itself.
 */
package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class LoadAllContinuation extends ContinuationImpl {
   public MusicRepository L$0;
   public LinkedHashMap L$1;
   public Iterator L$2;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public LoadAllContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.loadFeaturedArtists(this);
   }
}
