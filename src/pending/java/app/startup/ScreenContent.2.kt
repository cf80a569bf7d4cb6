/*
 * Runs one of three composable bodies, chosen by variant, and reads its inputs from five untyped
 * slots that callers fill to suit that variant. Variant 0 passes a navigation entry to ao.r_2.c
 * and to MusicHelpers.provideOwners, together with an EntryContent wrapped by aw.f_2.b. Variant 2
 * puts a ScreenBody built from the slots inside be.f_2.d with a fill modifier. Every other variant
 * lays out a column that may begin with a box holding the drag handle from first, labelled with
 * the bottom sheet collapse, dismiss and expand strings, and then runs fifth. Each body first
 * tests changedArg and may return after impl.au() without composing anything.
 */
package app.startup

import al.A0_2
import al.bp_2
import al.l1_2
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import ao.as_2
import ao.au_2
import ao.bf_2
import ao.cf_2
import app.cache.HomeCache
import app.cache.MusicCache
import app.cache.MusicRepository
import app.cache.WriteHomeCache
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import app.profile.AccountFetchTask
import app.profile.ArtistSearchLoader
import app.profile.HomeFetchTask
import app.profile.HomeNetworkResult
import app.profile.HomeRefreshTask
import app.profile.HomeStartupCoroutine
import app.profile.MainScreenContent
import app.profile.ReloadEffect
import app.profile.RetryAction
import app.profile.Screen
import app.profile.SessionLoginFlow
import app.profile.StartupDataLoader
import app.profile.StateSaveTask
import app.profile.UpdateCheckTask
import app.ui.content.ScreenBody
import app.ui.theme.Theme
import app.ui.util.MusicHelpers
import bw.bl_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import site.selmetec.music.MainActivity
import site.selmetec.music.R
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import java.io.IOException
import java.lang.reflect.InvocationTargetException

/**
 * The slots are cast on every call, so each caller must fill them with the types its variant
 * expects or invoke throws ClassCastException. For variant 2, first and second are Strings, third
 * is a function, fourth is a RetryAction and fifth is a u.af_2. In the column variant, first may
 * be null, which leaves out the handle, and fourth must be both a CoroutineScope and an H0.d_2.
 */
