package app.search;

import ao.bb_2;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that trims the text and stores it, then notifies the listener. Both happen only
 * when A0.q_2.bj rejects the trimmed value.
 */
public final class TrimmedValueSetter extends h0.h_2 implements p0.e_2 {
    public final String text;
    public final p0.a_2 onChanged;
    public final bb_2 state;

    public TrimmedValueSetter(String text, p0.a_2 onChanged, bb_2 state, Continuation continuation) {
        super(2, continuation);
        this.text = text;
        this.onChanged = onChanged;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TrimmedValueSetter(text, onChanged, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body runs directly in this call, and the unit value is returned.
        TrimmedValueSetter trimmedValueSetter = (TrimmedValueSetter) create((CoroutineScope) obj, (Continuation) obj2);
        a0.ad_2 unit = a0.ad_2.a;
        trimmedValueSetter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b0.ac_2.at(obj);
        String str = this.text;
        String trimmed = null;
        if (str != null) {
            trimmed = A0.i_2.ct(str).toString();
        }
        // A null text becomes an empty string, so the check below never receives null.
        String str2 = trimmed == null ? "" : trimmed;
        if (!A0.q_2.bj(str2)) {
            List genres = SearchScreenKt.genreChips;
            // The state is set before the callback runs, so the callback already sees the new
            // value.
            state.setValue(str2);
            onChanged.invoke();
        }
        return a0.ad_2.a;
    }
}
