package app.playback;

import app.cache.MusicCache;

import app.player.PlaybackController;

import app.startup.ContextHolder;

import android.content.Context;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that sets the stream resolver and the release listener on the controller, then
 * returns without suspending.
 */
public final class InitStoreCoroutine extends h0.h_2 implements p0.e_2 {

    public final Context context;

    public final PlaybackController store;

    public final MusicCache repository;

    public InitStoreCoroutine(PlaybackController playbackStore, MusicCache musicRepository, Context appContext, Continuation continuation) {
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
        a0.ad_2 unit = a0.ad_2.a;
        initStoreCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b0.ac_2.at(obj);
        SaveTrackJob musicRepository = new SaveTrackJob(this.repository, null);
        PlaybackController playbackStore = this.store;
        // Both fields are set on the same controller with no suspension in between.
        playbackStore.streamResolver = musicRepository;
        // The listener holds the given context for as long as the controller keeps it.
        playbackStore.onReleaseListener = new ContextHolder(this.context, 1);
        return a0.ad_2.a;
    }
}
