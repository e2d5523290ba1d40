/*
 * Shows a list of audio tracks and controls their playback through a bound AudioService. Each
 * control action either sends an intent to that service or changes the local Playlist, and
 * broadcasts from the service update the seek bar, times, title and buttons. Playlists are loaded,
 * expanded and saved by the Audio134955_PlaylistManager service. The playlist travels both ways
 * through its static current-playlist slot, and the manager replies with broadcasts that
 * PlaylistManagerReceiver handles. Shuffle and repeat modes live in the shared preferences file
 * "com.fennora.aghanychar9ya.AudioActivity" and are applied to both the local and the service
 * playlists. onStart binds and registers the receivers, onStop saves, unbinds and unregisters
 * them, and the context menu drives the ringtone, share, cache and track-info actions.
 */
package com.fennora.aghanychar9ya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.IBinder;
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

public class Audio134955
        extends SherlockListActivity
        implements View.OnClickListener {
    static boolean debugFlag = true;
    private int displayRotation;
    /**
     * Only used through post. showTrackInfo and the asset-failure path in onPrepareDialog queue
     * their dialog changes here, so the changes run after the current callback returns instead of
     * in the middle of onPrepareDialog.
     */
    private final Handler handler;
    /**
     * Static, so one instance serves every instance of this activity. onCreate asks it whether the
     * action bar shows home-as-up for the "list" screen.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    /**
     * The track-info fields are filled by setTrackInfo and by the tag listener in onPrepareDialog,
     * and read back when dialog 2 is prepared. onSaveInstanceState saves them and onCreate
     * restores them, so an open info dialog survives a rotation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    /**
     * Several lines of stream status and listener counts built in setTrackInfo. It is empty when
     * the result has no stream metadata, which hides that section of the dialog.
     */
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info dialog is being prepared. Context-menu group 6 sets it before
     * showDialog(3), and showTrackInfo, the tag listener or a cancel clears it. It is saved as
     * "GettingTrackInfo" so a rotation during the fetch restarts the fetch.
     */
    AudioItem pendingItem;
    /**
     * The fetch task now running for dialog 3. It is kept so that cancelling the progress dialog,
     * or onDestroy, can stop it.
     */
    LoadTask2 loadTask;
    /**
     * URI of the last live stream whose fetch reported an error. hasNewHtml compares against it,
     * so opening the same stream's info again shows the dialog without another network fetch. It
     * is saved as "LastBad7Html".
     */
    volatile String lastBadHtml;
    private TrackInfoTask3 trackInfoTask;
    /**
     * Root of the info dialog layout, inflated once in onCreateDialog(2). onPrepareDialog fills
     * its sections and onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the info dialog. It is captured on save, reapplied after the dialog is
     * prepared, and reset to 0 when the dialog is closed by OK or cancel.
     */
    int trackInfoScrollY;
    /**
     * Last text passed to setTrackTitle. It is saved across rotation and compared with the
     * no_track string to decide whether a stopped player should blank the title.
     */
    String statusText;
    private PlaylistManagerReceiver playlistReceiver;
    /**
     * True when the track resource arrays describe a playlist that the manager service must
     * expand. It gates the manager load on create, the reload on restart and the save on stop.
     */
    private boolean playlistExpandable;
    /**
     * When true, updateList may start track 0 once both a playlist and a service are present.
     * onCreate always resets it to false.
     */
    boolean autoPlayPending;
    private boolean retainingInstance;
    /**
     * List scroll state held from onRestoreInstanceState until onResume applies it. It is then
     * cleared so the state is applied only once.
     */
    private Parcelable listState;
    /**
     * The refresh action item, or null until onCreateOptionsMenu finds it or when the menu has no
     * refresh action. showProgressIndicator and hideProgressIndicator swap its action view.
     */
    private MenuItem refreshItem;
    /**
     * Set when a progress indicator is requested before refreshItem exists. onCreateOptionsMenu
     * then shows it once the item is ready. It is saved across rotation.
     */
    private boolean refreshProgressPending;
    /**
     * Decides whether the options menu keeps the refresh item. It is true only when the playlist
     * is expandable.
     */
    private boolean needRefreshAction;
    /**
     * True while the info dialog should show content. onPrepareDialog fills dialog 2 only when it
     * is set.
     */
    boolean showingTrackInfo;
    /**
     * Index used by ActionBarUtils for spinner navigation and for the activity title in share
     * text.
     */
    int activityIndex;
    /**
     * Added to list positions to get playlist indices in the list-click and context-menu handlers.
     */
    private int playlistOffset;

    Playlist playlist;
    AudioCacheStore cacheStore;
    /**
     * Set by serviceConnection and nulled on disconnect or in onDestroy. Almost every control path
     * checks it for null before use, so the UI works, with fewer features, until the bind
     * completes.
     */
    AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    boolean serviceConnected;

    /**
     * The cache service while it is connected. When it is null, the download and delete actions
     * fall back to starting the cache service with an intent.
     */
    AudioCacheService audioCacheService;

    private SetRingtoneReceiver ringtoneReceiver;

    private PlayerType playerType;
    /**
     * Created on the first showToast and reused, so a quick series of messages replaces the text
     * rather than queueing toasts.
     */
    private Toast toast;
    /**
     * bound becomes true only once the service connects. bindRequested is set as soon as
     * bindService is called. onStop unbinds when either is set, so a bind that has not connected
     * yet is still released.
     */
    boolean bound;
    private boolean bindRequested;
    /**
     * The five enable flags gate the context-menu entries and their handlers. All start true in
     * the constructor.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    boolean blinkOn;

    /**
     * The play and pause buttons are found lazily and cached. updatePlayPauseButtons toggles
     * between them.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageView backgroundImage;

    /**
     * activityIndex and displayRotation start at -1, meaning not yet known. The handler is created
     * with the activity, so it posts to the activity's thread.
     */
    public Audio134955() {
        activityIndex = -1;
        playerType = PlayerType.STREAM;
        toast = null;
        bound = false;
        bindRequested = false;
        ringtoneEnabled = true;
        notificationEnabled = true;
        alarmEnabled = true;
        shareEnabled = true;
        shareMenuEnabled = true;
        blinkOn = false;
        handler = new Handler();
        displayRotation = -1;

        // On connect, the binder is cast to ServiceBinder to reach the AudioService. The seek bar
        // is refreshed at once so the screen reflects whatever the service is already playing.
        serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                serviceConnected = false;
                audioService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                audioService = (AudioService) ((ServiceBinder) service).getService();
                serviceConnected = true;
                bound = true;
                updateSeekBar();
            }
        };

        // Tracks the cache service for isCached and the cache actions in the context menu.
        cacheServiceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                audioCacheService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
            }
        };

        // Runs while the refresher is started, which the receiver does on Paused. It rewrites both
        // time labels only while the service is playing this playlist, and -1 from the service
        // means a value is unknown, so it is skipped.
        refresher = new LoadingIndicator(new Runnable() {
            public void run() {
                if (audioService != null && isPlayingPlaylist()) {
                    if (audioService.isPlaying()) {
                        int position = audioService.getPosition();
                        int duration = audioService.getDuration();
                        if (position != -1 && duration != -1) {
                            setCurrentTime(TimeFormatter.format(position));
                            setTotalTime(TimeFormatter.format(duration));
                        }
                    }
                }
            }
        });

        // Repeats once a second. It reposts itself only while the service is playing this
        // playlist, the position is known and seekBar is non-null, so the loop ends by itself once
        // playback stops or onStop clears seekBar.
        seekUpdater = new Runnable() {
            public void run() {
                boolean playing = false;
                if (seekBar != null && audioService != null && audioService.isPlaying() && isPlayingPlaylist()) {
                    int position = audioService.getPosition();
                    if (position != -1) {
                        playing = true;
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                }

                if (playing && seekBar != null) {
                    seekBar.postDelayed(seekUpdater, 1000L);
                }

            }
        };
    }

    private ServiceConnection serviceConnection;
    private ServiceConnection cacheServiceConnection;
    LoadingIndicator refresher;
    Runnable seekUpdater;

    /**
     * Builds the "listening to" text for one item. The title comes first, then any of artist,
     * album and year in brackets, comma-separated, then the URI when the item appends it. For
     * example, title "Song", artist "A", no album and year "1999" gives "Song (A, 1999)". An empty
     * title uses the URI alone, with no brackets. A null item formats an empty description.
     */
    private String describeItem(AudioItem item) {
        String itemDescription = "";
        if (item != null) {
            itemDescription = item.getTitle();
            if (itemDescription == null || itemDescription.length() <= 0) {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    itemDescription = item.getUri();
                } else {
                    itemDescription = "";
                }
            } else {
                String author = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasAuthor = author != null && author.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasAuthor || hasAlbum || hasYear) {
                    itemDescription += " (";
                    if (hasAuthor) {
                        itemDescription += author;
                        if (hasAlbum) {
                            itemDescription += ", " + album;
                        }

                        if (hasYear) {
                            itemDescription += ", " + year;
                        }
                    } else if (hasAlbum) {
                        itemDescription += album;
                        if (hasYear) {
                            itemDescription += ", " + year;
                        }
                    } else if (hasYear) {
                        itemDescription += year;
                    }

                    itemDescription += ")";
                }

                if (item.appendsUri()) {
                    // A space separates the URI from the text before it only when there is such
                    // text.
                    if (itemDescription.length() > 0) {
                        itemDescription += " ";
                    }

                    itemDescription += item.getUri();
                }
            }
        }

        // The description is always wrapped in the listening_to format string, so the result
        // includes that string's own text even when the description is empty.
        return getString(R.string.listening_to, itemDescription);
    }

    /**
     * Runs its checks in order: storage mounted, playlist present, valid index, not a live stream,
     * and a phone for the ringtone type. The first check that fails shows a toast and stops. On
     * success, SetRingtoneService receives the item, the playlist folder and the type, and reports
     * back through the RINGTONE_SET or ERROR broadcasts.
     */
    private void setAsSound(int itemPosition, int ringtoneType) {
        String state = Environment.getExternalStorageState();
        // A read-only or missing card fails this check.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // getSoundTypeName throws for anything but the three RingtoneManager types, so callers
            // must pass one of them.
            String ringtoneTypeName = this.getSoundTypeName(ringtoneType);
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName), Toast.LENGTH_LONG).show();
        } else if (this.playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else {
            AudioItem item = null;
            if (this.playlist.isValidIndex(itemPosition)) {
                item = this.playlist.getItem(itemPosition);
            }

            if (item == null) {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            } else if (item.getType().isLiveStream()) {
                String ringtoneTypeName = this.getSoundTypeName(ringtoneType);
                Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, ringtoneTypeName), Toast.LENGTH_LONG).show();
            } else if (!this.isPhoneActive() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, SetRingtoneService.class);
                intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", item);
                intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                this.startService(intent);
            }
        }
    }

    /**
     * Asks the manager service to read the saved JSON playlist if it is no older than maxAge
     * milliseconds. The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast,
     * and the latter makes the receiver expand the playlist from resources instead.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.LOAD", null, this, Audio134955_PlaylistManager.class);
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134955_playlist.json");
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        this.startService(intent);
    }

    /**
     * Points the list at the current playlist and restores its scroll position. The adapter is
     * created on the first call and later calls only swap the playlist into it, so the list view
     * keeps one adapter.
     */
    private void updateList(ListView list) {
        if (list != null) {
            if (this.getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio134955);
                this.setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            // getPreferences is this activity's own preference file, separate from the shared file
            // that holds the shuffle and repeat modes. savePosition writes listIndex and listTop
            // here.
            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int position = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(position, top);
            }

            // A pending auto-play starts track 0 when the service is idle, or when it is stopped on
            // a different playlist. The flag is cleared only when both a playlist and a service
            // exist.
            if (this.autoPlayPending && this.playlist != null && this.audioService != null) {
                boolean isServicePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.shouldAutoPlay() || this.audioService.shouldAutoPlayNewPlaylist() && !isServicePlaylist) {
                    this.playTrack(0);
                }

                this.autoPlayPending = false;
            }

        }
    }

    /**
     * Fills the fields that onPrepareDialog shows in dialog 2. Artist, album and year are cleared
     * here; for asset and file tracks the tag listener in onPrepareDialog fills them in afterwards.
     */
    void setTrackInfo(AudioItem item, LoadResult result) {
        // LoadResult.empty() stands for a stream without metadata
        if (result != null && result != LoadResult.empty()) {
            String nl = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // With a song title from the stream, the dialog title becomes the item title, a
                // blank line, then the song title.
                this.trackInfoTitle = item.getTitle() + nl + nl + result.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }

            // Five lines: online or offline from a non-zero stream status, current and unique
            // listeners, peak listeners, maximum listeners, then bitrate.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(result.getStreamStatus() != 0 ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline)).append(nl)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners()))).append(nl)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(result.getPeakListeners()))).append(nl)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(result.getMaxListeners()))).append(nl)
                    .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }

        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        // The description always comes from the item, whether or not a result was given.
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the task and pending item at once, then queues the dialog swap on the handler.
     * removeDialog(3) throws away the progress dialog so the next request builds a fresh one.
     * showingTrackInfo is set before showDialog(2) because onPrepareDialog fills dialog 2 only
     * when it is true.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        this.loadTask = null;
        this.pendingItem = null;
        this.handler.post(new Runnable() {
            public void run() {
                Audio134955.this.setTrackInfo(item, result);
                Audio134955.this.removeDialog(3);
                Audio134955.this.showingTrackInfo = true;
                Audio134955.this.showDialog(2);
            }
        });

    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    void updateShuffleIndicator(PlayOrder newMode) {
        ImageView indicator = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (newMode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }

    }

    /**
     * Applies the play order to the local playlist and to the service's playlist, then updates the
     * indicator, persists the mode and shows msg if it is non-empty. Choosing SHUFFLE reshuffles
     * the local playlist each time.
     */
    private void setShuffleMode(PlayOrder newMode, String msg) {
        Playlist servicePlaylist = null;
        if (this.playlist != null) {
            this.playlist.setPlayOrder(newMode);
            if (newMode == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }

        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(newMode);
            if (newMode == PlayOrder.SHUFFLE) {
                // The service's playlist is not shuffled a second time when it holds the same
                // tracks as the local one, which was just shuffled above.
                boolean playingThis = false;
                if (this.playlist != null) {
                    playingThis = servicePlaylist.hasSameTracks(this.playlist);
                }

                if (!playingThis) {
                    servicePlaylist.shuffle();
                }
            }
        }

        this.updateShuffleIndicator(newMode);
        // Same preference file and key that getPlaylistMode reads, so the next read of the mode
        // sees this value at once. commit writes synchronously.
        SharedPreferences prefs = this.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", newMode.name());
                editor.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }

    }

    void updateRepeatIndicator(RepeatMode newMode) {
        ImageView indicator = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (newMode) {
                case OFF:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }

    }

    /**
     * Sets the repeat mode on the service and on the local playlist separately, since they may
     * hold different playlists. It then updates the indicator and stores the mode under
     * "REPEAT_MODE".
     */
    private void setRepeatMode(RepeatMode newMode, String msg) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(newMode);
        }

        if (this.playlist != null) {
            this.playlist.setRepeatMode(newMode);
        }

        this.updateRepeatIndicator(newMode);
        SharedPreferences prefs = this.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", newMode.name());
                editor.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }

    }

    /**
     * Exactly one of play and pause is visible. Pause shows only when playing is true and the
     * service is playing this playlist; play shows in every other case.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean showPause = playing && this.isPlayingPlaylist();

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True only while the cache service is connected and its file for this URI exists on disk. An
     * empty or null URI is never cached.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * False for a null URI or one equal to the last URI that failed, which makes onPrepareDialog
     * skip the network for a stream known to fail.
     */
    private boolean hasNewHtml(String html) {
        return html != null && !html.equals(this.lastBadHtml);
    }

    /**
     * Makes position the current track, hands this playlist to the service and sends its play
     * action with TRACK_INDEX set. The same position is used both as the playlist index and as the
     * adapter row.
     */
    void playTrack(int position) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(position);
        }

        AudioItem item = (AudioItem) this.getListAdapter().getItem(position);
        if (item != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.updatePlaylist();
                // Auto-resume is turned off so that the explicit play request decides what plays.
                this.audioService.setAutoResume(false);
                Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", position);
                this.startService(intent);
                // Dropping the cached title view makes updateSeekBar look it up again and refill
                // it from the service's now-playing text.
                this.trackTitleView = null;
                // If the service is not yet connected, it is bound with the same intent, and
                // serviceConnection refreshes the seek bar once connected. Otherwise the seek bar
                // is refreshed now.
                if (!this.bound) {
                    this.bindRequested = true;
                    this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    this.updateSeekBar();
                }
            }

        }
    }

    /**
     * Hands a newly loaded playlist to the service while keeping its place. If the service already
     * plays an equal playlist, or has none, only the handover happens. If it plays a different
     * playlist of the same identity, the current track is located in the new list by item and then
     * by URI. Example: the service index is -1 and its current item sits at index 5 of
     * newPlaylist, so the new list becomes current at 5.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                if (!servicePlaylist.isEqualTo(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        // A playlist with a different identity is left alone. Returning here also
                        // skips the handover below.
                        return;
                    }

                    int newIndex = servicePlaylist.getCurrentIndex();
                    if (newIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(newIndex), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            newIndex = newPlaylist.indexOf(currentItem);
                            if (newIndex == -1) {
                                newIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            newIndex = -1;
                        }
                    }

                    // An index that was not found stays -1 and is skipped, so the new playlist
                    // keeps its own current index.
                    if (newPlaylist.isValidIndex(newIndex)) {
                        newPlaylist.setCurrentIndex(newIndex);
                    }
                }

                // The playback state is copied only when the service had a playlist, so the list
                // rows show the same state as the player.
                newPlaylist.setPlaybackState(this.audioService.getState());
            }

            this.audioService.setPlaylist(newPlaylist);
            this.audioService.updatePlaylist();
        }
    }

    /**
     * Empty or null messages are ignored. Otherwise the single reused toast gets the new text and
     * is shown again.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (this.toast != null) {
                this.toast.setText(msg);
                this.toast.show();
            }
        }

    }

    /**
     * Accepts only the three RingtoneManager types. Any other value throws, so new sound types
     * must be added here before they are passed to setAsSound.
     */
    private String getSoundTypeName(int soundType) {
        String ringtoneTypeName = null;
        switch (soundType) {
            case RingtoneManager.TYPE_RINGTONE:
                ringtoneTypeName = this.getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                ringtoneTypeName = this.getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                ringtoneTypeName = this.getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }

        return ringtoneTypeName;
    }

    private TextView totalTimeView;

    /**
     * The time labels are looked up lazily and cached. A missing view is simply not updated.
     */
    private void setTotalTime(String time) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(time);
        }

    }

    TextView currentTimeView;

    final void setCurrentTime(String time) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(time);
        }

    }

    /**
     * Rebuilds the playlist from the track resource arrays through the manager service. An empty
     * shell with path, modes and owner goes into the manager's static slot first, and the service
     * fills it from the four arrays, saves it to the JSON file and broadcasts PLAYLIST_EXPANDED.
     * The progress indicator stays on until that broadcast or ERROR_EXPANDING arrives.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio134955_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist shell = expander.setPath("Audio134955/playlist_596044_608504_134955").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (shell != null) {
            Audio134955_PlaylistManager.setCurrentPlaylist(shell);
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", R.array.Audio134955_track_files);
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio134955_track_titles);
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio134955_track_descriptions);
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio134955_track_types);
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134955_playlist.json");
            intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showProgressIndicator();
        } else {
            // If no shell can be built, the user is told and the list is redrawn from whatever
            // playlist is already held.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateList(this.getListView());
        }

    }

    private TextView trackTitleView;

    /**
     * Also records the text in statusText so it can be saved and restored across rotation.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }

    }

    /**
     * The stored name wins, and a missing key defaults to OFF. valueOf throws for a stored name
     * that is not a RepeatMode. The playlist, service and OFF fallbacks run only if
     * getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode newMode = null;
        SharedPreferences prefs = this.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            newMode = RepeatMode.valueOf(modeName);
        }

        if (newMode == null) {
            if (this.playlist != null) {
                newMode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                newMode = this.audioService.getRepeatMode();
            } else {
                newMode = RepeatMode.OFF;
            }
        }

        return newMode;
    }

    /**
     * Same lookup as getRepeatMode for the play order. A missing key gives SEQUENTIAL and an
     * unknown stored name throws.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder newMode = null;
        SharedPreferences prefs = this.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            newMode = PlayOrder.valueOf(modeName);
        }

        if (newMode == null) {
            if (this.playlist != null) {
                newMode = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                newMode = this.audioService.getPlayOrder();
            } else {
                newMode = PlayOrder.SEQUENTIAL;
            }
        }

        return newMode;
    }

    /**
     * Records the first visible row and its top offset so updateList can restore the exact scroll.
     * For example, row 4 partly scrolled off by 20 pixels is stored as 4 and -20 and replayed with
     * setSelectionFromTop(4, -20). The playback state and current track are stored beside it when
     * a playlist exists.
     */
    private void savePosition() {
        int index = this.getListView().getFirstVisiblePosition();
        View topView = this.getListView().getChildAt(0);
        // An empty list has no child, so the offset is taken as 0.
        int top = topView == null ? 0 : topView.getTop();
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }

    }

    /**
     * True only when both the service and a playlist exist and the service is playing the same
     * playlist. Most UI updates from the service are gated on this.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Only PHONE_TYPE_NONE means no phone. When no TelephonyManager is returned the device is
     * treated as a phone, so the ringtone option stays available.
     */
    private boolean isPhoneActive() {
        TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isPhone = telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return isPhone;
    }

    /**
     * Picks the share text in order: the service's now-playing text while it is prepared, then a
     * description of the selected item, then the activity title. A no_track placeholder is never
     * shared as a title.
     */
    private Intent createShareIntent() {
        String shareTitle = "";
        if (this.audioService != null && this.audioService.isPrepared()) {
            String currentlyPlaying = this.audioService.getNowPlayingText();
            if (currentlyPlaying != null && currentlyPlaying.length() > 0 && !currentlyPlaying.equals(this.getString(R.string.no_track))) {
                shareTitle = this.getString(R.string.listening_to, currentlyPlaying);
            }

            AudioItem audioItem = this.audioService.getCurrentItem();
            // Items that append their URI add it to the text, after a space when there is text
            // before it.
            if (audioItem != null && audioItem.appendsUri()) {
                if (shareTitle.length() > 0) {
                    shareTitle = shareTitle + " ";
                }

                shareTitle = shareTitle + audioItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            AudioItem selectedItem = this.playlist.getCurrentItem();
            shareTitle = this.describeItem(selectedItem);
        }

        if (shareTitle.length() == 0) {
            String activityTitle = ActionBarUtils.getActivityTitle(this, this.activityIndex);
            shareTitle = this.getString(R.string.listening_to, activityTitle);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        return intent;
    }

    /**
     * Before the options menu exists there is no item to put the spinner on. The request is then
     * only remembered, and onCreateOptionsMenu shows it later.
     */
    private void showProgressIndicator() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshProgressPending = false;
        } else {
            this.refreshProgressPending = true;
        }

    }

    /**
     * Always clears the pending flag, so a request that was still waiting for the menu is dropped
     * as well.
     */
    final void hideProgressIndicator() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }

        this.refreshProgressPending = false;
    }

    SeekBar seekBar;

    /**
     * Looks the seek bar up on every call, because onStop clears it. The bar is enabled only while
     * the service plays this playlist. Its maximum is the track duration and its progress the
     * position, in the same units the service takes in seekTo.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isPrepared()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is refilled only when its view is not cached. playTrack clears the
                    // cache for exactly this reason.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int position = this.audioService.getPosition();
                    // A position of -1 means unknown, so the bar and label reset to the start.
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        this.setCurrentTime(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }

                    int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        this.setTotalTime(TimeFormatter.format(duration));
                    } else {
                        this.setTotalTime("0:00");
                    }

                    // Starts the once-a-second seekUpdater loop only while playing. Paused
                    // playback relies on the refresher instead.
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.seekUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }

                // A new listener replaces the earlier one on each call. Touch start pushes the
                // playlist state to the service. Touch end seeks only when the duration is known
                // and the chosen progress does not exceed it.
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (Audio134955.this.audioService != null) {
                            Audio134955.this.audioService.updatePlaylist();
                        }

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (Audio134955.this.audioService != null && Audio134955.this.isPlayingPlaylist()) {
                            int duration = Audio134955.this.audioService.getDuration();
                            if (duration != -1) {
                                int progress = seekBar.getProgress();
                                if (progress <= duration) {
                                    Audio134955.this.audioService.seekTo(progress);
                                }
                            }

                            Audio134955.this.audioService.updatePlaylist();
                        }

                    }
                });
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }

    }

    /**
     * The playlist goes into the manager's static slot before startService, because the SAVE
     * action reads it from there. The manager answers with a PLAYLIST_SAVED broadcast.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.SAVE", null, this, Audio134955_PlaylistManager.class);
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134955_playlist.json");
        Audio134955_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The shared hooks run before the default back handling closes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id. Play sends the current index, or 0 without a playlist,
     * together with PLAYER_TYPE 0. Pause and stop just forward the service's action. Previous and
     * next go to the service while it plays this playlist; otherwise they only move the local
     * selection and redraw the list.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.updatePlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int itemIndex = this.playlist != null ? this.playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", itemIndex);
                    intent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else {
                if (id == R.id.pause) {
                    if (this.audioService != null) {
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }

                    return;
                }

                if (id == R.id.stop) {
                    if (this.audioService != null) {
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }

                    return;
                }

                if (id == R.id.prev) {
                    if (this.isPlayingPlaylist()) {
                        this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.moveToPrevious();
                        BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.next) {
                    if (this.isPlayingPlaylist()) {
                        this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.moveToNext(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.indicator_shuffle_box) {
                    // The shuffle box toggles between the two modes and toasts the new state.
                    PlayOrder shuffleMode = this.getPlaylistMode();
                    if (shuffleMode == PlayOrder.SEQUENTIAL) {
                        this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                    } else {
                        this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                    }
                } else if (id == R.id.indicator_repeat_box) {
                    // The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again, and toasts
                    // each new mode.
                    RepeatMode repeatMode = this.getRepeatMode();
                    switch (repeatMode) {
                        case OFF:
                            this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                            break;
                        case ALL_TRACKS:
                            this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                            break;
                        case ONE_TRACK:
                            this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                    }
                }
            }

        }
    }

    /**
     * The menu item id carries the list row and the group id selects the action. After the offset
     * is added, index is a playlist index. An id of -1 goes to the superclass, and any group
     * matched here is reported as handled.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int index = item.getItemId();
        boolean handled;
        if (index == -1) {
            handled = super.onContextItemSelected(item);
        } else {
            index += this.playlistOffset;
            int groupId = item.getGroupId();
            // Groups 1, 2 and 3 map to RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION and
            // TYPE_ALARM.
            switch (groupId) {
                case 1:
                    if (this.ringtoneEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (this.notificationEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (this.alarmEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (this.shareEnabled) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem selectedItem = this.playlist.getItem(index);
                            if (selectedItem != null) {
                                String shareTitle = this.describeItem(selectedItem);
                                if (shareTitle.length() == 0) {
                                    String activityTitle = ActionBarUtils.getActivityTitle(this, this.activityIndex);
                                    shareTitle = this.getString(R.string.listening_to, activityTitle);
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                // Java matches switch cases regardless of their order, so default still catches
                // only groups with no case of their own, and they go to the superclass.
                default:
                    return super.onContextItemSelected(item);
                case 6:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            this.pendingItem = selectedItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        // Groups 11 and 12 both download cacheable items that are not live
                        // streams. They differ only in the final flag, which also becomes the
                        // AUTOPLAY extra when the service has to be started by intent.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(selectedItem.getUri(), false, true);
                            } else {
                                Intent dlIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                dlIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", selectedItem.getUri());
                                dlIntent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", true);
                                this.startService(dlIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(selectedItem.getUri(), false, false);
                            } else {
                                Intent dlIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                dlIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", selectedItem.getUri());
                                dlIntent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
                                this.startService(dlIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling a download needs the connected cache service. There is no intent
                    // fallback for it.
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            this.audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                case 14:
                    this.playTrack(index);
                    break;
                case 15:
                    this.playTrack(index);
                    break;
                case 16:
                    // Pause and stop act only when the service plays this playlist and this row is
                    // its current track, so choosing another row does nothing.
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.updatePlaylist();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.updatePlaylist();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean updated = false;
                        // Restarting the playing track seeks to 0 and also resets its stored cache
                        // progress. For any other track only the stored progress is reset, and
                        // only while the cache service is connected. The list is redrawn only when
                        // something changed.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.updatePlaylist();
                            this.audioService.setAutoResume(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            }

                            updated = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            updated = true;
                        }

                        if (updated) {
                            BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            if (this.audioCacheService != null) {
                                // Deletes the cached file through the connected service, or by
                                // starting the cache service with a DELETE intent.
                                this.audioCacheService.deleteCached(selectedItem.getUri());
                            } else {
                                Intent deleteIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", selectedItem.getUri());
                                this.startService(deleteIntent);
                            }
                        }
                    }
                    break;
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Builds the screen: inflates the music controls into their stub, wires the buttons and
     * indicators, sets up the action bar and the list, and restores saved dialog and progress
     * state. It then either asks the manager to load an expandable playlist or builds a fixed
     * playlist from the resource arrays directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);
        ViewStub placeholder = (ViewStub) this.findViewById(R.id.music_controls);
        if (placeholder != null) {
            placeholder.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated controls keep the ids from their own layout. The
            // findViewById calls for play, pause, prev and next rely on those ids.
            placeholder.setInflatedId(View.NO_ID);
            View view = placeholder.inflate();
            // If inflation yields nothing, the stub is hidden so it takes no space.
            if (view == null) {
                placeholder.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) view.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        textView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                    }
                }
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        ImageButton previousButton = (ImageButton) this.findViewById(R.id.prev);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleIndicator = this.findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }

        View repeatIndicator = this.findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        // -1 means no activity index has been resolved yet.
        if (this.activityIndex == -1) {
            this.activityIndex = ActionBarUtils.getActivityIndex(this);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBarUtils.setupDisplayOptions(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarUtils.setupSpinnerNavigation(this, actionBar, this.activityIndex);
        }

        ListView list = this.getListView();
        this.registerForContextMenu(list);
        this.backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.loadImage(this.backgroundImage, this.getResources(), R.drawable.audio134955_background_image);
        }

        View frostingView = this.findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // An alpha of 0x7F makes this a roughly half-opaque grey layer over the background
            // image.
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean trackInfoPending;
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A track-info fetch or dialog that was active before the restart counts as pending.
            trackInfoPending = this.pendingItem != null || this.showingTrackInfo;

            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }

        this.autoPlayPending = false;
        // While the manager is already loading or expanding, no new request is sent. The earlier
        // request will answer by broadcast, so only the flags and the spinner are restored.
        if (!Audio134955_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio134955_track_types, R.array.Audio134955_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // One day is the oldest saved playlist accepted on a normal start. A maxAge of 0 is
                // passed instead when a track info dialog is showing or being restored.
                long maxAge = !this.showingTrackInfo && !trackInfoPending ? DateUtils.DAY_IN_MILLIS : 0L;
                this.loadPlaylist(maxAge);
            } else {
                // A playlist that needs no expansion is built synchronously from the four resource
                // arrays and shown at once.
                PlaylistExpander expander = new PlaylistExpander(this);
                this.playlist = expander.setPath("Audio134955/playlist_596044_608504_134955").setTrackResources(this, R.array.Audio134955_track_files, R.array.Audio134955_track_titles, R.array.Audio134955_track_descriptions, R.array.Audio134955_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.updateList(list);
            }
        } else {
            // After a restore, the saved flags already hold these values, so they are recomputed
            // only on a fresh start.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio134955_track_types, R.array.Audio134955_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }

            if (Audio134955_PlaylistManager.isExpanding(this)) {
                this.showProgressIndicator();
            }
        }

        // The hardware volume keys change media volume on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        ActivityInitializer.init(this);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // The current rotation is stored in displayRotation, which stays -1 when no display is
            // returned.
            this.displayRotation = display.getRotation();
        }
    }

    /**
     * Adds entries only for a valid playlist row. Each item id is the list position, which
     * onContextItemSelected turns back into a playlist index. Groups 1 to 4 and 6 select ringtone,
     * notification, alarm, share and track info, and the ringtone entry needs a phone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int actualPosition = info.position + this.playlistOffset;
        if (this.playlist != null && this.playlist.isValidIndex(actualPosition)) {
            AudioItem item = this.playlist.getItem(actualPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // The track info entry appears only when the row has an item, and the header then
                // shows its title.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (this.ringtoneEnabled && this.isPhoneActive()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (this.notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (this.alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (this.shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }

    }

    /**
     * Id 0 is the about dialog, 2 the track info dialog and 3 the indeterminate "getting track
     * info" progress. Other ids go to the superclass. Dialog contents are filled later in
     * onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        ProgressDialog progDialog;
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                // OK and cancel both clear showingTrackInfo and the scroll offset, so the next
                // opened dialog starts at the top and is not restored after a rotation.
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Audio134955.this.showingTrackInfo = false;
                        Audio134955.this.trackInfoScrollY = 0;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Audio134955.this.showingTrackInfo = false;
                        Audio134955.this.trackInfoScrollY = 0;
                    }
                }).create();
                break;
            case 3:
                progDialog = new ProgressDialog(this);
                dialog = progDialog;
                progDialog.setMessage(this.getString(R.string.getting_track_info));
                progDialog.setIndeterminate(true);
                progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog stops the running fetch and forgets the
                        // item, so a late result has nothing to show.
                        if (Audio134955.this.loadTask != null) {
                            Audio134955.this.loadTask.cancel(true);
                            Audio134955.this.loadTask = null;
                        }

                        Audio134955.this.pendingItem = null;
                    }
                });
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        MenuItem shareMenuItem;
        // The share intent is computed here, when the menu is created, and handed to the provider
        // together with its history file name.
        if (this.shareMenuEnabled) {
            shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    Intent intent = this.createShareIntent();
                    shareProvider.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        // Without the refresh action, refreshItem stays null and progress requests only set the
        // pending flag.
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.refreshProgressPending) {
                this.showProgressIndicator();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The fetch task is cancelled and the references dropped so late callbacks find nothing.
        // The background drawables are cleared to release the image.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        this.pendingItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }

    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Negative playlist positions are ignored. The superclass is still called for every click.
        int actualPosition = this.playlistOffset + position;
        if (actualPosition >= 0) {
            this.playTrack(actualPosition);
        }

        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }

                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved first so the list returns to the same place after
                // expansion replaces the playlist.
                this.savePosition();
                this.expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                Intent intent = this.createShareIntent();
                this.startActivity(intent);
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                this.setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
        }

        if (!handled) {
            handled = ActionBarUtils.handleOptionsItemSelected(this, item);
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // The list position is saved every time the activity leaves the foreground.
        this.savePosition();
        this.retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For dialog 2, each of the five sections is shown only when its text is non-empty, and
        // its heading and divider line are hidden or shown together with the text.
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                View albumHeading;
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }

                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }

                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }

                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView sv = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (sv != null) {
                            // The scroll is posted so it runs after the dialog has laid out its
                            // content. Before layout, scrollTo would have nothing to scroll.
                            sv.post(new Runnable() {
                                public void run() {
                                    sv.scrollTo(0, Audio134955.this.trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // For dialog 3, starts the fetch matching the item type. Live streams fetch their page
            // unless that URI failed last time; asset files are read through their file
            // descriptor; other files go to StreamInfoTask by URI. Each path ends in dialog 2
            // through showTrackInfo or the tag listener.
            final AudioItem item = this.pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    if (this.hasNewHtml(item.getUri())) {
                        this.pendingItem = item;
                        LoadListener listener = new LoadListener() {
                            public void onError(String url, int code) {
                                // Records the failing URI so the next request for the same stream
                                // skips the network. onLoaded follows with LoadResult.empty().
                                Audio134955.this.lastBadHtml = item.getUri();
                            }

                            public void onLoaded(LoadResult result) {
                                Audio134955.this.showTrackInfo(item, result);
                            }
                        };
                        HtmlFetchTask htmlTask = new HtmlFetchTask(listener);
                        this.loadTask = htmlTask;
                        htmlTask.execute(new String[]{item.getUri()});
                    } else {
                        this.showTrackInfo(item, LoadResult.empty());
                    }
                } else {
                    this.pendingItem = item;
                    TrackInfoListener2 listener = new TrackInfoListener2() {
                        public void onTrackInfo(TrackInfo info) {
                            // Runs on the UI thread. The tags go in after setTrackInfo, which
                            // clears them; a file that can't be read (null) shows without tags.
                            Audio134955.this.loadTask = null;
                            Audio134955.this.pendingItem = null;
                            Audio134955.this.setTrackInfo(item, null);
                            if (info != null) {
                                Audio134955.this.trackInfoArtist = info.getArtist();
                                Audio134955.this.trackInfoAlbum = info.getAlbum();
                                Audio134955.this.trackInfoYear = info.getYear();
                            }
                            Audio134955.this.removeDialog(3);
                            Audio134955.this.showingTrackInfo = true;
                            Audio134955.this.showDialog(2);
                        }
                    };
                    if (item.isAsset()) {
                        AssetMetadataTask assetTask = new AssetMetadataTask(listener);
                        this.loadTask = assetTask;
                        try {
                            String file = item.getUri();
                            String audioFolder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Asset paths are relative to the playlist folder when it has one. For
                            // example, folder "music" and URI "a.mp3" open "music/a.mp3".
                            if (audioFolder != null && !"".equals(audioFolder)) {
                                file = audioFolder + "/" + file;
                            }

                            AssetFileDescriptor afd = this.getAssets().openFd(file);
                            assetTask.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException io) {
                            io.printStackTrace();
                            this.loadTask = null;
                            this.pendingItem = null;
                            this.handler.post(new Runnable() {
                                public void run() {
                                    Audio134955.this.showTrackInfo(item, null);
                                }
                            });
                        }
                    } else {
                        StreamInfoTask streamTask = new StreamInfoTask(listener);
                        this.loadTask = streamTask;
                        streamTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // Without a pending item, for example after a restore that saved none, the
                // progress dialog is discarded. The removal is posted so it runs after preparation
                // finishes.
                this.handler.post(new Runnable() {
                    public void run() {
                        Audio134955.this.removeDialog(3);
                    }
                });
            }
        }

    }

    /**
     * Checks the submenu entries that match the stored shuffle and repeat modes each time the menu
     * is shown. Any unexpected repeat mode checks "off".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            SubMenu shuffleModes = shuffleModeItem.getSubMenu();
            if (shuffleModes != null) {
                MenuItem selectedShuffleMode = null;
                PlayOrder shuffleMode = this.getPlaylistMode();
                if (shuffleMode == PlayOrder.SEQUENTIAL) {
                    selectedShuffleMode = shuffleModes.findItem(R.id.shuffle_mode_off);
                } else {
                    selectedShuffleMode = shuffleModes.findItem(R.id.shuffle_mode_on);
                }

                if (selectedShuffleMode != null) {
                    selectedShuffleMode.setChecked(true);
                }
            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu repeatModes = repeatModeItem.getSubMenu();
            if (repeatModes != null) {
                MenuItem selectedRepeatMode = null;
                RepeatMode currentMode = this.getRepeatMode();
                switch (currentMode) {
                    case OFF:
                        selectedRepeatMode = repeatModes.findItem(R.id.repeat_mode_off);
                        break;
                    case ALL_TRACKS:
                        selectedRepeatMode = repeatModes.findItem(R.id.repeat_mode_all);
                        break;
                    case ONE_TRACK:
                        selectedRepeatMode = repeatModes.findItem(R.id.repeat_mode_single);
                        break;
                    default:
                        selectedRepeatMode = repeatModes.findItem(R.id.repeat_mode_off);
                }

                if (selectedRepeatMode != null) {
                    selectedRepeatMode.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * After the activity returns from the background, an expanded playlist is expanded again and a
     * saved one is reloaded if it is no older than one day.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus status = Audio134955_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long maxAge = DateUtils.DAY_IN_MILLIS;
                this.loadPlaylist(maxAge);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The list state is only stored here and applied in onResume.
        this.listState = state.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }

        ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change. onPause clears
        // the flag.
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list state, the pending fetch item, the last failing stream URI and the dialog
        // contents. The scroll offset is saved only while the info dialog is showing.
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingItem);
        }

        outState.putString("LastBad7Html", this.lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View v = this.trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                this.trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.refreshProgressPending);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        ActionBarUtils.selectNavigationItem(this.getSupportActionBar(), this.activityIndex);
        this.playerType = PodcastPreferences.getPlayerType(this);
        Intent intent;
        if (!this.bound && !this.bindRequested) {
            this.bindRequested = true;
            // PLAYER_TYPE 0 matches the value sent with the play intent in onClick.
            intent = new Intent("com.fennora.aghanychar9ya.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter audioServiceFilter = new IntentFilter("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver(this);
            this.registerReceiver(this.audioServiceReceiver, audioServiceFilter);
        }

        if (this.ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new SetRingtoneReceiver(this);
            this.registerReceiver(this.ringtoneReceiver, ringtoneFilter);
        }

        if (this.playlistReceiver == null) {
            IntentFilter playlistFilter = new IntentFilter("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistReceiver = new PlaylistManagerReceiver(this);
            this.registerReceiver(this.playlistReceiver, playlistFilter);
        }

        // Refreshes the seek bar at once for a service that is already connected. Otherwise
        // serviceConnection does this when it connects.
        this.updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio134955_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }

        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }

        if (this.bound || this.bindRequested) {
            this.unbindService(this.serviceConnection);
            this.bound = false;
            this.bindRequested = false;
        }

        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }

        // Clearing seekBar also ends any running seekUpdater loop at its next tick.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideProgressIndicator();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio134955 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Broadcasts are ignored unless the service is playing this activity's playlist. State changes
     * update the buttons, the times and the title and then redraw the list. Position, text and
     * error broadcasts update single views.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        final Audio134955 activity;

        public AudioServiceReceiver(Audio134955 theActivity) {
            activity = theActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (activity.isPlayingPlaylist()) {
                if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");
                    // The STATE extra must be the name of a PlaybackState. valueOf throws for any
                    // other string.
                    PlaybackState state = PlaybackState.valueOf(stateName);
                    switch (state) {
                        // Preparing shows the new title and the pause button and resets the time
                        // to 0:00.
                        case Preparing:
                            if (activity.audioService != null) {
                                activity.setTrackTitle(activity.audioService.getNowPlayingText());
                            }
                            activity.updatePlayPauseButtons(true);
                            if (activity.refresher != null && activity.currentTimeView != null) {
                                activity.refresher.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }

                            activity.setCurrentTime("0:00");
                            break;
                        // Stopped resets the bar and time, shows play, and blanks the title unless
                        // it already reads no_track.
                        case Stopped:
                            if (activity.seekBar == null) {
                                activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                            }
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }

                            activity.setCurrentTime("0:00");
                            activity.updatePlayPauseButtons(false);
                            if (activity.refresher != null && activity.currentTimeView != null) {
                                activity.refresher.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }

                            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                            break;
                        // Playing restarts the seek updates through updateSeekBar. Paused starts
                        // the refresher so the time labels keep being rewritten.
                        case Playing:
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            if (activity.refresher != null && activity.currentTimeView != null) {
                                activity.refresher.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Paused:
                            activity.updatePlayPauseButtons(false);
                            if (activity.refresher != null) {
                                activity.refresher.start();
                            }
                            break;
                        default:
                            break;
                    }

                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        int pos = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(pos);
                        activity.setCurrentTime(TimeFormatter.format(pos));
                    }
                } else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    // Empty text becomes no_track. While stopped, any other text is blanked unless
                    // the title already reads no_track, which keeps a stopped player from showing
                    // a stale title.
                    String text = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
                    if (text != null && text.length() != 0) {
                        if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            text = "";
                        }
                    } else {
                        text = activity.getString(R.string.no_track);
                    }

                    activity.setTrackTitle(text);
                } else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action)) {
                    String errorMsg = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
                    if (errorMsg != null) {
                        activity.setTrackTitle(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Receives the manager's replies. A load or an expansion swaps the new playlist in, reapplies
     * the stored modes, syncs the service and redraws the list and indicators. A failed load
     * starts an expansion, and an expansion error only stops the spinner.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio134955 activity;

        public PlaylistManagerReceiver(Audio134955 theActivity) {
            activity = theActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Decided before activity.playlist is replaced, so it compares the service with
                // the previous playlist. The service takes the new one only if it had none or was
                // playing that previous playlist.
                boolean serviceTakesPlaylist = false;
                if (activity.audioService != null &&
                        (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                    serviceTakesPlaylist = true;
                }

                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getPlaylistMode();
                Playlist playlist = Audio134955_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.updateList(activity.getListView());
                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    // A freshly loaded playlist is saved straight back through the manager.
                    activity.savePlaylist();
                    if (serviceTakesPlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.updatePlaylist();
                    }

                    activity.updateSeekBar();
                    // When the service is paused on this playlist, the refresher restarts so the
                    // time labels stay current.
                    if (activity.audioService != null && activity.isPlayingPlaylist()
                            && activity.audioService.getState() == PlaybackState.Paused) {
                        if (activity.refresher != null) {
                            activity.refresher.start();
                        }
                    }
                }
            } else if ("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                activity.expandPlaylist();
            } else if ("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same handover as for a load, except that the expanded playlist is not saved here
                // and the spinner is stopped even when no playlist arrived.
                boolean serviceTakesPlaylist = false;
                if (activity.audioService != null && (activity.audioService.getPlaylist() == null ||
                        activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                    serviceTakesPlaylist = true;
                }

                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getPlaylistMode();
                Playlist playlist = Audio134955_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.updateList(activity.getListView());
                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    if (serviceTakesPlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.updatePlaylist();
                    }
                }

                activity.hideProgressIndicator();
            } else if ("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusName = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // The STATUS extra must name a PlaylistStatus. Only ERROR_EXPANDING changes
                    // the screen, by stopping the spinner.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                    switch (status) {
                        case ERROR_EXPANDING:
                            activity.hideProgressIndicator();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    public static class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio134955 activity;

        public SetRingtoneReceiver(Audio134955 theActivity) {
            activity = theActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Neither action changes this screen.
        }
    }

}
