/*
 * Activity that shows one bundled audio playlist as a list with player controls, and drives an
 * AudioService and, when present, an AudioCacheService through intents and direct calls. The
 * playlist is either built straight from array resources in onCreate or, when expandable, loaded
 * and expanded by Audio134934_PlaylistManager. The manager's broadcasts return through the
 * playlist receiver, which replaces the playlist field. Playback state flows the other way: the
 * service broadcasts state, position and title changes, and the audio receiver writes them into
 * the seek bar, buttons and title views held in package-private fields here. Shuffle and repeat
 * modes live in shared preferences and are pushed into both the local and the service playlist.
 * Receivers and the service binding are set up in onStart and torn down in onStop, which also
 * clears the cached views so they are looked up again.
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
import android.widget.ListAdapter;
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
 * Acts as the click listener for play, pause, previous, next and the shuffle and repeat boxes, and
 * onClick dispatches on the view id.
 */
@SuppressWarnings("unused")
public class Audio134934 extends SherlockListActivity implements View.OnClickListener {

    /**
     * One helper shared by all instances. onCreate asks it whether the action bar home button
     * should act as up for the "list" screen.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();

    static boolean sDebug = true;

    private View trackInfoView; 
    
    private TextView trackTitleView;
    TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageView backgroundImage;
    
    /**
     * -1 means not yet looked up. onCreate fills it once from ActionBarUtils, and it selects the
     * navigation item and supplies the fallback share title.
     */
    int activityIndex = -1;
    
    /**
     * Set to null in onDestroy. Callers here check it for null first or go through
     * isPlayingCurrentPlaylist, which does.
     */
    AudioService audioService;
    
    /**
     * When null, the cache actions start AudioCacheService with an intent instead, and isCached
     * reports false.
     */
    AudioCacheService audioCacheService;
    
    /**
     * The same connection object is passed to bindService in onStart and playTrack and to
     * unbindService in onStop.
     */
    private ServiceConnection audioConnection = new PlayerServiceConnection(this);
    
    private Audio134934$AudioServiceReceiver audioServiceReceiver;
    private Audio134934$SetRingtoneReceiver setRingtoneReceiver;
    private ServiceConnection audioCacheConnection = new CacheServiceConnection2(this);
    
    private Audio134934$PlaylistManagerReceiver playlistManagerReceiver;
    
    /**
     * The activity's own playlist. onCreate and the playlist receiver replace it, and
     * syncServicePlaylist compares it with the service's copy.
     */
    Playlist playlist;
    AudioCacheStore cacheStore;
    
    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressUpdater = new ProgressUpdateRunnable(this);
    /**
     * Bound to the thread that constructs the activity. showTrackInfo and the track-info failure
     * paths post their runnables through it.
     */
    private final Handler uiHandler = new Handler();
    
    /**
     * Last text given to setTrackTitle. It is saved in the instance state and compared with the
     * no-track string by the receivers.
     */
    String statusText;
    
    /**
     * Item whose track info is being fetched. It is saved as GettingTrackInfo so a recreated
     * activity shows track info again, and it is cleared once results are delivered or the asset
     * cannot be opened.
     */
    AudioItem pendingItem;
    /**
     * URI compared by isNewMetadata: a live stream whose URI equals it skips the HTML fetch.
     * Declared volatile so a write from any thread is seen by the next read.
     */
    volatile String lastBad7Html;
    
    /**
     * True when the track resources need the playlist manager. It gates the manager load in
     * onCreate, the refresh in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    
    /**
     * refreshList plays track 0 once while this is set and both the playlist and the service
     * exist, then clears it.
     */
    boolean autoPlayPending;

    /**
     * Set when a configuration-change instance is retained and cleared in onPause.
     */
    private boolean retainingConfig;
    
    /**
     * Scroll offset of the track info text. onSaveInstanceState writes it from the live scroll
     * view and onCreate reads it back.
     */
    int trackInfoScrollY;

    /**
     * List view state carried from onRestoreInstanceState to onResume, where it is applied once
     * and dropped.
     */
    private Parcelable listState;

    /**
     * Remembers a progress request made before the refresh menu item existed. onCreateOptionsMenu
     * replays it, and the flag survives recreation through the bundle.
     */
    private boolean startProgressWhenReady;
    
    boolean cacheServiceBound;
    
    /**
     * The running track-info task. onDestroy cancels it, and showTrackInfo or a failed asset open
     * clears it.
     */
    LoadTask2 metadataTask;
    
    /**
     * Whether the track info dialog is up. onPrepareDialog fills the dialog only when it is set,
     * and onCreate then passes a zero max age to the playlist load.
     */
    boolean showingTrackInfo;
    
    /**
     * Dialog contents, kept as fields so they survive recreation through the bundle. An empty
     * value hides its section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * When false, onCreateOptionsMenu removes the refresh item and refreshMenuItem stays null.
     */
    private boolean needRefreshAction;
    
    private MenuItem refreshMenuItem;
    
    private AltCacheRefreshTask cacheRefreshTask;
    
    /**
     * Added to list positions to turn them into playlist indexes in item clicks and in the context
     * menu.
     */
    private int listOffset;
    
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * A single Toast reused by showToast, so a new message replaces the text of the previous one.
     */
    private Toast toast = null;
    
    /**
     * Checked with serviceBindRequested so onStart binds only while neither is set. onStop unbinds
     * when either is set and then clears both.
     */
    boolean serviceBound = false;
    
    /**
     * Set whenever bindService is called so a later onStart does not bind a second time; onStop
     * clears it together with serviceBound.
     */
    private boolean serviceBindRequested = false;
    
