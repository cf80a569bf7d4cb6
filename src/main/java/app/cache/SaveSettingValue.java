/*
 * Preferences edit block that stores value under ExploreCacheStore's cacheKey, replacing any
 * earlier entry; ClearPreferenceKey removes that same key. create copies keys and value into a
 * fresh instance bound to the MutablePreferences passed to invoke.
 */
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SaveSettingValue extends SuspendLambda implements Function2<Object, Object, Object> {

	public final ExploreCacheStore keys;
	/**
	 * Written exactly as given, without trimming.
	 */
	public final String value;
	public Object preferences;

	public SaveSettingValue(ExploreCacheStore keys, String str, Continuation continuation) {
		super(2, continuation);
		this.keys = keys;
		this.value = str;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		SaveSettingValue saveSettingValue = new SaveSettingValue(this.keys, this.value, continuation);
		saveSettingValue.preferences = obj;
		return saveSettingValue;
	}

	/**
	 * Always returns Unit, discarding invokeSuspend's result.
	 */
	@Override
	public final Object invoke(Object obj, Object obj2) {
		((SaveSettingValue) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		((MutablePreferences) this.preferences).set(this.keys.cacheKey, this.value);
		return Unit.INSTANCE;
	}
}
