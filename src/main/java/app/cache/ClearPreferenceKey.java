/*
 * Preferences edit block that deletes the entry under ExploreCacheStore's cacheKey, the same key
 * SaveSettingValue writes. invoke clones the lambda through create, which binds the
 * MutablePreferences argument, and then runs the removal.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ClearPreferenceKey extends SuspendLambda implements Function2<Object, Object, Object> {

	public final ExploreCacheStore keys;
	public Object preferences;

	public ClearPreferenceKey(ExploreCacheStore keys, Continuation continuation) {
		super(2, continuation);
		this.keys = keys;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		ClearPreferenceKey clearPreferenceKey = new ClearPreferenceKey(keys, continuation);
		clearPreferenceKey.preferences = obj;
		return clearPreferenceKey;
	}

	/**
	 * Returns Unit whatever invokeSuspend yields.
	 */
	@Override
	public final Object invoke(Object obj, Object obj2) {
		((ClearPreferenceKey) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows a failed resumption, so the key is removed only on a normal run.
		ResultKt.throwOnFailure(obj);
		((MutablePreferences) preferences).remove(keys.cacheKey);
		return Unit.INSTANCE;
	}
}
