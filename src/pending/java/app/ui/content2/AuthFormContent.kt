/*
 * Holds the label, hint, text, callbacks and flags of a form field and forwards them to be.x.y
 * when invoked, ignoring the incoming int.
 */
package app.ui.content2

class AuthFormContent(
    val label: String,
    val hint: String,
    val singleLine: Boolean,
    val prefix: String,
    val onTextChange: (Any?) -> Any?,
    val onFocusChange: (Any?) -> Any?,
    val interactionSource: M0.ac_2,
    val isError: Boolean,
    val enabled: Boolean,
    val readOnly: Boolean,
    val text: String,
    val supportingLabel: String,
    val leadingIcon: () -> Any?,
    val textStyle: ba.n_2,
    val minLines: Int,
    val maxLines: Int,
    val flags: Int,
) : (ao.m_2, Int) -> Unit {
    override fun invoke(m: ao.m_2, value: Int) {
        // minLines gets bit 0 set before ao.r_2.au while maxLines goes through as it is, so
        // minLines 2 becomes 3 and 1 stays 1.
        be.x.y(
            label,
            hint,
            singleLine,
            prefix,
            onTextChange,
            onFocusChange,
            interactionSource,
            isError,
            enabled,
            readOnly,
            text,
            supportingLabel,
            leadingIcon,
            textStyle,
            m,
            ao.r_2.au(minLines or 1),
            ao.r_2.au(maxLines),
            flags,
        )
    }
}
