/*
 * Copies downloader progress into the owning service's cache and announces it again under the
 * AudioCache broadcast actions. Every action reads the FROM_URI extra and acts only on a non-empty
 * URI that the cache already tracks, so untracked URIs change nothing. DOWNLOADING and DOWNLOADED
 * set the matching status and rebroadcast with the target path. DOWNLOADED also marks the item
 * playable and passes on the AUTOPLAY flag. CANCELLED only records the status, while ERROR records
 * it and then broadcasts either the downloader's message or a generic error.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{
  final AudioCacheService service;

  public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.fennora.aghanychar9ya.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
      String fromUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");

      // isTracked keeps the receiver from creating status entries for URIs that the cache never
      // listed.
      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.isTracked(fromUri))) {
        String saveTo = intent.getStringExtra("com.fennora.aghanychar9ya.extra.TO_PATH");
        this.service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
        this.service.broadcastDownloading(fromUri, saveTo);
      }
    }
    // This starts a separate if chain, so a DOWNLOADING intent is also tested against the actions
    // below, though it matches none of them.
    if ("com.fennora.aghanychar9ya.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
      String fromUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");

      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.isTracked(fromUri))) {
        String saveTo = intent.getStringExtra("com.fennora.aghanychar9ya.extra.TO_PATH");
        // The item becomes playable together with the DOWNLOADED status. deleteCached reverses
        // both when it finds the file is gone.
        this.service.cache.setPlayable(fromUri, true);
        this.service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
        boolean autoPlay = intent.getBooleanExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
        this.service.broadcastDownloaded(fromUri, saveTo, autoPlay);
      }

    }
    else if ("com.fennora.aghanychar9ya.FileDownloader.broadcast.CANCELLED".equals(action)) {
        String fromUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");

        if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.isTracked(fromUri)))
          this.service.cache.setStatus(fromUri, CacheState.CANCELLED);
      }
    else if ("com.fennora.aghanychar9ya.FileDownloader.broadcast.ERROR".equals(action)) {
      String fromUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");

      if ((fromUri != null) && (fromUri.length() > 0) && (this.service.cache.isTracked(fromUri))) {
        this.service.cache.setStatus(fromUri, CacheState.ERROR);

        String message = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");

        // A missing or empty message falls back to broadcastError, whose FILE extra is empty, so
        // listeners then cannot tell which URI failed.
        if ((message != null) && (message.length() > 0))
          this.service.broadcastErrorMessage(fromUri, message);
        else
          this.service.broadcastError();
      }
    }
  }
}
