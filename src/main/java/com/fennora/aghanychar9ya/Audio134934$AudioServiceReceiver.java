/*
 * Receives the player service's broadcasts and mirrors them into the list activity's controls. It
 * reads and writes the activity's package-private fields directly. A broadcast is ignored unless
 * the service is playing the activity's current playlist. A state change updates the play and
 * pause buttons, seek bar, time text and paused-blink indicator, then redraws the list rows.
 * Position, title and error broadcasts each update a single view.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio134934$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Set once by the constructor. Every handler reaches into this activity's views and fields,
     * and onStart and onStop register and unregister the receiver around the activity's visible
     * life.
     */
    final Audio134934 activity;
    
    public Audio134934$AudioServiceReceiver(Audio134934 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        
        // Compares the activity's playlist with the service's and is false when either is missing,
        // so every broadcast falls through until both exist.
        final boolean isPlayingCurrentList = activity.isPlayingCurrentPlaylist();
        if (isPlayingCurrentList) {
            // We only care about the service activity if it's playing the
            // current audio stream.
            if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action)) {
                final String playbackState = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");
                // The STATE extra must be the exact name of a PlaybackState constant. Enum.valueOf
                // throws IllegalArgumentException for any other text and NullPointerException when
                // the extra is absent.
                PlaybackState state = PlaybackState.valueOf(playbackState);
                switch(state) {
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (activity.pausedIndicator != null) {
                        activity.pausedIndicator.start();
                    }
                    break;
                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    if (activity.pausedIndicator != null && activity.currentTimeView != null) {
                        activity.pausedIndicator.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case Stopped:
                    // onStop nulls seekBar, so a Stopped broadcast that arrives before
                    // updateSeekBar has run again looks the view up here before resetting it to
                    // zero.
                    if (activity.seekBar == null) {
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    activity.updatePlayPauseButtons(false);
                    if (activity.pausedIndicator != null && activity.currentTimeView != null) {
                        activity.pausedIndicator.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    // The title is blanked unless it already shows the no-track text, so a stop
                    // never overwrites that placeholder.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                case Preparing:
                    // While preparing, the title comes from the service's now-playing text and the
                    // controls already show the playing layout, with progress and time reset to
                    // zero.
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if (activity.pausedIndicator != null && activity.currentTimeView != null) {
                        activity.pausedIndicator.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                default:
                    break;
                }
                // After any state change the list adapter is told its data changed, so the rows
                // are rebuilt for the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing extra gives position 0. Nothing is updated while the seek bar view
                    // is not cached.
                    final int seekPosition = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    String currentTime = TimeFormatter.format(seekPosition);
                    activity.setCurrentTime(currentTime);
                }
            } else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows the no-track string. Non-empty text becomes "" when
                // the service is Stopped and the title is not already the no-track text, which
                // matches what a Stopped state broadcast leaves.
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            nowPlaying = "";
                        }                        
                    }
                }
                activity.setTrackTitle(nowPlaying);
            } else if ("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update when the track changes.
            } else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action)) {
                // A missing error message leaves the current title in place.
                String errorMessage = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }                

}
