/*
 * Stand-in for the internet radio station and the podcast host that the album data names
 * (src/main/res/values/arrays.xml: http://localhost:47650/stream and
 * http://localhost:47650/podcast.xml). A small local HTTP server, JDK only:
 *   /stream        a live audio stream: an endless 8 kHz 8-bit mono WAV tone with icy-style headers
 *   /7.html        the SHOUTcast-style status page, its figures from the open /stream connections
 *   /podcast.xml   an RSS 2.0 podcast feed; /episodeN.wav are its enclosures (short tones)
 * Start it with: java stubs/StubServer.java [port]   (port 47650 if none is given)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 47650;
    /** Samples per second of every tone; one byte a sample, so the stream runs at 64 kbit/s. */
    static final int RATE = 8000;
    public static final int BITRATE = RATE * 8 / 1000;
    /** The most /stream connections served at once. */
    public static final int MAX_LISTENERS = 32;
    public static final String SONG_TITLE = "Stub Radio - 440 Hz tone";
    static final String[] EPISODES = {"First episode", "Second episode", "Third episode"};

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    /** The client address of each open /stream connection. */
    private final List<String> listeners = new ArrayList<>();
    private int peakListeners;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(threads);
        server.createContext("/stream", this::stream);
        server.createContext("/7.html", this::status);
        server.createContext("/podcast.xml", this::feed);
        for (int i = 0; i < EPISODES.length; i++) {
            byte[] wav = wav(tone(330 + 110 * i, RATE), RATE);
            server.createContext("/episode" + (i + 1) + ".wav", exchange -> send(exchange, "audio/wav", wav));
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        stub.start();
        System.out.println("Serving http://localhost:" + stub.getPort() + "/stream, /7.html and /podcast.xml");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Plays the tone in real time until the client goes away. */
    private void stream(HttpExchange exchange) throws IOException {
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (listeners) {
            if (listeners.size() >= MAX_LISTENERS) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_UNAVAILABLE, -1);
                exchange.close();
                return;
            }
            listeners.add(client);
            peakListeners = Math.max(peakListeners, listeners.size());
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.getResponseHeaders().set("icy-name", "Stub Radio");
            exchange.getResponseHeaders().set("icy-br", String.valueOf(BITRATE));
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
            byte[] second = tone(440, RATE);
            out.write(wav(new byte[0], Integer.MAX_VALUE - 36));
            while (true) {
                out.write(second);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // The listener hung up or the server stops.
        } finally {
            synchronized (listeners) {
                listeners.remove(client);
            }
        }
    }

    /** current listeners, status, peak, max, unique listeners, bitrate, song title */
    private void status(HttpExchange exchange) throws IOException {
        String line;
        synchronized (listeners) {
            line = listeners.size() + ",1," + peakListeners + "," + MAX_LISTENERS + ","
                    + new HashSet<>(listeners).size() + "," + BITRATE + "," + SONG_TITLE;
        }
        send(exchange, "text/html", ("<html><body>" + line + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void feed(HttpExchange exchange) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n"
                + "<title>Stub Podcast</title><link>http://localhost:" + getPort() + "/</link>"
                + "<description>Short test tones</description>\n");
        for (int i = 0; i < EPISODES.length; i++) {
            rss.append("<item><title>").append(EPISODES[i]).append("</title><description>A one-second tone of ")
                    .append(330 + 110 * i).append(" Hz</description><enclosure url=\"http://localhost:").append(getPort())
                    .append("/episode").append(i + 1).append(".wav\" length=\"").append(44 + RATE)
                    .append("\" type=\"audio/wav\"/></item>\n");
        }
        send(exchange, "application/rss+xml", rss.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** @return the samples of a sine tone, 8-bit unsigned */
    static byte[] tone(int hertz, int samples) {
        byte[] pcm = new byte[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / RATE));
        }
        return pcm;
    }

    /** @return a WAV file (8 kHz, 8-bit, mono) whose header declares dataLength bytes of samples */
    static byte[] wav(byte[] pcm, int dataLength) {
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength).put(pcm);
        return wav.array();
    }
}
