package com.fennora.aghanychar9ya;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a playlist from an album's track arrays. Every podcast-feed entry is fetched over HTTP
 * and replaced by the feed's episodes; the other entries are copied. The screens build with it
 * directly (path, tracks, modes, owner), the playlist managers on their worker thread, from which
 * cancel() on another thread stops a running build.
 */
public class PlaylistExpander extends PlaylistTask {
    private static final Pattern YEAR = Pattern.compile("\\b\\d{4}\\b");

    private String id;
    private String name;
    private String owner;
    private PlaylistLoadMode loadMode;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private int currentIndex = -1;
    private final List<AudioItem> entries = new ArrayList<AudioItem>();
    private volatile HttpURLConnection connection;

    /**
     * The screens' builder; the owner is the building screen unless setOwner names another.
     */
    public PlaylistExpander(Context context) {
        this.owner = context.getClass().getName();
    }

    /**
     * The managers' expander of the playlist with this id and name.
     */
    public PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The playlist's path, e.g. "Audio134934/playlist_596044_608504_134934": its name and asset
     * folder; its last part is the id.
     */
    public PlaylistExpander setPath(String path) {
        this.name = path;
        this.id = path.substring(path.lastIndexOf('/') + 1);
        return this;
    }

    /**
     * Adds the tracks of four string arrays: files, titles, descriptions and track types.
     */
    public PlaylistExpander setTrackResources(Context context, int filesId, int titlesId,
            int descriptionsId, int typesId) {
        Resources resources = context.getResources();
        return addTracks(resources.getStringArray(filesId), resources.getStringArray(titlesId),
                resources.getStringArray(descriptionsId), resources.getStringArray(typesId));
    }

    /**
     * Adds one entry per file, with the title, description and track-type string of the same
     * index.
     */
    public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions,
            String[] types) {
        for (int i = 0; i < files.length; i++) {
            entries.add(new AudioItem(files[i], titles[i], descriptions[i],
                    TrackType.fromCode(types[i]), null, null, null));
        }
        return this;
    }

    public PlaylistExpander setLoadMode(PlaylistLoadMode loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PlaylistExpander setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    public PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * The class name of the screen the playlist belongs to.
     */
    public PlaylistExpander setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public PlaylistExpander setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    /**
     * Stops a running build, closing the feed it is reading; a cancelled expander stays cancelled.
     */
    public void cancel() {
        state = TaskState.CANCELLED;
        HttpURLConnection feed = connection;
        if (feed != null) {
            feed.disconnect();
        }
    }

    /**
     * Gives the playlist, shuffled when the play order is SHUFFLE, or null when a feed could not
     * be read or the build was cancelled.
     */
    public Playlist build() {
        if (isCancelled()) {
            return null;
        }
        state = TaskState.RUNNING;
        try {
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (AudioItem entry : entries) {
                if (entry.getType() == TrackType.PODCAST) {
                    items.addAll(readEpisodes(entry.getUri()));
                } else {
                    items.add(entry);
                }
            }
            Playlist playlist = new Playlist(id, name, owner, loadMode, items);
            playlist.setCurrentIndex(currentIndex);
            playlist.setPlayOrder(playOrder);
            playlist.setRepeatMode(repeatMode);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
            finish(TaskState.FINISHED);
            if (!isCancelled()) {
                return playlist;
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            finish(TaskState.FAILED);
        } catch (RuntimeException e) {
            // cancel() disconnects the feed from another thread, which can break a read in
            // progress in any way; only then is the failure expected.
            if (!isCancelled()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Reads a podcast's RSS feed: one remote-file item per episode with an enclosure, its URL as
     * the URI, with the episode's title, description, author (itunes:author) as artist, the channel title
     * as album and the year of its pubDate.
     */
    private List<AudioItem> readEpisodes(String feedUrl) throws IOException, XmlPullParserException {
        HttpURLConnection feed = (HttpURLConnection) new URL(feedUrl).openConnection();
        connection = feed;
        try {
            if (isCancelled()) {
                throw new IOException("Cancelled");
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(feed.getInputStream(), null);
            List<AudioItem> episodes = new ArrayList<AudioItem>();
            String channelTitle = null;
            String title = null;
            String description = null;
            String enclosure = null;
            String author = null;
            String year = null;
            boolean inItem = false;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(tag)) {
                    inItem = true;
                    title = description = enclosure = author = year = null;
                } else if (event == XmlPullParser.START_TAG && "title".equals(tag)) {
                    String text = parser.nextText();
                    if (inItem) {
                        title = text;
                    } else if (channelTitle == null) {
                        channelTitle = text;
                    }
                } else if (event == XmlPullParser.START_TAG && inItem) {
                    if ("description".equals(tag)) {
                        description = parser.nextText();
                    } else if ("enclosure".equals(tag)) {
                        enclosure = parser.getAttributeValue(null, "url");
                    } else if ("author".equals(tag)) {
                        author = parser.nextText();
                    } else if ("pubDate".equals(tag)) {
                        Matcher matcher = YEAR.matcher(parser.nextText());
                        year = matcher.find() ? matcher.group() : null;
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
                    inItem = false;
                    if (enclosure != null) {
                        episodes.add(new AudioItem(enclosure, title, description,
                                TrackType.REMOTE_FILE, author, channelTitle, year));
                    }
                }
            }
            return episodes;
        } finally {
            connection = null;
            feed.disconnect();
        }
    }
}
