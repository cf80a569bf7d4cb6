/*
 * Re-runs one of four composables with arguments captured at construction, chosen by type. The
 * same three slots, item, first and second, are cast differently in each branch, so the
 * constructor's argument order must match the branch. The flags given to invoke are never read.
 * Instead, the captured changed value with bit 0 set is passed through updateChangedFlags.
 */
package app.ui.content

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.screen.SegmentedToggle
import app.settings.SegmentedOption
import app.settings.Settings
import app.cache.SettingsStore
import app.ui.compose.artistCard
import app.ui.components.ByteOps
import app.ui.components.CuriosityCard
import site.selmetec.music.data.model.ArtistCuriosity
import site.selmetec.music.data.model.ArtistDto

class ArtistItemLambda(
    private val item: Any?,
    private val enabled: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val changed: Int,
    private val type: Int
) : kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {

    /**
     * Puts settings into item and settingsStore into first, and fixes type 2, matching the casts
     * in the SettingsSection branch.
     */
    constructor(settingsStore: SettingsStore, settings: Settings, enabled: Boolean, onClick: Function0<*>, changed: Int) : this(settings, enabled, settingsStore, onClick, changed, 2)

    override fun invoke(composer: Composer, flags: Int) {
        when (type) {
            // A captured value whose runtime type does not fit this branch's cast throws
            // ClassCastException.
            0 -> SegmentedToggle(item as Settings, enabled, first as Function1<*, *>, second as Function1<*, *>, composer, updateChangedFlags(changed or 1))
            1 -> artistCard(item as ArtistDto, enabled, first as Function0<*>, second as ba.n_2?, composer, updateChangedFlags(changed or 1))
            2 -> ByteOps.SettingsSection(first as SettingsStore, item as Settings, enabled, second as Function0<*>, composer, updateChangedFlags(changed or 1))
            else -> CuriosityCard(item as ArtistCuriosity, enabled, first as SegmentedOption, second as ba.n_2?, composer, updateChangedFlags(changed or 1))
        }
    }
}
