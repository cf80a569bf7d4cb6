/*
 * Logs in as ana, opens the search tab and types a query into its field, then checks the texts
 * that the server's results put on screen.
 */
package app.search

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** The search tab: the genre grid, a query's results from the server, and no results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    private fun search(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
        it.click("Buscar")
        // The genre heading is what the search tab shows before any query.
        assertTrue(it.waitFor("Navegar por gêneros"))
    }

    @Test
    fun aQueryShowsTheServersResults() {
        val app = search()
        app.type("O que você quer ouvir?", "Lua")
        assertTrue(app.waitFor("Melhor resultado"))
        assertTrue(app.texts().contains("Lua Serena"))
        // Once results show, the genre grid is gone.
        assertFalse(app.texts().contains("Navegar por gêneros"))
    }

    @Test
    fun aQueryThatMatchesNothingSaysSo() {
        val app = search()
        app.type("O que você quer ouvir?", "zzxxqq")
        // zzxxqq is a query the server matches nothing for.
        assertTrue(app.waitFor("Nada encontrado para"))
    }
}
