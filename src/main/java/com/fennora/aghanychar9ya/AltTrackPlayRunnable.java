/*
 * Holds an item and its LoadResult until run. Unlike the other track-info paths, it leaves the
 * pending item and the load task untouched.
 */
package com.fennora.aghanychar9ya;

/**
 * Removes dialog 3, applies the load result, shows dialog 2 with showingTrackInfo set.
 */
final class AltTrackPlayRunnable implements Runnable
{
  final Audio134946 audio;
  final AudioItem item;
  final LoadResult result;

  AltTrackPlayRunnable(Audio134946 audio, AudioItem item, LoadResult result)
  {
    this.audio = audio;
    this.item = item;
    this.result = result;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio134946.setTrackInfo(this.audio, this.item, this.result);
    Audio134946.resetTrackInfoScrollY(this.audio);
    this.audio.showingTrackInfo = true;
    this.audio.showDialog(2);
  }
}
