/*
 * Preferences edit block that stores value under the repository's valueKey exactly as given, with
 * no trimming. create copies the repository and value and binds the MutablePreferences passed to
 * invoke, which runs the write and returns Unit.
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

public final class SaveSessionValue extends SuspendLambdaBase implements SuspendFunction2 {

	public final SessionRepository repository;
	public Object preferences;
	public final String value;

	public SaveSessionValue(SessionRepository sessionRepository, String str, Continuation continuation) {
		super(2, continuation);
		this.repository = sessionRepository;
		this.value = str;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		SaveSessionValue saveSessionValue = new SaveSessionValue(this.repository, this.value, continuation);
		saveSessionValue.preferences = obj;
		return saveSessionValue;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((SaveSessionValue) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		// Rethrows a failed resumption before the preferences are written.
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultUtils.throwIfFailure(obj);
		((MutablePreferences) this.preferences).set(this.repository.valueKey, this.value);
		return Unit.INSTANCE;
	}
}
