/*
 * Shows the playlist's tracks and keeps the on-screen controls in step with AudioService. onStart
 * binds the service and registers three broadcast receivers, which call back into package-private
 * members such as setTrackTitle, updatePlaybackUi and the playlist field. onStop saves, unbinds
 * and unregisters them, and it nulls cached views that lazy lookups later refill. The playlist is
 * either built directly from four resource arrays or, when expandable, requested from the playlist
 * manager, whose answer reaches the playlist receiver and then syncServicePlaylist and
 * updateTrackList. Track info runs from a context-menu choice through progress dialog 3 and a
 * background task to info dialog 2.
 */
package com.fennora.aghanychar9ya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Lists the tracks of one bundled playlist and drives AudioService through start intents plus a
 * binding. Expandable playlists are loaded, expanded and saved by the Audio134950_PlaylistManager
 * service. Shuffle and repeat choices live in the shared preferences file
 * com.fennora.aghanychar9ya.AudioActivity. The list scroll position lives in this activity's own
 * preferences.
 */
public class Audio134950 extends SherlockListActivity implements View.OnClickListener {
    static boolean debugFlag = true;
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * Stays -1 until onCreate asks ActionBarUtils; the guard there keeps a value once it is
     * computed.
     */
    int activityIndex = -1;
    /**
     * Refreshed from PodcastPreferences in each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Created on the first showToast call and reused afterwards.
     */
    private Toast toast = null;
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * The same connection object must be passed to both bindService and unbindService, so it is
     * created once per activity.
     */
    private ServiceConnection audioServiceConnection = new PlayerServiceConnection22(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection23(this);
    /**
     * The playlist shown in the list. The playlist receiver replaces it on a load or expansion,
     * and isPlayingPlaylist compares it with the service's playlist.
     */
    Playlist playlist;
    /**
     * Checked together with bindRequested before any bind; onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    /**
     * Set just before each bindService call so onStart does not bind a second time while a bind is
     * pending. onStop unbinds and clears it, with serviceBound, even before the connection comes.
     */
    private boolean bindRequested = false;
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    private Audio134950$AudioServiceReceiver audioServiceReceiver;
    private Audio134950$SetRingtoneReceiver ringtoneReceiver;
    private Audio134950$PlaylistManagerReceiver playlistManagerReceiver;
    boolean blinkOn = false;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Started when playback pauses and stopped for the other handled states, so the current time
     * blinks only while paused.
     */
    LoadingIndicator timeBlinker = new LoadingIndicator(new BlinkRunnable22(this));
    /**
     * Posted on the seek bar with a one-second delay by updatePlaybackUi while the service is
     * playing.
     */
    Runnable progressUpdater = new ProgressUpdater22(this);
    /**
     * The last text given to setTrackTitle. It is saved with the instance state, and both
     * receivers compare it with the no_track string.
     */
    String statusText;
    /**
     * Created with the thread that builds the activity, so runnables posted to it run on that
     * thread; track info display and error toasts go through it.
     */
    private final Handler mainHandler = new Handler();
    /**
     * The track whose info is being fetched. It is non-null while a fetch is pending and is saved
     * as GettingTrackInfo, which makes a recreated activity load again.
     */
    AudioItem trackInfoItem;
    /**
     * This and the following text fields are filled by setTrackInfo or restored in onCreate, and
     * onPrepareDialog reads them to fill dialog 2.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private View trackInfoView;
    /**
     * Display rotation captured at the end of onCreate; stays -1 if no display came back.
     */
    private int rotation = -1;
    private TrackInfoTask2 trackInfoTask;
    /**
     * The background task feeding the info dialog; onDestroy cancels it and showTrackInfo clears
     * it.
     */
    LoadTask2 loadTask;
    /**
     * True when the bundled track arrays describe an expandable playlist; it gates saving in
     * onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * hasNewHtml skips a live-stream fetch when the track URI equals this value; it survives
     * recreation under the LastBad7Html key.
     */
    volatile String lastBad7Html;
    /**
     * Reset in onCreate; updateTrackList may auto-play once while it is set and then clears it.
     */
    boolean autoPlayPending = false;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * ListView state saved in onSaveInstanceState, read back in onRestoreInstanceState and applied
     * once in onResume.
     */
    private Parcelable listState;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, or when that item is removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the refresh item existed, and is saved as
     * StartProgressWhenActionReady.
     */
    private boolean refreshPending;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set for expandable
     * playlists.
     */
    private boolean needRefreshAction;
    /**
     * onPrepareDialog fills dialog 2 only while this is true; it is saved and restored with the
     * instance state.
     */
    boolean showingTrackInfo;
    /**
     * Added to each adapter position to get a playlist index, in list clicks and in both
     * context-menu methods.
     */
    private int listOffset;
    boolean cacheServiceConnected;
    AudioCacheStore cacheStore;
    
    /**
     * Static so that the service receiver can format broadcast positions without an instance; the
     * work is done by TimeFormatter.
     */
    static String formatTime(int milliseconds) {
        return TimeFormatter.format(milliseconds);
    }
    
    /**
     * Puts whichever of album, artist and year are non-empty in parentheses after the title,
     * separated by commas, and appends the URI when appendsUri is set. For example, title Song,
     * album Hits, no artist and year 1999 give Song (Hits, 1999). Without a title the URI alone is
     * used, and a null item gives an empty title. The result is always passed through the
     * listening_to format string.
     */
    private String buildNowPlayingText(AudioItem audioInfo) {
        String trackTitle = "";
        
        if (audioInfo != null) {
            trackTitle = audioInfo.getTitle();
            
            if ((trackTitle != null) && (trackTitle.length() > 0)) {
                String trackAlbum = audioInfo.getAlbum();
                String trackArtist = audioInfo.getArtist();
                String trackYear = audioInfo.getYear();
                boolean hasAlbum = (trackAlbum != null)
                        && (trackAlbum.length() > 0);
                boolean hasArtist = (trackArtist != null)
                        && (trackArtist.length() > 0);
                boolean hasYear = (trackYear != null)
                        && (trackYear.length() > 0);
                
                if (hasAlbum || hasArtist || hasYear) {
                    trackTitle += " (";
                    
                    if (hasAlbum) {
                        trackTitle += trackAlbum;
                        
                        if (hasArtist) {
                            trackTitle += ", " + trackArtist;
                        }
                        
                        if (hasYear) {
                            trackTitle += ", " + trackYear;
                        }
                    } else if (hasArtist) {
                        trackTitle += trackArtist;
                        
                        if (hasYear) {
                            trackTitle += ", " + trackYear;
                        }
                    } else if (hasYear) {
                        trackTitle += trackYear;
                    }
                    
                    trackTitle += ")";
                }
                
                if (audioInfo.appendsUri()) {
                    if (trackTitle.length() > 0) {
                        trackTitle += " ";
                    }
                    
                    trackTitle += audioInfo.getUri();
                }
            } else {
                // No title: the URI is used, or an empty string when the URI is missing too.
                String uri = audioInfo.getUri();
                
                if ((uri != null) && (uri.length() > 0)) {
                    trackTitle = audioInfo.getUri();
                } else {
                    trackTitle = "";
                }
            }
        }
        
        return getString(R.string.listening_to, trackTitle);
    }
    
    /**
     * Sets the track at the given index as ringtone, notification sound or
     * alarm sound, through SetRingtoneService.
     */
    private void setRingtoneFromTrack(int itemIndex, int ringtoneType) {
        // Checks run in this order: external storage mounted, a playlist present, a valid index,
        // not a live stream, and, for ringtones only, a phone radio. Each failure shows its own
        // long toast and sends nothing.
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioInfo = playlist.isValidIndex(itemIndex) ? playlist
                        .getItem(itemIndex) : null;
                
                if (audioInfo != null) {
                    if (audioInfo.getType().isLiveStream()) {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream,
                                        getRingtoneTypeName(ringtoneType)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService()
                            && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // SetRingtoneService receives the item, the playlist folder and the
                        // ringtone type as extras.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra(
                                "com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM",
                                audioInfo);
                        intent.putExtra(
                                "com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra(
                                "com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE",
                                ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getRingtoneTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Asks the manager service to load Audio134950_playlist.json. onCreate passes 0 when track
     * info must be restored and one day otherwise; onRestart passes one day. On a
     * PLAYLIST_NOT_LOADED broadcast the playlist receiver expands the playlist instead.
     */
    private void loadPlaylist(long maxAgeMilliseconds) {
        // The file name must match the one that expandPlaylist and savePlaylistFile send, so load,
        // expand and save all use one file.
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.action.LOAD",
                null, this, Audio134950_PlaylistManager.class);
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
                        "Audio134950_playlist.json");
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMilliseconds);
        startService(intent);
    }
    
    /**
     * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, so the
     * list keeps a single adapter. It then restores the scroll position stored by
     * savePlaybackPosition, with 0 and 0 as defaults, and may start track 0 once when
     * autoPlayPending is set. Nothing happens when the list view passed in is null.
     */
    @SuppressWarnings("deprecation")
    void updateTrackList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this,
                        this.playlist, R.layout.audio_list_row_audio134950);
                
