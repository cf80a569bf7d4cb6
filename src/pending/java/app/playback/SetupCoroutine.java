package app.playback;

import app.cache.MusicCache;

import app.player.PlaybackController;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that only installs the track-ended callback on the controller, then returns
 * without suspending.
 */
public final class SetupCoroutine extends h0.h_2 implements p0.e_2 {
    public final PlaybackController store;
    public final CoroutineScope scope;
    public final MusicCache setup;

    public SetupCoroutine(PlaybackController playbackStore, H0.CoroutineScope2 coroutineScope, MusicCache musicSetup, Continuation continuation) {
        super(2, continuation);
        this.store = playbackStore;
        this.scope = coroutineScope;
        this.setup = musicSetup;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The cast holds for every instance, because the constructor accepts only
        // H0.CoroutineScope2.
        return new SetupCoroutine(store, (H0.CoroutineScope2) scope, setup, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetupCoroutine setupCoroutine = (SetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        a0.ad_2 unit = a0.ad_2.a;
        setupCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b0.ac_2.at(obj);
        PlaybackController playbackStore = this.store;
        CoroutineScope coroutineScope = this.scope;
        MusicCache musicSetup = this.setup;
        // The callback captures the scope, the controller and the cache. All three stay reachable
        // for as long as the controller keeps it.
        playbackStore.trackEndedCallback = new H0.StoreLoader(coroutineScope, playbackStore, musicSetup, 15);
        return a0.ad_2.a;
    }
}
