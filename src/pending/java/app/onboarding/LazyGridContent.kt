/*
 * Fills the grid through ab.j_2.ba, passing 9, null, the shared gridItemContent and 14.
 */
package app.onboarding

object LazyGridContent : (Any?) -> Unit {
    override fun invoke(grid: Any?) {
        ab.j_2.ba(grid as ab.j_2, 9, null, OnboardingSingletons.gridItemContent, 14)
    }
}