    /**
     * Feature switches. Each gates its context menu entry and its handler, and shareMenuEnabled
     * decides whether the share action stays in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    
    boolean blinkVisible = false;

    /**
     * -1 until onCreate reads the default display's rotation.
     */
    private int displayRotationValue = -1;
    
    /**
     * Started when the service reports Paused and stopped on Playing, Stopped or Preparing.
     * BlinkRunnable2 is given this activity.
     */
    LoadingIndicator pausedIndicator = new LoadingIndicator(new BlinkRunnable2(this));

    /**
     * Builds the "listening to" text for an item. A non-empty title is followed by the non-empty
     * tags in brackets, in the order year, album, artist. For example, title "Song" with tags
     * "1999", "A", "R" gives "Song (1999, A, R)", and album "A" alone gives "Song (A)". If the item
     * appends its URI, it follows after a space. An empty or null title uses the URI instead, or
     * "" if that is empty too. A null item formats "" into the string resource.
     */
    private String buildNowPlayingText(AudioItem item) {
    	String audioText = "";
        if (item != null) {
            audioText = item.getTitle();
            if (audioText != null && audioText.length() > 0) {
            	final String year = item.getYear();
            	final String album = item.getAlbum();
            	final String artist = item.getArtist();
            	final boolean hasYear = (year != null && year.length() > 0);
            	final boolean hasAlbum = (album != null && album.length() > 0);
            	final boolean hasArtist = (artist != null && artist.length() > 0);
            	// The brackets are added only when at least one tag is present, so title "Song"
            	// with no tags stays "Song".
            	if (hasYear || hasAlbum || hasArtist) {
            		audioText += " (";
                	if (hasYear) {
                		audioText += year;
                		if (hasAlbum) {
                			audioText += ", " + album;
                		}
                		if (hasArtist) {
                			audioText += ", " + artist;
                		}
                	} else if (hasAlbum) {
                		audioText += album;
                		if (hasArtist) {
                			audioText += ", " + artist;
                		}
                	} else if (hasArtist) {
                		audioText += artist;
                	}
                	audioText += ")";
            	}
                if (item.appendsUri()) {
                    if (audioText.length() > 0) {
                        audioText += " ";
                    }
                    audioText += item.getUri();
                }
            } else {
                // Without a title, neither the tags nor appendsUri are consulted and the URI alone
                // is used.
                audioText = item.getUri();
                if (audioText == null || audioText.length() <= 0) {
                	audioText = "";        
                }
            }
        }
        return getString(R.string.listening_to, audioText);
    }
    
