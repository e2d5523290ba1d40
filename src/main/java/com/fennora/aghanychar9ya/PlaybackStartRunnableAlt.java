package com.fennora.aghanychar9ya;

/**
 * Fills the track info fields from a loaded result and shows the track info dialog.
 */
final class PlaybackStartRunnableAlt implements Runnable {
    final Audio134950 owner;
    final AudioItem item;
    final LoadResult result;

    PlaybackStartRunnableAlt(Audio134950 owner, AudioItem item, LoadResult result) {
        this.owner = owner;
        this.item = item;
        this.result = result;
    }

    /**
     * Dialog 3 goes before the fields are filled. The scroll offset is reset and the flag set
     * before dialog 2 shows.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.setTrackInfo(item, result);
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
