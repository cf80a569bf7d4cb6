package site.selmetec.music

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: starts the server replacement (stubs/) on a free port, points the app's bootstrap
 * setting at it, then Android (here Robolectric) creates AstraApplication and launches MainActivity.
 * With no saved session the first screen is the login form. Writes target/start/screen.png and
 * prints the visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun startShowsLoginScreen() {
        val app = AppDriver()
        assertTrue("login screen", app.waitFor("Entrar"))
        app.screenshot(File("target/start/screen.png"))
        println("Visible texts: " + app.texts())
        val texts = app.texts()
        assertTrue(texts.containsAll(listOf("Usuário", "Senha", "Entrar")))
        app.finish()
    }
}
