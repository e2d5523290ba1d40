package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistExpanderTest {

    private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\""
            + " xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>The Show</title>"
            + "<item><title>One</title><description>First</description><itunes:author>Host</itunes:author>"
            + "<pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
            + "<enclosure url=\"http://media/1.mp3\" type=\"audio/mpeg\" length=\"1\"/></item>"
            + "<item><title>Two</title><description>Second</description>"
            + "<enclosure url=\"http://media/2.mp3\" type=\"audio/mpeg\" length=\"1\"/></item>"
            + "</channel></rss>";

    @Test
    public void podcastEntryIsReplacedByItsEpisodes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            byte[] body = FEED.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String feedUrl = "http://localhost:" + server.getAddress().getPort() + "/feed.xml";
            Playlist playlist = new PlaylistExpander("id", "Album/id")
                    .addTracks(new String[] {"a.wav", feedUrl}, new String[] {"A", "Feed"},
                            new String[] {"Tone", "Podcast"}, new String[] {"asset", "podcast"})
                    .build();

            assertEquals(3, playlist.size());
            assertEquals("a.wav", playlist.getItemUri(0));
            AudioItem first = playlist.getItem(1);
            assertEquals("http://media/1.mp3|One|First|Host|The Show|2024",
                    first.getUri() + "|" + first.getTitle() + "|" + first.getDescription() + "|"
                            + first.getArtist() + "|" + first.getAlbum() + "|" + first.getYear());
            assertSame(TrackType.REMOTE_FILE, first.getType());
            assertEquals("http://media/2.mp3", playlist.getItemUri(2));
        } finally {
            server.stop(0);
        }
    }
}
