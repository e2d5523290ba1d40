package com.fennora.aghanychar9ya;

/**
 * Fills the activity's info fields from fetched track info, then replaces dialog 3 with dialog 2.
 */
final class AltTrackInfoListener2
  implements TrackInfoListener2
{
AltTrackInfoListener2(Audio137119 audio137119, AudioItem paramAudioItem)
{
  this.audio = audio137119;
  item = paramAudioItem;
}


  final Audio137119 audio;
  final AudioItem item;

  @SuppressWarnings("deprecation")
  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.audio.removeDialog(3);
    Audio137119.access$5000(this.audio);
    this.audio.infoTitle = this.item.getTitle();
    // With null info, artist, album and genre become empty strings, not null. Title and
    // description always come from the item.
    if (info != null)
    {
      this.audio.infoArtist = info.getArtist();
      this.audio.infoAlbum = info.getAlbum();
      this.audio.infoGenre = info.getGenre();
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoGenre = "";
    }
    this.audio.infoComment = "";
    this.audio.infoDescription = this.item.getDescription();

    Audio137119.access$4600(this.audio);

    this.audio.infoDialogShown = true;

    Audio137119.access$5300(this.audio);
    this.audio.showDialog(2);
  }
}
