package com.fennora.aghanychar9ya;

/**
 * Shows the info dialog without fetched track info. Artist, album, genre and comment are always
 * cleared, and only the item's title and description are kept.
 */
final class AltTrackInfoRunnable implements Runnable
{
AltTrackInfoRunnable(Audio137119 audio137119, AudioItem paramAudioItem)
{
  this.audio = audio137119;
  item = paramAudioItem;
}

  final Audio137119 audio;
  final AudioItem item;

  @SuppressWarnings("deprecation")
  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio137119.access$5000(this.audio);
    Audio137119.access$5300(this.audio);
    this.audio.infoTitle = this.item.getTitle();
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoGenre = "";
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.getDescription();

    Audio137119.access$4600(this.audio);

    this.audio.infoDialogShown = true;
    this.audio.showDialog(2);
  }
}
