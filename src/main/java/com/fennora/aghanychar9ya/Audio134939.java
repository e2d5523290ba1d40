/*
 * Shows one playlist in a list screen and drives a bound AudioService from it. onCreate either
 * builds a fixed playlist from resource arrays or asks Audio134939_PlaylistManager to load or
 * expand one. The manager answers with broadcasts, and PlaylistManagerReceiver installs the new
 * list, hands it to the service and redraws the rows. onStart binds the service and registers the
 * three receivers, and onStop saves the list, unbinds and unregisters them, so the binding and the
 * broadcast updates exist only between those two calls. Playback commands go to the service as
 * startService intents carrying actions the service supplies. AudioServiceReceiver updates the
 * seek bar, times and title only while the service is playing this activity's playlist.
 */
package com.fennora.aghanychar9ya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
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
 * Lists a fixed or expandable playlist and drives AudioService from it. Shuffle and repeat modes
 * live in the "com.fennora.aghanychar9ya.AudioActivity" preferences. List scroll position lives in the
 * activity's own preferences. Playback and playlist-manager results arrive as broadcasts.
 */
public class Audio134939 extends SherlockListActivity implements View.OnClickListener {

    /**
     * These values are context menu group ids, not item ids. onCreateContextMenu passes one of
     * them as the group and the row position as the item id, and onContextItemSelected switches on
     * getGroupId to pick the action.
     */
    private static final int CONTEXT_MENU_RINGTONE = Menu.FIRST;
    private static final int CONTEXT_MENU_NOTIFICATION_SOUND = Menu.FIRST + 1;
    private static final int CONTEXT_MENU_ALARM_SOUND = Menu.FIRST + 2;
    private static final int CONTEXT_MENU_SHARE = Menu.FIRST + 3;
    private static final int CONTEXT_MENU_TRACK_INFO = Menu.FIRST + 5;
    private static final int CONTEXT_MENU_DOWNLOAD = Menu.FIRST + 10;
    private static final int CONTEXT_MENU_CACHE = Menu.FIRST + 11;
    private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = Menu.FIRST + 12;
    private static final int CONTEXT_MENU_PLAY = Menu.FIRST + 13;
    private static final int CONTEXT_MENU_LISTEN = Menu.FIRST + 14;
    private static final int CONTEXT_MENU_PAUSE = Menu.FIRST + 15;
    private static final int CONTEXT_MENU_STOP = Menu.FIRST + 16;
    private static final int CONTEXT_MENU_RESET_POSITION = Menu.FIRST + 17;
    private static final int CONTEXT_MENU_DELETE = Menu.FIRST + 18;

    /**
     * Ids for the managed dialogs that showDialog, onCreateDialog and onPrepareDialog share.
     * DIALOG_GETTING_TRACK_INFO shows a spinner while the metadata fetch runs. Once results are
     * in, TrackLoadTask, posted by showTrackInfo, is what leads on to DIALOG_TRACK_INFO.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_GETTING_TRACK_INFO = 3;
    static final int DIALOG_TRACK_INFO = 2;

    /**
     * Static, so every instance shares one helper. onCreate asks it, with the key "list", whether
     * the action bar home button acts as up.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    static boolean debug = true;
    /**
     * -1 means not yet resolved; onCreate fills it in from ActionBarUtils.
     */
    int activityIndex = -1;

    /**
     * Row scroll state of the ListView. onSaveInstanceState stores it, onRestoreInstanceState
     * reads it back, and onResume applies it once and then clears it.
     */
    private Parcelable listState;
    /**
     * Overwritten from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Inflated only when onCreateDialog builds DIALOG_TRACK_INFO, and null before that.
     * onPrepareDialog fills its children and onSaveInstanceState reads the scroll offset from it.
     */
    private View trackInfoView;
    private ImageView backgroundImage;
    /**
     * True when Playlist.isExpandable says the track resource arrays need expanding. It decides
     * whether the list goes through the playlist manager, and whether onRestart refreshes it and
     * onStop saves it. It is saved and restored across recreation.
     */
    private boolean playlistExpandable;

    /**
     * Cancelled and dropped in onStop.
     */
    private CacheSyncTask3 cacheSyncTask;

    /**
     * Created lazily by showToast and then reused, so each new message changes the text of the
     * same Toast object.
     */
    private Toast toast = null;
    /**
     * Read by onStart and playTrack to avoid binding twice, and cleared by onStop together with
     * bindRequested.
     */
    boolean serviceConnected = false;
    /**
     * Set before each bindService call, so a second onStart before the connection callback does
     * not bind again. onStop unbinds when either this flag or serviceConnected is set.
     */
    private boolean bindRequested = false;
    /**
     * Feature switches, each true by default. The first four gate both the context menu entries
     * and their handling in onContextItemSelected. shareMenuEnabled decides whether the action bar
     * share item stays in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    boolean blinkVisible = false;
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the activity, which
     * is the main thread. The track info tasks are posted here so that they run after the current
     * callback returns.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation read in onCreate, and -1 until then.
     */
    private int rotation = -1;
    /**
     * Non-null only while the options menu holds the refresh item. showProgressAction puts a
     * spinner into its action view. When it is null, the request is remembered in progressPending
     * and onCreateOptionsMenu replays it.
     */
    private MenuItem refreshMenuItem;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. onCreate sets it for expandable
     * playlists, and it is saved across recreation.
     */
    private boolean refreshNeeded;
    /**
     * A progress spinner was asked for before the refresh item existed. Saved as
     * "StartProgressWhenActionReady".
     */
    private boolean progressPending;
    /**
     * Added to a row position to get a playlist index in onListItemClick and in both context menu
     * methods. It starts at 0, so a row position and a playlist index match; row 4 is track 4.
     */
    private int listOffset;

    /**
     * Both connections are built with this activity, so their callbacks can set audioService and
     * audioCacheService on it.
     */
    private ServiceConnection serviceConnection = new PlaylistServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection4(this);
    /**
     * Blinks the current time while playback is paused. AudioServiceReceiver starts it on Paused
     * and stops it on Preparing, Stopped and Playing, making the time visible again.
     */
    LoadingIndicator timeBlinker = new LoadingIndicator(new CursorBlinkTask(this));
    /**
     * Posted on the seek bar 1000 ms after refreshPlayerControls when the service is playing.
     */
    Runnable seekUpdater = new ProgressUpdateTask(this);

