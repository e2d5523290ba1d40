package com.fennora.aghanychar9ya;

import android.media.MediaMetadataRetriever;

/**
 * The tags of a track file shown in the track info dialog: artist, album and year. Each is null when
 * the file does not carry it.
 */
final class TrackInfo {
    private final String artist;
    private final String album;
    private final String year;

    /**
     * Reads the tags of the retriever's data source.
     */
    TrackInfo(MediaMetadataRetriever retriever) {
        artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }
}
