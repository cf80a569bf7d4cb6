package app.lyrics.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertTrue
import site.selmetec.music.AppDriver

/**
 * Now playing as the lyrics and favourites tests open it: ana plays "Vidro" (liked, with synced
 * lyrics 0.7 s apart) from the home with repeat-one on, since the short tones would move the queue
 * on by themselves; pauses it; and opens now playing from the mini-player. Robolectric's
 * choreographer stays as it is: paused (as NowPlayingTest has it), no screen recomposes any more
 * once now playing is open, and these tests watch the screen change.
 */
internal fun openNowPlayingOnVidro(): AppDriver {
    val app = AppDriver("ana" to "ana123")
    assertTrue(app.waitFor("Mix pra você"))
    val player = app.app.container.player
    repeat(2) { player.cycleRepeatMode() }
    app.click("Vidro")
    assertTrue(app.waitUntil(8_000) { player.isPlaying.value })
    player.togglePlayPause()
    assertTrue(app.waitUntil { !player.isPlaying.value && player.currentTrack.value?.title == "Vidro" })
    // In the search tab, the mini-player's title is the only "Vidro" on screen.
    app.click("Buscar")
    assertTrue(app.waitFor("Navegar por gêneros"))
    app.click("Vidro")
    assertTrue(app.waitFor("Prévia da letra"))
    return app
}

private fun SemanticsNode.hasText(): Boolean = config.getOrNull(SemanticsProperties.Text) != null ||
    config.getOrNull(SemanticsProperties.ContentDescription) != null || children.any { it.hasText() }

private fun AppDriver.iconButtons(): List<SemanticsNode> =
    nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() }

/** The now-playing buttons show icons alone: the row of [count] text-less buttons, left to right. */
internal fun AppDriver.buttonRow(count: Int): List<SemanticsNode> =
    iconButtons().groupBy { it.boundsInRoot.center.y.toInt() }.values.first { it.size == count }.sortedBy { it.boundsInRoot.left }

/** The heart: the text-less button at the right of the track's [title]. */
internal fun AppDriver.heart(title: String): SemanticsNode {
    val row = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == title } == true }.boundsInRoot
    return iconButtons().filter { it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }.maxBy { it.boundsInRoot.left }
}

internal fun AppDriver.press(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** The font size, in sp, that the text [text] is drawn with. */
internal fun AppDriver.fontSize(text: String): Float {
    val node = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
    val layout = mutableListOf<TextLayoutResult>()
    node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
    return layout.first().layoutInput.style.fontSize.value
}
