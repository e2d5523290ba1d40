package com.fennora.aghanychar9ya;

/**
 * The status of a live stream as its server reports it on the SHOUTcast-style status page: stream
 * status, current, unique, peak and maximum listeners, bitrate and the song title. The one instance
 * returned by empty() stands for "no stream metadata"; the screens compare it by reference.
 */
final class LoadResult {
    private static final LoadResult EMPTY = new LoadResult(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int streamStatus;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /**
     * The arguments come in the order of the status line: current listeners, stream status, peak
     * listeners, max listeners, unique listeners, bitrate and song title.
     */
    LoadResult(int currentListeners, int streamStatus, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.streamStatus = streamStatus;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * @return the shared "no stream metadata" result
     */
    static LoadResult empty() {
        return EMPTY;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    /**
     * @return non-zero while the stream is on the air
     */
    int getStreamStatus() {
        return streamStatus;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    /**
     * @return the stream's bitrate in kbit/s
     */
    int getBitrate() {
        return bitrate;
    }

    /**
     * @return what the stream is playing, never null ("" when the server names nothing)
     */
    String getSongTitle() {
        return songTitle;
    }
}
