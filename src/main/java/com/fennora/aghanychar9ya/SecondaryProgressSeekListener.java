/*
 * Seek-bar listener for Audio134939. With a bound service, a user drag seeks playback only while
 * the playlist is playing, and it always updates the time label through TimeFormatter. Changes
 * made by code, and touch start and stop, do nothing.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class SecondaryProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	Audio134939 audio;
	
	SecondaryProgressSeekListener(Audio134939 audio) {
		super();
		this.audio = audio;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser) {
            if (audio.audioService != null) {
                if (audio.isPlayingPlaylist()) {
                    audio.audioService.seekTo(progress);
                }
                audio.setCurrentTime(TimeFormatter.format(progress));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    	
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    	
    }

}
