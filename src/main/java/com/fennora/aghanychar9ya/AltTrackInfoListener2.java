/*
 * Receives fetched info for one item and closes dialog 3. It fills the activity's track-info
 * fields from the item and the info, resets the saved scroll, sets showingTrackInfo and opens
 * dialog 2.
 */
package com.fennora.aghanychar9ya;

final class AltTrackInfoListener2
  implements TrackInfoListener2
{
AltTrackInfoListener2(Audio134946 audio, AudioItem item)
{
  this.audio = audio;
  this.item = item;
}


  final Audio134946 audio;
  final AudioItem item;

  @SuppressWarnings("deprecation")
  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.audio.removeDialog(3);
    Audio134946.clearPendingTrackInfoItem(this.audio);
    this.audio.trackInfoTitle = this.item.getTitle();
    // With null info, artist, album and year become empty strings, not null. Title and
    // description always come from the item.
    if (info != null)
    {
      this.audio.trackInfoArtist = info.getArtist();
      this.audio.trackInfoAlbum = info.getAlbum();
      this.audio.trackInfoYear = info.getYear();
    }
    else
    {
      this.audio.trackInfoArtist = "";
      this.audio.trackInfoAlbum = "";
      this.audio.trackInfoYear = "";
    }
    // The shoutcast field is cleared on every call, whether or not info is present.
    this.audio.trackInfoShoutcast = "";
    this.audio.trackInfoDescription = this.item.getDescription();

    Audio134946.resetTrackInfoScrollY(this.audio);

    this.audio.showingTrackInfo = true;

    // The load task is cleared after the fields are filled and before dialog 2 opens, so every
    // field is set when it shows.
    Audio134946.clearInfoLoadTask(this.audio);
    this.audio.showDialog(2);
  }
}
