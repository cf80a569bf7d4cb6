/*
 * Preferences edit block that stores true under the repository's flagKey. The only constructor
 * sets flag to true, and create rebuilds from the repository alone, so every copy writes true.
 * invoke clones through create, binding the MutablePreferences, and returns the Unit from
 * invokeSuspend.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import defaults.SuspendLambdaBase;

import kotlin.coroutines.Continuation;

import site.selmetec.music.data.repo.SessionRepository;

import app.unsigned.Unit;

import app.ui.compose.ResultUtils;

import p0.SuspendFunction2;

import g0.CoroutineSingletons;

public final class SaveSessionFlag extends SuspendLambdaBase implements SuspendFunction2 {

	public final SessionRepository repository;
	public final boolean flag;
	public Object preferences;

	public SaveSessionFlag(SessionRepository sessionRepository, Continuation continuation) {
		super(2, continuation);
		this.repository = sessionRepository;
		this.flag = true;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		SaveSessionFlag saveSessionFlag = new SaveSessionFlag(this.repository, continuation);
		saveSessionFlag.preferences = obj;
		return saveSessionFlag;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((SaveSessionFlag) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows a failed resumption before the preferences are touched.
		ResultUtils.throwIfFailure(obj);
		((MutablePreferences) this.preferences).set(this.repository.flagKey, this.flag);
		return Unit.INSTANCE;
	}
}
