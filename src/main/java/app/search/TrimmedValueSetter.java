/*
 * Runs once as a suspend body that trims a text value. If anything is left, it stores the trimmed
 * text in a Compose MutableState and then calls a no-argument callback. create copies the text,
 * callback and state into a fresh instance, and invoke runs the body on that copy.
 */
package app.search;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class TrimmedValueSetter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;
    public final Function0 onChanged;
    public final MutableState state;

    public TrimmedValueSetter(String text, Function0 onChanged, MutableState state, Continuation continuation) {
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
        TrimmedValueSetter trimmedValueSetter = (TrimmedValueSetter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        trimmedValueSetter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = this.text;
        String trimmed = null;
        if (str != null) {
            trimmed = StringsKt.trim((CharSequence) str).toString();
        }
        // A null text stays null after the trim step and becomes an empty string here. So null,
        // empty and whitespace-only input all end up blank and skip the update. For example, "
        // rock " becomes "rock", is stored, and onChanged fires once.
        String str2 = trimmed == null ? "" : trimmed;
        if (!StringsKt.isBlank(str2)) {
            List genres = SearchScreenKtKt.getGenreChips();
            // The state is written before the callback runs, so a callback that reads the state
            // sees the trimmed text.
            state.setValue(str2);
            onChanged.invoke();
        }
        return Unit.INSTANCE;
    }
}
