package app.command

/**
 * A spoken command as VoiceKeywords.parseVoiceCommand reads it: play or search with a query,
 * pause, resume, next, previous, or a phrase it does not know (their classes are in app.voice).
 */
abstract class Command
