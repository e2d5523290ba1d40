/*
 * Checks how Playlist moves between tracks under each repeat mode and a shuffled order, the
 * expandability check on album resources, and how PlaylistAdapter draws a row. Each test builds a
 * new three-track playlist through threeTracks and sets the current index it needs. It then calls
 * moveToNext or moveToPrevious and asserts both the boolean result and the index that follows. The
 * shuffle test also checks that copyShuffleOrder gives a second playlist the same order.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * Builds the playlist from four parallel arrays (files, titles, descriptions, types), one
     * entry per track, then applies the repeat mode.
     */
    private static Playlist threeTracks(RepeatMode repeatMode) {
        Playlist playlist = new PlaylistExpander("id", "Album/id")
                .addTracks(new String[] {"a.wav", "b.wav", "c.wav"}, new String[] {"A", "B", "C"},
                        new String[] {"Tone A", "Tone B", "Tone C"}, new String[] {"asset", "asset", "asset"})
                .build();
        playlist.setRepeatMode(repeatMode);
        return playlist;
    }

    @Test
    public void repeatOffStopsAtBothEnds() {
        Playlist playlist = threeTracks(RepeatMode.OFF);
        // On a freshly built playlist, the first manual next is expected to succeed and land on
        // index 0.
        assertTrue(playlist.moveToNext(AdvanceMode.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
        playlist.setCurrentIndex(2);
        // At the last track with repeat off, an automatic next returns false and keeps index 2;
        // previous at index 0 likewise returns false and stays put.
        assertFalse(playlist.moveToNext(AdvanceMode.AUTOMATIC));
        assertEquals(2, playlist.getCurrentIndex());
        playlist.setCurrentIndex(0);
        assertFalse(playlist.moveToPrevious());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void repeatAllWrapsAndRepeatOneKeepsAnEndedTrack() {
        Playlist playlist = threeTracks(RepeatMode.ALL_TRACKS);
        playlist.setCurrentIndex(2);
        // Repeat-all wraps both ways: next from 2 goes to 0, previous from 0 goes back to 2.
        assertTrue(playlist.moveToNext(AdvanceMode.AUTOMATIC));
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(playlist.moveToPrevious());
        assertEquals(2, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        // Repeat-one tells the advance modes apart: an automatic advance (the track ended) keeps
        // index 2, while a manual next still moves on from 2 to 0.
        assertTrue(playlist.moveToNext(AdvanceMode.AUTOMATIC));
        assertEquals(2, playlist.getCurrentIndex());
        assertTrue(playlist.moveToNext(AdvanceMode.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void shuffledOrderPlaysEveryTrackOnceFromTheCurrentOne() {
        Playlist playlist = threeTracks(RepeatMode.ALL_TRACKS);
        playlist.setCurrentIndex(1);
        playlist.setPlayOrder(PlayOrder.SHUFFLE);
        // The shuffled order starts at the current index 1, so three manual nexts visit each index
        // once and the third lands back on 1.
        playlist.shuffle();
        int[] visited = new int[3];
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 3; i++) {
            playlist.moveToNext(AdvanceMode.MANUAL);
            visited[i] = playlist.getCurrentIndex();
            seen.add(visited[i]);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), seen);
        assertEquals(1, visited[2]);
        // Previous walks back along the shuffled order, so it reaches the second visited index,
        // not index 0.
        playlist.moveToPrevious();
        assertEquals(visited[1], playlist.getCurrentIndex());

        Playlist copy = threeTracks(RepeatMode.ALL_TRACKS);
        copy.setPlayOrder(PlayOrder.SHUFFLE);
        // copyShuffleOrder returns true when it takes the other order; placed at visited[1], the
        // copy then steps to visited[2] just as the original did.
        assertTrue(copy.copyShuffleOrder(playlist));
        copy.setCurrentIndex(visited[1]);
        copy.moveToNext(AdvanceMode.MANUAL);
        assertEquals(visited[2], copy.getCurrentIndex());
    }

    @Test
    public void onlyAnAlbumWithAPodcastFeedIsExpandable() {
        Application app = RuntimeEnvironment.getApplication();
        // isExpandable gets the application and two array resources, track types and track files;
        // the first album's pair is expected to qualify and the second's not.
        assertTrue(Playlist.isExpandable(app, R.array.Audio134955_track_types, R.array.Audio134955_track_files));
        assertFalse(Playlist.isExpandable(app, R.array.Audio134950_track_types, R.array.Audio134950_track_files));
    }

    @Test
    public void adapterRowShowsTitleAndDescriptionAndMarksThePlayingTrack() {
        Playlist playlist = threeTracks(RepeatMode.OFF);
        playlist.setCurrentIndex(1);
        // Setting the playback state to Playing while index 1 is current is what should make row
        // 1's title bold.
        playlist.setPlaybackState(PlaybackState.Playing);
        Application app = RuntimeEnvironment.getApplication();
        PlaylistAdapter adapter = new PlaylistAdapter(app, playlist, R.layout.audio_list_row_audio134934);
        // A null convertView makes the adapter build a new row, and the FrameLayout serves only as
        // the parent.
        View row = adapter.getView(1, null, new FrameLayout(app));
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        assertEquals("B", title.getText().toString());
        assertEquals("Tone B", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        // The adapter's item at a position is expected to equal the playlist's item there.
        assertEquals(playlist.getItem(1), adapter.getItem(1));
    }
}
