/*
 * Resumption object for a suspended ValueCollector.emit call. It records the resumed value, sets
 * the sign bit of state and calls emit again with a null argument and itself as the continuation.
 */
package app.cache;

import kotlin.coroutines.Continuation;

import F0.ValueCollector;

import defaults.SuspendStateBase;

public final class EmitContinuation2 extends SuspendStateBase {

	public int state;
	public final ValueCollector collector;
	public Object value;

	public EmitContinuation2(ValueCollector valueCollector, Continuation continuation) {
		super(continuation);
		this.collector = valueCollector;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.value = obj;
		this.state |= Integer.MIN_VALUE;
		return this.collector.emit(null, this);
	}
}
