package com.fennora.aghanychar9ya;

final class ProgressUpdateRunnable2 implements Runnable {

	Audio134935 audio;
	
	ProgressUpdateRunnable2(Audio134935 audio) {
		super();
		this.audio = audio;
	}

	/**
	 * Reposts itself every 1000 ms only while playing, so it must be posted again when playback
	 * resumes. Position -1 means there is no position, and the label shows "0:00".
	 */
	public void run()
    {
        if (audio.audioService != null)
        {
            if (audio.progressBar != null)
            {
                int position = audio.audioService.getPosition();
                if (position != -1) {
                    audio.progressBar.setProgress(position);
                    audio.setTimeText(Audio134935.formatTime(position));
                } else
                {
                    audio.progressBar.setProgress(position);
                    audio.setTimeText("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.progressBar.postDelayed(audio.progressRunnable, 1000L);
                }
            } else
            {
            	Audio134935.getLogTag();
            }
        }
    }

}
