/*
 * Shares one track at a time: busy blocks repeat calls and is cleared after success or failure,
 * and a failure's message goes to onMessage.
 */
package app.lyrics.ui

fun shareTrack(
  scope: CoroutineScope,
  busy: MutableState<Boolean>,
  sheetVisible: MutableState<Boolean>,
  context: Context,
  track: TrackDto,
  onMessage: (String) -> Unit,
  channel: ShareChannel
) {
  if (busy.value) return
  clearFlag(sheetVisible)
  busy.value = true
  scope.launch {
    runCatching { channel.share(context, track) }
      .onFailure { onMessage(it.message.orEmpty()) }
    busy.value = false
  }
}
