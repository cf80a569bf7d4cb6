/*
 * A command to play the query that followed a play word or phrase.
 */
package app.voice

import app.command.Command

data class PlayCommand(val query: String) : Command() {
    override fun toString(): String = "Play(query=$query)"
}
