/*
 * Keeps the saved locals and resume label for a suspended HomeScreens.resolveTrackSuspend call.
 * Each resume re-enters that call with this object.
 */
package app.playback;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class ResumableState extends h0.c_2 {

    public Object key;

    public Object lastInput;

    public LinkedHashMap map;

    public Object current;

    public Iterator iterator;

    public Serializable extras;

    public int label;

    public ResumableState(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastInput = obj;
        // An OR with Integer.MIN_VALUE sets only the top bit, so the low bits of label are kept.
        // For example, 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return HomeScreens.resolveTrackSuspend(null, null, this);
    }
}