    /**
     * Null until the service connection delivers it, and set back to null in onDestroy. The prev
     * and next branches of onClick use it without a null check because isPlayingPlaylist returns
     * true only when it is non-null.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * The last text passed to setTrackTitle, kept even when the title view is missing. It is saved
     * as "StatusText" and applied again in onCreate. AudioServiceReceiver compares it with the
     * no_track string.
     */
    String statusText;
    /**
     * Used once by updateListView, which clears it after deciding on autoplay. onCreate resets it
     * to false.
     */
    boolean autoPlayPending;
    /**
     * Stream URL for which isNewUrl returns false. onPrepareDialog shows empty metadata for that
     * URL instead of fetching it again. Saved as "LastBad7Html".
     */
    volatile String lastBad7Html;
    private TextView totalTimeView;
    TextView currentTimeView;
    SeekBar seekBar;
    /**
     * The item whose track info is being fetched. The context menu sets it, it is saved as
     * "GettingTrackInfo", and showTrackInfo, onDestroy and a failed asset open clear it. onCreate
     * treats a restored value as a fetch in progress.
     */
    AudioItem pendingItem;
    /**
     * Whether the track info dialog is up. It is saved across recreation, and onCreate uses it to
     * choose the maximum age passed to loadPlaylist.
     */
    boolean showingTrackInfo;
    /**
     * The trackInfo strings fill DIALOG_TRACK_INFO in onPrepareDialog. A null or empty field hides
     * its heading, line and text, except the title, which falls back to track_has_no_title.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The running metadata fetch. onDestroy cancels it, and showTrackInfo drops it when results
     * arrive.
     */
    LoadTask2 infoTask;
    /**
     * Vertical scroll of the track info dialog. onSaveInstanceState records it and onPrepareDialog
     * scrolls back to it.
     */
    int trackInfoScrollY;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    /**
     * Null until built in onCreate or delivered by PlaylistManagerReceiver, so most methods check
     * it. A load or expansion replaces it with a different object.
     */
    Playlist playlist;
    AudioCacheStore cacheStore;
    private SetRingtoneReceiver ringtoneReceiver;
    private AudioServiceReceiver audioReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private TextView trackTitleView;
    private ImageButton pauseButton;
    private ImageButton playButton;
    boolean cacheServiceConnected;

