/*
 * Mirrors broadcasts from the audio service onto the audio activity's controls. State changes
 * reset or refresh the seek bar, time text, play/pause buttons and time blinker. Position updates
 * move the seek bar, and text and error broadcasts replace the track title. Every update goes
 * through the activity's package-visible fields and methods, and none runs unless the activity's
 * playlist is the one the service is playing.
 */
package com.fennora.aghanychar9ya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio134945$AudioServiceReceiver extends BroadcastReceiver {
   /**
    * Activity whose fields this receiver writes, fixed at construction; the activity creates and
    * registers the receiver in its onStart.
    */
   final Audio134945 activity;
   public Audio134945$AudioServiceReceiver(Audio134945 activity){
       super();
       this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      String action = intent.getAction();
      // Broadcasts are dropped while the service plays another playlist, so this list's controls
      // only follow their own playback.
      if (this.activity.isPlayingPlaylist())
      {
         if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action))
         {
            String state = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");
            // The STATE extra must name a PlaybackState constant; valueOf throws for a null or
            // unknown name.
            switch (PlaybackState.valueOf(state))
            {
               case Stopped:
                  // onStop clears seekBar, so it is looked up again before being reset to position
                  // 0.
                  if (this.activity.seekBar == null)
                  {
                     this.activity.seekBar = ((SeekBar)this.activity.findViewById(R.id.seekbar));
                  }
                  if (this.activity.seekBar != null)
                  {
                     this.activity.seekBar.setProgress(0);
                  }
                  this.activity.setCurrentTimeText("0:00");
                  this.activity.updatePlayPauseButtons(false);
                  if ((this.activity.timeBlinker != null) && (this.activity.currentTimeView != null))
                  {
                     this.activity.timeBlinker.stop();
                     // Keeps the time text shown after the blinking stops.
                     this.activity.currentTimeView.setVisibility(View.VISIBLE);
                  }
                  // The title is blanked unless it already shows the no-track text, which is left
                  // in place.
                  if ((this.activity.statusText != null) && (!this.activity.statusText.equals(this.activity.getString(R.string.no_track))))
                  {
                     this.activity.setTrackTitle("");
                  }
                  break;
               case Playing:
                  // updateSeekBar re-reads duration and position from the service and schedules
                  // the progress ticker while playing.
                  this.activity.updateSeekBar();
                  this.activity.updatePlayPauseButtons(true);
                  if ((this.activity.timeBlinker != null) && (this.activity.currentTimeView != null))
                  {
                     this.activity.timeBlinker.stop();
                     this.activity.currentTimeView.setVisibility(View.VISIBLE);
                  }
                  break;
               case Paused:
                  this.activity.updatePlayPauseButtons(false);
                  if (this.activity.timeBlinker != null)
                  {
                     // Pausing starts the blinker, while the Stopped, Playing and Preparing
                     // branches stop it and force the time view visible again.
                     this.activity.timeBlinker.start();
                  }
                  break;
               case Preparing:
                  if (this.activity.audioService != null)
                  {
                     // While preparing, the title comes from the service and the pause button
                     // already shows, with position and time reset to zero.
                     this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                  }
                  this.activity.updatePlayPauseButtons(true);
                  if ((this.activity.timeBlinker != null) && (this.activity.currentTimeView != null))
                  {
                     this.activity.timeBlinker.stop();
                     this.activity.currentTimeView.setVisibility(View.VISIBLE);
                  }
                  if (this.activity.seekBar != null)
                  {
                     this.activity.seekBar.setProgress(0);
                  }
                  this.activity.setCurrentTimeText("0:00");
                  break;
               default:
                  break;
            }
            // Runs for every STATE_CHANGED, including states with no branch above, so the rows
            // always redraw with the new state.
            BaseAdapter listAdapter = (BaseAdapter)this.activity.getListAdapter();
            if (listAdapter != null)
            {
               listAdapter.notifyDataSetChanged();
            }
         } else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action))
         {
            if (this.activity.seekBar != null)
            {
               // A missing position extra counts as 0. Without a seek bar nothing is updated, not
               // even the time text.
               int position = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTimeText(TimeFormatter.format(position));
            }
         } else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
         {
            String nowPlayingText = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
            // Example: an empty or missing text shows the no-track string. A real text arriving
            // while the service is stopped and the title is not already the no-track string gives
            // an empty title, matching the Stopped branch.
            if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
            {
               nowPlayingText = this.activity.getString(R.string.no_track);
            } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped
                  && this.activity.statusText != null
                  && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
            {
               nowPlayingText = "";
            }
            this.activity.setTrackTitle(nowPlayingText);
         } else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action))
         {
            String errorMessage = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
            // A missing message leaves the current title unchanged.
            if (errorMessage != null)
            {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }
   }
}
