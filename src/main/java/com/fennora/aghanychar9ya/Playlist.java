package com.fennora.aghanychar9ya;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen's list of tracks with its current index, play order, repeat mode and the playback
 * state the list shows. Its name is the path its screen gives, which is also the folder of its
 * asset files; its id is the last part of that path, so every playlist built, loaded or expanded
 * for one path is the same playlist.
 */
public class Playlist {
    private final String id;
    private final String name;
    private final String owner;
    private final PlaylistLoadMode loadMode;
    private final List<AudioItem> items;
    /**
     * The item indexes in the order SHUFFLE plays them; shuffle() reorders it.
     */
    private int[] shuffleOrder;
    private int currentIndex = -1;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState playbackState = PlaybackState.Stopped;

    Playlist(String id, String name, String owner, PlaylistLoadMode loadMode, List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.loadMode = loadMode;
        this.items = new ArrayList<AudioItem>(items);
        this.shuffleOrder = new int[items.size()];
        for (int i = 0; i < shuffleOrder.length; i++) {
            shuffleOrder[i] = i;
        }
    }

    /**
     * Reads the two string arrays of an album: a playlist that holds a podcast feed must be
     * expanded by the playlist manager before it can be shown.
     */
    public static boolean isExpandable(Context context, int trackTypesId, int trackFilesId) {
        Resources resources = context.getResources();
        String[] types = resources.getStringArray(trackTypesId);
        String[] files = resources.getStringArray(trackFilesId);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (TrackType.fromCode(types[i]) == TrackType.PODCAST) {
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The asset folder that the URIs of asset items are relative to.
     */
    public String getFolder() {
        return name;
    }

    /**
     * The class name of the screen the playlist was built for.
     */
    public String getOwner() {
        return owner;
    }

    public PlaylistLoadMode getLoadMode() {
        return loadMode;
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Gives null for an invalid index.
     */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : null;
    }

    /**
     * Finds this very item object; -1 when absent.
     */
    public int indexOf(AudioItem item) {
        return items.indexOf(item);
    }

    /**
     * Finds the first item with this URI; -1 when absent.
     */
    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 when no track is selected.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    int[] getShuffleOrder() {
        return shuffleOrder.clone();
    }

    void setShuffleOrder(int[] shuffleOrder) {
        this.shuffleOrder = shuffleOrder.clone();
    }

    /**
     * Makes a new random order for SHUFFLE, starting with the current track.
     */
    public void shuffle() {
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            indexes.add(i);
        }
        Collections.shuffle(indexes);
        if (isValidIndex(currentIndex)) {
            indexes.remove(Integer.valueOf(currentIndex));
            indexes.add(0, currentIndex);
        }
        for (int i = 0; i < shuffleOrder.length; i++) {
            shuffleOrder[i] = indexes.get(i);
        }
    }

    /**
     * Takes the other playlist's shuffle order, so both play the same sequence, when both hold
     * the same tracks; gives false, changing nothing, otherwise.
     */
    public boolean copyShuffleOrder(Playlist other) {
        if (!hasSameTracks(other)) {
            return false;
        }
        shuffleOrder = other.shuffleOrder.clone();
        return true;
    }

    /**
     * Moves to the track after the current one in the play order, or to the first when none is
     * current. After the last, ALL_TRACKS and ONE_TRACK go on with the first, and OFF stays and
     * gives false. A track that ended by itself (AUTOMATIC) under ONE_TRACK stays current.
     * Returns whether there is a track to play.
     */
    public boolean moveToNext(AdvanceMode mode) {
        if (items.isEmpty()) {
            return false;
        }
        if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK
                && isValidIndex(currentIndex)) {
            return true;
        }
        int position = isValidIndex(currentIndex) ? positionOf(currentIndex) + 1 : 0;
        if (position >= items.size()) {
            if (repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = 0;
        }
        currentIndex = indexAt(position);
        return true;
    }

    /**
     * Moves to the track before the current one in the play order. Before the first, OFF stays
     * and gives false, the other modes go on with the last; with none current, this is the last.
     */
    public boolean moveToPrevious() {
        if (items.isEmpty()) {
            return false;
        }
        int position = isValidIndex(currentIndex) ? positionOf(currentIndex) - 1 : items.size() - 1;
        if (position < 0) {
            if (repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = items.size() - 1;
        }
        currentIndex = indexAt(position);
        return true;
    }

    private int positionOf(int index) {
        if (playOrder == PlayOrder.SEQUENTIAL) {
            return index;
        }
        for (int position = 0; position < shuffleOrder.length; position++) {
            if (shuffleOrder[position] == index) {
                return position;
            }
        }
        return -1;
    }

    private int indexAt(int position) {
        return playOrder == PlayOrder.SEQUENTIAL ? position : shuffleOrder[position];
    }

    /**
     * The same logical playlist: the same id, whatever its tracks and state.
     */
    public boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /**
     * This very playlist, or the same playlist with the same tracks.
     */
    public boolean isEqualTo(Playlist other) {
        return this == other || (isSamePlaylist(other) && hasSameTracks(other));
    }

    /**
     * The same tracks in the same order: the same folder, as an asset's URI is a file name in it.
     */
    public boolean hasSameTracks(Playlist other) {
        if (other == null || other.size() != size() || !TextUtils.equals(getFolder(), other.getFolder())) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSameTrack(other.items.get(i))) {
                return false;
            }
        }
        return true;
    }
}