    /**
     * Checks run in order: external storage mounted, a playlist present, a valid position, then an
     * item that is not a live stream. Each failure shows a long toast naming the problem. On
     * success the item, its folder and the type go to SetRingtoneService, which reports back by
     * broadcast.
     */
    private void setRingtone(int position, int ringtoneType) {
        final String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {

                    if (audioItem.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                        ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Only TYPE_RINGTONE needs a phone. On a device whose phone type is NONE,
                        // a notification or alarm request still goes ahead, while a ringtone
                        // request gets the unable_to_set_ringtone_on_wifi toast.
                        if (hasPhoneService() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        } else {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to read Audio134939_playlist.json, limited by maxAgeMillisecs.
     * onCreate passes one day normally and 0 while track info is showing or being fetched.
     * PlaylistManagerReceiver handles the PLAYLIST_LOADED reply, and a PLAYLIST_NOT_LOADED reply
     * makes it call expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.LOAD", null,
                this, Audio134939_PlaylistManager.class);
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134939_playlist.json");
        intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(intent);
    }

    /**
     * The adapter is created on the first call. Later calls only swap the playlist into the
     * existing adapter, so the ListView keeps the same adapter object. A null ListView makes the
     * whole method a no-op, including the autoplay step.
     */
    private void updateListView(ListView lv) {
        if (lv != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio134939));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop are written by savePosition. With nothing saved, both default
            // to 0 and the list opens at the top of row 0.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // Autoplay starts track 0 when the service always wants autoplay, or when it wants it
            // for new playlists and is not already on this one. For example, a service playing
            // another list with shouldAutoPlayNewPlaylist true starts track 0 here. If the service
            // is not bound yet, the flag stays set for a later call.
            if (autoPlayPending && playlist != null && audioService != null) {
                boolean onServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.shouldAutoPlay()
                        || (audioService.shouldAutoPlayNewPlaylist() && !onServicePlaylist)) {
                    playTrack(0);
                }
                autoPlayPending = false;
            }
        }
    }

    /**
     * Example: title "Song", artist "A", album "B" gives "Song (A, B)". With no title the URI is
     * used. appendsUri appends the URI after a space. The result is always wrapped in the
     * listening_to string, even when the label is empty.
     */
    private String buildTrackLabel(AudioItem item) {
        String label = "";

        if (item != null) {
            label = item.getTitle();
            if (label == null
                    || label.length() <= 0) {
                // With no title, the URI becomes the whole label. With neither, the label stays
                // empty and is still wrapped in listening_to below.
                label = item.getUri();
                if (label == null
                        || label.length() <= 0) {
                    label = "";
                } else {
                    label = item.getUri();
                }
            } else {
                String artist = item.getArtist();
                String year = item.getYear();
                String album = item.getAlbum();
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);

                // Artist, year and album are joined with ", " in that order, and any that are
                // missing are skipped. Title "Song", no artist, year "1999" and album "B" give
                // "Song (1999, B)". If all three are missing, the bare title is kept.
                if (hasArtist || hasYear || hasAlbum) {
                    String artistInfo = label + " (";
                    if (hasArtist) {
                        artistInfo += artist;
                        if (hasYear) {
                            artistInfo += ", " + year;
                        }
                        if (hasAlbum) {
                            artistInfo += ", " + album;
                        }
                    } else if (hasYear) {
                        artistInfo += year;
                        if (hasAlbum) {
                            artistInfo += ", " + album;
                        }
                    } else if (hasAlbum) {
                        artistInfo += album;
                    }
                    artistInfo += ")";
                    label = artistInfo;
                }

                // Only titled items reach this step, since an untitled item already uses its URI
                // as the label. "Song (A)" with URI u becomes "Song (A) u".
                if (item.appendsUri()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, label);
    }

    // Fills the track info fields from a stream's metadata.
    void setStreamTrackInfo(AudioItem item, LoadResult metadata) {
        // LoadResult.empty() is compared by identity. It is the value passed in when the fetch
        // is skipped, and it gets the same treatment as null.
        if (metadata != null && metadata != LoadResult.empty()) {
            // A title with a song becomes the item title, two line separators, then the song.
            // "Radio" with "Tune" shows "Radio", a blank line, then "Tune".
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Five lines: online when the stream status is nonzero and offline for 0, then current
            // and unique listeners, peak listeners, maximum listeners and bitrate, each from a
            // format string.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStreamStatus() != 0 ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline)).append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Stream metadata has no artist, album or year, so these are cleared and onPrepareDialog
        // hides those sections instead of showing values left from an earlier track.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Clears infoTask and pendingItem first, so a later onSaveInstanceState no longer records a
     * fetch in progress. Then it posts TrackLoadTask, which receives the item and the metadata, to
     * run after the current callback. onPrepareDialog calls this with LoadResult.empty() for a
     * stream whose URL isNewUrl rejects.
     */
    void showTrackInfo(AudioItem item, LoadResult metadata) {
        infoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new TrackLoadTask(this, item, metadata));
        }
    }

    /**
     * Applies the order to the activity's list and to the service's list, shuffling where needed,
     * then updates the indicator, stores the choice and shows the toast. The service list is
     * shuffled only when it does not hasSameTracks the activity's list; otherwise only its order
     * flag changes. A null or empty toastText, as the menu passes, shows nothing.
     */
    private void setPlaylistMode(PlayOrder mode, String toastText) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (playlist == null
                        || !serviceList.hasSameTracks(playlist)) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Stored as the enum name, and getPlaylistMode reads it back with valueOf. A
                // stored name that no longer matches a PlayOrder constant makes that read throw.
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously on the calling thread, so the next getPlaylistMode
                // already sees the new value.
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon. Nothing happens when the indicator view is
     * absent from the layout.
     */
    void updateShuffleIndicator(PlayOrder mode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Unlike setPlaylistMode, this sets the mode on the service itself rather than on the
     * service's playlist, then on the activity's playlist. The stored name under REPEAT_MODE is
     * what getRepeatMode, onClick and onPrepareOptionsMenu read.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {

        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Three icons for OFF, ONE_TRACK and ALL_TRACKS, with the off icon for any other value.
     */
    void updateRepeatIndicator(RepeatMode mode) {

        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * A pause request is honoured only while the service is on this playlist. A Playing broadcast
     * while the service plays another list still shows the play button. Exactly one of the two
     * buttons is visible after each call, and both are looked up lazily and cached.
     */
    private void updatePlayPauseButtons(boolean showPause) {
        boolean areWePlaying = showPause && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (areWePlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (areWePlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a bound cache service and a non-empty URI, then checks whether a file exists at the
     * path the cache service gives for that URI.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * A null URL is never new. While lastBad7Html is null, any non-null URL counts as new.
     */
    boolean isNewUrl(String url) {
        return (url != null && !url.equals(lastBad7Html));
    }

    /**
     * Position is a playlist index, and the adapter must already be set because getItem is called
     * on it without a check. The current index is set before the service check, so it changes even
     * when nothing plays. trackTitleView is cleared so that the next refreshPlayerControls sets
     * the title from the service. Without a binding it binds now; otherwise it refreshes the
     * controls at once.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem listItem = (AudioItem) getListAdapter().getItem(position);
        if (listItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.updatePlaylist();
            audioService.setAutoResume(false);
            Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            // The service starts this index, and the same intent is reused for bindService when
            // the activity is not yet connected.
            serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", position);
            startService(serviceIntent);
            trackTitleView = null;
            if (!serviceConnected) {
                bindRequested = true;
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            } else {
                refreshPlayerControls();
            }
        }
    }

    // Moves the service's playlist over to a newly loaded one, keeping its current track.
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Copies the service's current track and playback state onto the new list, then hands it
        // to the service. If the service holds a list that is neither identical to this one nor
        // isSamePlaylist it, the method returns early and the service keeps its own list. If the service
        // has no list, the new one is set directly.
        if (audioService != null && newPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                // When the service already holds the list being installed, the index search is
                // skipped and only the playback state is copied.
                if (!serviceList.isEqualTo(playlist)) {
                    if (!serviceList.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int serviceTrackIndex = serviceList.getCurrentIndex();
                    // The service's index is trusted only if the item there is its current item.
                    // Otherwise the current item is looked up in the new list, first with indexOf
                    // and then by URI. If track 3 moved to position 5 after reloading, indexOf
                    // finds 5. With no current item the index becomes -1.
                    if (serviceTrackIndex == -1
                            || !AudioItem.isSameTrack(serviceList.getItem(serviceTrackIndex),
                            audioService.getCurrentItem())) {
                        AudioItem serviceAudioItem = audioService.getCurrentItem();
                        if (serviceAudioItem != null) {
                            serviceTrackIndex = newPlaylist.indexOf(serviceAudioItem);
                            if (serviceTrackIndex == -1) {
                                serviceTrackIndex = newPlaylist.indexOfUri(serviceAudioItem.getUri());
                            }
                        } else {
                            serviceTrackIndex = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new list's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(serviceTrackIndex)) {
                        newPlaylist.setCurrentIndex(serviceTrackIndex);
                    }
                }
                // The service's state is copied even when the index step was skipped, so the rows
                // draw the same playback state the service reports.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.updatePlaylist();
        }
    }

    /**
     * Null or empty text shows nothing. Otherwise the same Toast is reused with new text.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Only the three RingtoneManager types have names, and any other value throws
     * IllegalArgumentException. The callers in this class pass only those three.
     */
    private String ringtoneTypeName(int ringtoneType) {
        String typeName = null;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    /**
     * The view is looked up once and cached, and a missing view makes the call a no-op.
     */
    private void setTotalTime(String timeText) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeText);
        }
    }

    final void setCurrentTime(String timeText) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeText);
        }
    }

    /**
     * statusText is updated before the view lookup, so the title is still saved in the bundle when
     * the view is missing.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Builds an empty playlist with the asset path, the stored order and repeat mode, and this
     * class as owner, then stores it with setCurrentPlaylist. It asks the manager to expand it
     * from the four track resource arrays and to save it afterwards as Audio134939_playlist.json.
     * A progress spinner is shown until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides
     * it.
     */
    final void expandPlaylist() {
        Intent serviceIntent = new Intent("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio134939_PlaylistManager.class);
        Playlist savedList = new PlaylistExpander(this)
                .setPath("Audio134939/playlist_596044_608504_134939")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (savedList != null) {
            Audio134939_PlaylistManager.setCurrentPlaylist(savedList);
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio134939_track_files);
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio134939_track_titles);
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio134939_track_descriptions);
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio134939_track_types);
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME",
                    "Audio134939_playlist.json");
            serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(serviceIntent);
            showProgressAction();
        } else {
            // When the builder gives no playlist, the current list is bound to the rows again so
            // the screen is not left empty.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListView(getListView());
        }
    }

    /**
     * The stored name defaults to OFF, and valueOf throws on a name that is not a RepeatMode. The
     * fallback chain of playlist, then service, then OFF is used only when getSharedPreferences
     * returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            String repeatModeText = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(repeatModeText);
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup as getRepeatMode. The stored name defaults to SEQUENTIAL, and the playlist, then
     * the service, then SEQUENTIAL are used only when there are no preferences.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder mode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            String shuffleModeText = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            mode = PlayOrder.valueOf(shuffleModeText);
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Records the first visible row and its pixel top. If row 7 is first and scrolled 20 px up,
     * listIndex 7 and listTop -20 are stored, and updateListView restores that exact offset. An
     * empty list has no child, so its top is 0. onPause and the refresh item call this.
     */
    private void savePosition() {

        int listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int listTop = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // Playback state and current track are stored only when a playlist exists, under
                // keys this class does not read back.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True whenever the service holds a list that isSamePlaylist this one, whatever the playback state.
     */
    final boolean isPlayingPlaylist() {
        boolean isPlaying = false;
        if (audioService != null && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist())) {
            isPlaying = true;
        }
        return isPlaying;
    }

    /**
     * A missing TelephonyManager counts as having a phone, so ringtone setting is not blocked.
     * Only PHONE_TYPE_NONE, as on a device with no phone radio, gives false.
     */
    private boolean hasPhoneService() {
        boolean hasPhoneService = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            hasPhoneService = true;
        } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            hasPhoneService = true;
        }
        return hasPhoneService;
    }

    /**
     * The text comes from one of three sources. A prepared service gives its now playing text,
     * ignoring empty text and the no_track placeholder, plus the URI when appendsUri. Otherwise
     * the playlist's current item goes through buildTrackLabel. Otherwise the activity title is
     * used. A prepared service that yields no text does not fall through to the playlist branch;
     * it goes straight to the title fallback.
     */
    private Intent createShareIntent() {
        String listeningTo = "";
        if (audioService != null && audioService.isPrepared()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null
                    && trackTitle.length() > 0
                    && !trackTitle.equals(getString(R.string.no_track))) {
                listeningTo = getString(R.string.listening_to, trackTitle);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.appendsUri()) {
                if (listeningTo.length() > 0) {
                    listeningTo += " ";
                }
                listeningTo += audioItem.getUri();
            }
        } else if (playlist != null
                && playlist.getCurrentIndex() != -1) {
            listeningTo = buildTrackLabel(playlist.getCurrentItem());
        }

        // buildTrackLabel always wraps its label, so this fallback is reached mostly through the
        // service branch or when no current track is set.
        if (listeningTo.length() == 0) {
            listeningTo = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(this,
                    activityIndex));
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", listeningTo);
        return intent;
    }

    /**
     * With no refresh item yet, the request is remembered so that onCreateOptionsMenu can show the
     * spinner once the item exists.
     */
    private void showProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Clears the pending flag even without a menu item, so a later onCreateOptionsMenu does not
     * show a stale spinner.
     */
    final void hideProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Looks the seek bar up again on every call, since onStop drops it. It is enabled only while
     * the service is on this playlist. When prepared, the maximum is the duration, and a position
     * or duration of -1 shows "0:00". Each call installs a new change listener and, while playing,
     * posts another seekUpdater after 1000 ms. When the service is not on this list, only the
     * enabled flag changes.
     */
    final void refreshPlayerControls() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is pulled from the service only when trackTitleView is null, which
                    // playTrack and onStop arrange by clearing it.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int currentTime = audioService.getPosition();
                    if (currentTime != -1) {
                        seekBar.setProgress(currentTime);
                        setCurrentTime(TimeFormatter.format(currentTime));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTotalTime(TimeFormatter.format(totalTime));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser filters out the setProgress calls made by this class and by the
                        // receiver, so only a drag seeks. Progress uses the same units as
                        // getDuration, because that is the bar's maximum.
                        if (fromUser && audioService != null && isPlayingPlaylist()) {
                            audioService.seekTo(progress);
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands the current list to the manager through setCurrentPlaylist and asks it to write the
     * same file loadPlaylist reads. The PLAYLIST_SAVED reply is received but changes nothing.
     */
    final void savePlaylist() {
        Intent serviceIntent = new Intent("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.action.SAVE", null,
                this, Audio134939_PlaylistManager.class);
        serviceIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134939_playlist.json");
        Audio134939_PlaylistManager.setCurrentPlaylist(playlist);
        startService(serviceIntent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The hook runs before super, since super.onBackPressed may finish the activity.
     */
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands this list to the service and starts its current index, or 0 with no playlist.
     * Pause and stop only send the service's actions, and nothing happens while unbound. Prev and
     * next go to the service only when it is playing this list; otherwise they just move the local
     * current index and redraw the rows, without playing.
     */
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.updatePlaylist();
                    Intent serviceIntent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    // A current index of -1 is passed through unchanged; only a missing playlist
                    // gives 0.
                    int trackIndex = (playlist != null) ? playlist
                            .getCurrentIndex() : 0;
                    serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", trackIndex);
                    serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
                    startService(serviceIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                }
            } else if (id == R.id.prev) {
                boolean isPlaying = isPlayingPlaylist();
                if (isPlaying) {
                    Intent serviceIntent = new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                } else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                boolean isPlaying = isPlayingPlaylist();
                if (isPlaying) {
                    Intent serviceIntent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                PlayOrder shuffleMode = getPlaylistMode();
                // Any order other than SEQUENTIAL switches back to SEQUENTIAL, so the button
                // toggles between the two.
                if (shuffleMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Each tap moves one step around the cycle OFF, ONE_TRACK, ALL_TRACKS and back to
                // OFF, with a toast for the new mode.
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;

                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * The item id holds the row position, so adding listOffset gives the playlist index, and the
     * group id picks the action. Every known group reports handled, even when its switch is off or
     * nothing could be done, so super sees only unknown groups and items with id -1.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId != -1) {
            itemId += listOffset;
            switch (item.getGroupId()) {
                case CONTEXT_MENU_RINGTONE:
                    if (ringtoneEnabled) {
                        setRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case CONTEXT_MENU_NOTIFICATION_SOUND:
                    if (notificationEnabled) {
                        setRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                case CONTEXT_MENU_ALARM_SOUND:
                    if (alarmEnabled) {
                        setRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                // Shares the text for the chosen row rather than for the playing track. A missing
                // item or playlist shows a toast and starts no activity.
                case CONTEXT_MENU_SHARE:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(itemId);
                            if (audioItem != null) {
                                String listeningTo = buildTrackLabel(audioItem);
                                if (listeningTo.length() == 0) {
                                    listeningTo = getString(
                                            R.string.listening_to,
                                            ActionBarUtils.getActivityTitle(this, activityIndex));
                                }

                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", listeningTo);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                // Only records the item and shows the spinner dialog. onPrepareDialog runs on
                // every showDialog and starts the fetch for pendingItem.
                case CONTEXT_MENU_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null) {
                            pendingItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    handled = true;
                    break;
                case CONTEXT_MENU_PLAY:
                    playTrack(itemId);
                    handled = true;
                    break;
                case CONTEXT_MENU_LISTEN:
                    playTrack(itemId);
                    handled = true;
                    break;
                // Pause and stop act only when the chosen row is the service's current track on
                // this playlist. A long press on any other row does nothing.
                case CONTEXT_MENU_PAUSE:
                    if (audioService != null && playlist != null) {
                        boolean onServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean selectedIsCurrent = onServicePlaylist && playlist.isCurrentIndex(itemId);
                        if (selectedIsCurrent) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            Intent serviceIntent = new Intent(
                                    audioService.getPauseAction(), null, this,
                                    audioService.getClass());
                            startService(serviceIntent);
                        }
                    }
                    handled = true;
                    break;
                case CONTEXT_MENU_STOP:
                    if (audioService != null && playlist != null) {
                        boolean onServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean selectedIsCurrent = onServicePlaylist && playlist.isCurrentIndex(itemId);
                        if (selectedIsCurrent) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            Intent serviceIntent = new Intent(
                                    audioService.getStopAction(), null, this,
                                    audioService.getClass());
                            startService(serviceIntent);
                        }
                    }
                    handled = true;
                    break;
                // For the current track, playback seeks to 0 and the cached progress is cleared.
                // For any other row, only the cached progress is cleared, and only while the cache
                // service is bound. The rows are redrawn only when something was reset.
                case CONTEXT_MENU_RESET_POSITION:
                    if (audioService != null && playlist != null) {
                        boolean onServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean selectedIsCurrent = onServicePlaylist && playlist.isCurrentIndex(itemId);
                        boolean positionReset;
                        if (selectedIsCurrent) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                String fileName = playlist.getItemUri(itemId);
                                audioCacheService.setProgress(fileName, 0);
                            }
                            positionReset = true;
                        } else if (audioCacheService != null) {
                            String fileName = playlist.getItemUri(itemId);
                            audioCacheService.setProgress(fileName, 0);
                            positionReset = true;
                        } else {
                            positionReset = false;
                        }
                        if (positionReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                // Live streams and items that are not cacheable are skipped. With the cache
                // service bound it downloads directly; otherwise a DOWNLOAD intent starts
                // AudioCacheService. This entry passes true where CONTEXT_MENU_CACHE passes false,
                // as the third download argument and as AUTOPLAY.
                case CONTEXT_MENU_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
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
                    handled = true;
                    break;
                case CONTEXT_MENU_CACHE:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null && audioItem.isCacheable()
                                && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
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
                    handled = true;
                    break;
                // Cancelling needs a bound cache service; unlike download and delete, there is no
                // intent fallback.
                case CONTEXT_MENU_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    handled = true;
                    break;
                // Delete has no cacheable or live stream check, and it falls back to a DELETE
                // intent when the cache service is not bound.
                case CONTEXT_MENU_DELETE:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemId);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(audioItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.fennora.aghanychar9ya.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra(
                                        "com.fennora.aghanychar9ya.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
            }
        }
        return handled ? true : super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            // NO_ID keeps the ids that music_controls itself declares on the inflated root, so
            // later findViewById calls for the control buttons still work.
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    // parseColor throws IllegalArgumentException only for an unparseable string,
                    // and in that case the default text colour stays.
                    try {
                        trackTitleView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton btn = (ImageButton) findViewById(R.id.prev);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (ImageButton) findViewById(R.id.next);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        View view = findViewById(R.id.indicator_shuffle_box);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.indicator_repeat_box);
        if (view != null) {
            view.setOnClickListener(this);
        }

        // The index is resolved once per instance and then used for the spinner navigation, the
        // share text and onStart's selection.
        if (activityIndex == -1) {
            activityIndex = ActionBarUtils.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarUtils.setupDisplayOptions(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarUtils.setupSpinnerNavigation(this, actionBar, activityIndex);
        }

        ListView lv = getListView();
        // Registering the ListView makes onCreateContextMenu receive AdapterContextMenuInfo for
        // long presses on rows.
        registerForContextMenu(lv);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(),
                    R.drawable.audio134939_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean gettingTrackInfo = false;
        // Restores the dialog and fetch state, the stored title and the menu flags. A saved
        // pendingItem means a fetch was running, and onCreate reloads with no age allowance in
        // that case.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");

            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                gettingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");

        }

        autoPlayPending = false;
        // When the manager is idle, an expandable list is loaded through it, while a fixed list is
        // built here from the four resource arrays and shown at once. When the manager is busy,
        // its result arrives later as a broadcast once onStart has registered the receiver. Only a
        // fresh start recomputes the expandable flag then, since a restored bundle already holds
        // it.
        if (!Audio134939_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio134939_track_types,
                    R.array.Audio134939_track_files);
            if (playlistExpandable) {
                refreshNeeded = true;
                if (!showingTrackInfo && !gettingTrackInfo) {
                    // accept a saved playlist up to one day old
                    loadPlaylist(DateUtils.DAY_IN_MILLIS);
                } else {
                    loadPlaylist(0);
                }
            } else {
                playlist = new PlaylistExpander(this)
                        .setPath("Audio134939/playlist_596044_608504_134939")
                        .setTrackResources(this, R.array.Audio134939_track_files,
                                R.array.Audio134939_track_titles,
                                R.array.Audio134939_track_descriptions,
                                R.array.Audio134939_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
                updateListView(lv);
            }
        } else {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio134939_track_types,
                        R.array.Audio134939_track_files);
                refreshNeeded = playlistExpandable;
            }
            // Shows the spinner again for an expansion still running from before recreation.
            if (Audio134939_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }

        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityInitializer.init(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Entries are built only for a valid playlist index, and each uses its action as the group and
     * the row position as the item id. Track info is offered only when the item exists. The
     * ringtone entry also needs phone service, while notification, alarm and share need only their
     * switches.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int listId = info.position + listOffset;

        if (playlist != null && playlist.isValidIndex(listId)) {
            AudioItem item = playlist.getItem(listId);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasPhoneService()) {
                menu.add(CONTEXT_MENU_RINGTONE, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(CONTEXT_MENU_NOTIFICATION_SOUND, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(CONTEXT_MENU_ALARM_SOUND, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(CONTEXT_MENU_SHARE, info.position, 0,
                        R.string.audio_context_menu_share);
            }

        }
    }

    /**
     * The track info dialog is inflated once and its text is filled later in onPrepareDialog. The
     * OK button dismisses rather than cancels it, so PlayerCancelListener runs only when the
     * dialog is cancelled, for example with back.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogs.createAboutDialog(this);
                break;

            case DIALOG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(
                        R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setOnCancelListener(new PlayerCancelListener(this)).create();
                break;

            case DIALOG_GETTING_TRACK_INFO:
                // The cancel listener gets the activity, so cancelling the spinner can act on the
                // running infoTask.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new PlayerCancelTaskListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider gets its intent when the menu is built, so it shares what
     * createShareIntent returned at that moment. The refresh item survives only when
     * refreshNeeded, and a spinner request made before the menu existed is shown now.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareMenuItem
                        .getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        menuInflater.inflate(R.menu.default_options_menu, menu);
        if (refreshNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgressAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running metadata fetch and drops the service reference and the background
     * drawables after the hook and super have run.
     */
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;

        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * The row position plus listOffset gives the playlist index, and a negative index is ignored.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int trackIndex = position + listOffset;
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(serviceIntent);
                }
                handled = true;
                break;

            // The scroll position is saved first, so updateListView can restore it when the
            // expanded list arrives.
            case R.id.refresh:
                savePosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;

            // The repeat items act and count as handled only when a playlist exists.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            // Always reports that there is no current track.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }

        // Items not handled here go to ActionBarUtils next and then to super.
        return (handled ? true
                : ActionBarUtils.handleOptionsItemSelected(this, item) ? true
                : super.onOptionsItemSelected(item));
    }

    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
        // Saving on every pause gives updateListView a fresh position to restore, whether the next
        // screen comes from recreation or from a playlist broadcast.
        savePosition();
        retainingConfig = false;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_TRACK_INFO:
                // Each section's heading, separator and text are shown only when its field is
                // non-empty, and hidden otherwise, so a dialog reused for another track does not
                // keep old sections.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView;
                    CharSequence text;
                    View textViewHeader;
                    View separator;
                    textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        text = trackInfoTitle;
                        if (text != null && text.length() > 0) {
                            textView.setText(text);
                        } else {
                            text = getString(R.string.track_has_no_title);
                            textView.setText(text);
                        }
                    }
                    textViewHeader = trackInfoView.findViewById(R.id.artist_heading);
                    separator = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    text = trackInfoArtist;
                    if (text != null && text.length() > 0) {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.VISIBLE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(text);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.GONE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    textViewHeader = trackInfoView.findViewById(R.id.album_heading);
                    separator = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    text = trackInfoAlbum;
                    if (text != null && text.length() > 0) {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.VISIBLE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(text);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.GONE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    textViewHeader = trackInfoView.findViewById(R.id.year_heading);
                    separator = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    text = trackInfoYear;
                    if (text != null && text.length() > 0) {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.VISIBLE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(text);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.GONE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    textViewHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
                    separator = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    text = trackInfoShoutcast;
                    if (text != null && text.length() > 0) {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.VISIBLE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(text);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.GONE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    textViewHeader = trackInfoView.findViewById(R.id.description_heading);
                    separator = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    text = trackInfoDescription;
                    if (text != null && text.length() > 0) {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.VISIBLE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(text);
                            textView.setVisibility(View.VISIBLE);
                            final ScrollView scrollView = (ScrollView) trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted so it runs after the new text has been laid
                                // out; scrolling before layout could be clamped to the old height.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0,
                                                trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (textViewHeader != null) {
                            textViewHeader.setVisibility(View.GONE);
                        }
                        if (separator != null) {
                            separator.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case DIALOG_GETTING_TRACK_INFO:
                // Starts the fetch for the item set by the context menu or restored from the saved
                // state. A live stream whose URL equals lastBad7Html is not queried again; empty
                // metadata is shown at once instead. With no pending item, an UnableToGetInfoTask
                // is posted in place of a fetch.
                final AudioItem listItem = pendingItem;
                if (listItem != null) {

                    // Live streams are fetched with HtmlFetchTask. Assets are read through
                    // AssetMetadataTask from an opened file descriptor, and other URIs go to
                    // StreamInfoTask.
                    if (listItem.getType().isLiveStream()) {
                        if (isNewUrl(listItem.getUri())) {
                            pendingItem = listItem;
                            TrackLoadListener2 listener = new TrackLoadListener2(this, listItem);
                            HtmlFetchTask streamTask = new HtmlFetchTask(listener);
                            infoTask = streamTask;
                            streamTask.execute(new String[]{listItem.getUri()});
                        } else {
                            showTrackInfo(listItem, LoadResult.empty());
                        }
                    } else {
                        pendingItem = listItem;
                        TrackInfoCallbackV2 callback = new TrackInfoCallbackV2(this, listItem);
                        if (listItem.isAsset()) {
                            AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                            infoTask = assetTask;
                            try {
                                String track = listItem.getUri();
                                String playlistFolder = playlist != null ? playlist.getFolder() : null;
                                // A non-empty playlist folder is put in front of the asset name;
                                // folder "music" with URI "a.mp3" opens "music/a.mp3".
                                if (playlistFolder != null && !"".equals(playlistFolder)) {
                                    track = playlistFolder + "/" + track;
                                }
                                assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(track)});
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                infoTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new TrackInfoTask(this, listItem));
                                }
                            }
                        } else {
                            StreamInfoTask urlTask = new StreamInfoTask(callback);
                            infoTask = urlTask;
                            urlTask.execute(new String[]{listItem.getUri()});
                        }
                    }
                } else if (handler != null) {
                    handler.post(new UnableToGetInfoTask(this));
                }
                break;
        }
    }

    /**
     * Ticks the submenu entry that matches the stored order and repeat mode. Any repeat mode other
     * than ONE_TRACK or ALL_TRACKS ticks the off entry.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                boolean isDefault = getPlaylistMode() == PlayOrder.SEQUENTIAL;
                int itemId = isDefault ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                item = subMenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int itemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                }
                item = subMenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed: EXPANDED status expands again, and SAVED
        // reloads with the one-day limit. Other statuses leave the list alone.
        if (playlistExpandable) {
            ActivityHooks.onRestart();
            PlaylistStatus playlistStatus = Audio134939_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume applies it to the ListView.
        listState = savedInstanceState.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHooks.onResume(this);
    }

    /**
     * Flags that this stop is part of a configuration change; onPause clears the flag again.
     */
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * pendingItem is written only when non-null, because onCreate treats its presence as a fetch
     * in progress. The scroll offset is read from the dialog only while it is showing.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }

        outState.putString("LastBad7Html", lastBad7Html);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", refreshNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    protected void onStart() {
        super.onStart();

        ActivityHooks.onStart(this);

        // Selects this activity's entry in the action bar navigation each time it becomes visible.
        ActionBarUtils.selectNavigationItem(getSupportActionBar(), activityIndex);

        playerType = PodcastPreferences.getPlayerType(this);

        // Binds with the START action unless already bound or waiting for a binding. The service
        // arrives later through PlaylistServiceConnection.
        if (!serviceConnected) {
            if (!bindRequested) {
                bindRequested = true;
                Intent serviceIntent = new Intent("com.fennora.aghanychar9ya.audio.action.START", null, this,
                        AudioService.class);
                serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        }

        // Each receiver is registered only when its field is null, and onStop unregisters and
        // nulls it, so registrations stay paired across start and stop.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver(this);
            registerReceiver(audioReceiver, filter);
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(this);
            registerReceiver(ringtoneReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, filter);
        }

        // If the service is not bound yet, this only disables the seek bar.
        refreshPlayerControls();
    }

    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on stop unless the manager is already saving or expanding it.
        if (playlistExpandable) {
            if (!Audio134939_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinds when a binding was either made or requested, then clears both flags so the next
        // onStart binds again.
        if (serviceConnected || bindRequested) {
            unbindService(serviceConnection);
            serviceConnected = false;
            bindRequested = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Views are dropped so refreshPlayerControls and playTrack look them up and set the title
        // again after a restart.
        trackTitleView = null;
        seekBar = null;

        hideProgressAction();

        ActivityHooks.onStop(this);
    }

    protected void onUserLeaveHint() {
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio134939 audio;

        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Reacts only while the service is playing this activity's playlist, so broadcasts about
     * another list leave the screen alone. Each state change also redraws the rows so their
     * playback marks follow the service.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        final Audio134939 audio;

        public AudioServiceReceiver(Audio134939 audio) {
            super();
            this.audio = audio;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (audio.isPlayingPlaylist()) {
                if ("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED".equals(action)) {
                    String stateText = intent.getStringExtra("com.fennora.aghanychar9ya.extra.STATE");
                    // valueOf throws when the STATE extra is missing or is not a PlaybackState
                    // name.
                    PlaybackState state = PlaybackState.valueOf(stateText);
                    switch (state) {
                        case Preparing:
                            if (audio.audioService != null) {
                                String trackTitle = audio.audioService.getNowPlayingText();
                                audio.setTrackTitle(trackTitle);
                            }

                            audio.updatePlayPauseButtons(true);

                            if (audio.timeBlinker != null
                                    && audio.currentTimeView != null) {
                                audio.timeBlinker.stop();
                                audio.currentTimeView.setVisibility(View.VISIBLE);
                            }

                            if (audio.seekBar != null) {
                                audio.seekBar.setProgress(0);
                            }
                            audio.setCurrentTime("0:00");
                            break;

                        case Stopped:
                            // The seek bar is looked up here because onStop sets the field to
                            // null.
                            if (audio.seekBar == null) {
                                audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
                            }
                            if (audio.seekBar != null) {
                                audio.seekBar.setProgress(0);
                            }
                            audio.setCurrentTime("0:00");

                            audio.updatePlayPauseButtons(false);

                            if (audio.timeBlinker != null
                                    && audio.currentTimeView != null) {
                                audio.timeBlinker.stop();
                                audio.currentTimeView.setVisibility(View.VISIBLE);
                            }

                            // A stop blanks the title unless it already shows the no_track
                            // placeholder.
                            if (audio.statusText != null
                                    && !audio.statusText.equals(audio.getString(R.string.no_track))) {
                                audio.setTrackTitle("");
                            }
                            break;

                        case Playing:
                            audio.refreshPlayerControls();

                            audio.updatePlayPauseButtons(true);

                            if (audio.timeBlinker != null
                                    && audio.currentTimeView != null) {
                                audio.timeBlinker.stop();
                                audio.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case Paused:
                            audio.updatePlayPauseButtons(false);

                            if (audio.timeBlinker != null) {
                                audio.timeBlinker.start();
                            }

                            break;
                    }
                    BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED".equals(action)) {
                    if (audio.seekBar != null) {
                        // A missing position extra counts as 0 and shows "0:00".
                        int currentTime = intent.getIntExtra("com.fennora.aghanychar9ya.extra.SEEK_POSITION", 0);
                        String currentTimeText = TimeFormatter.format(currentTime);

                        audio.seekBar.setProgress(currentTime);
                        audio.setCurrentTime(currentTimeText);
                    }
                } else if ("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String titleText = intent.getStringExtra("com.fennora.aghanychar9ya.extra.NOW_PLAYING_TEXT");
                    // Empty text becomes the no_track placeholder. While stopped, any other text
                    // is shown as an empty title unless the current status is already the
                    // placeholder.
                    if (titleText == null
                            || titleText.length() == 0) {
                        titleText = audio.getString(R.string.no_track);
                    } else if (audio.audioService != null
                            && audio.audioService.getState() == PlaybackState.Stopped
                            && audio.statusText != null) {
                        if (!audio.statusText.equals(audio.getString(R.string.no_track))) {
                            titleText = "";
                        }
                    }
                    audio.setTrackTitle(titleText);
                } else if ("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED".equals(action)) {
                    // nothing to update
                } else if ("com.fennora.aghanychar9ya.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE");
                    if (errorMessage != null) {
                        audio.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }

    /**
     * LOADED and EXPANDED install the manager's current list, apply the stored modes to it, sync
     * it into the service and redraw. LOADED also saves the list, refreshes the controls and
     * restarts the blinker when paused. EXPANDED instead hides the spinner, even when no list came
     * back. NOT_LOADED falls back to expandPlaylist. Of the error statuses, only ERROR_EXPANDING
     * gets a reaction here.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio134939 audio;

        public PlaylistManagerReceiver(Audio134939 audio) {
            super();
            this.audio = audio;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Worked out before the list is replaced, so it compares the service with the old
                // list. A service holding no list also counts as following.
                boolean serviceFollowsList = audio.audioService != null
                        && (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist()
                        .isSamePlaylist(audio.playlist));

                RepeatMode repeatMode = audio.getRepeatMode();
                PlayOrder playlistMode = audio.getPlaylistMode();
                Playlist playlist = Audio134939_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    audio.playlist = playlist;
                    // Stored preferences override the modes in the loaded list.
                    audio.playlist.setRepeatMode(repeatMode);
                    audio.playlist.setPlayOrder(playlistMode);

                    audio.syncServicePlaylist(audio.playlist);

                    audio.updateListView(audio.getListView());
                    audio.updateShuffleIndicator(audio.getPlaylistMode());
                    audio.updateRepeatIndicator(audio.getRepeatMode());

                    audio.savePlaylist();
                    // A following service is given the new list again after syncServicePlaylist,
                    // even if that method returned early.
                    if (serviceFollowsList) {
                        audio.audioService.setPlaylist(audio.playlist);
                        audio.audioService.updatePlaylist();
                    }

                    audio.refreshPlayerControls();

                    if (audio.audioService != null && audio.isPlayingPlaylist()
                            && audio.audioService.getState() == PlaybackState.Paused) {
                        if (audio.timeBlinker != null) {
                            audio.timeBlinker.start();
                        }
                    }
                }
            } else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                audio.expandPlaylist();
            } else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean serviceFollowsList = audio.audioService != null
                        && (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist()
                        .isSamePlaylist(audio.playlist));

                RepeatMode repeatMode = audio.getRepeatMode();
                PlayOrder playlistMode = audio.getPlaylistMode();
                Playlist playlist = Audio134939_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    audio.playlist = playlist;
                    audio.playlist.setRepeatMode(repeatMode);
                    audio.playlist.setPlayOrder(playlistMode);

                    audio.syncServicePlaylist(audio.playlist);

                    audio.updateListView(audio.getListView());
                    audio.updateShuffleIndicator(audio.getPlaylistMode());
                    audio.updateRepeatIndicator(audio.getRepeatMode());

                    if (serviceFollowsList) {
                        audio.audioService.setPlaylist(audio.playlist);
                        audio.audioService.updatePlaylist();
                    }
                }
                audio.hideProgressAction();
            } else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.fennora.aghanychar9ya.Audio134939.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusText = intent.getStringExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.STATUS");
                if (statusText != null) {
                    // valueOf throws for a status text that is not a PlaylistStatus name.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusText);
                    switch (status) {
                        case ERROR_EXPANDING:
                            audio.hideProgressAction();
                            break;
                    }
                }
            }
        }
    }

    public static class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio134939 audio;

        public SetRingtoneReceiver(Audio134939 audio) {
            super();
            this.audio = audio;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.fennora.aghanychar9ya.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

}
