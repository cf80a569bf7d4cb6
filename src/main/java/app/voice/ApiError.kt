/*
 * Optional code and message parsed from a server's error response body.
 */
package app.voice

internal data class ApiErr(val code: String?, val message: String?)
