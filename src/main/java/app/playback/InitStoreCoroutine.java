/*
 * Runs once as a two-argument suspend body that hooks a playback controller up to a music
 * repository and an application context, then returns Unit. The body builds a SaveTrackJob over
 * the repository and sets it as the controller's stream resolver. It then sets a ContextHolder
 * over the context as the release callback. create copies the three captured references into a
 * fresh instance, and invoke runs the body on that copy.
 */
package app.playback;

import app.cache.MusicRepository;

import app.player.PlaybackController;

import app.startup.ContextHolder;

import android.content.Context;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class InitStoreCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Context context;

    public final PlaybackController store;

    public final MusicRepository repository;

    public InitStoreCoroutine(PlaybackController playbackStore, MusicRepository musicRepository, Context appContext, Continuation continuation) {
        super(2, continuation);
        this.store = playbackStore;
        this.repository = musicRepository;
        this.context = appContext;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InitStoreCoroutine(store, repository, context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InitStoreCoroutine initStoreCoroutine = (InitStoreCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        initStoreCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value passed in carries a failure. Otherwise the body runs straight
        // through with no suspension point.
        kotlin.ResultKt.throwOnFailure(obj);
        SaveTrackJob musicRepository = new SaveTrackJob(this.repository);
        PlaybackController playbackStore = this.store;
        playbackStore.setStreamResolver((kotlin.jvm.functions.Function2) musicRepository);
        playbackStore.setOnRelease(new ContextHolder(this.context, 1));
        return kotlin.Unit.INSTANCE;
    }
}
