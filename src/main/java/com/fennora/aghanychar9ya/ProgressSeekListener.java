/*
 * Applies the user's drags on the seek bar. Only user changes with a bound service are handled.
 * The service is seeked only while the playlist is playing, but the time label follows the drag
 * either way. Touch start and stop are ignored.
 */
package com.fennora.aghanychar9ya;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	Audio134950 audio;
	
	ProgressSeekListener(Audio134950 audio) {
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
                audio.setTimeCurrent(Audio134950.formatTime(progress));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    	
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    	
    }

}
