/*
 * Checks that ExploreCacheStore keeps a snapshot of moods and ready playlists per user, and that
 * clear drops it.
 */
package app.cache

import android.app.Application
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExploreCacheStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun writtenSnapshotIsReadBackForTheSameUserOnly() = runBlocking {
        val store = ExploreCacheStore(context)
        // The user is written as " Ana " and read as "ANA", so the test expects the key to ignore
        // surrounding spaces and letter case.
        store.write(" Ana ", listOf(MoodChip(id = "calm", title = "Calma")), listOf(PlaylistDto(id = "7", name = "Top")))
        val back = store.load("ANA")!!
        assertEquals("calm", back.moods.single().id)
        assertEquals("7", back.readyPlaylists.single().id)
        // Another user gets null, not ana's snapshot.
        assertNull(store.load("bruno"))
        // After clear, even the matching user finds nothing.
        store.clear()
        assertNull(store.load("ana"))
    }
}
