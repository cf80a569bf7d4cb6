/*
 * Provides static one-line wrappers around Android notification-channel, PendingIntent,
 * broadcast-receiver, audio-focus, binder and job-scheduling calls. Most take the platform object
 * as a parameter and return its result unchanged. Two of the methods have empty bodies.
 */
package app.cache;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;

import androidx.core.app.BinderOwner;

public abstract class PlaybackSystemHelper {
    public static void noOp() {}

    public static void silenceChannel(NotificationChannel channel) {
      channel.setSound(null, null);
   }

    public static void disableVibration(NotificationChannel channel) {
      channel.enableVibration(false);
   }

    public static void setLockscreenPublic(NotificationChannel channel) {
      channel.setLockscreenVisibility(1);
   }

    public static NotificationChannel createPlaybackChannel() {
      // Uses the same channel id that getPlaybackChannel looks up, so the two ids must change
      // together.
      return new NotificationChannel("astra_playback_premium", "Player ASTRA", 3);
   }

    public static NotificationChannel getPlaybackChannel(NotificationManager manager) {
      // Returns null until a channel with this id has been created on the manager.
      return manager.getNotificationChannel("astra_playback_premium");
   }

    /**
     * The parameters come in the order id, importance, name, while the NotificationChannel
     * constructor takes id, name, importance.
     */
    public static NotificationChannel createChannel(String id, int importance, String name) {
      return new NotificationChannel(id, name, importance);
   }

    public static PendingIntent createForegroundPendingIntent(int requestCode, Context context, Intent intent) {
      // The flags value is fixed; only the request code and the intent come from the caller.
      PendingIntent pendingIntent = PendingIntent.getForegroundService(context, requestCode, intent, 67108864);
      return pendingIntent;
   }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // Passes a fixed flags value. The result is the first matching sticky broadcast, or null if
      // there is none.
      return context.registerReceiver(receiver, filter, 4);
   }

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
      return new AudioFocusRequest.Builder(focusGain);
   }

    public static AudioFocusRequest.Builder copyFocusRequestBuilder(AudioFocusRequest request) {
      // The new builder starts from the given request's settings.
      return new AudioFocusRequest.Builder(request);
   }

    public static IBinder getBinderFromCompat(BinderOwner owner) {
      return owner.getBinder();
   }

    public static void noOpSecondary() {}

    public static void requireStorageNotLow(JobInfo.Builder builder) {
      builder.setRequiresStorageNotLow(true);
   }

    public static void setPlaybackChannelDescription(NotificationChannel channel) {
      channel.setDescription("Controles de reprodução");
   }

    public static void abandonFocus(AudioManager manager, AudioFocusRequest request) {
      manager.abandonAudioFocusRequest(request);
   }
}
