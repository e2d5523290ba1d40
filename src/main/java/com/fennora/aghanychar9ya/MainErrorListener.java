package com.fennora.aghanychar9ya;

/**
 * Forwards load results to the activity and remembers which URL failed.
 */
final class MainErrorListener implements LoadListener
{
  final Audio134946 audio;
  final AudioItem item;

  MainErrorListener(Audio134946 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void onLoaded(LoadResult result)
  {
    Audio134946.postTrackInfo(this.audio, this.item, result);
  }

  @Override
  public final void onError(String sourceUrl, int errorCode)
  {
    switch (errorCode)
    {
      // Only a missing or unreadable status page records the failing URL. Every other code
      // is ignored.
      case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
      case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
        this.audio.lastBad7Html = sourceUrl;
        break;
      default:
        break;
    }
  }
}
