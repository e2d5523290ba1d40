package com.fennora.aghanychar9ya;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads the tags of a bundled asset through its AssetFileDescriptor, which it closes, and hands
 * them (or null when the file can't be read) to the listener.
 */
final class AssetMetadataTask extends LoadTask2<AssetFileDescriptor, TrackInfo> {
    private final TrackInfoListener2 listener;

    AssetMetadataTask(TrackInfoListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected TrackInfo doInBackground(AssetFileDescriptor... files) {
        AssetFileDescriptor file = files[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            return new TrackInfo(retriever);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
                file.close();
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
