/*
 * Sets the selected id from a one-string callback, with mode 0 and other modes treating the text
 * state differently.
 */
package app.profile

import androidx.compose.runtime.MutableState

class SelectionUpdater(
    val selectedState: MutableState<String>,
    val textState: MutableState<String?>,
    val mode: Int,
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (mode) {
                0 -> {
                    selectedState.value = id
                    // Only "custom" keeps the typed text.
                    if (id != "custom") textState.value = ""
                }

                else -> {
                    // Blank ids are ignored.
                    if (!id.isBlank()) {
                        selectedState.value = id
                        textState.value = null
                    }
                }
            }
    }
}
