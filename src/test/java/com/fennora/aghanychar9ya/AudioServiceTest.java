/*
 * Runs AudioService under Robolectric on the Audio134934 album with MediaShadows assets
 * registered. Commands are sent as intents, and the main looper's clock is advanced so playback
 * moves. A receiver records each broadcast as its action's last segment plus its extra.
 * assertReceived compares and clears that list, so each check sees only the broadcasts since the
 * previous one.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private Application app;
    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;
    /**
     * The broadcasts received, as "STATE_CHANGED Playing", "ERROR message", ...
     */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the album's asset files with the media shadows; DURATION_MS is the length
        // getDuration then reports.
        MediaShadows.registerAssets(app);
        IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
        filter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
        filter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Picks the extra that each broadcast kind carries: STATE, ERROR_MESSAGE or
                // NOW_PLAYING_TEXT.
                String extra = action.endsWith("STATE_CHANGED") ? "STATE"
                        : action.endsWith("ERROR") ? "ERROR_MESSAGE" : "NOW_PLAYING_TEXT";
                // E.g. action ...broadcast.STATE_CHANGED with STATE Playing is recorded as
                // "STATE_CHANGED Playing".
                received.add(action.substring(action.lastIndexOf('.') + 1) + " "
                        + intent.getStringExtra("com.fennora.aghanychar9ya.extra." + extra));
            }
        }, filter);
        controller = Robolectric.buildService(AudioService.class);
        service = controller.create().get();
        playlist = album("Audio134934/playlist_596044_608504_134934");
        service.setPlaylist(playlist);
        service.updatePlaylist();
    }

    /**
     * Builds the playlist from the Audio134934 resource arrays. The tests use indices 0 to 2, and
     * index 2 is the last track.
     */
    private Playlist album(String path) {
        return new PlaylistExpander(app).setPath(path)
                .setTrackResources(app, R.array.Audio134934_track_files, R.array.Audio134934_track_titles,
                        R.array.Audio134934_track_descriptions, R.array.Audio134934_track_types)
                .build();
    }

    /**
     * Sends a command as the screens do, then lets the player run for the given time.
     */
    private void command(String action, int trackIndex, long runMillis) {
        Intent intent = new Intent(action, null, app, AudioService.class);
        intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", trackIndex);
        controller.withIntent(intent).startCommand(0, 1);
        // idleFor advances the paused main looper's clock, so the player plays for runMillis
        // before the next check; 0 runs only the work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(runMillis));
    }

    private void assertReceived(String... broadcasts) {
        assertEquals(Arrays.asList(broadcasts), received);
        received.clear();
    }

    @Test
    public void playPauseResumeAndStop() {
        // The binder returned by onBind gives back this very service.
        assertSame(service, ((ServiceBinder) controller.get().onBind(new Intent())).getService());
        command(service.getPlayAction(), 1, 200);
        assertReceived("STATE_CHANGED Preparing", "NOW_PLAYING_TEXT_CHANGED Tone 2 of album 134934",
                "STATE_CHANGED Playing");
        assertEquals("Tone 2 of album 134934", service.getNowPlayingText());
        assertSame(playlist, service.getPlaylist());
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, playlist.getPlaybackState());
        assertEquals(MediaShadows.DURATION_MS, service.getDuration());

        command(service.getPauseAction(), 0, 400);
        // Playing track 1 while paused resumes it: only Paused and Playing are broadcast, with no
        // Preparing.
        command(service.getPlayAction(), 1, 300);
        assertReceived("STATE_CHANGED Paused", "STATE_CHANGED Playing");
        // 500 = 200 ms played before the pause + 300 ms after resuming; the 400 ms spent paused
        // don't count.
        assertEquals(500, service.getPosition());

        command(service.getStopAction(), 0, 0);
        assertReceived("STATE_CHANGED Stopped");
        assertEquals(PlaybackState.Stopped, playlist.getPlaybackState());
        // Stopping gives position -1, not the last played position.
        assertEquals(-1, service.getPosition());
    }

    @Test
    public void nextAndPreviousMoveThroughThePlaylist() {
        command(service.getPlayAction(), 0, 0);
        command(service.getNextAction(), 0, 0);
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals("Tone 2 of album 134934", service.getNowPlayingText());
        command(service.getPreviousAction(), 0, 0);
        command(service.getPreviousAction(), 0, 0);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("Tone 1 of album 134934", service.getNowPlayingText());
        assertTrue(service.isPlaying());
    }

    @Test
    public void completionFollowsTheRepeatMode() {
        // ONE_TRACK: when track 1 completes after DURATION_MS it is prepared and played again, so
        // the three broadcasts of a start come twice.
        String[] replayed = {"STATE_CHANGED Preparing", "NOW_PLAYING_TEXT_CHANGED Tone 2 of album 134934",
                "STATE_CHANGED Playing", "STATE_CHANGED Preparing",
                "NOW_PLAYING_TEXT_CHANGED Tone 2 of album 134934", "STATE_CHANGED Playing"};
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        command(service.getPlayAction(), 1, MediaShadows.DURATION_MS);
        assertReceived(replayed);

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        // ALL_TRACKS: finishing index 2, the last track, wraps to 0 and keeps playing.
        command(service.getPlayAction(), 2, MediaShadows.DURATION_MS);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("STATE_CHANGED Playing", received.get(received.size() - 1));

        service.setRepeatMode(RepeatMode.OFF);
        // Clears what the ALL_TRACKS run left, so the last entry checked below comes from this
        // run.
        received.clear();
        // OFF: finishing the last track stops playback and leaves the index on it.
        command(service.getPlayAction(), 2, MediaShadows.DURATION_MS);
        assertEquals(2, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Stopped, playlist.getPlaybackState());
        assertEquals("STATE_CHANGED Stopped", received.get(received.size() - 1));
    }

    @Test
    public void anAssetThatCannotBeOpenedGivesAnError() {
        // An asset playlist whose only file can't be opened from its folder.
        service.setPlaylist(new PlaylistExpander("missing", "Audio134934/missing")
                .addTracks(new String[] {"none.wav"}, new String[] {"Lost"}, new String[] {""},
                        new String[] {"asset"}).build());
        command(service.getPlayAction(), 0, 0);
        // A failed open broadcasts exactly Stopped and then an error naming the track title, with
        // no Preparing first.
        assertEquals(2, received.size());
        assertEquals("STATE_CHANGED Stopped", received.get(0));
        assertTrue(received.get(1), received.get(1).startsWith("ERROR Unable to play Lost"));
        assertEquals(PlaybackState.Stopped, service.getState());
    }
}
