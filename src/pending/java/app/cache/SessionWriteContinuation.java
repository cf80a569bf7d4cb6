/*
 * Resumption object for SessionRepository.writeSession. On resume it keeps the incoming result,
 * sets the sign bit of state and calls writeSession again, passing itself.
 */
package app.cache;

import defaults.SuspendStateBase;

import kotlin.coroutines.Continuation;

import site.selmetec.music.data.repo.SessionRepository;

public final class SessionWriteContinuation extends SuspendStateBase {

	public final SessionRepository repository;
	public Object savedValue;
	public Object result;
	public int state;

	public SessionWriteContinuation(SessionRepository sessionRepository, Continuation continuation) {
		super(continuation);
		this.repository = sessionRepository;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.state |= Integer.MIN_VALUE;
		return this.repository.writeSession(this);
	}
}
