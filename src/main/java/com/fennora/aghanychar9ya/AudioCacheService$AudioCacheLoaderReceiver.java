/*
 * Handles broadcasts from the cache loader and updates the loading state of the AudioCacheService
 * it was built with. A reply counts only when its FILENAME extra equals the service's
 * loadingFileName, so replies for other files are ignored. On LOADED it installs the received
 * cache, clears a matching pending load and rebroadcasts. On CANCELLED or ERROR it rebroadcasts
 * and resets the loading flags.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.LOADED".equals(action)) {
      String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");
      // A reply for any other file returns here, for example an old file finishing after
      // startLoading has moved loadingFileName to a new one.
      if ((fileName == null) || (!fileName.equals(this.service.loadingFileName)))
        return;
      this.service.loadedFileName = fileName;
      this.service.cache = ((AudioCacheMap)intent.getParcelableExtra("com.fennora.aghanychar9ya.extra.AUDIO_CACHE"));
      if (fileName.equals(this.service.pendingLoadFileName))
        this.service.pendingLoadFileName = "";
      // The received object is a different cache from the one onCreate gave a
      // ServiceCacheListener, so a listener is attached to it here.
      this.service.cache.setListener(new LoaderCacheListener(this));
      this.service.broadcastLoaded(fileName);
      this.service.loading = false;
      // Clearing the name lets a later startLoading for the same file run, because startLoading
      // skips a name equal to loadingFileName.
      this.service.loadingFileName = "";
      return;
    }

    if ("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
      String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

      if ((fileName != null) && (fileName.equals(this.service.loadingFileName))) {
        this.service.broadcastCancelled(fileName);

        this.service.loading = false;
        this.service.loadingFileName = "";
      }

    }
    else if ("com.fennora.aghanychar9ya.AudioCacheLoader.broadcast.ERROR".equals(action)) {
        String fileName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME");

        if ((fileName != null) && (fileName.equals(this.service.loadingFileName))) {
          this.service.broadcastError();

          this.service.loading = false;
          this.service.loadingFileName = "";
        }
      }
  }
}
