/*
 * Holds the suspended state of MusicRepository.saveDisplayName and has a field typed
 * SaveMoodResponse. invokeSuspend saves the resume value, sets the sign bit of label and calls
 * saveDisplayName again with null and itself.
 */
package app.cache;

import site.selmetec.music.data.model.SaveMoodResponse;

import defaults.SuspendStateBase;

import kotlin.coroutines.Continuation;

public final class SaveMoodContinuation extends SuspendStateBase {
   public MusicRepository L$0;
   public String L$1;
   public Object L$2;
   public String L$3;
   public SaveMoodResponse L$4;
   public Object result;
   public int label;
   public final MusicRepository this$0;

   public SaveMoodContinuation(MusicRepository repository, Continuation completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      // Lower label bits are kept, so a label of 2 becomes Integer.MIN_VALUE + 2.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.saveDisplayName(null, this);
   }
}
