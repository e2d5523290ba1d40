package com.fennora.aghanychar9ya;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a track that is neither an asset nor a live stream: a remote file (http or
 * https) or a local path. The listener gets them, or null when the file can't be read.
 */
final class StreamInfoTask extends LoadTask2<String, TrackInfo> {
    private final TrackInfoListener2 listener;

    StreamInfoTask(TrackInfoListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected TrackInfo doInBackground(String... uris) {
        String uri = uris[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri);
            }
            return new TrackInfo(retriever);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(TrackInfo info) {
        listener.onTrackInfo(info);
    }
}