    private void setAsRingtone(int position, int ringtoneType) {
        // Checks run in order: external storage mounted, playlist present, a valid index with an
        // item, not a live stream, and hasPhoneFeature for the ringtone type. Each failure shows a
        // long toast and starts nothing. For example, on a device whose phone type is NONE, a
        // ringtone request shows the Wi-Fi message while an alarm request still starts
        // SetRingtoneService.
        final String extStorageState = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            AudioItem item = null;
            Playlist currentList = playlist;
            if (currentList != null) {
                if (currentList.isValidIndex(position)) {
                    item = currentList.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // getTypeLabel throws for any type other than ringtone, notification and
                        // alarm, and these are the only values onContextItemSelected passes.
                        final String typeLabel = getTypeLabel(ringtoneType);
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeLabel), Toast.LENGTH_LONG).show();
                    } else if (hasPhoneFeature() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                        // The service receives the item, the playlist folder and the ringtone
                        // type. The ringtone receiver listens for its RINGTONE_SET and ERROR
                        // broadcasts.
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        setRingtoneIntent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", item);
                        setRingtoneIntent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtoneIntent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(setRingtoneIntent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            final String typeLabel = getTypeLabel(ringtoneType);
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeLabel), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a playlist load from the PlaylistManager service.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // maxAgeMillis is passed through to the manager unchanged; callers use one day
        // (DateUtils.DAY_IN_MILLIS) or 0.
        final Intent loadPlaylistIntent = new Intent("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.LOAD", null, this, Audio134934_PlaylistManager.class);
        // expandPlaylist and savePlaylist use the same file name, so load, expand and save all
        // name one playlist file.
        loadPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134934_playlist.json");
        loadPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loadPlaylistIntent);
    }

    void refreshList(ListView listView) {
        // Does nothing without a list view. The adapter is created on first use and otherwise
        // given the current playlist, and then the list scrolls to the row and pixel offset that
        // saveListPosition stored.
        if (listView != null) {
        	ListAdapter listAdapter = getListAdapter();
            if (listAdapter == null) {
                listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio134934);
                setListAdapter(listAdapter);
            } else {
                ((PlaylistAdapter)listAdapter).setPlaylist(playlist);
            }
            SharedPreferences activityPreferences = getPreferences(MODE_PRIVATE);
            if (activityPreferences != null) {
                final int listIndex = activityPreferences.getInt("listIndex", 0);
                final int listTop = activityPreferences.getInt("listTop", 0);
                // getListView() is used here rather than the parameter. A saved listIndex of 5
                // with listTop of -20 puts row 5 twenty pixels above the top edge.
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (autoPlayPending && playlist != null && audioService != null) {
                Playlist serviceList = audioService.getPlaylist();
                boolean samePlaylist = playlist.isSamePlaylist(serviceList);
                // Track 0 plays when the service always auto-plays, or when it auto-plays new
                // playlists and holds a different one. The flag clears either way, but only once
                // the playlist and the service both exist.
                if (audioService.shouldAutoPlay() || (audioService.shouldAutoPlayNewPlaylist() && !samePlaylist)) {
                    playTrack(0);
                }
                autoPlayPending = false;
            }
        }
    }

    /**
     * Stores the track info shown in the track info dialog.
     * @param item the audio item that was the subject of the metadata
     * @param result a LoadResult with the stream metadata, or the empty result
     */
    void setTrackInfo(AudioItem item, LoadResult result) {
        // The empty result is matched by identity with LoadResult.empty(). item must not be null,
        // because its title is read on both paths.
        if (result != null && result != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A song title from the stream follows a blank line: item "Radio" with song "Tune"
            // gives "Radio", two line separators, then "Tune".
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Status reads online for any non-zero stream status. It is followed on separate lines
            // by the current and unique listeners, peak, maximum and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(result.getStreamStatus() != 0 ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline)).append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always reset to empty, so onPrepareDialog hides those
        // sections.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Updates the track info dialog with data from the metadata.
     * @param item the audio item that was the subject of the metadata
     * @param result a LoadResult with the metadata loaded into it
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        // Clearing the task and the pending item first means onSaveInstanceState no longer records
        // a fetch in progress. The dialog work is then posted to the UI handler with the item and
        // the result.
        metadataTask = null;
        pendingItem = null;
        uiHandler.post(new PlayTrackRunnable(this, item, result));
    }

    void updateShuffleIndicator(PlayOrder playOrder) {
        // The icon is looked up on each call, and any order other than SHUFFLE shows the off icon.
        final ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null) {
            switch (playOrder) {
                case SEQUENTIAL:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }
    
    private void setPlaylistMode(PlayOrder playOrder, String message) {
        // Applies the order to the activity playlist, then to the service's playlist. It then
        // updates the icon, stores the order as PLAYLIST_MODE for getPlaylistMode and toasts a
        // non-empty message. Menu items pass null to stay silent.
        if (playlist != null) {
        	playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                // New shuffle order every time shuffle is selected.
            	playlist.shuffle();
            }
        }
        if (audioService != null) {
        	final Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
            	serviceList.setPlayOrder(playOrder);
                // With no activity playlist, the service list is always reshuffled.
                if (playOrder == PlayOrder.SHUFFLE && (playlist == null || !serviceList.hasSameTracks(playlist))) {
                    // New shuffle order every time shuffle is selected,
                    // except if this is the current playlist.
                	serviceList.shuffle();
                }
            }
        }
        updateShuffleIndicator(playOrder);
        SharedPreferences mainPreferences = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
        if (mainPreferences != null) {
            SharedPreferences.Editor editor = mainPreferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                // commit writes synchronously, so a getPlaylistMode call right after this sees the
                // new value.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    void updateRepeatIndicator(RepeatMode repeatMode) {
        // Looked up on each call; a missing icon view is skipped, and OFF and any unlisted mode
        // share the off drawable.
        final ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            switch (repeatMode) {
                case OFF:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }
    
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        // Same flow as setPlaylistMode but without any reshuffle: the service, then the activity
        // playlist, then the icon and the REPEAT_MODE preference that getRepeatMode reads.
        final AudioService service = audioService;
        if (service != null) {
        	service.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences mainPreferences = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
        if (mainPreferences != null) {
            SharedPreferences.Editor editor = mainPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    void updatePlayPauseButtons(boolean isPlaying) {
        // When both buttons exist, exactly one is visible: pause only when playing and the service
        // holds this playlist. For example, a service playing another playlist still leaves the
        // play button showing here.
        final boolean useControlsForPlayback = isPlaying && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (!useControlsForPlayback) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (!useControlsForPlayback) {
                pauseButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    boolean isCached(String uri) {
        // False without a connected cache service or for a null or empty URI. Otherwise it is true
        // when a file exists at the path the cache service gives for the URI.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }
    
    boolean isNewMetadata(String uri) {
        // A null URI is never new, so it is never fetched, and a URI equal to lastBad7Html is also
        // rejected.
        return (uri != null) && (!uri.equals(lastBad7Html));
    }
    
    void playTrack(int position) {
        // The current index is set even when no service is available. The item is read from the
        // adapter at the same position, so an adapter must already be set.
        final Playlist currentList = playlist;
        if (currentList != null) {
            currentList.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {
            final AudioService service = audioService;
            // The service gets this playlist and has auto-resume turned off before the play intent
            // carries the chosen index.
            service.setPlaylist(playlist);
            service.updatePlaylist();
            service.setAutoResume(false);
            Intent svcIntent = new Intent(service.getPlayAction(), null,
                    Audio134934.this, audioService.getClass());
            svcIntent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", position);
            startService(svcIntent);
            // Clear the track title because it will be reloaded.
            trackTitleView = null;
            // Without a binding, the same play intent is used to bind. Otherwise the seek bar is
            // refreshed now, and with trackTitleView cleared, updateSeekBar refills the title from
            // the service's now-playing text.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(svcIntent, audioConnection, Context.BIND_AUTO_CREATE);            
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Keeps the current playlist selection of the audio service in step with
     * a newly loaded or expanded playlist, then hands the playlist to the service.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing happens without a service or a new playlist. A service holding no playlist
        // simply receives the new one.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service's list differs from the activity's current list but is the same
                // playlist as the new one, the service's track is carried over. A different
                // playlist returns early and nothing is handed over.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service is playing this playlist, so try to keep the same track selected.
                    int trackPosition = servicePlaylist.getCurrentIndex();
                    // The service's index is trusted only when it points at the service's current
                    // item. Otherwise the item is searched for in the new list, first as an item
                    // and then by URI. For example, a current item now at index 3 in the new list
                    // gives position 3.
                    if (trackPosition == -1
                            || !AudioItem.isSameTrack(servicePlaylist.getItem(trackPosition), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            trackPosition = newPlaylist.indexOf(item);
                            // If we didn't find the track in the playlist, try
                            // looking it up by its URI.
                            if (trackPosition == -1) {
                                trackPosition = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            trackPosition = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new list's own current index
                    // in place.
                    if (newPlaylist.isValidIndex(trackPosition)) {
                        newPlaylist.setCurrentIndex(trackPosition);
                    }
                }
                // The new list takes the service's playback state before being handed over.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.updatePlaylist();
        }
    }

    private void showToast(String message) {
        // Null or empty messages are dropped. The shared toast is created lazily with empty text
        // and then reused.
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTime(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    private String getTypeLabel(int type) {
        // Maps the three RingtoneManager types to their labels and throws IllegalArgumentException
        // for anything else.
        String typeLabel;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            typeLabel = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            typeLabel = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            typeLabel = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeLabel;
    }

    final void setCurrentTime(String position) {
        // The view is found once and kept, and nothing is shown if the layout lacks it.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(position);
        }
    }
    
    final void expandPlaylist() {
        final Intent expandPlaylistIntent = new Intent("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.EXPAND",
        		null, getApplicationContext(), Audio134934_PlaylistManager.class);
        // Builds a playlist with only its path, load mode, modes and owner, without the track
        // resources that onCreate passes. The manager gets the resource array ids instead.
        final Playlist expandedPlaylist = new PlaylistExpander(this)
            .setPath("Audio134934/playlist_596044_608504_134934")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        if (expandedPlaylist != null) {
            // The built playlist is placed in the manager's static slot before the service starts,
            // and the playlist receiver reads that same slot when PLAYLIST_EXPANDED arrives.
            Audio134934_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", R.array.Audio134934_track_files);
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio134934_track_titles);
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio134934_track_descriptions);
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio134934_track_types);
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134934_playlist.json");
            expandPlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandPlaylistIntent);
            // Progress stays visible until the receiver sees PLAYLIST_EXPANDED or an
            // ERROR_EXPANDING status, and both call hideRefreshProgress.
            showRefreshProgress();
        } else {
            // Could not build playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // On failure, the list is redrawn with the existing playlist.
            refreshList(getListView());
        }
    }
    
    final void setTrackTitle(String title) {
        // statusText is updated even when the view is missing, so the saved state and the
        // receivers' no-track checks see the latest text.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    final RepeatMode getRepeatMode() {
        // The preference written by setRepeatMode wins and defaults to OFF. Because valueOf never
        // returns null, the playlist and service fallbacks run only when no preferences object is
        // returned. A stored name that matches no constant makes valueOf throw.
        RepeatMode repeatMode = null;
        SharedPreferences sharedPreferences = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else {
                if (audioService != null) {
                    repeatMode = audioService.getRepeatMode();
                } else {
                    repeatMode = RepeatMode.OFF;
                }
            }
        }
        return repeatMode;
    }

    final PlayOrder getPlaylistMode() {
        // Same lookup as getRepeatMode, using PLAYLIST_MODE with a default of SEQUENTIAL.
        PlayOrder playlistMode = null;
        SharedPreferences sharedPreferences = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            playlistMode = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else {
                if (audioService != null) {
                    playlistMode = audioService.getPlayOrder();
                } else {
                    playlistMode = PlayOrder.SEQUENTIAL;
                }
            }
        }
        return playlistMode;
    }

    private void saveListPosition() {
        // Stores the first visible row and its top offset in pixels, which is negative when the
        // row is partly scrolled off, for refreshList to restore. With a playlist it also stores
        // the playback state name and the current index.
        final int listIndex = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        final int listTop = (firstView == null) ? 0 : firstView.getTop();
        SharedPreferences activityPreferences = getPreferences(MODE_PRIVATE);
        if (activityPreferences != null) {
            SharedPreferences.Editor editor = activityPreferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                final Playlist currentList = playlist;
                if (currentList != null) {
                    editor.putString("playerState", currentList.getPlaybackState().name());
                    editor.putInt("currentTrack", currentList.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    final boolean isPlayingCurrentPlaylist() {
        // False unless both the service and the playlist exist and isSamePlaylist matches the
        // service's list.
        boolean isPlayingList = false;
        final AudioService service = audioService;
        final Playlist currentList = playlist;
        if ((service != null) && (currentList != null)) {
            isPlayingList = currentList.isSamePlaylist(service.getPlaylist());
        }
        return isPlayingList;
    }
    
    private boolean hasPhoneFeature() {
        // A missing TelephonyManager counts as having a phone, and only PHONE_TYPE_NONE reports
        // none.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager == null)
            || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    private Intent buildShareIntent() {
        // Text comes from a prepared service first: its now-playing text inside the listening-to
        // string, unless that text is empty or the no-track string, then the item URI when the
        // item appends it. Otherwise the playlist's current item is formatted. An empty result
        // falls back to the activity title.
        String nowPlaying = "";
        if (audioService != null && audioService.isPrepared()) {
            String nowPlayingText = audioService.getNowPlayingText();
            if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.no_track))) {
                nowPlaying = getString(R.string.listening_to, nowPlayingText);
            }
            AudioItem serviceItem = audioService.getCurrentItem();
            if (serviceItem != null && serviceItem.appendsUri()) {
                if (nowPlaying.length() > 0) {
                    nowPlaying += " ";
                }
                // When the service text was skipped, only the URI is shared, without the
                // listening-to wrapper.
                nowPlaying += serviceItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
        }
        
        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(this, activityIndex));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
        
        return shareIntent;
    }

    private void showRefreshProgress() {
        // With no refresh item yet, the request is remembered in startProgressWhenReady and
        // replayed by onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    final void hideRefreshProgress() {
        // Also drops any remembered request, so a later menu creation does not show progress.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Configure the seek bar and other play options based on whether the player is playing
     * the current audio stream or not.
     */
    final void updateSeekBar() {
        // Reset the seekbar based on whether we're currently playing the currently selected
        // audio stream.
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            final AudioService service = audioService;
            if ((service != null) && isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(true);
                // We're playing this particular audio stream, so
                // set up the seek bar and refresh its progress
                // at intervals.
                if (service.isPrepared()) {
                    // Grab the seek position, duration, and other info about the
                    // current audio.
                    seekBar.setMax(service.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(service.getNowPlayingText());
                    }
                    int seekPos = service.getPosition();
                    // A position of -1 from the service means none, and the bar and time then show
                    // zero.
                    if (seekPos != -1) {
                        seekBar.setProgress(seekPos);
                        setCurrentTime(TimeFormatter.format(seekPos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int streamDur = service.getDuration();
                    if (streamDur != -1) {
                        setTotalTime(TimeFormatter.format(streamDur));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (service.isPlaying()) {
                        // The updater is scheduled only while playing, so when paused the values
                        // set above stay as they are.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is installed on every call, and the buttons follow the service's
                // own playing flag.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));
                updatePlayPauseButtons(service.isPlaying());
            } else {
                // Not playing the current stream, so disable seek bar.
                seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        // Puts the activity playlist in the manager's static slot and asks the manager to save it
        // under the shared file name. It runs after a load and from onStop.
        final Intent savePlaylistIntent = new Intent("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.action.SAVE",
                null, this, Audio134934_PlaylistManager.class);
        savePlaylistIntent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134934_playlist.json");
        Audio134934_PlaylistManager.setCurrentPlaylist(playlist);
        startService(savePlaylistIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // ActivityHooks runs before the default back handling finishes the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final int id = v.getId();
            if (id == R.id.play) {
                final AudioService service = audioService;
                if (service != null) {
                    // Start playback of audio stream.
                    service.setPlaylist(playlist);
                    service.updatePlaylist();
                    Intent serviceIntent = new Intent(service.getPlayAction(), null,
                            this, service.getClass());
                    // Play starts at the playlist's current index, or at 0 without a playlist,
                    // after handing the playlist to the service.
                    serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
                    startService(serviceIntent);
                }
            } else if (id == R.id.pause) {
                final AudioService service = audioService;
                if (service != null) {
                    startService(new Intent(service.getPauseAction(), null,
                            this, service.getClass()));
                }
            } else if (id == R.id.stop) {
                final AudioService service = audioService;
                if (service != null) {
                    startService(new Intent(service.getStopAction(), null,
                            this, service.getClass()));
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only when it holds this playlist. Otherwise
                // the local selection moves and the rows are redrawn, and without a playlist an
                // error toast shows.
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(),
                            null, this, audioService.getClass()));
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
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass()));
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
                // Shuffle toggles, so any order other than SEQUENTIAL switches back to SEQUENTIAL.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));                    
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));                    
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // for each new mode.
                switch (repeatMode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));                    
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));                    
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));                    
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean processed = false;
        // The item id is the adapter position given to menu.add. An id of -1 sends the item to the
        // superclass, and listOffset turns the id into a playlist index.
        final int itemId = item.getItemId();
        if (itemId != -1) {
            final int position = listOffset + itemId;
            final int groupId = item.getGroupId();
			// The group id picks the action: 1 to 3 for ringtone types, 4 for share, 6 for track
			// info, and 11 to 19 for caching and playback actions. An unknown group returns the
			// superclass result directly. Every listed group reports the item as handled, even
			// when its feature flag blocked it.
			switch (groupId) {
                case 1:
                    // Set as ringtone.
                    if (ringtoneEnabled) {
                    	setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    // Set as notification sound.
                    if (notificationEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    // Set as alarm sound.
                    if (alarmEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    // Share.
                    if (shareEnabled) {
                        Intent intent = null;
                        final Playlist currentList = playlist;
                        if (currentList != null) {
                            final AudioItem selectedItem = currentList.getItem(position);
                            if (selectedItem != null) {
                                // The shared text is the item's listening-to text, or the activity
                                // title when that text is empty.
                                String nowPlaying = buildNowPlayingText(selectedItem);
                                String message;
                                if (nowPlaying.length() > 0) {
                                    message = nowPlaying;
                                } else {
                                    message = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(this, activityIndex));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    // Track info.
                    Playlist currentList = playlist;
                    if (currentList != null) {
                        AudioItem selectedItem = currentList.getItem(position);
                        if (selectedItem != null) {
                            // Show a progress dialog,
                            // and get the track info in the background.
                            pendingItem = selectedItem;
                            // Only the pending item is recorded here; onPrepareDialog for dialog 3
                            // starts the background fetch.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    // Cache and play.
                    currentList = playlist;
                    if (currentList != null) {
                        AudioItem selectedItem = currentList.getItem(position);
                        // Only cacheable, non-live items are downloaded. The third download
                        // argument matches the AUTOPLAY extra of the intent fallback: true here,
                        // false for cache only.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selectedItem.getUri(), false, true);
                            } else {                                
                                // Without a connected cache service, the request goes through an
                                // AudioCacheService intent instead.
                                Intent downloadIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI",
                                        selectedItem.getUri());
                                downloadIntent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    // Cache only.
                    currentList = playlist;
                    if (currentList != null) {
                        AudioItem selectedItem = currentList.getItem(position);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(selectedItem.getUri(), false, false);
                            } else {                                
                                Intent downloadIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI",
                                        selectedItem.getUri());
                                downloadIntent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancel caching.
                    currentList = playlist;
                    if (currentList != null && audioCacheService != null) {
                        AudioItem selectedItem = currentList.getItem(position);
                        if (selectedItem != null) {
                            audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                case 14:
                    // Groups 14 and 15 both play the track at the position.
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                case 16:
                    // Pause, if this track is the one playing.
                    if (audioService != null && playlist != null) {
                        final Playlist playList = playlist;
                        final Playlist playingList = audioService.getPlaylist();
                        boolean isSame = playList.isSamePlaylist(playingList);
                        // Pause, like stop, acts only when the service holds this playlist and the
                        // position is its current index. The service playlist is refreshed and
                        // auto-resume disabled first.
                        if (isSame && playList.isCurrentIndex(position)) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getPauseAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17:
                    // Stop, if this track is the one playing.
                    if (audioService != null && playlist != null) {
                        final Playlist playList = playlist;
                        final Playlist playingList = audioService.getPlaylist();
                        boolean isSame = playList.isSamePlaylist(playingList);
                        if (isSame && playList.isCurrentIndex(position)) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            Intent intent = new Intent(audioService.getStopAction(),
                                    null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    // Reset the playback position.
                    if (audioService != null && playlist != null) {
                        boolean reset = false;
                        final Playlist playList = playlist;
                        final Playlist playingList = audioService.getPlaylist();
                        boolean isSame = playList.isSamePlaylist(playingList);
                        // For the current track, the service seeks to 0 and the cached progress is
                        // cleared. For any other track only the cached progress is cleared, which
                        // needs the cache service. The rows are redrawn only when something was
                        // reset.
                        if (isSame && playList.isCurrentIndex(position)) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            reset = true;
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playList.getItemUri(position), 0);
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playList.getItemUri(position), 0);
                            reset = true;
                        }
                        if (reset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    // Delete the cached file.
                    currentList = playlist;
                    if (currentList != null) {
                        AudioItem selectedItem = currentList.getItem(position);
                        if (selectedItem != null) {
                            // Deletion goes through the cache service directly or, when it is not
                            // connected, through a DELETE intent.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(selectedItem.getUri());
                            } else {                                
                                Intent deleteIntent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI",
                                        selectedItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            processed = true;
        } else {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds the UI, wires the controls and restores the saved state, then obtains the
        // playlist either through the playlist manager or directly from resources.
        setContentView(R.layout.audio_list);
        final ViewStub playerControlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (playerControlsStub != null) {
            playerControlsStub.setLayoutResource(R.layout.music_controls);
            // View.NO_ID, so the inflated root keeps the id from its own layout.
            playerControlsStub.setInflatedId(View.NO_ID);
            View playerControls = playerControlsStub.inflate();
            if (playerControls == null) {
                playerControlsStub.setVisibility(View.GONE);
            } else {
                final TextView titleView = (TextView) playerControls.findViewById(R.id.track_title);
                if (titleView != null) {
                    // Color.parseColor may reject the string with IllegalArgumentException; the
                    // title then keeps its layout color.
                    try {
                        titleView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Just leave the color unchanged if it can't be parsed.
                    }
                }
            }
        }
        // The buttons are found and given this activity as their click listener, and
        // updatePlayPauseButtons later reuses the cached play and pause views.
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        
        if (activityIndex == -1) {
            activityIndex = ActionBarUtils.getActivityIndex(this);
        }
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarUtils.setupDisplayOptions(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarUtils.setupSpinnerNavigation(this, actionBar, activityIndex);
        }
        
        final ListView listView = getListView();
        
        registerForContextMenu(listView);
        
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio134934_background_image);
        }
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            // The high byte 0x7F is the alpha, so the frosting over the background image is about
            // half transparent.
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        boolean getTrackInfo = false;
        if (bundle != null) {
            // Restores the fields written by onSaveInstanceState. A pending item or an open track
            // info dialog marks that track info must be shown again.
            showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            lastBad7Html = bundle.getString("LastBad7Html");
            pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            getTrackInfo = pendingItem != null || showingTrackInfo;
            trackInfoTitle = bundle.getString("TrackInfoTitle");
            trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            trackInfoArtist = bundle.getString("TrackInfoArtist");
            trackInfoYear = bundle.getString("TrackInfoYear");
            trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            statusText = bundle.getString("StatusText");
            if (statusText != null) {
                // Restoring the title through setTrackTitle also puts it on the view.
                setTrackTitle(statusText);
            }
            startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        autoPlayPending = false;
        // While the manager is already loading, no second load starts. A fresh start only
        // recomputes the expandable and refresh flags, and progress is shown if an expansion is
        // running.
        final boolean isBusyLoading = Audio134934_PlaylistManager.isBusyLoading(this);
        if (!isBusyLoading) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio134934_track_types, 
                    R.array.Audio134934_track_files);
            // Expandable playlists come from the manager and arrive through the playlist receiver.
            if (playlistExpandable) {
            	// Download the playlist first.
                needRefreshAction = true;
                // Reopening track info passes a max age of 0; a normal start accepts a one-day-old
                // saved playlist.
                loadPlaylist(!showingTrackInfo && !getTrackInfo ? DateUtils.DAY_IN_MILLIS
                		: 0L);
            } else {
				// We can build the playlist without loading additional data.
                playlist = new PlaylistExpander(this)
                    .setPath("Audio134934/playlist_596044_608504_134934")
                    .setTrackResources(this, R.array.Audio134934_track_files, 
                            R.array.Audio134934_track_titles, 
                            R.array.Audio134934_track_descriptions,
                            R.array.Audio134934_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();
                // The playlist built directly is shown at once.
                refreshList(listView);
            }
        } else {
            if (bundle == null) {
            	playlistExpandable = Playlist.isExpandable(this, R.array.Audio134934_track_types,
            	        R.array.Audio134934_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio134934_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        
        // The hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityHooks.onCreate(this, layout);
        ActivityInitializer.init(this);
        
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // A null display leaves displayRotationValue at -1.
            displayRotationValue = display.getRotation();
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Menu item ids carry the unshifted adapter position, and onContextItemSelected adds
        // listOffset itself. Nothing is added for an invalid index. Track info needs a non-null
        // item, and the ringtone entry also needs a phone.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
        final Playlist currentList = playlist;
        if (currentList != null && currentList.isValidIndex(position)) {
            AudioItem selectedItem = currentList.getItem(position);
            if (selectedItem != null) {
                menu.setHeaderTitle(selectedItem.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);     
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);                
            }
            if (ringtoneEnabled && hasPhoneFeature()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);         
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);         
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);         
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog 2 keeps its inflated view in trackInfoView, which onPrepareDialog fills and
        // onSaveInstanceState reads the scroll from. Dialog 3 is the indeterminate progress shown
        // while the fetch runs, with AltCancelTaskDialogListener as its cancel listener.
        switch (id) {
            case 0:
                // About dialog.
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2:
                // Track info dialog.
                LayoutInflater li = LayoutInflater.from(this);
                trackInfoView = li.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new AltDialogDismissListener(this))
                    .setOnCancelListener(new AltDialogCancelListener(this))
                    .create();
                break;
            case 3:
                // Progress dialog while the track info is fetched.
                ProgressDialog pd = new ProgressDialog(Audio134934.this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new AltCancelTaskDialogListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share intent is built when the menu is created, so it reflects the playing item at
        // that moment.
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                	actionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only when needRefreshAction is set, and a remembered progress
        // request is applied now that the item is available.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	ActivityHooks.onDestroy(this);
        super.onDestroy();
        // The background task is cancelled with interruption allowed, and the item and service
        // references are dropped.
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (backgroundImage != null) {
            // Clearing the image and background drawables before dropping the view detaches them
            // from it.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int pos, long id) {
        // A click plays the track at the shifted position, and a negative result is ignored.
        final int position = listOffset + pos;
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(listView, v, pos, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        // Shuffle items apply the mode without marking the item handled, so ActionBarUtils and the
        // superclass are still offered it. Repeat items act, and count as handled, only when there
        // is a playlist.
        switch (item.getItemId()) {
            
            case R.id.stop:
                if (audioService != null) {
                    final Intent svcIntent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(svcIntent);
                }
                processed = true;
                break;
            case R.id.refresh:
                // The list position is saved before the refresh so that refreshList can restore it
                // once the expanded playlist arrives.
                saveListPosition();
                expandPlaylist();
                processed = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                processed = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    processed = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    processed = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    processed = true;
                }
                break;
            case R.id.goto_current_track:
                // Going to the current track only shows a toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                processed = true;
                break;
            default:
                break;
        }
        // An item not handled above falls through to ActionBarUtils and then to the superclass.
        return processed || ActionBarUtils.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
    	ActivityHooks.onPause(this);
        super.onPause();
        // Saves the list position and playlist state to preferences and clears retainingConfig.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                // Track info dialog.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (title != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            title.setText(trackInfoTitle);                    
                        } else {
                            title.setText(getString(R.string.track_has_no_title));                    
                        }
                    }
                    View childView = trackInfoView.findViewById(R.id.artist_heading);
                    View lineView = trackInfoView.findViewById(R.id.artist_line);
                    TextView detailView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (detailView != null) {
                            detailView.setText(trackInfoArtist);
                            detailView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (detailView != null) {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                    childView = trackInfoView.findViewById(R.id.album_heading);
                    lineView = trackInfoView.findViewById(R.id.album_line);
                    detailView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (detailView != null) {
                            detailView.setText(trackInfoAlbum);
                            detailView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (detailView != null) {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                    childView = trackInfoView.findViewById(R.id.year_heading);
                    lineView = trackInfoView.findViewById(R.id.year_line);
                    detailView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (detailView != null) {
                            detailView.setText(trackInfoYear);
                            detailView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (detailView != null) {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                    childView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    detailView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (detailView != null) {
                            detailView.setText(trackInfoShoutcast);
                            detailView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (detailView != null) {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                    childView = trackInfoView.findViewById(R.id.description_heading);
                    lineView = trackInfoView.findViewById(R.id.description_line);
                    detailView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (childView != null) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (detailView != null) {
                            detailView.setText(trackInfoDescription);
                            detailView.setVisibility(View.VISIBLE);
                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            // The scroll view gets a runnable posted after the description is set,
                            // so it runs after the new text is laid out.
                            if (scrollView != null) {
                                scrollView.post(new AltScrollToEndRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (childView != null) {
                            childView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (detailView != null) {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 3:
                // Progress dialog: fetch the track info in the background.
                final AudioItem item = pendingItem;
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // This is a stream, so we'll have to use HTTP to request
                        // the metadata from a streaming server.
                        final String itemUri = item.getUri();
                        if (isNewMetadata(itemUri)) {
                            // Skip the fetch if this URI is the one that last returned bad HTML.
                        	pendingItem = item;
                            AltTrackLoadListener trackLoadListener = new AltTrackLoadListener(this, item);
                            HtmlFetchTask htmlTask = new HtmlFetchTask(trackLoadListener);
                            metadataTask = htmlTask;
                            htmlTask.execute(itemUri);
                        } else {
                            // Show the track info without stream metadata.
                        	showTrackInfo(item, LoadResult.empty());
                        }
                    } else {
                    	// This is not a stream, so we don't have to use HTTP
                        // to request the metadata from a web server.
                    	pendingItem = item;
                        AltTrackInfoListener trackLoadListener = new AltTrackInfoListener(this, item);
                        if (item.isAsset()) {
                            // Load the metadata from the application's bundled assets.
                            // The asset path is the relative audio file name combined
                            // with the folder of the playlist.
    						AssetMetadataTask assetTask = new AssetMetadataTask(trackLoadListener);
                            metadataTask = assetTask;
                            try {
                                String itemName = item.getUri();
                                // Folder "f" with item "a.mp3" gives "f/a.mp3", while a null or
                                // empty folder leaves "a.mp3".
                                String folderName = playlist != null ? playlist.getFolder() : null;
                                String itemPath = itemName;
                                if (folderName != null && !"".equals(folderName)) {
                                    itemPath = folderName + "/" + itemName;
                                }
								AssetFileDescriptor fd = getAssets().openFd(itemPath);
                                assetTask.execute(fd);
                            } catch (IOException e) {
                                // If the asset cannot be opened, the fetch state is cleared and a
                                // runnable is posted instead of running the task.
                                e.printStackTrace();
                                metadataTask = null;
                                pendingItem = null;
                                uiHandler.post(new AltShowTrackInfoRunnable(this, item));
                            }
                        } else {
                        	// Items that are neither live nor assets have their URI read by
                        	// StreamInfoTask.
                        	StreamInfoTask streamTask = new StreamInfoTask(trackLoadListener);
                            metadataTask = streamTask;
                            streamTask.execute(item.getUri());
                        }
                    }
                } else {
                    // There is no item to get the track info for.
                    uiHandler.post(new AltTrackInfoErrorRunnable(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entries that match the current shuffle and repeat modes each time the
        // menu is shown.
        MenuItem modeItem = menu.findItem(R.id.shuffle_mode);
        if (modeItem != null) {
            SubMenu submenu = modeItem.getSubMenu();
            if (submenu != null) {
                MenuItem checkedItem = submenu.findItem((getPlaylistMode() == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off: R.id.shuffle_mode_on);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        modeItem = menu.findItem(R.id.repeat_mode);
        if (modeItem != null) {
            SubMenu submenu = modeItem.getSubMenu();
            if (submenu != null) {
                final RepeatMode repeatMode = getRepeatMode();
                int chosenItemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                case OFF:
                    chosenItemId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    chosenItemId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    chosenItemId = R.id.repeat_mode_all;
                    break;
                default:
                    chosenItemId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem checkedItem = submenu.findItem(chosenItemId);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists refresh on restart. An EXPANDED status re-runs the expansion,
        // a SAVED status reloads and accepts a file up to a day old, and other statuses leave the
        // list as it is.
        if (playlistExpandable) {
            ActivityHooks.onRestart();            
            PlaylistStatus playlistStatus = Audio134934_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Kept until onResume, which applies it to the list view.
        listState = state.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    	ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Store the list view's position so we can restore it.
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        // GettingTrackInfo is written only while a fetch is pending, and the scroll offset is read
        // from the live view only while the dialog is shown.
        if (pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", pendingItem);
        }
        bundle.putString("LastBad7Html", lastBad7Html);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View childView = trackInfoView.findViewById(R.id.scrollview);
            if (childView != null) {
                trackInfoScrollY = childView.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHooks.onStart(this);
        // Selects this activity's navigation item and reads the player type before binding.
        ActionBarUtils.selectNavigationItem(getSupportActionBar(), activityIndex);
        playerType = PodcastPreferences.getPlayerType(this);
        // Binds the audio service at most once per start, and the START intent also carries player
        // type 0.
        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent svcIntent = new Intent("com.fennora.aghanychar9ya.audio.action.START",
                    null, this, AudioService.class);
            svcIntent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
            bindService(svcIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is registered only if none exists. onStop unregisters and nulls them, so
        // they are active from start to stop.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio134934$AudioServiceReceiver(this);
            registerReceiver(audioServiceReceiver, filter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio134934$SetRingtoneReceiver(this);
            registerReceiver(setRingtoneReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            // PLAYLIST_SAVED also reaches the receiver, which takes no action for it.
            filter.addAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.fennora.aghanychar9ya.Audio134934.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio134934$PlaylistManagerReceiver(this);
            registerReceiver(playlistManagerReceiver, filter);
        }
        // The seek bar is set up last, after the binding request and the receivers.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The playlist is saved only when it is expandable and the manager is not already saving.
        if (playlistExpandable && !Audio134934_PlaylistManager.isBusySaving(this)) {
            savePlaylist();
        }
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        // Unbinds when bound or when a bind was requested, matching the binds made in onStart and
        // playTrack.
        if (serviceBound || serviceBindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // The cached views are dropped so they are looked up again after the next start, and the
        // refresh progress and its remembered request are cleared.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
    	ActivityHooks.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
    }

}
