/*
 * Re-runs one of five composable calls with up to six captured values held in generic slots. The
 * private primary constructor takes type first. Each public constructor either fixes the type or
 * passes it through, and it may reorder its arguments into the slots. invoke then casts the slots
 * back into the callee's parameter order.
 */
package app.ui.content

import al.h2
import al.l0_2
import al.t9_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.screen.AvatarNameEditor
import u.bh_2
import z.bd_2

class ComposableSlotLambda private constructor(
    private val type: Int,
    private val changed: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?
) : kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {

    /**
     * Always builds type 2.
     */
    constructor(
        changed: Int,
        first: Function2<*, *, *>,
        second: aw.a_2,
        third: Function2<*, *, *>,
        fourth: Function2<*, *, *>,
        fifth: t9_2,
        sixth: Function2<*, *, *>
    ) : this(2, changed, first, second, third, fourth, fifth, sixth)

    constructor(first: aw.a_2?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, changed: Int, type: Int) :
        this(type, changed, first, second, third, fourth, fifth, sixth)

    /**
     * Stores title and subtitle in the second and third slots and the three callbacks in slots
     * four to six. Branch 0 restores AvatarNameEditor's order.
     */
    constructor(
        text: String,
        onTextChange: Function1<*, *>,
        onConfirm: Function0<*>,
        onDismiss: Function0<*>,
        title: String,
        subtitle: String,
        changed: Int
    ) : this(0, changed, text, title, subtitle, onTextChange, onConfirm, onDismiss)

    /**
     * alignment goes into the third slot and onFirstChange into the fourth, so the else branch
     * passes fourth before third.
     */
    constructor(
        state: bh_2,
        modifier: ba.n_2,
        onFirstChange: Function1<*, *>,
        alignment: ba.c_2,
        onSecondChange: Function1<*, *>,
        content: aw.a_2,
        changed: Int
    ) : this(4, changed, state, modifier, alignment, onFirstChange, onSecondChange, content)

    override fun invoke(composer: Composer, flags: Int) {
        when (type) {
            0 -> AvatarNameEditor(first as String, fourth as Function1<*, *>, fifth as Function0<*>, sixth as Function0<*>, second as String, third as String, composer, updateChangedFlags(changed or 1))
            1 -> al.ai_2.b(first as aw.a_2?, second as ba.n_2?, third as Function2<*, *, *>?, fourth as Function3<*, *, *, *>?, fifth as bd_2?, sixth as h2?, composer, updateChangedFlags(changed or 1))
            // This is the only branch that reads invoke's flags, with mask 3. It then forwards
            // changed as a plain argument and passes 0 as the callee's flags.
            2 -> if ((flags and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                l0_2.d(changed, first as Function2<*, *, *>?, second as aw.a_2?, third as Function2<*, *, *>?, fourth as Function2<*, *, *>?, fifth as t9_2?, sixth as Function2<*, *, *>?, composer, 0)
            }
            // Unlike the other branches, bit 0 is set on the result of updateChangedFlags, not on
            // changed before the call.
            3 -> (first as aw.a_2).b(second as Float?, third as bg.r_2?, fourth as bg.r_2?, fifth as Float?, sixth as Float?, composer, updateChangedFlags(changed) or 1)
            else -> be.f_2.b(first as bh_2?, second as ba.n_2?, fourth as Function1<*, *>?, third as ba.c_2?, fifth as Function1<*, *>?, sixth as aw.a_2?, composer, updateChangedFlags(changed or 1))
        }
    }
}
