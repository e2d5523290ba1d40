/*
 * Receives a load outcome for one item on behalf of Audio134950. Success passes the item and the
 * result to showTrackInfo. Two HtmlFetchTask status-page errors store the failing key in
 * lastBad7Html.
 */
package com.fennora.aghanychar9ya;

final class PlaybackLoadListener implements LoadListener {

	final Audio134950 audioActivity;
	final AudioItem item;
	
	PlaybackLoadListener(Audio134950 audioActivity, AudioItem item) {
		this.audioActivity = audioActivity;
		this.item = item;
	}

	public void onLoaded(LoadResult loadResult)
    {
        audioActivity.showTrackInfo(item, loadResult);
    }

    /**
     * Only ERROR_NO_STATUS_PAGE and ERROR_BAD_STATUS_PAGE record the key in lastBad7Html; all
     * other types are ignored.
     */
    public void onError(String key, int errorType)
    {
        switch (errorType)
        {
        case HtmlFetchTask.ERROR_NO_STATUS_PAGE: 
        case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
            audioActivity.lastBad7Html = key;
            break;
        }
    }

}
