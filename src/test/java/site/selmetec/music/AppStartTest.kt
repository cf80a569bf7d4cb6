package site.selmetec.music

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationBuildsItsContainer() {
        val app = RuntimeEnvironment.getApplication() as AstraApplication
        assertNotNull(app.container.sessionRepository)
    }
}
