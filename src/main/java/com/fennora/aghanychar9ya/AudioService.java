package com.fennora.aghanychar9ya;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the tracks of one playlist for the screens. A screen binds to it (onBind gives a
 * ServiceBinder) to hand over its playlist and read the player, and starts it with the PLAY,
 * PAUSE, STOP, NEXT and PREVIOUS actions of the get…Action() getters. Asset items are played
 * from the playlist's folder, other items from their URL. The service keeps the very Playlist
 * object it was given up to date (playback state, current index) and broadcasts every change:
 * STATE_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED, TRACK_CHANGED and ERROR.
 */
public class AudioService extends Service {

    private static final String TAG = "AudioService";
    private static final String ACTION = "com.fennora.aghanychar9ya.audio.action.";
    private static final String BROADCAST = "com.fennora.aghanychar9ya.broadcast.";
    private static final String EXTRA = "com.fennora.aghanychar9ya.extra.";

    private MediaPlayer player;
    private Playlist playlist;
    /**
     * The item last handed to the player; it stays after STOP, so PLAY can start it again.
     */
    private AudioItem currentItem;
    private PlaybackState state = PlaybackState.Stopped;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * The PLAYER_TYPE of the last command, sent back with every state change.
     */
    private int playerType;
    /**
     * Whether the screens may start playback by themselves; every explicit command clears it.
     */
    private boolean autoResume;
    private boolean debug;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(PlaybackState.Playing);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The playlist's repeat mode and play order decide what follows; false means stop.
                if (playlist != null && playlist.moveToNext(AdvanceMode.AUTOMATIC)) {
                    prepare(playlist.getCurrentItem());
                } else {
                    setState(PlaybackState.Stopped);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                fail("Unable to play " + getNowPlayingText() + " (" + what + ", " + extra + ")");
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Intent intent = broadcast("POSITION_CHANGED");
                intent.putExtra(EXTRA + "SEEK_POSITION", getPosition());
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        player.release();
        player = null;
        if (playlist != null) {
            playlist.setPlaybackState(PlaybackState.Stopped);
        }
        super.onDestroy();
    }

    /**
     * START comes with the bind intent and needs nothing more: binding creates the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (debug) {
                Log.d(TAG, "command " + action);
            }
            playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);
            if (getPlayAction().equals(action)) {
                play(intent.getIntExtra(EXTRA + "TRACK_INDEX", -1));
            } else if (getPauseAction().equals(action)) {
                if (state == PlaybackState.Playing) {
                    player.pause();
                    setState(PlaybackState.Paused);
                }
            } else if (getStopAction().equals(action)) {
                player.reset();
                setState(PlaybackState.Stopped);
                stopSelf();
            } else if (getNextAction().equals(action)) {
                if (playlist != null && playlist.moveToNext(AdvanceMode.MANUAL)) {
                    prepare(playlist.getCurrentItem());
                }
            } else if (getPreviousAction().equals(action)) {
                if (playlist != null && playlist.moveToPrevious()) {
                    prepare(playlist.getCurrentItem());
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Resumes the paused item when it is the one at index, else plays the item at index. An index
     * that is -1 or out of range means the playlist's current item, or the first.
     */
    private void play(int index) {
        final Playlist list = playlist;
        if (list == null || list.size() == 0) {
            return;
        }
        if (!list.isValidIndex(index)) {
            index = list.isValidIndex(list.getCurrentIndex()) ? list.getCurrentIndex() : 0;
        }
        list.setCurrentIndex(index);
        AudioItem item = list.getItem(index);
        if (state == PlaybackState.Paused && item.isSameTrack(currentItem)) {
            player.start();
            setState(PlaybackState.Playing);
        } else {
            prepare(item);
        }
    }

