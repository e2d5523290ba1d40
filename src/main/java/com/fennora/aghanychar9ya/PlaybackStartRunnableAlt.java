package com.fennora.aghanychar9ya;

/**
 * Initiates playback and shows the track info dialog.
 */
final class PlaybackStartRunnableAlt implements Runnable {
    final Audio134948 owner;
    final AudioItem item;
    final LoadResult result;

    PlaybackStartRunnableAlt(Audio134948 owner, AudioItem item, LoadResult result) {
        this.owner = owner;
        this.item = item;
        this.result = result;
    }

    /**
     * Dialog 3 goes before playback starts. Content is prepared and the flag set before dialog 2
     * shows, then scrollToTrackPosition gets the item's id.
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.initiatePlayback(item, result);
        owner.prepareTrackInfoContent();
        owner.showingTrackInfo = true;
        owner.showDialog(2);
        owner.scrollToTrackPosition(item.getId());
    }
}
