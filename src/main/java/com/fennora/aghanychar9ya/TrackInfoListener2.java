package com.fennora.aghanychar9ya;

/**
 * Receives the tags read by an AssetMetadataTask or a StreamInfoTask on the UI thread.
 */
interface TrackInfoListener2 {
    /**
     * @param info the track's tags, or null when the file could not be read
     */
    void onTrackInfo(TrackInfo info);
}
