package com.fennora.aghanychar9ya;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's tracks, one row each, in the given row layout: the title (the URI when it
 * has none) in text1 and the description in text2. The current track's title is bold while it
 * plays and italic while it is paused.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayoutId;
    private Playlist playlist;

    /**
     * The playlist may be null, which shows no rows.
     */
    public PlaylistAdapter(Context context, Playlist playlist, int rowLayoutId) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayoutId = rowLayoutId;
    }

    /**
     * Swaps the playlist shown and redraws the list.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    /**
     * The AudioItem at this playlist index.
     */
    @Override
    public Object getItem(int position) {
        return playlist == null ? null : playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayoutId, parent, false);
        AudioItem item = playlist.getItem(position);
        TextView titleView = (TextView) row.findViewById(android.R.id.text1);
        TextView descriptionView = (TextView) row.findViewById(android.R.id.text2);
        titleView.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUri() : item.getTitle());
        descriptionView.setText(item.getDescription());
        int style = Typeface.NORMAL;
        if (playlist.isCurrentIndex(position)) {
            PlaybackState state = playlist.getPlaybackState();
            if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
                style = Typeface.BOLD;
            } else if (state == PlaybackState.Paused) {
                style = Typeface.ITALIC;
            }
        }
        titleView.setTypeface(null, style);
        return row;
    }
}
