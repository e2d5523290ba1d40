package com.fennora.aghanychar9ya;

/**
 * Passes one item's load result on to the activity.
 */
final class ItemCallbackListener implements LoadListener
{
	final Audio134946	activity;
	final AudioItem		item;
	
	ItemCallbackListener(Audio134946 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onLoaded(LoadResult result)
	{
		Audio134946.postTrackInfo(this.activity, this.item, result);
	}
	
	@Override
	public final void onError(String url, int error)
	{
		switch (error)
		{
			// Only a missing or unreadable status page records the failing URL on the activity.
			// All other codes are ignored.
			case HtmlFetchTask.ERROR_BAD_STATUS_PAGE:
			case HtmlFetchTask.ERROR_NO_STATUS_PAGE:
			{
				this.activity.lastBad7Html = url;
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
