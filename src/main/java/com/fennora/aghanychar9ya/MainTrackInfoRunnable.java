package com.fennora.aghanychar9ya;

/**
 * Shows the info dialog without fetched track info. Artist, album, year and comment are always
 * cleared, and only the item's title and description are kept.
 */
final class MainTrackInfoRunnable implements Runnable
{
  final Audio134946 audio;
  final AudioItem item;

  MainTrackInfoRunnable(Audio134946 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio134946.clearPendingTrackInfoItem(this.audio);
    Audio134946.clearInfoLoadTask(this.audio);
    this.audio.trackInfoTitle = this.item.getTitle();
    this.audio.trackInfoArtist = "";
    this.audio.trackInfoAlbum = "";
    this.audio.trackInfoYear = "";
    this.audio.trackInfoShoutcast = "";
    this.audio.trackInfoDescription = this.item.getDescription();
    Audio134946.resetTrackInfoScrollY(this.audio);
    this.audio.showingTrackInfo = true;
    this.audio.showDialog(2);
  }
}
