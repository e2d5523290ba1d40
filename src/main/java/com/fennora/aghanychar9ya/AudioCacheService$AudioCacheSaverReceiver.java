/*
 * Handles broadcasts from the cache saver for the AudioCacheService it was built with. Each action
 * is handled only when its FILENAME extra matches the service's savingFileName. Whether saving
 * succeeded, was cancelled or failed, the receiver rebroadcasts the outcome, clears the saving
 * state and then starts any load queued in pendingLoadFileName. This is how requestLoad's
 * save-then-load sequence completes.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.SAVED".equals(action)) {
      String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");
      if ((fileName == null) || (!fileName.equals(this.service.savingFileName)))
        return;
      this.service.broadcastSaved(fileName);
      this.service.saving = false;
      this.service.savingFileName = "";

      // requestLoad fills pendingLoadFileName when a different file is loaded: with a.dat loaded,
      // requestLoad("b.dat") saves a.dat, and this branch then loads b.dat.
      if ((this.service.pendingLoadFileName != null) && (this.service.pendingLoadFileName.length() > 0)) {
        this.service.startLoading(this.service.pendingLoadFileName);
        // startLoading clears the pending name itself only when it actually starts. This line also
        // clears it when startLoading returns early, for example because that name is already
        // loading.
        this.service.pendingLoadFileName = "";
      }
    }
    else if ("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
        String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

        if ((fileName != null) && (fileName.equals(this.service.savingFileName))) {
          this.service.broadcastCancelled(fileName);

          this.service.saving = false;
          this.service.savingFileName = "";

          // Cancellation still releases the queued load, so the requested file is loaded even
          // though the previous one was not saved.
          if ((this.service.pendingLoadFileName != null) && (this.service.pendingLoadFileName.length() > 0)) {
            this.service.startLoading(this.service.pendingLoadFileName);
            this.service.pendingLoadFileName = "";
          }
        }
    }
    else if ("com.fennora.aghanychar9ya.AudioCacheSaver.broadcast.ERROR".equals(action)) {
        String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

        if ((fileName != null) && (fileName.equals(this.service.savingFileName))) {
          this.service.broadcastError();

          this.service.saving = false;
          this.service.savingFileName = "";

          // A failed save also lets the queued load go ahead, just as after SAVED.
          if ((this.service.pendingLoadFileName != null) && (this.service.pendingLoadFileName.length() > 0)) {
            this.service.startLoading(this.service.pendingLoadFileName);
            this.service.pendingLoadFileName = "";
          }
        }
    }
  }
}
