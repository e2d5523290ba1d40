/*
 * Syncs the owner with a newly bound player service. It stores the service and marks it bound,
 * refreshes the seek bar and shows the paused indicator when needed. It then reconciles playlists:
 * an empty or missing service playlist takes the owner's, and a matching one replaces the owner's
 * and the adapter's. Playlists whose tracks differ are left unchanged. A pending auto-play runs
 * only after this step.
 */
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
        owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
        owner.serviceBound = true;
        owner.updateSeekBar();
        if (owner.audioService.getState() == PlaybackState.Paused) {
            Audio134946.showPausedIndicator(owner);
        }
        // The audioService check always passes at this point. The whole block is skipped when the
        // owner has no playlist, and a pending auto-play then stays pending.
        if (null != owner.playlist && null != owner.audioService) {
            final Playlist serviceList = owner.audioService.getPlaylist();
            if (null == serviceList || serviceList.size() == 0) {
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.updatePlaylist();
                owner.audioService.configure(Audio134946.debug);
            } else if (owner.playlist.hasSameTracks(serviceList)) {
                owner.playlist = serviceList;
                owner.audioService.updatePlaylist();
                owner.audioService.configure(Audio134946.debug);
                final PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
                if (null != adapter) {
                    adapter.setPlaylist(serviceList);
                }
            }
            if (owner.autoPlayPending) {
                Audio134946.playFirstTrack(owner);
                Audio134946.clearAutoPlayPending(owner);
            }
        }
        // Mode icons are refreshed on every connect, even when the playlist block is skipped.
        Audio134946.updateModeIcons(owner);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.serviceBound = false;
    }
}
