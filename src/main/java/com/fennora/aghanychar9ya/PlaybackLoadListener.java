package com.fennora.aghanychar9ya;

final class PlaybackLoadListener implements LoadListener {

	final Audio134935 audioActivity;
	final AudioItem item;
	
	PlaybackLoadListener(Audio134935 audioactivity, AudioItem audioitem) {
		audioActivity = audioactivity;
		item = audioitem;
	}

	public void onLoadResult(LoadResult loadResult)
    {
        audioActivity.onTrackLoaded(item, loadResult);
    }

    /**
     * Only error types -1 and -3 record the key in failedItemKey; all other types are ignored.
     */
    public void onLoadError(String key, int errorType)
    {
    	String message = "onError: " + errorType + " for: " + key;
        switch (errorType)
        {
        case -1: 
        case -3:
            audioActivity.failedItemKey = key;
            break;
        }
    }

}
