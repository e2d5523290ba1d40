/*
 * Tests the background tasks that fetch a stream's status, an asset's tags and a remote file's
 * track info, each reporting to a Recorder that logs listener calls in order. finish waits for the
 * background work and then idles the main looper so onPostExecute delivers the result. The status
 * tests drive listener counts through open /stream connections to a StubServer on a free port; the
 * metadata tests seed ShadowMediaMetadataRetriever with tags or an exception for the data source
 * the task reads.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {

    /** Records, in order, what a task hands its listener. */
    static class Recorder implements LoadListener, TrackInfoListener2 {
        /**
         * Holds LoadResults, "url code" error strings and TrackInfos, which may be null, in
         * delivery order.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onLoaded(LoadResult result) {
            calls.add(result);
        }

        @Override
        public void onError(String url, int code) {
            calls.add(url + " " + code);
        }

        @Override
        public void onTrackInfo(TrackInfo info) {
            calls.add(info);
        }
    }

    /** Waits for the background work, then runs onPostExecute on the main looper. */
    private static List<Object> finish(AsyncTask<?, ?, ?> task, Recorder recorder) throws Exception {
        // get blocks until the background work ends and rethrows its failure as
        // ExecutionException; onPostExecute is only posted to the main looper and runs on the idle
        // that follows.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.calls;
    }

    private static LoadResult fetchStatus(String streamUri) throws Exception {
        Recorder recorder = new Recorder();
        List<Object> calls = finish(new HtmlFetchTask(recorder).execute(streamUri), recorder);
        // Exactly one call is expected, so a success must not also report an error.
        assertEquals(1, calls.size());
        return (LoadResult) calls.get(0);
    }

    @Test
    public void statusPageCountsTheOpenStreams() throws Exception {
        // Port 0 lets the system choose a free port, read back through getPort.
        StubServer stub = new StubServer(0);
        stub.start();
        String uri = "http://localhost:" + stub.getPort() + "/stream";
        // openStream returns once the headers arrive, and the server sends them only after adding
        // the listener, so the count is already 1 when the status is fetched.
        try (InputStream first = new URL(uri).openStream()) {
            LoadResult one = fetchStatus(uri);
            // Status, current, unique and peak are all 1; max listeners, bitrate and title are the
            // server's constants.
            assertEquals(Arrays.asList(1, 1, 1, 1, StubServer.MAX_LISTENERS, StubServer.BITRATE, StubServer.SONG_TITLE),
                    Arrays.asList(one.getStreamStatus(), one.getCurrentListeners(), one.getUniqueListeners(),
                            one.getPeakListeners(), one.getMaxListeners(), one.getBitrate(), one.getSongTitle()));
            try (InputStream second = new URL(uri).openStream()) {
                // Both connections come from the loopback address: the listener list holds two
                // entries, so current and peak are 2, while the set of distinct addresses has one.
                LoadResult two = fetchStatus(uri);
                // Both come from one address.
                assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(two.getCurrentListeners(),
                        two.getUniqueListeners(), two.getPeakListeners()));
            }
        } finally {
            // Stopping interrupts the stream handler threads, ending their sleep loops so the test
            // does not leave them running.
            stub.stop();
        }
    }

    @Test
    public void unreachableStatusPageReportsTheStreamUriThenTheEmptyResult() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the fetch's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String uri = "http://localhost:" + port + "/stream";
        Recorder recorder = new Recorder();
        // The error names the stream URI with ERROR_IO, and an empty result still follows it.
        assertEquals(Arrays.asList(uri + " " + HtmlFetchTask.ERROR_IO, LoadResult.empty()),
                finish(new HtmlFetchTask(recorder).execute(uri), recorder));
    }

    @Test
    public void assetTagsReachTheListener() throws Exception {
        // The shadow looks tags up by data source, so the descriptor, offset and length here
        // identify the same asset the task is given.
        AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets()
                .openFd("Audio134934/playlist_596044_608504_134934/track01.wav");
        DataSource source = DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Fennora");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        Recorder recorder = new Recorder();
        // The first recorded call is the TrackInfo carrying the three seeded tags.
        TrackInfo info = (TrackInfo) finish(new AssetMetadataTask(recorder).execute(file), recorder).get(0);
        assertEquals(Arrays.asList("Fennora", "Tones", "2024"),
                Arrays.asList(info.getArtist(), info.getAlbum(), info.getYear()));
    }

    @Test
    public void unreadableRemoteFileGivesNoTrackInfo() throws Exception {
        // No server needs to run: the shadow retriever throws the registered exception as soon as
        // this source is set.
        String uri = "http://localhost:47650/episode1.wav";
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(uri), new IllegalArgumentException());
        Recorder recorder = new Recorder();
        List<Object> calls = finish(new StreamInfoTask(recorder).execute(uri), recorder);
        assertEquals(1, calls.size());
        // The failure arrives as one null TrackInfo, not as an error call.
        assertNull(calls.get(0));
    }
}
