package com.fennora.aghanychar9ya;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Player service connection callback.
 */
final class PlayerServiceConnection3 implements ServiceConnection {
    final Audio134946 owner;

    PlayerServiceConnection3(Audio134946 owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder or this cast throws. audioService must be set before
        // updateSeekBar and the state check below.
        owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
        owner.serviceBound = true;
        owner.updateSeekBar();
        Audio134946.access$4000();
        if (owner.audioService.getState() == PlaybackState.Paused) {
            owner.handlePausedOnStart();
        }
        if (null != owner.playlist && null != owner.audioService) {
            final Playlist serviceList = owner.audioService.getPlaylist();
            // A service with a null or empty playlist takes the activity's playlist.
            if (null == serviceList || serviceList.size() == 0) {
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.refresh();
                owner.audioService.configure(Audio134946.access$4800());
            } else if (owner.playlist.hasSameItems(serviceList)) {
                owner.playlist = serviceList;
                owner.audioService.refresh();
                owner.audioService.configure(Audio134946.access$4800());
                Audio134946.access$4800();
                final PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
                if (null != adapter) {
                    adapter.setPlaylist(serviceList);
                }
            }
            Audio134946.access$4800();
            if (owner.needsListRefresh) {
                Audio134946.access$7600(owner);
                Audio134946.access$7700(owner);
            }
        }
        Audio134946.access$7100(owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes; owner.audioService keeps its last value.
        owner.serviceBound = false;
    }
}
