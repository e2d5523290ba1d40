/*
 * Updates progress on each tick: it copies the service position into the seek bar and time label.
 * While the service is playing, it posts audio.progressUpdater on the seek bar after 1000 ms.
 */
package com.fennora.aghanychar9ya;

final class ProgressUpdateRunnable2 implements Runnable {

	Audio134950 audio;
	
	ProgressUpdateRunnable2(Audio134950 audio) {
		super();
		this.audio = audio;
	}

	public void run()
    {
        if (audio.audioService != null)
        {
            if (audio.seekBar != null)
            {
                int position = audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setTimeCurrent(Audio134950.formatTime(position));
                } else
                {
                    audio.seekBar.setProgress(position);
                    audio.setTimeCurrent("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }

}