                setListAdapter(adapter);
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            
            // Reads this activity's own preferences rather than the shared AudioActivity file,
            // using the listIndex and listTop keys that savePlaybackPosition writes.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            
            // Auto-play starts when the service asks for auto-play in general, or asks for it on
            // new playlists and this playlist differs from the service's. The flag is cleared
            // either way, so auto-play happens at most once each time it is set.
            if (autoPlayPending && (playlist != null) && (audioService != null)) {
                boolean matches = playlist.isSamePlaylist(audioService.getPlaylist());
                
                if (audioService.shouldAutoPlay()
                        || (audioService.shouldAutoPlayNewPlaylist() && !matches)) {
                    playTrack(0);
                }
                
                autoPlayPending = false;
            }
        }
    }
    
    // Fills the track info fields from a stream's status page.
    void setTrackInfo(AudioItem item, LoadResult status) {
        // LoadResult.empty() is compared with !=, that is, by reference. When there is a status,
        // the song title goes under the stream title after two line separators, and a stream block
        // lists online state, listeners, peak, maximum and bitrate, one per line.
        if ((status != null) && (status != LoadResult.empty())) {
            String lineSeparator = System.getProperty("line.separator");
            
            if (status.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + status.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            
            // A stream status of 0 is shown as offline and any other value as online.
            trackInfoShoutcast = new StringBuilder()
                    .append(status.getStreamStatus() != 0 ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline)).append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(status.getCurrentListeners()),
                            Integer.valueOf(status.getUniqueListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(status.getPeakListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(status.getMaxListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(status.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        
        // Artist, album and year are always blanked, so onPrepareDialog hides those three sections
        // after this call; the description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }
    
    /**
     * The pending task and track are cleared first, so onSaveInstanceState no longer writes
     * GettingTrackInfo and a recreated activity does not fetch again. The display itself is posted
     * through mainHandler, so it runs on that handler's thread whichever thread calls this.
     */
    void showTrackInfo(AudioItem item, LoadResult status) {
        loadTask = null;
        trackInfoItem = null;
        
        mainHandler.post(new LoadTrackRunnable2(this, item, status));
    }
    
    /**
     * False when the cache service is null or the URI is null or empty; otherwise true only if a
     * file exists at the cache service's path for the URI.
     */
    boolean isTrackCached(String uri) {
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getFilePath(uri)).exists();
    }
    
    /**
     * True for a non-null value that differs from lastBad7Html. onPrepareDialog passes the stream
     * URI, so the same URI as the stored one skips a new fetch.
     */
    boolean hasNewHtml(String newHtml) {
        return (newHtml != null) && !newHtml.equals(lastBad7Html);
    }
    
    /**
     * Marks the track as current, hands the whole playlist to the service and sends the play
     * action with TRACK_INDEX. The item comes from the list adapter, and callers pass a playlist
     * index, which onListItemClick gets by adding listOffset. Nothing is sent while audioService
     * or the item is null.
     */
    void playTrack(int trackNumber) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackNumber);
        }
        
        AudioItem audioInfo = (AudioItem) getListAdapter()
                .getItem(trackNumber);
        
        if ((audioInfo != null) && (audioService != null)) {
            audioService.setPlaylist(playlist);
            audioService.updatePlaylist();
            // Auto-resume is turned off before every track started from the list or context menu.
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX",
                    trackNumber);
            startService(intent);
            // Cleared so that the next setTrackTitle or updatePlaybackUi looks the view up again;
            // updatePlaybackUi reloads the now-playing text only while this is null.
            trackTitleView = null;
            
            // When not bound yet, the activity binds with the same play intent and sets
            // bindRequested, which stops onStart from binding a second time before the connection
            // arrives. When already bound, the controls are refreshed at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(
                        intent,
                        audioServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }
    
    // Hands the given playlist to the AudioService, keeping the current track
    // when the service already plays the same playlist.
    void syncServicePlaylist(Playlist newPlaylist) {
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist currentPlaylist = audioService.getPlaylist();
            
            if (currentPlaylist != null) {
                // If the service's playlist matches this activity's current one by isEqualTo, the
                // new playlist's index is left alone and only the playback state is copied.
                if (!currentPlaylist.isEqualTo(playlist)) {
                    // The service's playlist must be the same playlist as the new one; otherwise
                    // the method returns and the service keeps its own playlist.
                    if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    
                    // The service's index is kept only if its item is the track now playing.
                    // Otherwise the playing item is looked up in the new list, by item and then by
                    // URI, with -1 when it is absent or nothing is playing. For example, an index
                    // of 3 that points to another track, while the playing track sits at 5 in the
                    // new list, gives 5.
                    int index = currentPlaylist.getCurrentIndex();
                    
                    if ((index == -1)
                            || !AudioItem.isSameTrack(currentPlaylist.getItem(index),
                                    audioService.getCurrentItem())) {
                        AudioItem audioInfo = audioService.getCurrentItem();
                        
                        if (audioInfo != null) {
                            index = newPlaylist.indexOf(audioInfo);
                            
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(audioInfo.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    
                    // An index of -1 or one out of range leaves the new playlist's own index as it
                    // was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                
                // Playback state is copied whenever the service already had a playlist, including
                // when the index step was skipped.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            
            audioService.setPlaylist(newPlaylist);
            audioService.updatePlaylist();
        }
    }
    
    /**
     * Null and empty messages are ignored. A single Toast is created lazily and reused, so each
     * message updates the same toast.
     */
    private void showToast(String message) {
        if ((message != null) && (message.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }
    
    /**
     * Any order other than SHUFFLE shows the off icon; a missing indicator view is skipped.
     */
    private void updateShuffleIcon(PlayOrder playMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        
        if (shuffleIndicator != null) {
            switch (playMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                
                default:
                    shuffleIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }
    
    /**
     * Applies the order to the activity's playlist and to the service's playlist, stores
     * PLAYLIST_MODE in the shared AudioActivity preferences and shows a non-empty message. For
     * SHUFFLE the activity's playlist is shuffled first and the service's playlist copies that
     * order. It shuffles on its own only when there is no activity playlist or copyShuffleOrder
     * returns false, so both lists normally agree.
     */
    private void setShuffleMode(PlayOrder mode, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist currentPlaylist = (audioService != null ? audioService
                .getPlaylist() : null);
        
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(mode);
            
            if ((mode == PlayOrder.SHUFFLE) && ((playlist != null) ? !currentPlaylist.copyShuffleOrder(playlist) : true)) {
                currentPlaylist.shuffle();
            }
        }
        
        updateShuffleIcon(mode);
        
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", mode.name());
                // commit writes to disk before it returns.
                prefsEditor.commit();
            }
        }
        
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }
    
    /**
     * OFF and any mode not listed show the off icon.
     */
    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                
                default:
                    repeatIndicator.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }
    
    /**
     * Sets the mode on the service and on the playlist, each only if present, then updates the
     * icon, stores REPEAT_MODE and shows a non-empty message. Menu choices pass null and so get no
     * toast.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        
        updateRepeatIcon(mode);
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            
            if (prefsEditor != null) {
                prefsEditor.putString("REPEAT_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }
    
    /**
     * The icons follow the stored preferences, not the playlist objects.
     */
    void updateModeIcons() {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }
    
    /**
     * Pause is visible and play hidden only when the argument is true and the service holds this
     * activity's playlist; every other case shows play, such as playing another playlist. Both
     * buttons are looked up lazily and cached.
     */
    void updatePlayPauseVisibility(boolean isStreamingOrPlaying) {
        boolean isPlayingPlaylist = isStreamingOrPlaying
                && isPlayingPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        
        if (playButton != null) {
            if (isPlayingPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        
        if (pauseButton != null) {
            if (isPlayingPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * statusText is updated even when the view cannot be found, so the saved state and the
     * receivers' no_track checks see the latest text.
     */
    final void setTrackTitle(String message) {
        statusText = message;
        
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(message);
        }
    }
    
    /**
     * Looked up lazily and cached, like the other label setters.
     */
    private void setTimeTotal(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }
    
    /**
     * Maps the three RingtoneManager types to the display names used in toasts; any other type
     * throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String ringtoneTypeName = null;
        
        switch (ringtoneType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                ringtoneTypeName = this.getString(R.string.notification_sound);
                break;
            
            case RingtoneManager.TYPE_RINGTONE:
                ringtoneTypeName = this.getString(R.string.ringtone);
                break;
            
            case RingtoneManager.TYPE_ALARM:
                ringtoneTypeName = this.getString(R.string.alarm_sound);
                break;
            
            default:
                throw new IllegalArgumentException("Invalid type: "
                        + ringtoneType);
        }
        
        return ringtoneTypeName;
    }
    
    /**
     * Caches the view on first use; stopTimeBlink does nothing until this lookup has happened.
     */
    final void setTimeCurrent(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }
    
    /**
     * Reads REPEAT_MODE from the shared AudioActivity preferences, with OFF as the default.
     * valueOf either returns a constant or throws, so the playlist, service and OFF fallbacks run
     * only when no preferences object comes back.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        
        return repeatMode;
    }
    
    /**
     * Same scheme as getRepeatMode, using the PLAYLIST_MODE key and SEQUENTIAL as the default.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        
        if (prefs != null) {
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        
        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        
        return playOrder;
    }
    
    /**
     * Stores the first visible row and its top pixel offset so that updateTrackList can call
     * setSelectionFromTop; for example, row 12 scrolled 30 pixels up stores 12 and -30. With a
     * playlist it also stores the playback state name and the current index.
     */
    private void savePlaybackPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no first child, so the offset is 0.
        int top = (firstChild == null) ? 0 : firstChild.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", firstVisiblePosition);
                prefsEditor.putInt("listTop", top);
                
                if (playlist != null) {
                    prefsEditor.putString("playerState", playlist.getPlaybackState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                
                prefsEditor.commit();
            }
        }
    }
    
    /**
     * Checks only that the service holds this playlist, by isSamePlaylist; it does not check
     * whether audio is actually playing.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null) && (playlist != null)
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }
    
    /**
     * Does nothing until currentTimeView has been looked up. Otherwise it stops the blinker and
     * then makes the time view visible.
     */
    void stopTimeBlink() {
        if ((timeBlinker != null) && (currentTimeView != null)) {
            timeBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE, meaning no phone
     * radio, counts as none.
     */
    private boolean hasPhoneService() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager == null)
                || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }
    
    /**
     * Uses the service's now-playing text when the player is prepared, skipping it when it equals
     * no_track, and appends the current item's URI when appendsUri is set. Otherwise it uses the
     * playlist's current item if there is one.
     */
    private Intent createShareIntent() {
        String shareText = "";
        
        if ((audioService != null) && (audioService.isPrepared())) {
            String trackTitle = audioService.getNowPlayingText();
            
            if ((trackTitle != null) && (trackTitle.length() > 0)) {
                if (!trackTitle
                        .equals(getString(R.string.no_track))) {
                    shareText = getString(R.string.listening_to, trackTitle);
                }
            }
            
            AudioItem currentItem = audioService.getCurrentItem();
            
            if ((currentItem != null) && currentItem.appendsUri()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                
                shareText += currentItem.getUri();
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            shareText = buildNowPlayingText(playlist.getCurrentItem());
        }
        // When neither source gave text, the share text falls back to listening_to with the
        // activity title.
        if (shareText.length() == 0) {
            shareText = getString(
                    R.string.listening_to,
                    ActionBarUtils.getActivityTitle(this, activityIndex));
        }
        
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        
        return share;
    }
    
    /**
     * Before the menu item exists only refreshPending is set; onCreateOptionsMenu calls this again
     * once the item is found.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }
    
    /**
     * Looks the seek bar up again when onStop has cleared it, then zeroes the bar and the label.
     */
    void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        
        setTimeCurrent("0:00");
    }
    
    /**
     * Also clears refreshPending, so a later menu build shows no spinner.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        
        refreshPending = false;
    }
    
    /**
     * Always finds the seek bar again, because onStop nulls it. The bar is enabled only while the
     * service holds this playlist. For a prepared player, max is set to the duration, progress and
     * the current label come from the position (0 and 0:00 when it is -1), and the total label
     * comes from the duration. The buttons follow isPlaying.
     */
    @SuppressWarnings("deprecation")
    final void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
        if (seekBar != null) {
            if ((audioService != null) && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    
                    // The title is reloaded from the service only when the cached title view was
                    // cleared, as playTrack and onStop do.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    
                    int currentTime = audioService.getPosition();
                    if (currentTime != -1) {
                        seekBar.setProgress(currentTime);
                        setTimeCurrent(TimeFormatter.format(currentTime));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTimeTotal(TimeFormatter.format(totalTime));
                    } else {
                        setTimeTotal("0:00");
                    }
                    
                    if (audioService.isPlaying()) {
                        // progressUpdater is posted rather than run, so the first refresh comes
                        // one second later, and only while the player is playing.
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                
                // A new listener is set on each call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
                updatePlayPauseVisibility(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
    
    final void expandPlaylist() {
        Intent intent = new Intent(
                "com.fennora.aghanychar9ya.Audio134950.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio134950_PlaylistManager.class);
        
        // Keep this name in step with the one used in onCreate. setTrackResources is not called
        // here; the tracks come from the arrays sent as extras.
        Playlist shell = (new PlaylistExpander(this))
                .setPath("Audio134950/playlist_596044_608504_134950")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        
        // The shell is published as the manager's static current playlist before the EXPAND intent
        // is sent; the intent itself carries only resource ids, the file name and the save flag.
        if (shell != null) {
            Audio134950_PlaylistManager.setCurrentPlaylist(shell);
            
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio134950_track_files);
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio134950_track_titles);
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio134950_track_descriptions);
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio134950_track_types);
            
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
                    "Audio134950_playlist.json");
            intent.putExtra(
                    "com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            
            startService(intent);
            
            // The spinner stays up until the playlist receiver handles PLAYLIST_EXPANDED or
            // ERROR_EXPANDING, or until onStop hides it.
            showRefreshSpinner();
        } else {
            Toast.makeText(
                    this,
                    R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            
            // Without a shell the list is redrawn with the current playlist, which may be null.
            updateTrackList(getListView());
        }
    }
    
    /**
     * The SAVE intent carries only the file name; the playlist to write is handed over through the
     * manager's static setter just before the service starts. Called after a load and from onStop.
     */
    final void savePlaylistFile() {
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.action.SAVE",
                null,
                this, Audio134950_PlaylistManager.class);
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
                        "Audio134950_playlist.json");
        Audio134950_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }
    
    /**
     * Unlike stopTimeBlink, this does not depend on the time view having been found.
     */
    void startTimeBlink() {
        if (timeBlinker != null) {
            timeBlinker.start();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            
            if (viewId == R.id.play) {
                // Play hands the playlist to the service first, then starts at the playlist's
                // current index (0 without a playlist) with player type 0.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.updatePlaylist();
                    Intent startIntent = new Intent(
                            audioService.getPlayAction(),
                            null,
                            this,
                            audioService.getClass());
                    
                    startIntent.putExtra(
                            "com.fennora.aghanychar9ya.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex()
                                    : 0);
                    startIntent.putExtra(
                            "com.fennora.aghanychar9ya.extra.PLAYER_TYPE",
                            0);
                    
                    startService(startIntent);
                }
            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent startIntent = new Intent(
                            audioService.getPauseAction(),
                            null,
                            this,
                            audioService.getClass());
                    startService(startIntent);
                }
            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent startIntent = new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass());
                    startService(startIntent);
                }
            } else if (viewId == R.id.prev) {
                // Prev and next go to the service while it holds this playlist. Otherwise only the
                // playlist's cursor moves and the rows redraw, with no playback started; without a
                // playlist a toast appears.
                if (isPlayingPlaylist()) {
                    Intent startIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    
                    startService(startIntent);
                } else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) this
                            .getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent startIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    
                    startService(startIntent);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) this
                            .getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                // Toggles based on the stored mode; any stored value other than SEQUENTIAL turns
                // shuffle off.
                PlayOrder oldMode = getShuffleMode();
                
                if (oldMode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(
                            PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(
                            PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                RepeatMode oldMode = getRepeatMode();
                
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast naming the
                // new mode.
                switch (oldMode) {
                    case OFF:
                        setRepeatMode(
                                RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    
                    case ONE_TRACK:
                        setRepeatMode(
                                RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    
                    case ALL_TRACKS:
                        setRepeatMode(
                                RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Item ids are adapter positions, since onCreateContextMenu passes aacmi.position, so
     * listOffset is added to get the playlist index, and the group id picks the action. Groups 1
     * to 3 set a ringtone, notification or alarm sound, 4 shares, 6 opens track info, 11 to 13 and
     * 19 work on the cache, and 14 to 18 control playback. An id of -1 or an unknown group goes to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        int itemIndex = item.getItemId();
        
        if (itemIndex != -1) {
            itemIndex += listOffset;
            
            switch (item.getGroupId()) {
                case 1:
                    // The enabled flags are checked again here, not only when the menu is built.
                    if (ringtoneEnabled) {
                        setRingtoneFromTrack(itemIndex,
                                RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                
                case 2:
                    if (notificationEnabled) {
                        setRingtoneFromTrack(itemIndex,
                                RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                
                case 3:
                    if (alarmEnabled) {
                        setRingtoneFromTrack(itemIndex,
                                RingtoneManager.TYPE_ALARM);
                    }
                    break;
                
                case 4:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        
                        if (playlist != null) {
                            AudioItem track = playlist
                                    .getItem(itemIndex);
                            
                            if (track != null) {
                                String shareText = buildNowPlayingText(track);
                                
                                if (shareText.length() == 0) {
                                    shareText = getString(
                                            R.string.listening_to,
                                            ActionBarUtils
                                                    .getActivityTitle(
                                                            this,
                                                            activityIndex));
                                }
                                
                                // Shares the chosen track's text, not the playing one's, as a
                                // plain-text ACTION_SEND.
                                shareIntent = new Intent(
                                        Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        shareText);
                            } else {
                                Toast.makeText(
                                        this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(
                                    this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                
                case 6:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(itemIndex);
                        
                        if (track != null) {
                            trackInfoItem = track;
                            // Dialog 3 is the progress dialog; its onPrepareDialog starts the
                            // fetch for trackInfoItem.
                            showDialog(3);
                        }
                    }
                    break;
                
                case 11:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemIndex);
                        
                        // Only cacheable items that are not live streams are downloaded. With the
                        // cache service present the download is requested directly, otherwise
                        // through a DOWNLOAD intent. The third argument and the AUTOPLAY extra are
                        // true here and false in group 12.
                        if ((audioItem != null) && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(
                                        audioItem.getUri(),
                                        false,
                                        true);
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                
                case 12:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemIndex);
                        
                        if ((audioItem != null) && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(
                                        audioItem.getUri(),
                                        false,
                                        false);
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                
                case 13:
                    // Cancelling needs the cache service; unlike download and delete, there is no
                    // intent fallback.
                    if ((playlist != null) && (audioCacheService != null)) {
                        AudioItem audioItem = playlist.getItem(itemIndex);
                        
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                
                case 14:
                    playTrack(itemIndex);
                    break;
                
                case 15:
                    playTrack(itemIndex);
                    break;
                
                case 16:
                    // Pause applies only when the service holds this playlist and the index is its
                    // current track; auto-resume is turned off before the pause action is sent.
                    if ((audioService != null) && (playlist != null)) {
                        // Pause only if the indexed track is the current one
                        boolean isSelected = playlist
                                .isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemIndex);
                        
                        if (isSelected) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            Intent startIntent = new Intent(
                                    audioService.getPauseAction(),
                                    null,
                                    this,
                                    audioService.getClass());
                            
                            startService(startIntent);
                        }
                    }
                    break;
                
                case 17:
                    if ((audioService != null) && (playlist != null)) {
                        // Stop only if the indexed track is the current one
                        boolean isSelected = playlist
                                .isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemIndex);
                        
                        if (isSelected) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            
                            Intent startIntent = new Intent(
                                    audioService.getStopAction(),
                                    null,
                                    this,
                                    audioService.getClass());
                            
                            startService(startIntent);
                        }
                    }
                    break;
                
                case 18:
                    if ((audioService != null) && (playlist != null)) {
                        boolean modified;
                        boolean isSelected = playlist
                                .isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemIndex);
                        
                        // For the current track the player seeks to 0. The cached progress of any
                        // track is reset to 0 when the cache service exists. modified records
                        // whether either happened, so the rows redraw only then.
                        if (isSelected) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(itemIndex), 0);
                            }
                            
                            modified = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(itemIndex), 0);
                            modified = true;
                        } else {
                            modified = false;
                        }
                        
                        if (modified) {
                            BaseAdapter adapter = (BaseAdapter) this
                                    .getListAdapter();
                            
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                
                case 19:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemIndex);
                        
                        if (audioItem != null) {
                            // Deletion goes directly through the cache service or, without it,
                            // through a DELETE intent.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(audioItem
                                        .getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DELETE",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.FROM_URI",
                                        audioItem.getUri());
                                
                                startService(intent);
                            }
                        }
                    }
                    break;
                
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }
    
    /**
     * Builds the view, wires the button listeners, sets up the action bar and restores the saved
     * fields, then decides how to get the playlist. If the manager is not already loading or
     * expanding, an expandable playlist is requested from it; otherwise the playlist is built
     * straight from the four resource arrays and shown. If the manager is busy, the result is left
     * to the playlist receiver, and the spinner is shown while it expands.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Playback controls
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated layout keeps its own root id.
            stub.setInflatedId(View.NO_ID);
            
            // If inflation returns null, the stub is hidden.
            View inflatedStub = stub.inflate();
            
            if (inflatedStub != null) {
                TextView trackTitle = (TextView) inflatedStub.findViewById(R.id.track_title);
                
                if (trackTitle != null) {
                    try {
                        // A colour that fails to parse leaves the default text colour.
                        trackTitle.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else {
                stub.setVisibility(View.GONE);
            }
        }
        
        // Play button
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        
        // Pause button
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        
        // Prev button
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        
        // Next button
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        
        // Shuffle indicator
        View view = findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        
        // Repeat indicator
        view = findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        
        // activityIndex is computed only once.
        if (activityIndex == -1) {
            activityIndex = (ActionBarUtils.getActivityIndex(this));
        }
        
        ActionBar ab = this.getSupportActionBar();
        
        if (ab != null) {
            ActionBarUtils.setupDisplayOptions(
                    ab,
                    false,
                    homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarUtils.setupSpinnerNavigation(this, ab, activityIndex);
        }
        
        ListView instanceList = getListView();
        // Long presses on rows then reach onCreateContextMenu.
        registerForContextMenu(instanceList);
        
        // Set up the background image
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        
        if (backgroundImage != null) {
            ImageLoader.loadImage(
                    backgroundImage,
                    this.getResources(),
                    R.drawable.audio134950_background_image);
        }
        
        View frosting = findViewById(R.id.background_frosting);
        
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }
        
        boolean needTrackInfoReload = false;
        
        // Keys match those written in onSaveInstanceState. A shown info dialog or a pending
        // GettingTrackInfo track makes needTrackInfoReload true, which later asks the manager for
        // a fresh load.
        if (savedInstanceState != null) {
            needTrackInfoReload = showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            trackInfoItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            
            if (trackInfoItem != null) {
                needTrackInfoReload = true;
            }
            
            trackInfoTitle = savedInstanceState
                    .getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState
                    .getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState
                    .getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState
                    .getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState
                    .getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt(
                    "TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            
            if (statusText != null) {
                // Restores the title text before any service connection exists.
                setTrackTitle(statusText);
            }
            
            refreshPending = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
        }
        
        // autoPlayPending is reset on every create.
        autoPlayPending = false;
        
        // When the manager is already loading or expanding, no new request is sent.
        if (!Audio134950_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audio134950_track_types,
                    R.array.Audio134950_track_files);
            
            // needRefreshAction keeps the refresh item in the options menu for expandable
            // playlists.
            if (playlistExpandable) {
                needRefreshAction = true;
                // Maximum age is 0 when track info must be restored, otherwise one day.
                loadPlaylist(showingTrackInfo
                        || needTrackInfoReload ? 0L
                        : DateUtils.DAY_IN_MILLIS);
            } else {
                // A playlist that is not expandable is built here without the manager, from the
                // resource arrays and the stored modes, and the list is filled at once.
                playlist = (new PlaylistExpander(this))
                        .setPath("Audio134950/playlist_596044_608504_134950")
                        .setTrackResources(
                                this,
                                R.array.Audio134950_track_files,
                                R.array.Audio134950_track_titles,
                                R.array.Audio134950_track_descriptions,
                                R.array.Audio134950_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                
                updateTrackList(instanceList);
            }
        } else {
            // On a fresh start the expandable flags are recomputed; after recreation they came
            // from the saved state.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist
                        .isExpandable(this, R.array.Audio134950_track_types, R.array.Audio134950_track_files);
            }
            
            if (Audio134950_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        }
        
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityInitializer.init(this);
        
        Display display = ((WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        
        if (display != null) {
            rotation = display.getRotation();
        }
    }
    
    /**
     * Item ids are the raw adapter positions, and onContextItemSelected adds listOffset back.
     * Items are added only for a valid index: track info (group 6) when the item exists, ringtone
     * (1) only with a phone radio, then notification (2), alarm (3) and share (4), each according
     * to its flag.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View sourceView,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, sourceView, menuInfo);
        
        AdapterView.AdapterContextMenuInfo aacmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        int index = aacmi.position + listOffset;
        boolean inBounds = playlist != null && playlist.isValidIndex(index);
        
        if (inBounds) {
            AudioItem item = playlist.getItem(index);
            
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                
                menu.add(
                        6,
                        aacmi.position,
                        0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            if (ringtoneEnabled) {
                if (hasPhoneService()) {
                    menu.add(
                            1,
                            aacmi.position,
                            0,
                            R.string.audio_context_menu_ringtone);
                }
            }
            
            if (notificationEnabled) {
                menu.add(
                        2,
                        aacmi.position,
                        0,
                        R.string.audio_context_menu_notification_sound);
            }
            
            if (alarmEnabled) {
                menu.add(3,
                        aacmi.position,
                        0,
                        R.string.audio_context_menu_alarm_sound);
            }
            
            if (shareEnabled) {
                menu.add(4,
                        aacmi.position,
                        0,
                        R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Dialog 0 is the about box. Dialog 2 shows track info, and its inflated view is kept in
     * trackInfoView for onPrepareDialog. Dialog 3 is an indeterminate progress dialog whose cancel
     * listener receives this activity.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                
                break;
            
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(
                        R.layout.audio_track_info,
                        null);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new InfoOkListener(this))
                                .setOnCancelListener(new DismissCancelListener22(this));
                dialog = builder.create();
                
                break;
            
            case 3:
                ProgressDialog loadDialog = new ProgressDialog(this);
                dialog = loadDialog;
                loadDialog.setMessage(getString(R.string.getting_track_info));
                loadDialog.setIndeterminate(true);
                loadDialog.setOnCancelListener(new ProgressCancelListener(this));
                
                break;
            
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        
        return dialog;
    }
    
    /**
     * The share intent is built when the menu is created, so it reflects the track at that moment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            
            if (menuItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) menuItem
                        .getActionProvider();
                
                if (shareProvider != null) {
                    shareProvider
                    .setShareHistoryFileName("share_history.xml");
                    
                    shareProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
        
        // refreshMenuItem is kept only when the refresh action is wanted, and a spinner requested
        // earlier is shown now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            
            if (refreshPending) {
                showRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Cancels a running info task and drops the references to the service, the pending track and
     * the background drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        
        trackInfoItem = null;
        audioService = null;
        
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
        
    }
    
    /**
     * Adds listOffset to turn the row into a playlist index; negative results are ignored, but the
     * superclass is still called.
     */
    @Override
    protected void onListItemClick(ListView instanceList, View view,
            int listIndex, long id) {
        
        int actualIndex = listIndex + listOffset;
        
        if (actualIndex >= 0) {
            playTrack(actualIndex);
        }
        
        super.onListItemClick(instanceList, view, listIndex, id);
    }
    
    /**
     * A result of false means the item was not handled here, so ActionBarUtils and then the
     * superclass get a turn, and the method returns true if any of them handles it. The shuffle
     * items set the mode and still pass on; the repeat items pass on when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent startIntent = new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass());
                    startService(startIntent);
                }
                break;
            
            case R.id.refresh:
                // The scroll position is saved before the playlist is rebuilt, so updateTrackList
                // can restore it afterwards.
                savePlaybackPosition();
                
                expandPlaylist();
                break;
            
            case R.id.share:
                Intent shareIntent = createShareIntent();
                
                this.startActivity(shareIntent);
                break;
            
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                result = false;
                break;
            
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;
            
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    result = false;
                }
                break;
            
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    result = false;
                }
                break;
            
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    result = false;
                }
                break;
            
            case R.id.goto_current_track:
                // This option only reports that there is no current track.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            
            default:
                result = false;
                break;
        }
        
        if (result || ActionBarUtils.handleOptionsItemSelected(this, item)
                || super.onOptionsItemSelected(item)) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Saves the list position and the playback state on every pause.
     */
    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        
        savePlaybackPosition();
        retainingConfig = false;
    }
    
    /**
     * For dialog 2, fills the title and four optional sections from the trackInfo fields, hiding
     * each section's heading, line and text when its value is empty. For dialog 3, starts the
     * background work that leads to dialog 2.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        
        // Nothing is filled unless showingTrackInfo is set and the dialog view exists; an empty
        // title shows track_has_no_title.
        if (id == 2) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView sectionText = (TextView) trackInfoView
                            .findViewById(R.id.title_text);
                    
                    if (sectionText != null) {
                        if ((trackInfoTitle != null)
                                && (trackInfoTitle.length() > 0)) {
                            sectionText.setText(trackInfoTitle);
                        } else {
                            sectionText
                                    .setText(getString(R.string.track_has_no_title));
                        }
                    }
                    
                    View sectionHeading = trackInfoView
                            .findViewById(R.id.artist_heading);
                    View sectionLine = trackInfoView.findViewById(R.id.artist_line);
                    
                    sectionText = (TextView) trackInfoView
                            .findViewById(R.id.artist_text);
                    
                    if ((trackInfoArtist != null)
                            && (trackInfoArtist.length() > 0)) {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setText(trackInfoArtist);
                            sectionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.GONE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.GONE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setVisibility(View.GONE);
                        }
                    }
                    
                    sectionHeading = trackInfoView.findViewById(R.id.album_heading);
                    sectionLine = trackInfoView.findViewById(R.id.album_line);
                    sectionText = (TextView) trackInfoView
                            .findViewById(R.id.album_text);
                    
                    if ((trackInfoAlbum != null)
                            && (trackInfoAlbum.length() > 0)) {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setText(trackInfoAlbum);
                            sectionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.GONE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.GONE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setVisibility(View.GONE);
                        }
                    }
                    
                    sectionHeading = trackInfoView.findViewById(R.id.year_heading);
                    sectionLine = trackInfoView.findViewById(R.id.year_line);
                    sectionText = (TextView) trackInfoView
                            .findViewById(R.id.year_text);
                    
                    if ((trackInfoYear != null)
                            && (trackInfoYear.length() > 0)) {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setText(trackInfoYear);
                            sectionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.GONE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.GONE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setVisibility(View.GONE);
                        }
                    }
                    
                    sectionHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    sectionLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    sectionText = (TextView) trackInfoView
                            .findViewById(R.id.shoutcast_text);
                    
                    if ((trackInfoShoutcast != null)
                            && (trackInfoShoutcast.length() > 0)) {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setText(trackInfoShoutcast);
                            sectionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.GONE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.GONE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setVisibility(View.GONE);
                        }
                    }
                    
                    sectionHeading = trackInfoView
                            .findViewById(R.id.description_heading);
                    sectionLine = trackInfoView.findViewById(R.id.description_line);
                    sectionText = (TextView) trackInfoView
                            .findViewById(R.id.description_text);
                    
                    if ((trackInfoDescription != null)
                            && (trackInfoDescription.length() > 0)) {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.VISIBLE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setText(trackInfoDescription);
                            sectionText.setVisibility(View.VISIBLE);
                            
                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            
                            if (scrollView != null) {
                                scrollView.post(new ScrollToEnd(this, scrollView));
                            }
                        }
                    } else {
                        if (sectionHeading != null) {
                            sectionHeading.setVisibility(View.GONE);
                        }
                        
                        if (sectionLine != null) {
                            sectionLine.setVisibility(View.GONE);
                        }
                        
                        if (sectionText != null) {
                            sectionText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Live streams fetch a status page only when hasNewHtml allows it, and otherwise are
            // shown with an empty result. Other tracks read metadata: assets from the playlist
            // folder among the app's assets, everything else from the URI.
            AudioItem track = trackInfoItem;
            
            if (track != null) {
                if (track.getType().isLiveStream()) {
                    if (hasNewHtml(track.getUri())) {
                        trackInfoItem = track;
                        
                        TrackLoadCallback2 callback = new TrackLoadCallback2(this, track);
                        HtmlFetchTask htmlTask = new HtmlFetchTask(callback);
                        loadTask = htmlTask;
                        htmlTask.execute(new String[] { track.getUri() });
                    } else {
                        showTrackInfo(track, LoadResult.empty());
                    }
                } else {
                    trackInfoItem = track;
                    
                    // Collect the metadata in the background; the callback
                    // fills in the dialog.
                    TrackInfoCallback22 callback = new TrackInfoCallback22(this, track);
                    
                    if (track.isAsset()) {
                        AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                        loadTask = assetTask;
                        
                        try {
                            String filename = track.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // A null or empty folder means the file name alone is the asset path;
                            // for example, folder a and file b.mp3 give a/b.mp3.
                            String path = ((folder != null) && !"".equals(folder)) ? (folder + "/" + filename) : filename;
                            
                            assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
                        } catch (IOException e) {
                            // If the asset cannot be opened, the pending state is cleared and
                            // ShowTrackInfoTask2 is posted for the track instead.
                            e.printStackTrace();
                            loadTask = null;
                            
                            trackInfoItem = null;
                            
                            mainHandler.post(new ShowTrackInfoTask2(this, track));
                        }
                    } else {
                        StreamInfoTask streamTask = new StreamInfoTask(callback);
                        loadTask = streamTask;
                        streamTask.execute(new String[] { track.getUri() });
                    }
                }
            } else {
                // With no track to load, an error toast is posted.
                mainHandler.post(new TrackInfoErrorToast2(this));
            }
        }
    }
    
    /**
     * Checks the submenu items that match the stored shuffle and repeat modes each time the menu
     * is shown; a repeat mode that is not listed checks the off item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        
        if (shuffleModeItem != null) {
            SubMenu shuffleModeMenu = shuffleModeItem.getSubMenu();
            
            if (shuffleModeMenu != null) {
                int idToMatch = (getShuffleMode() == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on;
                MenuItem menuItem = shuffleModeMenu.findItem(idToMatch);
                
                if (menuItem != null) {
                    menuItem.setChecked(true);
                }
            }
        }
        
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        
        if (repeatModeItem != null) {
            SubMenu repeatModeMenu = repeatModeItem.getSubMenu();
            
            if (repeatModeMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                
                int repeatModeId;
                
                switch (repeatMode) {
                    case OFF:
                        repeatModeId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        repeatModeId = R.id.repeat_mode_single;
                        break;
                    
                    case ALL_TRACKS:
                        repeatModeId = R.id.repeat_mode_all;
                        break;
                    
                    default:
                        repeatModeId = R.id.repeat_mode_off;
                        break;
                }
                
                MenuItem repeatMenuItem = repeatModeMenu.findItem(repeatModeId);
                
                if (repeatMenuItem != null) {
                    repeatMenuItem.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Only expandable playlists are refreshed. A last status of EXPANDED expands again, SAVED
     * reloads with a one-day age limit, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            
            PlaylistStatus status = Audio134950_PlaylistManager.readStatus(this);
            
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only listState is read here; the other keys are read in onCreate.
        listState = savedInstanceState.getParcelable("listState");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Applied once and then cleared, so a later resume does not jump back.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        ActivityHooks.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change in progress; onPause clears it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the keys that onCreate reads back, plus the list state. GettingTrackInfo is
        // written only while a fetch is pending, and the dialog's scroll offset only while track
        // info is shown.
        super.onSaveInstanceState(savedInstanceState);
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            savedInstanceState
            .putParcelable("GettingTrackInfo", trackInfoItem);
        }
        savedInstanceState
        .putString("LastBad7Html", lastBad7Html);
        savedInstanceState.putBoolean("ShowingTrackInfo",
                showingTrackInfo);
        
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                View scrollView = trackInfoView
                        .findViewById(R.id.scrollview);
                
                if (scrollView != null) {
                    trackInfoScrollY = scrollView.getScrollY();
                    savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
        }
        
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }
    
    /**
     * Binds AudioService unless a binding exists or is pending, registers the three receivers
     * (each only if not already registered), and refreshes the controls. While audioService is
     * still null, updatePlaybackUi disables the seek bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        
        ActionBarUtils.selectNavigationItem(this.getSupportActionBar(), activityIndex);
        
        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            // The bind intent carries the START action and player type 0; BIND_AUTO_CREATE creates
            // the service if needed.
            Intent intent = new Intent("com.fennora.aghanychar9ya.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Receiver for AudioService broadcasts
        if (audioServiceReceiver == null) {
            IntentFilter audioServiceFilter = new IntentFilter(
                    "com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
            audioServiceFilter
            .addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter
            .addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio134950$AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, audioServiceFilter);
        }
        
        if (ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio134950$SetRingtoneReceiver(this);
            registerReceiver(ringtoneReceiver, ringtoneFilter);
        }
        
        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter(
                    "com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("com.fennora.aghanychar9ya.Audio134950.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio134950$PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, playlistManagerFilter);
        }
        
        updatePlaybackUi();
    }
    
    @Override
    protected void onStop() {
        // Undoes onStart. It saves an expandable playlist unless the manager is busy saving or
        // expanding, cancels the info task, unbinds when bound or pending, and unregisters all
        // three receivers.
        super.onStop();
        
        if (playlistExpandable) {
            if (!Audio134950_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylistFile();
            }
        }
        
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        
        // Unregister from service notifications and drop the service
        // connection
        if (serviceBound || bindRequested) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        
        // Nulled so the next start finds these views again, because updatePlaybackUi and
        // setTrackTitle look them up lazily.
        trackTitleView = null;
        seekBar = null;
        
        hideRefreshSpinner();
        
        ActivityHooks.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
}
