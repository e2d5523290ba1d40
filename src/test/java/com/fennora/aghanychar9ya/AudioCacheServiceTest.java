/*
 * Tests AudioCacheService against a local HTTP server: downloading to the cache path, errors for a
 * missing file and for a non-audio content type, deleting, and saving the cache to a file and
 * loading it into a new service. Each command goes through send, which also runs the second
 * service the cache service starts and idles every live looper, so broadcasts and state are final
 * when the asserts run.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    /**
     * Body served for /track.wav, compared byte for byte with the stored file.
     */
    private static final byte[] AUDIO = {'R', 'I', 'F', 'F', 1, 2, 3};
    private HttpServer server;
    private String base;
    private Application application;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        application = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port, and base holds the URL prefix built
        // from it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /track.wav answers 200 audio/wav with AUDIO, /page.wav answers 200 text/html with no
        // body, and any other path answers 404. A length of -1 tells HttpServer that no body
        // follows.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean audio = path.equals("/track.wav");
            exchange.getResponseHeaders().set("Content-Type", path.equals("/page.wav") ? "text/html" : "audio/wav");
            exchange.sendResponseHeaders(audio || path.equals("/page.wav") ? 200 : 404, audio ? AUDIO.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (audio)
                    out.write(AUDIO);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Intent cacheIntent(String action, String extra, String value) {
        // Builds an explicit intent for AudioCacheService, e.g. action
        // ...AudioCache.action.DOWNLOAD with the URI in extra FROM_URI.
        return new Intent("com.fennora.aghanychar9ya.AudioCache.action." + action, null,
                RuntimeEnvironment.getApplication(), AudioCacheService.class)
                .putExtra("com.fennora.aghanychar9ya.extra." + extra, value);
    }

    /** Hands the intent to a running cache service, then runs the service it starts, as the host would. */
    private void send(ServiceController<AudioCacheService> controller, Intent intent) throws Exception {
        controller.withIntent(intent).startCommand(0, 1);
        // The command makes the cache service start another service. Robolectric only records that
        // start, so the test builds the named class and runs it itself.
        Intent started = shadowOf(application).getNextStartedService();
        Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        // Two passes over every live looper let work that one pass posts onto another looper run
        // too.
        for (int i = 0; i < 2; i++)
            for (Looper looper : ShadowLooper.getAllLoopers())
                if (looper.getThread().isAlive())
                    shadowOf(looper).idle();
    }

    private ServiceController<AudioCacheService> downloaded(String uri) throws Exception {
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        send(controller, cacheIntent("DOWNLOAD", "FROM_URI", uri));
        return controller;
    }

    @Test
    public void downloadStoresTheFileAtItsCachePath() throws Exception {
        AudioCacheService service = downloaded(base + "track.wav").get();
        File file = new File(service.getFilePath(base + "track.wav"));
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(base + "track.wav"));
        assertTrue(service.isCached(base + "track.wav"));
    }

    @Test
    public void failedDownloadsReportTheirError() throws Exception {
        String[] uris = {base + "missing.wav", base + "page.wav"};
        // missing.wav fails with a 404 status. page.wav returns 200 but as text/html, so its
        // message names the content type. Neither leaves a file behind.
        String[] messages = {"404", "text/html"};
        for (int i = 0; i < uris.length; i++) {
            AudioCacheService service = downloaded(uris[i]).get();
            assertEquals(CacheState.ERROR, service.getStatus(uris[i]));
            assertFalse(new File(service.getFilePath(uris[i])).exists());
            // lastBroadcast picks the newest ERROR broadcast, so each pass checks its own URI even
            // though the first pass's broadcast is still recorded.
            Intent error = lastBroadcast("com.fennora.aghanychar9ya.AudioCache.broadcast.ERROR");
            assertEquals(uris[i], error.getStringExtra("com.fennora.aghanychar9ya.extra.FILE"));
            assertTrue(error.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE").contains(messages[i]));
        }
    }

    @Test
    public void deleteRemovesTheCachedFile() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so the delete is done once the main
        // looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String uri = base + "track.wav";
        ServiceController<AudioCacheService> controller = downloaded(uri);
        File file = new File(controller.get().getFilePath(uri));
        // Start id 2 follows the download's id 1 on the same service.
        controller.withIntent(cacheIntent("DELETE", "FROM_URI", uri)).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertFalse(controller.get().isCached(uri));
        assertEquals(uri, lastBroadcast("com.fennora.aghanychar9ya.AudioCache.broadcast.DELETED")
                .getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI"));
    }

    @Test
    public void savedCacheLoadsBackItsEntries() throws Exception {
        String uri = base + "track.wav";
        ServiceController<AudioCacheService> saving = downloaded(uri);
        String path = saving.get().getFilePath(uri);
        // Saves the cache list under test_cache.dat, then destroys the service, so only that file
        // links it to the service loaded next.
        send(saving, cacheIntent("SAVE_CACHE", "FILENAME", "test_cache.dat"));
        saving.destroy();

        ServiceController<AudioCacheService> loading = Robolectric.buildService(AudioCacheService.class).create();
        send(loading, cacheIntent("LOAD_CACHE", "FILENAME", "test_cache.dat"));
        assertEquals(CacheState.DOWNLOADED, loading.get().getStatus(uri));
        assertTrue(loading.get().isCached(uri));
        // The loaded entry keeps the path it had when saved.
        assertEquals(path, loading.get().getFilePath(uri));
    }

    @Test
    public void missingCacheFileLoadsAsAnEmptyCache() throws Exception {
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        send(controller, cacheIntent("LOAD_CACHE", "FILENAME", "none.dat"));
        // A cache file that doesn't exist still ends in a LOADED broadcast and records its name as
        // loadedFileName.
        assertEquals("none.dat", lastBroadcast("com.fennora.aghanychar9ya.AudioCache.broadcast.LOADED")
                .getStringExtra("com.fennora.aghanychar9ya.extra.FILENAME"));
        assertEquals("none.dat", controller.get().loadedFileName);
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        // Keeps the last matching broadcast in the order they were sent, or null when none
        // matches.
        for (Intent intent : shadowOf(application).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                last = intent;
        return last;
    }
}
