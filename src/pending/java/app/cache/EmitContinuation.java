/*
 * Holds the suspended state of ValueCollector.emit. invokeSuspend saves the resume value, sets
 * label's sign bit and calls emit again with null and this object as the continuation.
 */
package app.cache;

import defaults.SuspendStateBase;

import flow.ValueCollector;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends SuspendStateBase {
   public Object result;
   public int label;
   public final ValueCollector this$0;

   public EmitContinuation(ValueCollector collector, Continuation completion) {
      super(completion);
      this.this$0 = collector;
   }

   @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.emit(null, this);
   }
}
