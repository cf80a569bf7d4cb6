/*
 * Runs once as a two-argument suspend body that sets a track-ended callback on a playback
 * controller, then returns Unit. The callback is a StoreLoader given the captured coroutine scope,
 * the same controller and the repository. So the controller ends up holding a loader that points
 * back at itself. create copies the three captured references into a fresh instance, and invoke
 * runs the body on that copy and discards the instance afterwards.
 */
package app.playback;

import app.cache.MusicRepository;

import app.player.PlaybackController;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class SetupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PlaybackController store;
    public final CoroutineScope scope;
    public final MusicRepository setup;

    public SetupCoroutine(PlaybackController playbackStore, CoroutineScope coroutineScope, MusicRepository musicSetup, Continuation continuation) {
        super(2, continuation);
        this.store = playbackStore;
        this.scope = coroutineScope;
        this.setup = musicSetup;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetupCoroutine(store, scope, setup, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetupCoroutine setupCoroutine = (SetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        setupCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value passed in carries a failure. Nothing after this line suspends.
        kotlin.ResultKt.throwOnFailure(obj);
        PlaybackController playbackStore = this.store;
        CoroutineScope coroutineScope = this.scope;
        MusicRepository musicSetup = this.setup;
        playbackStore.setOnTrackEnded(new StoreLoader(coroutineScope, playbackStore, musicSetup, 15));
        return kotlin.Unit.INSTANCE;
    }
}