    /**
     * Opens the item in the player and prepares it; onPrepared starts it. A source that can't be
     * opened gives Stopped and an ERROR broadcast.
     */
    private void prepare(AudioItem item) {
        player.reset();
        currentItem = item;
        try {
            if (item.isAsset()) {
                String folder = playlist.getFolder();
                String path = TextUtils.isEmpty(folder) ? item.getUri() : folder + "/" + item.getUri();
                AssetFileDescriptor afd = getAssets().openFd(path);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                player.setDataSource(item.getUri());
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            player.reset();
            fail("Unable to play " + getNowPlayingText() + ": " + e.getMessage());
            return;
        }
        setState(PlaybackState.Preparing);
        sendBroadcast(broadcast("TRACK_CHANGED"));
        Intent intent = broadcast("NOW_PLAYING_TEXT_CHANGED");
        intent.putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText());
        sendBroadcast(intent);
        player.prepareAsync();
    }

    /**
     * Stopped first, then the message, so the screens keep showing it.
     */
    private void fail(String message) {
        Log.w(TAG, message);
        setState(PlaybackState.Stopped);
        Intent intent = broadcast("ERROR");
        intent.putExtra(EXTRA + "ERROR_MESSAGE", message);
        sendBroadcast(intent);
    }

    private void setState(PlaybackState newState) {
        if (debug) {
            Log.d(TAG, state + " -> " + newState);
        }
        state = newState;
        if (playlist != null) {
            playlist.setPlaybackState(newState);
        }
        Intent intent = broadcast("STATE_CHANGED");
        intent.putExtra(EXTRA + "STATE", newState.name());
        intent.putExtra(EXTRA + "PLAYER_TYPE", playerType);
        sendBroadcast(intent);
    }

    private Intent broadcast(String what) {
        Intent intent = new Intent(BROADCAST + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        return intent;
    }

    public String getPlayAction() {
        return ACTION + "PLAY";
    }

    public String getPauseAction() {
        return ACTION + "PAUSE";
    }

    public String getStopAction() {
        return ACTION + "STOP";
    }

    public String getNextAction() {
        return ACTION + "NEXT";
    }

    public String getPreviousAction() {
        return ACTION + "PREVIOUS";
    }

    /**
     * The very object last given to setPlaylist; null before.
     */
    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Keeps this object: every later state and track change is written into it.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes the repeat mode of the playlist just set and writes the player's state into it: the
     * service's state when its current item is the playing one, else Stopped.
     */
    public void updatePlaylist() {
        final Playlist list = playlist;
        if (list != null) {
            repeatMode = list.getRepeatMode();
            AudioItem item = list.getCurrentItem();
            list.setPlaybackState(item != null && item.isSameTrack(currentItem) ? state : PlaybackState.Stopped);
        }
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Turns the logging of commands and state changes on or off.
     */
    public void configure(boolean debug) {
        this.debug = debug;
    }

    /**
     * Auto-resume is asked for and nothing is playing.
     */
    public boolean shouldAutoPlay() {
        return autoResume && state == PlaybackState.Stopped;
    }

    /**
     * Auto-resume is asked for, so a playlist other than the service's may be started.
     */
    public boolean shouldAutoPlayNewPlaylist() {
        return autoResume;
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    /**
     * The current item comes from its URL, not from the assets.
     */
    public boolean isStreaming() {
        return currentItem != null && !currentItem.isAsset();
    }

    /**
     * A track is loaded in the player: playing or paused.
     */
    public boolean isPrepared() {
        return state == PlaybackState.Playing || state == PlaybackState.Paused;
    }

    /**
     * In milliseconds; -1 while no track is prepared.
     */
    public int getDuration() {
        return isPrepared() ? player.getDuration() : -1;
    }

    /**
     * In milliseconds; -1 while no track is prepared.
     */
    public int getPosition() {
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    /**
     * The current item's title, its URI when it has none, or the "no track" text.
     */
    public String getNowPlayingText() {
        if (currentItem == null) {
            return getString(R.string.no_track);
        }
        return TextUtils.isEmpty(currentItem.getTitle()) ? currentItem.getUri() : currentItem.getTitle();
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /**
     * Also sets it on the playlist, whose moveToNext follows it when a track ends.
     */
    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    /**
     * Only a prepared track can seek; POSITION_CHANGED follows when the seek is done.
     */
    public void seekTo(int ms) {
        if (isPrepared()) {
            player.seekTo(ms);
        }
    }
}
