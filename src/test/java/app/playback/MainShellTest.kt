/*
 * Exercises the main shell: switching tabs, the wide-screen side bar, the mini-player opening now
 * playing, the account's activation code, and a logout confirmed through a dialog. home() logs in
 * and waits for the home feed. The tests then compare the shown texts with the session repository
 * and with the test server's records for this device.
 */
package app.playback

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/** The main shell's tabs, and the account route with the activation code and logout. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    private fun home(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
    }

    @Test
    fun eachTabOpensItsRouteAndHomeComesBack() {
        val app = home()
        // The phone layout shows no user name, which is how the wide-screen test tells the side
        // bar apart.
        assertFalse(app.texts().contains("Ana"))
        for ((tab, shown) in listOf("Explorar" to "Playlists prontas", "Buscar" to "Navegar por gêneros", "Você" to "Sua biblioteca")) {
            app.click(tab)
            assertTrue(app.waitFor(shown))
            // Settling lets the home leave the composition before its heading is checked as gone.
            app.settle(300)
            assertFalse(app.texts().contains("Mix pra você"))
        }
        app.click("Início")
        assertTrue(app.waitFor("Mix pra você"))
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    fun aWideScreenHasTheSideBarInsteadOfTheTabBar() {
        val app = home()
        // The side bar names the user above its tabs; the phone layout has no such line.
        assertTrue(app.texts().contains("Ana"))
        app.click("Explorar")
        assertTrue(app.waitFor("Playlists prontas"))
    }

    @Test
    fun aPlayingTrackShowsInTheMiniPlayerWhichOpensNowPlaying() {
        val app = home()
        app.click("Vidro")
        val player = app.app.container.player
        app.click("Buscar")
        assertTrue(app.waitFor("Navegar por gêneros"))
        // The generated tones are short, so the queue moves on: the mini-player follows the player.
        assertTrue(app.waitUntil(8_000) { player.currentTrack.value?.let { it.title in app.texts() && it.artist in app.texts() } == true })
        // The title is read again here, because the queue may have moved on during the wait.
        app.click(player.currentTrack.value!!.title)
        // Now playing has the screen to itself: the search is gone, the lyrics preview shows.
        assertTrue(app.waitUntil(8_000) { app.texts().let { "Navegar por gêneros" !in it && "Prévia da letra" in it } })
    }

    @Test
    fun accountShowsTheDeviceActivationCode() {
        val app = home()
        app.click("Perfil")
        assertTrue(app.waitFor("Mostre este código"))
        val deviceId = runBlocking { app.app.container.sessionRepository.deviceId() }
        // The server must hold a code for this device id, and the screen must show that same code.
        val code = app.server.activationCode(deviceId)!!
        assertTrue(app.waitFor(code))
    }

    @Test
    fun logoutAsksFirstThenSignsOutEverywhere() {
        val app = home()
        val deviceId = runBlocking { app.app.container.sessionRepository.deviceId() }
        assertTrue(deviceId in app.server.devices("ana"))
        app.click("Perfil")
        assertTrue(app.waitFor("Sair da conta"))
        app.click("Sair da conta")
        assertTrue(app.waitFor("Sair da conta?"))
        // Cancelling closes the dialog and keeps the session. Only confirming with Sair signs out.
        app.click("Cancelar")
        app.settle(300)
        assertFalse(app.texts().contains("Sair da conta?"))
        app.click("Sair da conta")
        assertTrue(app.waitFor("Sair da conta?"))
        app.click("Sair")
        assertTrue(app.waitFor("Entrar"))
        // Logout clears the stored session and the cached home for the account, and removes this
        // device from the server's list, which held it before.
        assertNull(runBlocking { app.app.container.sessionRepository.sessionFlow.first() })
        assertNull(runBlocking { app.app.container.homeCache.readHome("ana") })
        assertFalse(deviceId in app.server.devices("ana"))
    }
}
