package app.voice

import be.ab_2

data class SearchCommand(val query: String) : ab_2() {
    /**
     * Overrides the data-class form so output reads Search(query=...).
     */
    override fun toString(): String = "Search(query=$query)"
}
