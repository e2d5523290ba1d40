package com.fennora.aghanychar9ya;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One playlist entry: its URI (a file name under the playlist's folder for an asset, else a URL),
 * title, description, track type and optional tags. Parcelable, as it travels in intents and in
 * saved instance state.
 */
public class AudioItem implements Parcelable {
    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;
    private final String artist;
    private final String album;
    private final String year;

    public AudioItem(String uri, String title, String description, TrackType type,
            String artist, String album, String year) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    /**
     * A placeholder with an empty URI; isSameTrack matches it with nothing.
     */
    public static AudioItem empty() {
        return new AudioItem("", "", "", TrackType.ASSET, null, null, null);
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TrackType getType() {
        return type;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    /**
     * True for a file under the playlist's asset folder, opened with getAssets().openFd().
     */
    public boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * True for a remote file, which the audio cache can download.
     */
    public boolean isCacheable() {
        return type == TrackType.REMOTE_FILE;
    }

    /**
     * True when the URI is a web address, which shared texts append after the title.
     */
    public boolean appendsUri() {
        return type != TrackType.ASSET;
    }

    /**
     * Two items are the same track when both exist and have the same non-empty URI.
     */
    public static boolean isSameTrack(AudioItem a, AudioItem b) {
        return a != null && b != null && !TextUtils.isEmpty(a.uri) && a.uri.equals(b.uri);
    }

    public boolean isSameTrack(AudioItem other) {
        return isSameTrack(this, other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
