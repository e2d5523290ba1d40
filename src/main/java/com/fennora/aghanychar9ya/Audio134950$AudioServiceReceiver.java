/*
 * Turns AudioService broadcasts into changes on the Audio134950 screen by calling the activity's
 * package-private methods and fields directly. The activity builds it with itself in onStart,
 * registers it there and unregisters it in onStop, so it acts only while the screen is started.
 * Any broadcast is dropped unless the service holds the activity's own playlist. State changes set
 * the play/pause buttons and the time blink and then redraw the list; position, now-playing text
 * and error broadcasts update the seek bar and the labels.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio134950$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose seek bar, title and buttons this receiver updates.
     */
    final Audio134950 activity;
    
    public Audio134950$AudioServiceReceiver(Audio134950 theActivity) {
        super();
        activity = theActivity;
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // isPlayingPlaylist is false while audioService or playlist is null, so broadcasts that
        // arrive before the binding completes are ignored.
        if (!activity.isPlayingPlaylist()) {
            return;
        }
        
        if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action)) {
            String stateText = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");
            // The STATE extra must hold the exact name of a PlaybackState constant, because
            // valueOf matches names case-sensitively.
            PlaybackState state = PlaybackState.valueOf(stateText);
            
            switch (state) {
                // Preparing shows the pause button and a steady time, and sets the seek bar and
                // time label back to zero for the new track.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    
                    activity.updatePlayPauseVisibility(true);
                    activity.stopTimeBlink();
                    
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    
                    activity.setTimeCurrent("0:00");
                    
                    break;
                
                case Playing:
                    activity.updatePlaybackUi();
                    activity.updatePlayPauseVisibility(true);
                    activity.stopTimeBlink();
                    
                    break;
                
                // Paused starts the time blink; the other handled states stop it.
                case Paused:
                    activity.updatePlayPauseVisibility(false);
                    activity.startTimeBlink();
                    
                    break;
                
                // resetProgress also looks the seek bar up again if onStop cleared it.
                case Stopped:
                    activity.resetProgress();
                    activity.updatePlayPauseVisibility(false);
                    activity.stopTimeBlink();
                    
                    // Clear the now-playing text unless it says "No track"
                    if ((activity.statusText != null)
                            && !activity.statusText.equals(activity
                                    .getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    
                    break;
                
                default:
                    break;
            }
            
            // Every state broadcast, whether its case is handled or not, redraws the rows.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                // With no extra the position is 0, which puts both the bar and the label at the
                // start.
                int position = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setTimeCurrent(Audio134950.formatTime(position));
            }
        } else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
            
            // Missing or empty text becomes the no_track string. Other text is blanked while the
            // service is stopped, unless the current title is no_track; for example, stopped with
            // title Song gives an empty title.
            if ((text == null) || (text.length() == 0)) {
                text = activity.getString(R.string.no_track);
            } else if ((activity.audioService != null)
                    && (activity.audioService.getState() == PlaybackState.Stopped)) {
                // When stopped, blank the text unless it says "No track"
                if ((activity.statusText != null)
                        && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    text = "";
                }
            }
            
            activity.setTrackTitle(text);
            
        } else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action)) {
            // Without a message the title is left as it was.
            String message = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
            
            if (message != null) {
                activity.setTrackTitle(message);
            }
        }
    }
}