class ScreenContent(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val variant: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Every path returns Unit. empty is read once so that the column branch can compare its stored
     * slot against it by identity.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val empty = ao.l.a
        when (variant) {
            0 -> {
                val composer = composerArg as ao.m_2
                // Worked example: changedArg 2 or 6 gives 2 after masking with 0xb, so the
                // early-return test runs; changedArg 4 gives 0, so the body always composes.
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val impl = composer as ao.q_2
                    if (impl.ag()) {
                        impl.au()
                        return Unit
                    }
                }
                val navigator = fourth as EntryNavigator
                val visibleEntries = third as ay.q_2
                val entry = first as H.m_2
                // The H0.o_2 built here takes the visible entries, this entry and the navigator,
                // with 1 as its last argument.
                ao.r_2.c(entry, H0.o_2(visibleEntries, entry, navigator, 1), composer)
                val content = aw.f_2.b(composer, -497631156, EntryContent(fifth as EntryDestination, entry, 0))
                // provideOwners receives the entry, the second slot cast to ax.f_2 and the wrapped
                // EntryContent, so that content is composed through provideOwners for this entry.
                MusicHelpers.provideOwners(entry, second as ax.f_2, content, composer, 456)
                return Unit
            }
            2 -> {
                val composer = composerArg as ao.m_2
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val impl = composer as ao.q_2
                    if (impl.ag()) {
                        impl.au()
                        return Unit
                    }
                }
                val fill = androidx.compose.foundation.layout.d_2.c
                val retry = fourth as RetryAction
                val visibility = fifth as u.af_2
                // be.f_2.d receives the fill modifier and a ScreenBody made from all five slots,
                // wrapped by aw.f_2.b under its own key.
                be.f_2.d(
                    fill, null, false,
                    aw.f_2.b(
                        composer, -1761797877,
                        ScreenBody(first as String, second as String, third as () -> Any?, retry, visibility),
                    ),
                    composer, 3078, 6,
                )
                return Unit
            }
            else -> {
                val composer = composerArg as ao.m_2
                // This branch masks with 3 rather than 0xb. Example: changedArg 10 gives 2 here,
                // so the skip test runs, whereas masking with 0xb gives 10.
                if (((changedArg as Number).toInt() and 3) == 2) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return Unit
                    }
                }
                val modifier = androidx.compose.foundation.layout.d_2.d(ba.k_2.b, 1.0f)
                val impl = composer as ao.q_2
                impl.az(-483455358)
                val columnPolicy = z.u_2.a(z.k_2.c, ba.b_2.t, impl)
                impl.az(-1323940314)
                val columnHash = impl.ap_3
                val columnLocals = impl.p()
                val constructor = bv.i_2.b
                val columnContent = bt.ba_2.i(modifier)
                // validApplier is computed once and tested again before the handle box. Both nodes
                // therefore throw NullPointerException, after ao.r_2.ag(), when impl.a is not an
                // ao.d_2.
                val validApplier = impl.a is ao.d_2
                if (!validApplier) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                impl.bc()
                // impl.ao_3 chooses between impl.o(constructor) and impl.bo(). The same flag also
                // forces the hash write below, even when impl.ap() equals columnHash.
                if (impl.ao_3) {
                    impl.o(constructor)
                } else {
                    impl.bo()
                }
                val setMeasurePolicy = bv.i_2.e
                ao.r_2.`as`(impl, columnPolicy, setMeasurePolicy)
                val setLocals = bv.i_2.d
                ao.r_2.`as`(impl, columnLocals, setLocals)
                val setHash = bv.i_2.f
                if (impl.ao_3 || impl.ap() != columnHash) {
                    okio.a_2.g(columnHash, impl, columnHash, setHash)
                }
                okio.a_2.h(0, columnContent, cf_2(impl), impl, 2058660585)
                val columnScope = z.v_2.a
                impl.az(-11289086)
                // When first is null the whole handle box is skipped and the column holds only
                // what fifth composes.
                val dragHandle = first as ((Any?, Any?) -> Any?)?
                if (dragHandle != null) {
                    val collapseLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_collapse_description)
                    val dismissLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_dismiss_description)
                    val expandLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_expand_description)
                    val element = HorizontalAlignElement(ba.b_2.u)
                    impl.az(-11288530)
                    val sheetState = second as A0_2
                    val onDismiss = third as () -> Any?
                    val sheetScope = fourth as CoroutineScope
                    // The checks are joined with or rather than ||, so every g and i call runs on
                    // every pass, even after one of them has returned true.
                    val semanticsChanged = impl.g(sheetState) or impl.g(dismissLabel) or impl.g(onDismiss) or
                        impl.g(expandLabel) or impl.i(sheetScope) or impl.g(collapseLabel)
                    var semanticsSlot = impl.ap()
                    // The l1_2 semantics lambda is built again and stored with impl.bl when any of
                    // the six inputs changed or the stored slot is empty; otherwise the stored
                    // lambda is reused.
                    if (semanticsChanged || semanticsSlot === empty) {
                        semanticsSlot = l1_2(
                            sheetState, dismissLabel, expandLabel, collapseLabel, onDismiss,
                            sheetScope as H0.d_2, 0,
                        )
                        impl.bl(semanticsSlot)
                    }
                    val semantics = semanticsSlot as (Any?) -> Any?
                    impl.t(false)
                    // cc.l.b turns the HorizontalAlignElement, true and the semantics lambda into
                    // the modifier of the handle box.
                    val handleModifier = cc.l.b(element, true, semantics)
                    impl.az(733328855)
                    val boxPolicy = z.p_2.c(ba.b_2.h, false, impl)
                    impl.az(-1323940314)
                    val boxHash = impl.ap_3
                    val boxLocals = impl.p()
                    val boxContent = bt.ba_2.i(handleModifier)
                    if (!validApplier) {
                        ao.r_2.ag()
                        throw NullPointerException()
                    }
                    impl.bc()
                    if (impl.ao_3) {
                        impl.o(constructor)
                    } else {
                        impl.bo()
                    }
                    ao.r_2.`as`(impl, boxPolicy, setMeasurePolicy)
                    ao.r_2.`as`(impl, boxLocals, setLocals)
                    if (impl.ao_3 || impl.ap() != boxHash) {
                        okio.a_2.g(boxHash, impl, boxHash, setHash)
                    }
                    okio.a_2.h(0, boxContent, cf_2(impl), impl, 2058660585)
                    // The drag handle is composed inside the box, with 0 as its second argument.
                    dragHandle.invoke(impl, 0)
                    impl.t(false)
                    impl.t(true)
                    impl.t(false)
                    impl.t(false)
                }
                impl.t(false)
                (fifth as (Any?, Any?, Any?) -> Any?).invoke(columnScope, impl, 6)
                okio.a_2.j(impl, false, true, false, false)
                return Unit
            }
        }
    }
}
