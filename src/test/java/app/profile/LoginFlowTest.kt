/*
 * Logs in through the form with accounts the test server knows, then checks the screen texts and
 * the stored session. login starts a driver with no saved account, waits for the form and submits
 * it. session reads the first value of the session repository's flow, which is null when nothing
 * is stored. The accounts ana, edu, carla and diego each lead to a different outcome.
 */
package app.profile

import app.cache.sessionDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** Login and the blocked screen, through the login form against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * The driver the current test made, closed by finish if present.
     */
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /**
     * AppDriver() without credentials starts at the login form.
     */
    private fun login(user: String, password: String): AppDriver = AppDriver().apply {
        driver = this
        assertTrue(waitFor("Entrar"))
        type("Usuário", user)
        type("Senha", password)
        click("Entrar")
    }

    /**
     * Blocks on the first value the flow emits, so it reads what is stored at that moment.
     */
    private fun AppDriver.session() = runBlocking { app.container.sessionRepository.sessionFlow.first() }

    @Test
    fun validLoginStoresTheSessionAndLeavesTheForm() {
        val app = login("ana", "ana123")
        // Waits for up to 10 000 ms for the password label to leave the screen, which shows the
        // form is gone.
        assertTrue(app.waitUntil(10_000) { app.texts().none { it == "Senha" } })
        val session = app.session()!!
        assertEquals("ana", session.username)
        assertEquals(app.server.url, session.serverUrl)
        assertTrue(session.onboardingComplete)
    }

    @Test
    fun wrongPasswordShowsTheErrorClearsTheSessionAndAllowsAnotherTry() {
        val app = login("ana", "errada")
        assertTrue(app.waitFor("Usuário ou senha inválidos"))
        // The failed attempt stored no session.
        assertNull(app.session())
        // Only the password is typed again; the user name stays in its field.
        app.type("Senha", "ana123")
        app.click("Entrar")
        // The wait's result is not asserted; the next line checks the outcome.
        app.waitUntil(10_000) { app.session() != null }
        assertEquals("ana", app.session()?.username)
    }

    @Test
    fun connectionLimitShowsTheServerMessage() {
        val app = login("edu", "edu123")
        assertTrue(app.waitFor("Limite de conexões atingido"))
        assertNull(app.session())
    }

    @Test
    fun blockedAccountShowsTheBlockedScreenUntilAnotherAccountIsUsed() {
        val app = login("carla", "carla123")
        assertTrue(app.waitFor("Conta bloqueada"))
        // The blocked screen shows the account's name.
        assertTrue(app.texts().contains("Carla"))
        app.click("Verificar novamente")
        // Gives the recheck time to answer; the account is still blocked, so the screen stays.
        app.settle(1000)
        assertTrue(app.texts().contains("Conta bloqueada"))
        app.click("Usar outra conta")
        assertTrue(app.waitFor("Entrar"))
        assertNull(app.session())
        // Beyond the session flow being null, the underlying DataStore holds no keys at all.
        assertTrue(runBlocking { app.app.sessionDataStore.data.first() }.asMap().isEmpty())
    }

    @Test
    fun expiredAccountSaysSo() {
        val app = login("diego", "diego123")
        assertTrue(app.waitFor("Assinatura expirada"))
    }
}
