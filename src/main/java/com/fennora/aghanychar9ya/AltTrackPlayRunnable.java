package com.fennora.aghanychar9ya;

/**
 * Removes dialog 3, applies the load result, shows dialog 2 with infoDialogShown set, then passes
 * the item's URL to access$4100.
 */
final class AltTrackPlayRunnable implements Runnable
{
  final Audio137119 audio;
  final AudioItem task;
  final LoadResult result;

  AltTrackPlayRunnable(Audio137119 audio137119, AudioItem task, LoadResult result)
  {
    this.audio = audio137119;
    this.task = task;
    this.result = result;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio137119.access$3200(this.audio, this.task, this.result);
    Audio137119.access$4600(this.audio);
    this.audio.infoDialogShown = true;
    this.audio.showDialog(2);
    Audio137119.access$4100(this.audio, this.task.getUrl());
  }
}
