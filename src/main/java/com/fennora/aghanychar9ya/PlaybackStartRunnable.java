package com.fennora.aghanychar9ya;

/**
 * Shows the track info dialog for a loaded result.
 */
final class PlaybackStartRunnable implements Runnable {
    final Audio134946 owner;
    final AudioItem item;
    final LoadResult result;

    PlaybackStartRunnable(Audio134946 owner, AudioItem item, LoadResult result) {
        this.owner = owner;
        this.item = item;
        this.result = result;
    }

    /**
     * Dialog 3 goes first. The info fields are filled, the scroll reset and the flag set before
     * dialog 2 shows.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        Audio134946.setTrackInfo(owner, item, result);
        Audio134946.resetTrackInfoScrollY(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
