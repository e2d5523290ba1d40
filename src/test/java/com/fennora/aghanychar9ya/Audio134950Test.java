/*
 * Launches Audio134950 with the stub server running and opens the track info of list row 3, its
 * live stream. It then compares the title and status lines in the shown dialog with the figures
 * the stub server reports.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * What only Audio134950 reaches: its album's live stream, whose track info reads the station's
 * status page. Its nine jobs run in ScreenJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio134950Test {
    @Rule
    public final ScreenTestSupport.RunningStub stub = new ScreenTestSupport.RunningStub();
    private final ScreenTestSupport s = new ScreenTestSupport();

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void liveStreamTrackInfoShowsTheStatusPageFigures() throws Exception {
        s.launch(Audio134950.class);
        // Keeping this connection to the stream open while track info is read makes one listener
        // connected. That is why the current and peak listener counts expected below are 1.
        try (InputStream listener = new URL("http://localhost:47650/stream").openStream()) {
            s.selectContextItem(3, R.string.audio_context_menu_track_info);
        }
        // The expected dialog texts are built with lines joined by the platform line separator.
        String sep = System.getProperty("line.separator");
        assertEquals("Live radio" + sep + sep + StubServer.SONG_TITLE, dialogText(R.id.title_text));
        assertEquals(String.join(sep, s.app.getString(R.string.metadata_status_online),
                s.app.getString(R.string.metadata_current_listeners, 1, 1),
                s.app.getString(R.string.metadata_peak_listeners, 1),
                s.app.getString(R.string.metadata_max_listeners, StubServer.MAX_LISTENERS),
                s.app.getString(R.string.metadata_bitrate, StubServer.BITRATE)), dialogText(R.id.shoutcast_text));
    }
}
