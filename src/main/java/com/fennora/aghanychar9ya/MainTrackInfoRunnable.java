package com.fennora.aghanychar9ya;

/**
 * Shows the info dialog without fetched track info. Artist, album, genre and comment are always
 * cleared, and only the item's title and description are kept.
 */
final class MainTrackInfoRunnable implements Runnable
{
  final Audio134960 audio;
  final AudioItem item;

  MainTrackInfoRunnable(Audio134960 audio134960, AudioItem task)
  {
    this.audio = audio134960;
    this.item = task;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio134960.access$5000(this.audio);
    Audio134960.access$5300(this.audio);
    this.audio.infoTitle = this.item.getTitle();
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoGenre = "";
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.getDescription();
    Audio134960.access$4600(this.audio);
    this.audio.infoDialogShown = true;
    this.audio.showDialog(2);
  }
}
