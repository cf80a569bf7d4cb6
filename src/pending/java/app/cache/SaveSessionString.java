/*
 * Preferences edit block that writes a trimmed string under the repository's stringKey. create
 * copies the repository and the raw value and binds the MutablePreferences passed to invoke, which
 * runs the write and returns Unit.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import defaults.SuspendLambdaBase;

import kotlin.coroutines.Continuation;

import site.selmetec.music.data.repo.SessionRepository;

import A0.StringExtensions;

import app.unsigned.Unit;

import app.ui.compose.ResultUtils;

import p0.SuspendFunction2;

import g0.CoroutineSingletons;

public final class SaveSessionString extends SuspendLambdaBase implements SuspendFunction2 {

	public final SessionRepository repository;
	public Object preferences;
	public final String value;

	public SaveSessionString(SessionRepository sessionRepository, String str, Continuation continuation) {
		super(2, continuation);
		this.repository = sessionRepository;
		this.value = str;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		SaveSessionString saveSessionString = new SaveSessionString(this.repository, this.value, continuation);
		saveSessionString.preferences = obj;
		return saveSessionString;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((SaveSessionString) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows a failed resumption. The value is trimmed only at write time, e.g. "  abc " is
		// stored as "abc", while value itself keeps the spaces.
		ResultUtils.throwIfFailure(obj);
		((MutablePreferences) this.preferences).set(this.repository.stringKey, StringExtensions.trim(this.value).toString());
		return Unit.INSTANCE;
	}
}
