/*
 * Checks that a reset account's first login lands in the three-step onboarding, and that finishing
 * the steps saves the profile and leads to the home. The before hook calls reset for that account
 * on the shared driver. onboarding() logs in and waits for step 1, and each test then walks the
 * steps from there.
 */
package app.onboarding

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** A new account's login into onboarding, and the onboarding's three steps into the home. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private var driver: AppDriver? = null

    @Before
    fun newAccount() {
        AppDriver.shared.reset("bruno")
    }

    @After
    fun finish() {
        driver?.finish()
    }

    private fun onboarding(): AppDriver = AppDriver().apply {
        driver = this
        assertTrue(waitFor("Entrar"))
        type("Usuário", "bruno")
        type("Senha", "bruno123")
        click("Entrar")
        // This wait allows 20 seconds, as does the later wait for the home.
        assertTrue(waitFor("Passo 1 de 3", 20_000))
    }

    @Test
    fun aNewAccountGoesThroughTheStepsIntoTheHomeAndStaysSetUp() {
        val app = onboarding()
        app.type("Seu nome", "Bruno Teste")
        app.click("Avatar 2f")
        app.click("Continuar")
        assertTrue(app.waitFor("Rap / Trap"))
        app.click("Funk BR")
        app.click("Sertanejo")
        app.click("Continuar ✓")
        assertTrue(app.waitFor("Passo 3 de 3"))
        app.click("Começar a ouvir")
        assertTrue(app.waitFor("Mix pra você", 20_000))
        // The stored session must hold the name, avatar and completion flag chosen in the steps.
        // The !! fails the test if no session was stored.
        val session = runBlocking { app.app.container.sessionRepository.sessionFlow.first() }!!
        assertEquals("Bruno Teste", session.displayName)
        assertEquals("2f", session.avatarId)
        assertTrue(session.onboardingComplete)
        app.finish()
        // A second launch with the same credentials goes straight to the home, so the completed
        // onboarding was kept.
        val again = AppDriver("bruno" to "bruno123").also { driver = it }
        assertTrue(again.waitFor("Mix pra você", 20_000))
    }

    @Test
    fun eachStepWaitsForItsChoicesAndBackGoesToTheStepBefore() {
        val app = onboarding()
        assertTrue(app.texts().contains("Escolha um avatar"))
        // A one-letter name with an avatar chosen does not advance: after settling, step 1 is
        // still shown.
        app.type("Seu nome", "B")
        app.click("Avatar 1f")
        app.click("Continuar")
        app.settle(500)
        assertTrue(app.texts().contains("Passo 1 de 3"))
        app.type("Seu nome", "Bruno")
        app.click("Continuar")
        assertTrue(app.waitFor("Rap / Trap"))
        app.click("Funk BR")
        // With one genre chosen the button shows this label, and pressing it keeps step 2 on
        // screen. The first test advances with two genres.
        assertTrue(app.waitFor("Escolha 1 gênero(s)"))
        app.click("Escolha 1 gênero(s)")
        app.settle(500)
        assertTrue(app.texts().contains("Passo 2 de 3"))
        app.click("Voltar")
        assertTrue(app.waitFor("Passo 1 de 3"))
    }
}
