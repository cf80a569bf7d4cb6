/*
 * A one-argument function whose behaviour is picked by kind: kinds 0 to 14 each have a branch, and
 * every other kind takes the last branch. first and second are captured inputs that each branch
 * casts to the types it needs, as it does the argument, so a kind paired with the wrong stored
 * values fails with ClassCastException at call time. Some branches return Unit, others the result
 * of I.o_2 or a computed value.
 */
package app.onboarding

import android.view.View
import app.voice.VoiceSttCallbacks
import app.voice.VoiceSttFailure
import app.voice.VoiceSttState
import kotlin.math.roundToInt

class DispatchingLambda(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Stores the callback as first and u.bk_2.a as second with kind 6, so u.bk_2.a must cast to
     * u.bj_2 there.
     */
    constructor(callback: (Any?, Any?) -> Any?) : this(callback, u.bk_2.a, 6)

    override fun invoke(ex: Any?): Any? = ex.let { scope ->
        val a = first
        val b = second
        when (kind) {
            0 -> {
                // Lista horizontal: chave, tipo e conteúdo de cada item
                val listScope = scope as aa.h_2
                val items = a as List<*>
                val count = items.size
                // Both lookups are built from items, the same list whose size gives count.
                val keyFn = c1.u_2(11, items)
                val typeFn = c1.u_2(12, items)
                val itemContent = Z0.g_2(items, b as Function1<*, *>, 4)
                listScope.ba(count, keyFn, typeFn, aw.a_2(-632_812_321, itemContent, true))
                Unit
            }
            1 -> {
                // Em falha, tenta de novo, salvo quando o erro é de permissão
                val err = scope as VoiceSttFailure
                val state = a as VoiceSttState
                val callbacks = b as VoiceSttCallbacks
                // A retry needs state.d false, state.b.d() true and a lowercased message with
                // neither spelling; "Sem PERMISSÃO" lowercases to contain "permissão" and goes to
                // callbacks.e instead.
                val retry = !state.d && state.b.d() && run {
                    val msg = err.a.lowercase()
                    val isPermission = msg.contains("permissão") || msg.contains("permissao")
                    !isPermission
                }
                if (retry) {
                    state.e(callbacks)
                } else {
                    callbacks.e.invoke(err)
                }
                Unit
            }
            2 -> {
                scope as ao.ah_2
                I.o_2(a as m1.x, b as ao.bb_2, 5)
            }
            3 -> {
                scope as bt.at_2
                val zIndex = (b as t.p_2).c.g()
                bt.at_2.c(a as bt.au_2, 0, 0, zIndex)
                Unit
            }
            4 -> {
                val interval = scope as u.bc_2
                val scrollState = a as t.i_2
                val startState = scrollState.d.get(interval.a()) as ao.cz_2?
                var endMs = 0L
                // startMs and endMs stay 0 when scrollState.d has no entry for interval.a() or
                // interval.c(); an entry supplies the a field of its cq.k_2 value.
                val startMs = if (startState != null) (startState.value as cq.k_2).a else 0L
                val endState = scrollState.d.get(interval.c()) as ao.cz_2?
                if (endState != null) {
                    endMs = (endState.value as cq.k_2).a
                }
                val spec = (b as t.h_2).c.value as t.aj?
                val custom = if (spec != null) {
                    spec.b.invoke(cq.k_2(startMs), cq.k_2(endMs)) as u.aa_2?
                } else {
                    null
                }
                // Falls back to u.d_2.p(0f, 0f, null, 7) when the spec in t.h_2.c is null or its
                // function returns null.
                custom ?: u.d_2.p(0.0f, 0.0f, null, 7)
            }
            5 -> {
                val composable = scope as ao.ah_2
                val budget = a as u.ai_2
                val listener = b as u.af_2
                budget.a.b(listener)
                budget.b.value = true
                I.o_2(budget, listener, 6)
            }
            6 -> {
                val callback = scope as u.j_2
                val ok = callback.e.value
                // The ok value is read before the u.bj_2 function maps callback.f, then both go to
                // first in that order.
                val error = (b as u.bj_2).b.invoke(callback.f)
                @Suppress("UNCHECKED_CAST")
                (a as (Any?, Any?) -> Any?).invoke(ok, error)
                Unit
            }
            7 -> {
                scope as ao.ah_2
                val owner = a as u.bh_2
                val child = b as u.bh_2
                // The child is added to owner.i before I.o_2 runs, as branch 9 does with owner.h,
                // so each call adds one more entry.
                owner.i.add(child)
                I.o_2(owner, child, 7)
            }
            8 -> {
                scope as ao.ah_2
                I.o_2(a as u.bh_2, b as u.bb_2, 8)
            }
            9 -> {
                scope as ao.ah_2
                val owner = a as u.bh_2
                val entry = b as u.be_2
                owner.h.add(entry)
                I.o_2(owner, entry, 9)
            }
            10 -> {
                val density = scope as bv.ag_2
                density.b()
                val constraints = a as bg.ag_2
                val measurable = b as bg.n_2
                bi.e_2.g(density, constraints, measurable, 0.0f, null, 60)
                Unit
            }
            11 -> {
                val placement = scope as bt.at_2
                val scroll = b as v.bm_2
                // Negating r.d() and scaling by bw() gives the offset; r.d() 10 and bw() 0.25 give
                // -2.5, which roundToInt rounds to -2.
                val inset = -(scroll.r.d() as Number).toFloat()
                val offset = (scroll.bw() * inset).roundToInt()
                bt.at_2.k(placement, a as bt.au_2, offset, 0, null, 12)
                Unit
            }
            12 -> {
                val cause = scope as Throwable
                val owner = a as ac.o_2
                owner.a.l(b as w.m_2)
                Unit
            }
            13 -> {
                val raw = scope as bf.c_2
                val receiver = a as w.cf_2
                val base = raw.a
                // When receiver.d is true the value goes through bf.c_2.h with -1f both before and
                // after receiver.a, so both sides of the conversion are treated alike.
                val input = if (receiver.d) bf.c_2.h(base, -1f) else base
                val inputPx = b as w.bl_2
                val converted = receiver.a(inputPx, input, 2)
                val output = if (receiver.d) bf.c_2.h(converted, -1f) else converted
                bf.c_2(output)
            }
            14 -> {
                (scope as Number).toLong()
                val animator = a as w.x0_2
                val deltaSeconds = animator.e
                // The stored value is zeroed before b runs, so each amount is handed out once, and
                // animator.e reads 0 during the call.
                animator.e = 0f
                @Suppress("UNCHECKED_CAST")
                (b as (Any?) -> Any?).invoke(deltaSeconds)
                Unit
            }
            else -> {
                // Na primeira utilização, registra o listener de insets na view
                scope as ao.ah_2
                val holder = a as z.be_2
                val view = b as View
                // Only a call that finds t at 0 installs the listener, and requestApplyInsets runs
                // only if the view is already attached.
                if (holder.t == 0) {
                    val listener = holder.u
                    y1.af_2.u(view, listener)
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    y1.aq_2.j(view, listener)
                }
                // t counts every call, so a second call skips the setup and leaves t at 2.
                holder.t++
                I.o_2(holder, view, 10)
            }
        }
    }
}
