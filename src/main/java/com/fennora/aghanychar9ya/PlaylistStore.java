package com.fennora.aghanychar9ya;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a playlist as JSON in the app's files, with the time of the save, and loads it back in
 * two steps: load() reads the file and its timestamp, readPlaylist() rebuilds the playlist. The
 * playlist managers run it on their worker thread and cancel it from the main thread by setting
 * state to CANCELLED.
 */
public class PlaylistStore extends PlaylistTask {
    /**
     * When the loaded file was saved, in milliseconds since the epoch.
     */
    public long timestamp;
    private Playlist playlist;
    private JSONObject json;

    /**
     * A store for loading.
     */
    public PlaylistStore() {
    }

    /**
     * A store for saving this playlist.
     */
    public PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the file and its timestamp. Throws FileNotFoundException when there is no such file
     * and IOException when it cannot be read; ends without throwing, FAILED, when the file holds
     * no saved playlist, and CANCELLED when cancelled while reading.
     */
    public void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        StringBuilder text = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(context.openFileInput(filename), "UTF-8");
            try {
                char[] buffer = new char[4096];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return;
                    }
                    text.append(buffer, 0, count);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            finish(TaskState.FAILED);
            throw e;
        }
        try {
            json = new JSONObject(text.toString());
            timestamp = json.getLong("timestamp");
            finish(TaskState.FINISHED);
        } catch (JSONException e) {
            finish(TaskState.FAILED);
        }
    }

    /**
     * Rebuilds the playlist that load() read.
     */
    public Playlist readPlaylist(Context context) throws IOException {
        try {
            JSONArray tracks = json.getJSONArray("tracks");
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                items.add(new AudioItem(track.getString("uri"), track.optString("title", null),
                        track.optString("description", null),
                        TrackType.fromCode(track.getString("type")),
                        track.optString("artist", null), track.optString("album", null),
                        track.optString("year", null)));
            }
            String loadMode = json.optString("loadMode", null);
            Playlist loaded = new Playlist(json.getString("id"), json.getString("name"),
                    json.optString("owner", null),
                    loadMode == null ? null : PlaylistLoadMode.valueOf(loadMode), items);
            JSONArray order = json.getJSONArray("shuffleOrder");
            int[] shuffleOrder = new int[order.length()];
            for (int i = 0; i < shuffleOrder.length; i++) {
                shuffleOrder[i] = order.getInt(i);
            }
            loaded.setShuffleOrder(shuffleOrder);
            loaded.setCurrentIndex(json.getInt("currentTrack"));
            loaded.setPlayOrder(PlayOrder.valueOf(json.getString("playOrder")));
            loaded.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
            loaded.setPlaybackState(PlaybackState.valueOf(json.getString("playerState")));
            return loaded;
        } catch (JSONException e) {
            throw new IOException("Not a saved playlist", e);
        }
    }

    /**
     * Writes the playlist with the current time, replacing the file.
     */
    public void save(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            JSONArray tracks = new JSONArray();
            for (int i = 0; i < playlist.size(); i++) {
                AudioItem item = playlist.getItem(i);
                tracks.put(new JSONObject().put("uri", item.getUri())
                        .put("title", item.getTitle())
                        .put("description", item.getDescription())
                        .put("type", item.getType().getCode())
                        .put("artist", item.getArtist())
                        .put("album", item.getAlbum())
                        .put("year", item.getYear()));
            }
            JSONArray order = new JSONArray();
            for (int index : playlist.getShuffleOrder()) {
                order.put(index);
            }
            JSONObject saved = new JSONObject().put("timestamp", System.currentTimeMillis())
                    .put("id", playlist.getId())
                    .put("name", playlist.getName())
                    .put("owner", playlist.getOwner())
                    .put("loadMode", playlist.getLoadMode() == null ? null : playlist.getLoadMode().name())
                    .put("currentTrack", playlist.getCurrentIndex())
                    .put("playOrder", playlist.getPlayOrder().name())
                    .put("repeatMode", playlist.getRepeatMode().name())
                    .put("playerState", playlist.getPlaybackState().name())
                    .put("shuffleOrder", order)
                    .put("tracks", tracks);
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(saved.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            finish(TaskState.FINISHED);
        } catch (JSONException e) {
            finish(TaskState.FAILED);
            throw new IOException(e);
        } catch (IOException e) {
            finish(TaskState.FAILED);
            throw e;
        }
    }
}
