package com.fennora.aghanychar9ya;

/**
 * The kind of a playlist entry, named in the albums' _track_types arrays: a file under the
 * album's asset folder, a live stream, or a podcast feed (which expanding replaces by its
 * episodes). An episode is a remote file.
 */
public enum TrackType {
    ASSET("asset"),
    STREAM("stream"),
    PODCAST("podcast"),
    REMOTE_FILE("remote_file");

    private final String code;

    TrackType(String code) {
        this.code = code;
    }

    /**
     * The string this type has in the track-type arrays and in saved playlists.
     */
    public String getCode() {
        return code;
    }

    /**
     * Gives the type named by a track-type string; an unknown string throws
     * IllegalArgumentException.
     */
    public static TrackType fromCode(String code) {
        for (TrackType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown track type: " + code);
    }

    /**
     * A live stream has no end and no file: it is never downloaded or set as a ringtone.
     */
    public boolean isLiveStream() {
        return this == STREAM;
    }
}
