/*
 * Mirrors audio service broadcasts into the Audio134946 screen, reading and writing the activity's
 * fields directly. Every broadcast is ignored unless the service is playing the activity's own
 * playlist. State changes switch the play and pause buttons, start or stop the blinking paused
 * indicator, reset the seek bar and time where needed, then redraw the list. Position changes move
 * the seek bar and time label, and now-playing text and error broadcasts set the track title.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio134946$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio134946 activity;

    public Audio134946$AudioServiceReceiver(Audio134946 activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if (activity.isPlayingThisPlaylist()) {
			if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action)) {
				String value = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");

				// valueOf throws if the STATE extra is missing or names no PlaybackState constant.
				PlaybackState state = PlaybackState.valueOf(value);
				switch (state) {
					case Paused:
						Audio134946.showPlaying(activity, false);
						if (activity.pausedIndicator != null)
						{
							activity.pausedIndicator.start();
						}
						break;
					// A preparing track starts from zero, so the seek bar and time label are reset
					// and the title is taken from the service.
					case Preparing:
						if (activity.audioService != null)
						{
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						Audio134946.showPlaying(activity, true);
						if (activity.pausedIndicator != null && activity.currentTimeView != null)
						{
							activity.pausedIndicator.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
			        	if (activity.seekBar != null) {
			        		activity.seekBar.setProgress(0);
			        	}
			        	activity.setCurrentTime("0:00");
						break;
					case Playing:
						activity.updateSeekBar();
						Audio134946.showPlaying(activity, true);
						if (activity.pausedIndicator != null && activity.currentTimeView != null)
						{
							activity.pausedIndicator.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					case Stopped:
						// The activity's onStop nulls the seek bar field, so it is looked up again
						// before being reset.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
			        	if (activity.seekBar != null) {
			        		activity.seekBar.setProgress(0);
			        	}
			        	activity.setCurrentTime("0:00");
			        	Audio134946.showPlaying(activity, false);
						if (activity.pausedIndicator != null && activity.currentTimeView != null)
						{
							activity.pausedIndicator.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// The title is blanked unless it already shows the no_track text.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					default:
						break;
				}
				// Every state change redraws the list rows.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}			
			else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing extra gives 0; the same value moves the seek bar and, once
					// formatted, fills the time label.
					int progress = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0); 
					activity.seekBar.setProgress(progress);
					activity.setCurrentTime(TimeFormatter.format(progress));
				}
			}
			else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlaying = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
				// Empty or missing text becomes the no_track string. Non-empty text is blanked
				// when the service is stopped and the title isn't already no_track, so a stopped
				// player shows an empty title instead of the old track.
				if (nowPlaying != null && nowPlaying.length() != 0) {
					if (activity.audioService != null &&
						activity.audioService.getState() == PlaybackState.Stopped &&
						(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))) {
						nowPlaying = "";
					}
				}
				else {
					nowPlaying = activity.getString(R.string.no_track);
				}
				activity.setTrackTitle(nowPlaying);
			}
			else if ("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED".equals(action)) {
			}
			else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}

}
