/*
 * A command to search for the query that followed a search word.
 */
package app.voice

import app.command.Command

data class SearchCommand(val query: String) : Command() {
    override fun toString(): String = "Search(query=$query)"
}
