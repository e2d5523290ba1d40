/*
 * Shows one bundled playlist in a list and drives playback through a bound AudioService. onCreate
 * either asks the Audio134946_PlaylistManager service to load or expand the playlist, with replies
 * arriving in the playlist receiver, or builds it directly from four resource arrays. onStart
 * binds the audio service and registers the audio, ringtone and playlist receivers. onStop
 * unbinds, unregisters and may save. Before each play command the playlist is handed to the
 * service with setPlaylist then updatePlaylist. Shuffle and repeat modes live in shared
 * preferences and are read back on each query.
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

public class Audio134946 extends SherlockListActivity implements View.OnClickListener
{
    static boolean debug = true;
    
    /**
     * Static, so one helper is shared by every instance; onCreate passes its answer for the "list"
     * screen to the action bar display options.
     */
    static private HomeUpHelper homeUpHelper = new HomeUpHelper();
    
    private Audio134946$PlaylistManagerReceiver playlistManagerReceiver;
    private CacheRefreshTaskAlt cacheRefreshTask;
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog: read from its scroll view in onSaveInstanceState,
     * restored in onCreate with 0 as the default, and zeroed by resetTrackInfoScrollY.
     */
    int trackInfoScrollY;
    /**
     * These six strings hold the track info dialog contents. setTrackInfo fills them,
     * onPrepareDialog(2) shows each non-empty one, and they are saved and restored with the
     * instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Track whose info is being fetched for dialog 3. It is set by context menu group 6, cleared
     * once a result is posted or loading fails, and saved under "GettingTrackInfo". A restored
     * non-null value makes onCreate load the playlist with max age 0.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * The running info fetch, if any; onDestroy cancels it and drops the reference.
     */
    LoadTask2 infoLoadTask;
    /**
     * Volatile so a value written on any thread is visible here. It is compared in
     * differsFromLastBad7Html and saved under the "LastBad7Html" key.
     */
    volatile String lastBad7Html;
    /**
     * Result of Playlist.isExpandable over the track type and file arrays. When true, the playlist
     * goes through the PlaylistManager (load, expand, save), the refresh action is shown, and
     * onRestart and onStop act on it. When false, the playlist is built locally.
     */
    private boolean playlistExpandable;
    /**
     * Checked once by refreshList, which may start track 0, and then cleared whether or not
     * playback started; onCreate resets it to false.
     */
    boolean autoPlayPending;
    private boolean retainingInstance;
    /**
     * List scroll state taken in onRestoreInstanceState, applied in the next onResume and then
     * dropped, so it is applied only once.
     */
    private Parcelable savedListState;
    /**
     * Refresh action item, or null before the options menu exists or when the refresh action is
     * removed; showProgress needs it to display the spinner.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when a spinner was requested before refreshMenuItem existed; onCreateOptionsMenu replays
     * it. Saved as "StartProgressWhenActionReady".
     */
    private boolean progressPending;
    private boolean showRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to every list position to get a playlist index, both for list clicks and in the
     * context menu.
     */
    private int listOffset;
    Playlist playlist;
    AudioCacheStore cacheStore;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * -1 means not yet known. onCreate fills it from ActionBarUtils; it selects the spinner
     * navigation item and names the activity in share text.
     */
    int activityIndex = -1;
    /**
     * Last text given to setTrackTitle, kept even when the title view is missing. The audio
     * receiver compares it with the no_track string, and it is saved as "StatusText".
     */
    String statusText;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * A single toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queueing another.
     */
    private Toast toast = null;
    
    // variables for connection to audio service
    AudioService audioService;
    boolean serviceBound = false;
    /**
     * bindRequested is set before every bindService call, so onStart and playTrack bind only when
     * neither flag is set. onStop unbinds when either flag is set and clears both.
     */
    private boolean bindRequested = false;
    private Audio134946$AudioServiceReceiver audioServiceReceiver;
    
    // variables for connection to cache service
    AudioCacheService cacheService;
    boolean cacheBound = false;
    
    // variables for SetRingtoneService
    private Audio134946$SetRingtoneReceiver setRingtoneReceiver;
    
    /**
     * Feature switches, all true here. Turning off one of the first four hides its context menu
     * entry, and its context action becomes a no-op that still reports handled. showShareAction
     * instead removes the share item from the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean showShareAction = true;

    boolean blinkVisible = false;
    /**
     * Created with no Looper argument, so it is tied to the thread that constructs the activity,
     * the main thread; track info results are posted through it.
     */
    private final Handler mainHandler = new Handler();
    
    /**
     * Screen rotation as read in onCreate; stays -1 if no default display is returned.
     */
    private int displayRotation = -1;
    
    /**
     * The two connections and the blink and progress runnables each hold this activity.
     * seekUpdater is posted with a one second delay from updateSeekBar while the service plays.
     * pausedIndicator is started for the paused state and stopped for the others.
     */
    private ServiceConnection audioConnection = new PlayerServiceConnection3(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection6(this);
    LoadingIndicator pausedIndicator = new LoadingIndicator(new BlinkCursorRunnable(this));
    Runnable seekUpdater = new ProgressUpdateRunnable3(this);

    /**
     * Builds the "listening to" text for an item. For example, title "Song" with album "A" and
     * year "1999" but no artist gives "Song (A, 1999)", followed by " " plus the source when
     * appendsUri() is true. With no title the source alone is used, and a null item gives the
     * format with an empty argument.
     */
    private String describeTrack(AudioItem item) {
    	String desc = "";
    	String uri =  "";
    	
    	if (item != null) {
    		desc = item.getTitle();
    		if (desc != null && desc.length() > 0)
    		{
    	    	String album = item.getAlbum();
    	    	String artist = item.getArtist();
    	    	String year = item.getYear();
    	    	boolean hasAlbum = album != null && album.length() > 0;
    	    	boolean hasArtist = artist != null && artist.length() > 0;
    	    	boolean hasYear = year != null && year.length() > 0;
    	    	
    	    	if (hasAlbum || hasArtist || hasYear)
        		{
    	    		desc += " (";
    	    		
    	    		if (hasAlbum)
    	    		{
    	    			desc += album;
    	    			if (hasArtist)
    	    				desc += ", " + artist;
    	    			if (hasYear)
    	    				desc += ", " + year;
    	    		}
    	    		else if (hasArtist)
    	    		{
    	    			desc += artist;
    	    			if (hasYear)
    	    				desc += ", " + year;
    	    		}
    	    		else
    	    		{
    	    			desc += year;
    	    		}
        			
        			desc += ")";
        		}
    	    	
        		// Only titled items append the source here; an untitled item already uses the
        		// source as its whole text, so the source is never added twice.
        		if (item.appendsUri()) {
        			if (desc.length() > 0)
        				desc += " ";
        			desc += item.getUri();
        		}
    		}
    		else {
    			uri = item.getUri();
        		if (uri != null && uri.length() > 0) {
        			desc = item.getUri();
        		}
        		else {
        			desc = "";
        		}
    		}
    	}
		// The description, possibly empty, is the single format argument of listening_to.
		return getString(R.string.listening_to, desc);
    }
    
    /**
     * Checks run in this order, each failing with a long toast: external storage mounted, playlist
     * present, valid index, not a live stream, and for ringtones hasPhoneFeature(). The actual work
     * runs in SetRingtoneService. getTypeLabel throws for any type other than the three
     * RingtoneManager types.
     */
    private void setRingtone(int trackPosition, int type) {
    	String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem track = null;
				// An index outside the playlist leaves track null, which leads to the
				// could-not-get-item toast below.
				if (playlist.isValidIndex(trackPosition)) {
					track = playlist.getItem(trackPosition);
				}
				if (track != null) {
			    	boolean isLiveStream = track.getType().isLiveStream();
			    	if (isLiveStream) {
			    		Toast.makeText(Audio134946.this,
			    				getString(R.string.unable_to_set_live_stream, getTypeLabel(type)),
			    				Toast.LENGTH_LONG).show();
			    	}
			    	else if (!hasPhoneFeature() && (type == RingtoneManager.TYPE_RINGTONE)) {
			    		Toast.makeText(Audio134946.this,
			    				R.string.unable_to_set_ringtone_on_wifi,
			    				Toast.LENGTH_LONG).show();
			    	}
			    	else {
				    	// The service does the work with the item, its folder and the type.
				    	// SetRingtoneReceiver is registered for this service's RINGTONE_SET and
				    	// ERROR actions.
				    	Intent intent = new Intent(Audio134946.this, SetRingtoneService.class);
				    	intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", track);
				    	intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				    	intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", type);
				    	startService(intent);
			    	}
				}
				else {
					Toast.makeText(Audio134946.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(Audio134946.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
    	else {
    		Toast.makeText(Audio134946.this,
    				getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)),
    				Toast.LENGTH_LONG).show();
    	}
    }

    /**
     * Asks the PlaylistManager to load the saved JSON playlist; the reply arrives in
     * PlaylistManagerReceiver. Callers pass one day (DateUtils.DAY_IN_MILLIS) normally, and 0
     * when track info is showing or loading.
     */
    private void loadPlaylist(long maxAgeMillis) {
    	Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.LOAD");
		intent.setClass(this, Audio134946_PlaylistManager.class);
    	// This is the same file name that savePlaylist and expandPlaylist use, so a load reads
    	// back what those stored.
    	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134946_playlist.json");
    	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
    	
    	startService(intent);
    }
    
    /**
     * Creates the adapter on first use, or points the existing one at the current playlist. It
     * then restores the scroll position saved by savePosition and handles a pending auto-play.
     * Does nothing when lv is null.
     */
    private void refreshList(ListView lv) {
    	if (lv != null) {
            if (getListAdapter() == null) {
            	setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio134946));
            }
            else {
            	PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            	if (adapter != null) {
            		adapter.setPlaylist(playlist);
            	}
            }
        	// getPreferences is the activity-private file that savePosition writes. It is separate
        	// from the shared "AudioActivity" file that holds the modes.
        	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        	if (prefs != null) {
            	int listIndex = prefs.getInt("listIndex", 0);
            	int listTop = prefs.getInt("listTop", 0);
            	getListView().setSelectionFromTop(listIndex, listTop); // scroll to last selected item
        	}
        	if (autoPlayPending && (playlist != null) && (audioService != null)) {
				boolean serviceOwnsPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Starts track 0 if the service always auto-plays, or if it auto-plays new
				// playlists and this one isn't already its playlist. The flag is cleared either
				// way, so this happens at most once.
				if ((audioService.shouldAutoPlay()) || (audioService.shouldAutoPlayNewPlaylist() && !serviceOwnsPlaylist)) {
					playTrack(0);
				}
				autoPlayPending = false;
			}
    	}
    }
    
	/**
	 * Clears the loading bookkeeping first, then posts the item and result to the main thread in a
	 * PlaybackStartRunnable.
	 */
	private void showTrackInfo(AudioItem track, LoadResult result) {
		infoLoadTask = null;
		pendingTrackInfoItem = null;
		mainHandler.post(new PlaybackStartRunnable(this, track, result));
	}

	/**
	 * Any mode other than SHUFFLE, including SEQUENTIAL, shows the off icon; a missing indicator
	 * view is skipped.
	 */
	private void updateShuffleIcon(PlayOrder mode) {
    	ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (mode) {
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				case SEQUENTIAL:
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));					
			}			
		}
	}
	
	/**
	 * Applies the order to the activity's playlist and to whatever playlist the service holds,
	 * which may be a different one. It then updates the icon, stores the mode under PLAYLIST_MODE
	 * and shows the optional toast.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist activePlaylist = null;
		if (audioService != null) {
			activePlaylist = audioService.getPlaylist();
		}
		if (activePlaylist != null) {
			activePlaylist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				if (playlist != null) {
					// The service's playlist is reshuffled only when hasSameTracks reports false,
					// or when there is no activity playlist to compare with. Otherwise only its
					// order mode changes.
					if (!activePlaylist.hasSameTracks(playlist)) {
						activePlaylist.shuffle();
					}
				}
				else {
					activePlaylist.shuffle();
				}
			}
		}
		updateShuffleIcon(mode);
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously, so getPlaylistMode sees the new value on its next
				// read.
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}		
	}

	private void updateRepeatIcon(RepeatMode mode) {
    	ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (mode) {
				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				case OFF:
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));					
			}			
		}
	}

	/**
	 * Unlike setPlaylistMode, this sets the mode on the service itself rather than on the
	 * service's playlist. It then mirrors the mode on the activity's playlist and stores it under
	 * REPEAT_MODE.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}		
	}

	private void updatePlayPauseButtons(boolean isPlaying) {
		// Exactly one of play/pause is visible. Pause shows only when isPlaying is true and the
		// service holds this playlist.
		boolean playing = isPlaying && isPlayingThisPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);  
	    }
		if (pauseButton != null) {
			if (playing)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
    
	private boolean differsFromLastBad7Html(String uri) {
		// A null uri counts as unchanged, so it never triggers a fetch.
		boolean sameAsLast = uri == null || uri.equals(lastBad7Html);
		return !sameAsLast;
	}
	
	private void playTrack(int position) {
		if (playlist != null) {
			// The index is set before the playlist is handed to the service, so the service
			// receives it with this track current.
			playlist.setCurrentIndex(position);
		}
		// The adapter must already exist, as refreshList installs it; with none, this call throws
		// a NullPointerException.
		AudioItem track = (AudioItem) getListAdapter().getItem(position);
    	if (track != null && audioService != null)
		{
	    	audioService.setPlaylist(playlist);
	    	audioService.updatePlaylist();
	    	audioService.setAutoResume(false); // an explicit command: no auto-resume
	    	
	        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	        intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", position);
        	// Nulling the cached title view makes the next updateSeekBar call setTrackTitle with
        	// the service's now-playing text, because that call happens only when trackTitleView
        	// is null.
        	trackTitleView = null;
        	
        	// Started before binding, so the service keeps running as a started service after
        	// onStop unbinds.
        	startService(intent);
	
	        // When unbound, a bind is requested and the seek bar is left as is; when already
	        // bound, the seek bar is refreshed at once.
	        if (!serviceBound) {
	        	bindRequested = true;
	            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
	        }
	        else
	        {
	        	updateSeekBar();
	        }
    	}
	}
	
    /* Shows a message in a reused toast, if a message is specified */
	private void showToast(String message) {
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
	
	/**
	 * Maps the three RingtoneManager types to their label strings.
	 */
	private String getTypeLabel(int type) {
		String typeLabel = null;
    	switch (type)
    	{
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
	
	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}
	
	/**
	 * Looks the view up once and keeps it; package-visible so the receivers can update the time
	 * label.
	 */
	void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}
	
	/**
	 * Builds the playlist shell from the fixed path and the current modes and makes it the
	 * manager's current playlist. It then asks the manager to expand it from the four track
	 * resource arrays and save the result. The answer returns as PLAYLIST_EXPANDED or ERROR to the
	 * playlist receiver, which hides the spinner started here.
	 */
	void expandPlaylist() {
    	Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio134946_PlaylistManager.class);
    	Playlist jsonPlaylist = new PlaylistExpander(this)
			.setPath("Audio134946/playlist_596044_608504_134946")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
    		.build();
    	if (jsonPlaylist != null) {
    		Audio134946_PlaylistManager.setCurrentPlaylist(jsonPlaylist);
    		intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", R.array.Audio134946_track_files);
        	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio134946_track_titles);
        	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio134946_track_descriptions);
        	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio134946_track_types);
        	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134946_playlist.json");
        	intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        	startService(intent);
        	showProgress();
    	}
    	else {
    		// With no shell built, the list is redrawn with whatever playlist the activity already
    		// holds.
    		Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
    		refreshList(getListView());
    	}
	}

	/**
	 * statusText is updated even if the view is missing, so the saved state and the receivers'
	 * no_track comparisons still see the latest text.
	 */
	void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Preferences win. valueOf either returns a constant or throws, so the fallback chain
	 * (activity playlist, then service, then OFF) runs only when getSharedPreferences returns
	 * null.
	 */
	RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			String val = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(val);
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			}
			else {
				if (audioService != null) {
					mode = audioService.getRepeatMode();
				}
				else {
					mode = RepeatMode.OFF;
				}
			}
		}
		return mode;
	}
	
	/**
	 * Same scheme as getRepeatMode, with PLAYLIST_MODE as the key and SEQUENTIAL as the default.
	 */
	PlayOrder getPlaylistMode() {
		PlayOrder mode = null;
		SharedPreferences prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			String val = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			mode = PlayOrder.valueOf(val);
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			}
			else {
				if (audioService != null) {
					mode = audioService.getPlayOrder();
				}
				else {
					mode = PlayOrder.SEQUENTIAL;
				}
			}
		}
		return mode;
	}
    
    /* Saves position of top of list, and whether we're playing or paused */
	private void savePosition() {
		int listIndex = this.getListView().getFirstVisiblePosition();
		View firstVisibleView = this.getListView().getChildAt(0);
		// listTop is the pixel offset of the first visible row, or 0 for an empty list;
		// refreshList passes both values to setSelectionFromTop. For example, row 12 scrolled 30
		// pixels above the top saves listIndex 12 and listTop -30.
		int listTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
	
		// save list position and state (playing/paused)
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				// Playback state and current index are saved only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	// Checks to see if the service is currently playing the playlist that this activity manages.
	boolean isPlayingThisPlaylist() {
		return ((audioService != null) &&
				(playlist != null) &&
				(playlist.isSamePlaylist(audioService.getPlaylist())));
	}
	
	private boolean hasPhoneFeature() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A null TelephonyManager counts as having a phone, so only a reported PHONE_TYPE_NONE
		// removes ringtone setting.
		return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	/**
	 * If the service is prepared, the text is its now-playing text (skipped when empty or equal to
	 * no_track) plus the current item's source when that item appends one. Otherwise it is
	 * describeTrack of the playlist's current item, if an index is set. Whichever branch runs, an
	 * empty result falls back to "listening to" the activity title.
	 */
	private Intent createShareIntent() {
    	String message = "";
    	if (audioService != null && audioService.isPrepared()) {
	        String trackTitle = audioService.getNowPlayingText();
	        if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
	        	message = getString(R.string.listening_to, trackTitle);
	        }
	        AudioItem track = audioService.getCurrentItem();
	        if (track != null && track.appendsUri()) {
	        	if (message.length() > 0)
	        		message += " ";
	        	message += track.getUri();
	        }
    	}
    	else if (playlist != null && playlist.getCurrentIndex() != -1) {
    		message = describeTrack(playlist.getCurrentItem());
    	}
    	if (message.length() == 0) {
			message = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(this, activityIndex));
    	}

    	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		return intent;
	}

	/**
	 * Shows the spinner in the refresh action. If the menu isn't built yet, it records
	 * progressPending so onCreateOptionsMenu can show the spinner later.
	 */
	private void showProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else {
			progressPending = true;
		}
	}
	
	/**
	 * Clears progressPending even without a menu item, so a deferred spinner doesn't appear after
	 * the work has finished.
	 */
	void hideProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Re-finds the seek bar on every call, since onStop nulls the field. The bar is enabled only
	 * while the service holds this playlist. Once the service is prepared, max and progress come
	 * from it, and a position or duration of -1 shows as 0:00. For example, duration 180000 and
	 * position 65000 give max 180000 and progress 65000.
	 */
	void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					}
					else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// Posted only while playing, so a paused track gets no timed update from
						// here.
						seekBar.postDelayed(seekUpdater, 1000L);
					}
				}
				else {
					seekBar.setProgress(0);
				}
				// A new change handler is installed on each call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The playlist travels as the manager's static current playlist rather than as an intent
	 * extra; only the file name goes in the intent.
	 */
	void savePlaylist() {
		Intent intent = new Intent("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.action.SAVE", null, this, Audio134946_PlaylistManager.class);
		intent.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134946_playlist.json");
		Audio134946_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	// Helpers used by the receivers and callbacks

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	static void showList(Audio134946 audio, ListView view) {
		audio.refreshList(view);
	}

	/**
	 * For a result other than empty(), the title becomes "title, blank line, song title" when a
	 * song title exists. The stream section then lists status, current/unique listeners, peak,
	 * maximum and bitrate, one per line. Online means getStreamStatus() != 0. Artist, album and
	 * year are always cleared. item must be non-null.
	 */
	static void setTrackInfo(Audio134946 audio, AudioItem item, LoadResult result) {
		// empty() is compared by identity, so it acts as a shared sentinel instance.
		if (result != null && result != LoadResult.empty()) {
			String newline = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				audio.trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			else {
				audio.trackInfoTitle = item.getTitle();
			}
			audio.trackInfoShoutcast = new StringBuilder()
					.append(result.getStreamStatus() != 0 ? audio.getString(R.string.metadata_status_online)
					: audio.getString(R.string.metadata_status_offline)).append(newline)
					.append(audio.getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners()))).append(newline)
					.append(audio.getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners()))).append(newline)
					.append(audio.getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners()))).append(newline)
					.append(audio.getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
					.toString();
		}
		else {
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
		}
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = item.getDescription();
	}

	/**
	 * True only when the cache service is connected, the source is non-empty and the file at the
	 * cache path for that source exists.
	 */
	static boolean isCached(Audio134946 audio, String source) {
		return audio.cacheService != null && source != null && source.length() > 0
				&& new File(audio.cacheService.getFilePath(source)).exists();
	}

	static void postTrackInfo(Audio134946 audio, AudioItem item, LoadResult result) {
		audio.showTrackInfo(item, result);
	}

	// Hands the given playlist to the service, keeping the service's current track selected
	static void synchronizePlaylists(Audio134946 audio, Playlist managedPlaylist) {
		if (audio.audioService != null && managedPlaylist != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if (servicePlaylist != null) {
				// When the service's playlist isEqualTo the activity's, the index is left alone
				// and only the playback state is copied.
				if (!servicePlaylist.isEqualTo(audio.playlist)) {
					if (!servicePlaylist.isSamePlaylist(managedPlaylist)) {
						// A service busy with a different playlist keeps it: the method returns
						// before setPlaylist.
						return;
					}
					// Starts from the service's index. If that is -1 or its item isn't the
					// service's current item, the managed playlist is searched by item and then by
					// source. Example: the service index points at 4 but the playing track sits at
					// 2 in the managed list, so 2 is used.
					int trackIndex = servicePlaylist.getCurrentIndex();
					if (trackIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(trackIndex), audio.audioService.getCurrentItem())) {
						AudioItem track = audio.audioService.getCurrentItem();
						if (track != null) {
							trackIndex = managedPlaylist.indexOf(track);
							if (trackIndex == -1) {
								trackIndex = managedPlaylist.indexOfUri(track.getUri());
							}
						}
						else {
							trackIndex = -1;
						}
					}
					// An index still -1 or out of range leaves the managed playlist's current
					// index unchanged.
					if (managedPlaylist.isValidIndex(trackIndex)) {
						managedPlaylist.setCurrentIndex(trackIndex);
					}
				}
				managedPlaylist.setPlaybackState(audio.audioService.getState());
			}
			// Also reached when the service had no playlist; the service then simply receives this
			// one.
			audio.audioService.setPlaylist(managedPlaylist);
			audio.audioService.updatePlaylist();
		}
	}

	static void showPlaying(Audio134946 audio, boolean isPlaying) {
		audio.updatePlayPauseButtons(isPlaying);
	}

	static boolean isNewUri(Audio134946 audio, String uri) {
		return audio.differsFromLastBad7Html(uri);
	}

	/**
	 * These small helpers clear a field and return the cleared value, so callers can use them
	 * inside an expression.
	 */
	static int resetTrackInfoScrollY(Audio134946 audio) {
		audio.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingTrackInfoItem(Audio134946 audio) {
		audio.pendingTrackInfoItem = null;
		return null;
	}

	static LoadTask2 clearInfoLoadTask(Audio134946 audio) {
		audio.infoLoadTask = null;
		return null;
	}

	static void hidePausedIndicator(Audio134946 audio) {
		if (audio.pausedIndicator != null && audio.currentTimeView != null) {
			audio.pausedIndicator.stop();
			audio.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	static void resetSeekBar(Audio134946 audio) {
		if (audio.seekBar == null) {
			audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
		}
		if (audio.seekBar != null) {
			audio.seekBar.setProgress(0);
		}
		audio.setCurrentTime("0:00");
	}

	static void showPausedIndicator(Audio134946 audio) {
		if (audio.pausedIndicator != null) {
			audio.pausedIndicator.start();
		}
	}

	static void updateModeIcons(Audio134946 audio) {
		audio.updateShuffleIcon(audio.getPlaylistMode());
		audio.updateRepeatIcon(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio134946 audio) {
		audio.playTrack(0);
	}

	static boolean clearAutoPlayPending(Audio134946 audio) {
		audio.autoPlayPending = false;
		return false;
	}

	static AudioCacheStore clearCacheStore(Audio134946 audio) {
		audio.cacheStore = null;
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed()
	{
		// The hooks run before the default back handling.
		ActivityHooks.onBackPressed(this);		
		super.onBackPressed();
	}
	

	/**
	 * Handles the transport buttons and the shuffle and repeat boxes; a null view is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
	    	int viewId = v.getId();
	    	if (viewId == R.id.play) {
				if (audioService != null) {
			    	// The activity's playlist is pushed to the service before every play, and the
			    	// index defaults to 0 when there is no playlist.
			    	audioService.setPlaylist(playlist);
			        audioService.updatePlaylist();
			        Intent intent = new Intent(audioService.getPlayAction(), null, Audio134946.this, audioService.getClass());
			        intent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
			        intent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
			    	startService(intent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, Audio134946.this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, Audio134946.this, audioService.getClass());
					startService(intent);
				}
	        } else if (viewId == R.id.prev) {
	        	// Prev and next go to the service only when it holds this playlist. Otherwise only
	        	// the activity's own index moves and the list redraws, with no playback.
	        	if (isPlayingThisPlaylist()) {
	        		Intent intent = new Intent(audioService.getPreviousAction(), null, Audio134946.this, audioService.getClass());
	        		startService(intent);
	        	}
	        	else if (playlist != null) {
	        		playlist.moveToPrevious();
	                BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
	        	}
	        	else {
	        		Toast.makeText(Audio134946.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	        } else if (viewId == R.id.next) {
	        	if (isPlayingThisPlaylist()) {
	        		Intent intent = new Intent(audioService.getNextAction(), null, Audio134946.this, audioService.getClass());
	        		startService(intent);
	        	}
	        	else if (playlist != null) {
	        		playlist.moveToNext(AdvanceMode.MANUAL);
	                BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
	        	}
	        	else {
	        		Toast.makeText(Audio134946.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	
	        } else if (viewId == R.id.indicator_shuffle_box) {
				PlayOrder mode = getPlaylistMode();
				if (mode == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
	        } else if (viewId == R.id.indicator_repeat_box) {
	        	RepeatMode mode = getRepeatMode();
				// Each tap advances OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
				switch (mode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
	        }
		}
	
	}
	
	/**
	 * The item id carries the raw list position and the group id the action. Every known group
	 * reports handled, even when its feature is off or nothing was found; unknown groups and an id
	 * of -1 go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		
        final int trackNum = item.getItemId();
        if (trackNum != -1) {
            // listOffset turns the list position into a playlist index, as in onCreateContextMenu.
            int trackPosition = trackNum + listOffset;
            
            switch (item.getGroupId()) {
            case 1:
            	if (ringtoneEnabled) {
    	            setRingtone(trackPosition, RingtoneManager.TYPE_RINGTONE);
            	}
            	handled = true; 
                break;
                
            case 2:
            	if (notificationEnabled) {
            		setRingtone(trackPosition, RingtoneManager.TYPE_NOTIFICATION);
            	}
            	handled = true;
                break;
                
            case 3:
            	if (alarmEnabled) {
            		setRingtone(trackPosition, RingtoneManager.TYPE_ALARM);
            	}
            	handled = true;
                break;
                
            case 4:
            	if (shareEnabled) {
            		Intent intent = null;
            		
                	if (playlist != null) {
                		AudioItem track = playlist.getItem(trackPosition);
        				if (track != null) {
        					String msg = describeTrack(track);
        			    	if (msg.length() == 0) {
        						msg = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(Audio134946.this, activityIndex));				
        			    	}
        	                intent = new Intent(android.content.Intent.ACTION_SEND);
        	                
        	                intent.setType("text/plain");
        	                intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        				}
        				else {
        					Toast.makeText(Audio134946.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        				}
                	}
                	else {
                		Toast.makeText(Audio134946.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                	}
                	
                	if (intent != null) {
                		startActivity(intent);
                	}
                }
            	handled = true;
            	break;
                
            case 6:
            	if (playlist != null) {
                	AudioItem track = playlist.getItem(trackPosition);
                	if (track != null) {
                		pendingTrackInfoItem = track;
                		// Dialog 3 is the progress dialog; its branch in onPrepareDialog starts
                		// the fetch for pendingTrackInfoItem.
                		showDialog(3);
                	}
            	}
	            handled = true;
            	break;

            case 11:
            	if (playlist != null) {
            		AudioItem track = playlist.getItem(trackPosition);
            		// Groups 11 and 12 both download a cacheable, non-live track and differ only
            		// in the last download argument, true for 11. When the cache service isn't
            		// connected, the intent fallback sends that same value as AUTOPLAY.
            		if (track != null && track.isCacheable()) {
                    	boolean isLiveStream = track.getType().isLiveStream();
                    	if (!isLiveStream) {
                    		if (cacheService != null) {
                    			cacheService.download(track.getUri(), false, true);
                    		}
                    		else {
                    			Intent intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                    			intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", track.getUri());
                    			intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", true);
                    			startService(intent);
                    		}
                    	}
            		}
            	}
	            handled = true;
            	break;

            case 12:
            	if (playlist != null) {
            		AudioItem track = playlist.getItem(trackPosition);
            		if (track != null && track.isCacheable()) {
                    	boolean isLiveStream = track.getType().isLiveStream();
                    	if (!isLiveStream) {
                        	if (cacheService != null) {
                        		cacheService.download(track.getUri(), false, false);
                        	}
                        	else {
                    			Intent intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                    			intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", track.getUri());
                    			intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
                    			startService(intent);
                        	}
                    	}
        			}
            	}
	            handled = true;
            	break;

            case 13:
            	if (playlist != null && cacheService != null) {
                	AudioItem track = playlist.getItem(trackPosition);
                	// Cancelling needs a connected cache service; there is no intent fallback.
                	if (track != null) {
                		cacheService.cancelDownload(track.getUri());
                	}
            	}
	            handled = true;
            	break;

            case 14:
            	playTrack(trackPosition);
	            handled = true;
            	break;

            case 15:
            	playTrack(trackPosition);
            	handled = true;	            
            	break;

            case 16:
            	if (audioService != null && playlist != null) {
            		boolean serviceOwnsPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
            		// Pause (16) and stop (17) act only on the current track of the playlist the
            		// service holds; any other row is ignored.
            		if (serviceOwnsPlaylist && playlist.isCurrentIndex(trackPosition)) {
            			audioService.updatePlaylist();
                    	audioService.setAutoResume(false); // an explicit command: no auto-resume
            			Intent intent = new Intent(audioService.getPauseAction(), null, Audio134946.this, audioService.getClass());
            			startService(intent);
            		}
            	}
	            handled = true;            	
            	break;

            case 17:
            	if (audioService != null && playlist != null) {
            		boolean serviceOwnsPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
            		if (serviceOwnsPlaylist && playlist.isCurrentIndex(trackPosition)) {
            			audioService.updatePlaylist();
                    	audioService.setAutoResume(false); // an explicit command: no auto-resume
            			Intent intent = new Intent(audioService.getStopAction(), null, Audio134946.this, audioService.getClass());
            			startService(intent);
            		}
            	}
	            handled = true;            	
            	break;

            case 18:
            	if (audioService != null && playlist != null) {
            		boolean serviceOwnsPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
            		boolean updateAdapter = false;
            		// For rewind (18), the current track is also sought to 0. Any other track only
            		// has its cached progress reset, which needs the cache service.
            		if (serviceOwnsPlaylist && playlist.isCurrentIndex(trackPosition)) {
            			audioService.updatePlaylist();
                    	audioService.setAutoResume(false); // an explicit command: no auto-resume
            			audioService.seekTo(0);
            			if (cacheService != null) {
            				cacheService.setProgress(playlist.getItemUri(trackPosition), 0);
            			}            			
            			updateAdapter = true;
            		}
            		else if (cacheService != null) {
            			cacheService.setProgress(playlist.getItemUri(trackPosition), 0);
            			updateAdapter = true;
            		}
            		if (updateAdapter) {
            			BaseAdapter adapter = (BaseAdapter)getListAdapter();
            			if (adapter != null) {
            				adapter.notifyDataSetChanged();
            			}
            		}
            	}
	            handled = true;            	
            	break;

            case 19:
            	if (playlist != null) {
                	AudioItem track = playlist.getItem(trackPosition);
                	if (track != null) {
                		if (cacheService != null) {
                			// Delete uses the cache service directly when connected, and otherwise
                			// sends a DELETE intent.
                			cacheService.deleteCached(track.getUri());
                		}
                		else {
                			Intent intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                			intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", track.getUri());
                			startService(intent);
                		}
                	}
            	}
	            handled = true;            	
            	break;
                
            default: 
            	handled = super.onContextItemSelected(item);
            	break;
            }
        }
        else {
        	handled = super.onContextItemSelected(item);
        }
        return handled;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        View musicControlNode = null;
        final ViewStub toInclude = (ViewStub)findViewById(R.id.music_controls);
        if (toInclude != null) {
        	toInclude.setLayoutResource(R.layout.music_controls);
        	// NO_ID keeps the id that the inflated layout declares, so the lookups below find the
        	// controls by their own ids.
        	toInclude.setInflatedId(View.NO_ID);

			musicControlNode = toInclude.inflate();
			if (musicControlNode == null) {
				toInclude.setVisibility(View.GONE);
			}
			else {
				TextView trackTitle = (TextView)musicControlNode.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// parseColor throws IllegalArgumentException for an unknown color string;
						// the title then keeps its layout color.
						trackTitle.setTextColor(Color.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e) {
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);  
        if (prevButton != null) {
        	prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);  
        if (nextButton != null) {
        	nextButton.setOnClickListener(this);
        }
        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null) {
        	shuffle.setOnClickListener(this);
        }
        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null) {
        	repeat.setOnClickListener(this);
        }
        
        if (activityIndex == -1) {
        	activityIndex = ActionBarUtils.getActivityIndex(this);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
        	ActionBarUtils.setupDisplayOptions(ab, false, homeUpHelper.shouldUseHomeAsUp(this, "list"));
        	ActionBarUtils.setupSpinnerNavigation(this, ab, activityIndex);
        }
        
        ListView lv = getListView();
        registerForContextMenu(lv);
        
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio134946_background_image);
		}
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// Semi-transparent dark grey laid over the background image.
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}

        boolean gettingTrackInfo = false;
        // Restores what onSaveInstanceState wrote; a saved pending track info item means a fetch
        // was underway.
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
    		lastBad7Html = savedInstanceState.getString("LastBad7Html");
        	pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
        	if (pendingTrackInfoItem != null) {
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
    		showRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
    		playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
		autoPlayPending = false;
    	if (!Audio134946_PlaylistManager.isLoadingOrExpanding(this)) { // the PlaylistManager is not loading a playlist yet
        	// Expandable playlists go through the manager: the load reply lands in the playlist
        	// receiver, and PLAYLIST_NOT_LOADED leads to expandPlaylist. Otherwise the playlist is
        	// built at once from the four track arrays and shown.
        	playlistExpandable = Playlist.isExpandable(this, R.array.Audio134946_track_types, R.array.Audio134946_track_files);
    		if (playlistExpandable) {
    			showRefreshAction = true;
    			loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : DateUtils.DAY_IN_MILLIS);
    		}
    		else {
            	playlist = new PlaylistExpander(this)
    			.setPath("Audio134946/playlist_596044_608504_134946")
    			.setTrackResources(this, R.array.Audio134946_track_files, R.array.Audio134946_track_titles, R.array.Audio134946_track_descriptions, R.array.Audio134946_track_types)
    			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
    			.setPlayOrder(getPlaylistMode())
    			.setRepeatMode(getRepeatMode())
    			.setOwner(getClass().getName())
        		.build();

            	refreshList(lv); // display the list of files
        	}
    	}
        else { // already got Playlist from PlaylistManager
        	// On recreation these flags were already restored from the bundle, so they are
        	// recomputed only on a fresh start.
        	if (savedInstanceState == null) { 
            	playlistExpandable = Playlist.isExpandable(this, R.array.Audio134946_track_types, R.array.Audio134946_track_files);
        		showRefreshAction = playlistExpandable;
        	}      	
        	if (Audio134946_PlaylistManager.isExpanding(this)) { // expanding list
    			showProgress();
        	}
    	}

    	// Volume keys adjust the music stream while this screen is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
        ActivityHooks.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ActivityInitializer.init(this);
        
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        if (d != null) {
        	displayRotation = d.getRotation();
        }
    }
	
	/**
	 * Adds entries only for a valid playlist index. Each entry's item id is the raw list position,
	 * and onContextItemSelected adds listOffset again. The info entry needs a non-null item.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    int trackPosition = info.position + listOffset;
   	
        if (playlist != null && playlist.isValidIndex(trackPosition)) {
        	AudioItem item = playlist.getItem(trackPosition); 
        	if (item != null)
        	{
        		menu.setHeaderTitle(item.getTitle());
        		menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        	}
        	else {
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}
			// The ringtone entry needs hasPhoneFeature(), matching the check in setRingtone.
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

    /**
     * Dialog 0 is the about box, 3 the cancellable progress dialog shown while track info loads,
     * and 2 the track info view. trackInfoView is kept so that onPrepareDialog and
     * onSaveInstanceState can reach its fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch(id) {
        case 0:
        	dialog = AboutDialogs.createAboutDialog(this);
        	break;
        	
        case 3:
        	ProgressDialog progressDialog = new ProgressDialog(this);
    		progressDialog.setMessage(getString(R.string.getting_track_info));
    		progressDialog.setIndeterminate(true);
    		progressDialog.setOnCancelListener(new CancelLoadOnCancelAlt(this));
    		dialog = progressDialog;
            break;
            
        case 2:
            LayoutInflater factory = LayoutInflater.from(this);
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);

            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new ResetPlayingOnClickAlt(this))
                .setOnCancelListener(new ResetPlayingOnCancelAlt(this))
                .create();
            break;
            
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		// The share intent is built now, from the state at menu creation time.
		if (showShareAction) {
			final MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				final ShareActionProvider sap = (ShareActionProvider)shareItem.getActionProvider();
				if (sap != null) {
					sap.setShareHistoryFileName("share_history.xml");
					sap.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		// The refresh item is kept only when the refresh action is wanted, and a spinner requested
		// earlier is shown now that the item exists.
		if (showRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgress();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    protected void onDestroy()
    {
    	ActivityHooks.onDestroy(this);
    	super.onDestroy();
    	
		// A running info fetch is cancelled, and the references to the track info item and the
		// service are dropped.
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
			infoLoadTask = null;
		}
		pendingTrackInfoItem = null;
				
		audioService = null;

		// The background drawables are released from the image view before the view is dropped.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	int trackIndex = position + listOffset;
 
    	// A negative index, possible only with a negative listOffset, is ignored.
    	if (trackIndex >= 0) {
    		playTrack(trackIndex);
    	}
    	
        super.onListItemClick(l, v, position, id);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		
		switch (item.getItemId()) {
		case R.id.refresh:
        	// The list position is saved before expanding, so the refreshList that follows the
        	// expansion returns to it.
        	savePosition();
			expandPlaylist();
			break;
			
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, Audio134946.this, audioService.getClass());
				startService(intent);
			}
			break;

		case R.id.share:
			startActivity(createShareIntent());
			break;
			
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			// The shuffle items still report unhandled, so ActionBarUtils and the superclass also
			// see them.
			handled = false;
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			handled = false;
			break;

		case R.id.repeat_mode_off:
			// Repeat items are applied only when a playlist exists; otherwise they fall through as
			// unhandled.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			}
			else {
				handled = false;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else {
				handled = false;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else {
				handled = false;
			}
			break;
			
		case R.id.goto_current_track:
        	Toast.makeText(Audio134946.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			break;
			
		default:
			handled = false;
			break;
		}

		if (!handled) {
			handled = ActionBarUtils.handleOptionsItemSelected(this, item);
		}
		// The superclass is asked only when neither this switch nor ActionBarUtils handled the
		// item.
		return handled || super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPause()
    {
    	ActivityHooks.onPause(this);
    	super.onPause();

    	// Saves the list position and playback state each time the screen leaves the foreground.
    	savePosition();
    	
    	retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);

    	// Dialog 2 is filled from the trackInfo fields, only while showingTrackInfo is set.
    	// Artist, album, year, stream and description each show their heading, divider and text
    	// only when non-empty, and all three are hidden otherwise. A missing title gets the
    	// track_has_no_title text.
    	if (id == 2)
    	{
    		if (showingTrackInfo) {
	    		if (trackInfoView != null)
	    		{
					TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (titleText != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							titleText.setText(trackInfoTitle);
						}
						else {
							titleText.setText(getString(R.string.track_has_no_title));
						}
					}
					
					View heading1 = trackInfoView.findViewById(R.id.artist_heading);
					View line1 = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (heading1 != null) {
							heading1.setVisibility(View.VISIBLE);
						}
						if (line1 != null) {
							line1.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (heading1 != null) {
							heading1.setVisibility(View.GONE);
						}
						if (line1 != null) {
							line1.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					}					

					heading1 = trackInfoView.findViewById(R.id.album_heading);
					line1 = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (heading1 != null) {
							heading1.setVisibility(View.VISIBLE);
						}
						if (line1 != null) {
							line1.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (heading1 != null) {
							heading1.setVisibility(View.GONE);
						}
						if (line1 != null) {
							line1.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}					

					heading1 = trackInfoView.findViewById(R.id.year_heading);
					line1 = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (heading1 != null) {
							heading1.setVisibility(View.VISIBLE);
						}
						if (line1 != null) {
							line1.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (heading1 != null) {
							heading1.setVisibility(View.GONE);
						}
						if (line1 != null) {
							line1.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}
			    	
					heading1 = trackInfoView.findViewById(R.id.shoutcast_heading);
					line1 = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (heading1 != null) {
							heading1.setVisibility(View.VISIBLE);
						}
						if (line1 != null) {
							line1.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (heading1 != null) {
							heading1.setVisibility(View.GONE);
						}
						if (line1 != null) {
							line1.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					}
			    	
					heading1 = trackInfoView.findViewById(R.id.description_heading);
					line1 = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (heading1 != null) {
							heading1.setVisibility(View.VISIBLE);
						}
						if (line1 != null) {
							line1.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);

					    	ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
					    		// Posted to the scroll view, so the scrolling code runs after this
					    		// method returns.
					    		scrollView.post(new ScrollToPositionRunnableAlt(this, scrollView));
							}
						}
					}
					else {
						if (heading1 != null) {
							heading1.setVisibility(View.GONE);
						}
						if (line1 != null) {
							line1.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					}
	    		}
    		}
    	}
    	else if (id == 3) {
			AudioItem item = pendingTrackInfoItem;
			if (item != null) {
		    	// A live stream is fetched again only when its source differs from lastBad7Html.
		    	// Otherwise the empty() result is posted at once.
		    	if (item.getType().isLiveStream()) { // live stream
		    		if (differsFromLastBad7Html(item.getUri())) {
		    			pendingTrackInfoItem = item;
		    	        PlaybackEventListener listener = new PlaybackEventListener(this, item);
		    			HtmlFetchTask htmlFetcher = new HtmlFetchTask(listener);
		    			infoLoadTask = htmlFetcher;
		    	    	htmlFetcher.execute(item.getUri());
		    		}
		    		else {
		    			showTrackInfo(item, LoadResult.empty());
		    		}
		    	}
		    	else {
		    		pendingTrackInfoItem = item;
		            TrackInfoLoadedCallback callback = new TrackInfoLoadedCallback(this, item);
		    		// Asset tracks are read through a file descriptor; other non-live tracks are
		    		// fetched by source with StreamInfoTask.
		    		if (item.isAsset()) {
		    			AssetMetadataTask fetcher = new AssetMetadataTask(callback);
		    			infoLoadTask = fetcher;
		    			try {
		    				AssetFileDescriptor afd = null;
		    				String file = item.getUri();
		    				String folder = playlist != null ? playlist.getFolder() : null;
		    				if (folder != null && !"".equals(folder)) {
		    					// A non-empty folder is prefixed: folder "audio" and source
		    					// "a.mp3" open "audio/a.mp3".
		    					file = folder + "/" + file;
		    				}
		    				afd = getAssets().openFd(file);
		    				fetcher.execute(afd);
		    			} catch (IOException e) {
		    				// When the asset can't be opened, the loading state is cleared as
		    				// showTrackInfo would clear it, and TrackReadyRunnableAlt is posted
		    				// with the item.
		    				e.printStackTrace();
							infoLoadTask = null;
							pendingTrackInfoItem = null;
							mainHandler.post(new TrackReadyRunnableAlt(this, item)); // nothing loaded
		    			}
		    		}
		    		else {
		    			StreamInfoTask streamTask = new StreamInfoTask(callback);
		    			infoLoadTask = streamTask;
		    			streamTask.execute(item.getUri());
		    		}
		    	}
			}
			else {
				// With no pending item, TrackInfoErrorRunnableAlt is posted instead.
				mainHandler.post(new TrackInfoErrorRunnableAlt(this));
			}
    	}
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		// Each time the menu opens, checks the submenu entries that match the stored shuffle and
		// repeat modes; any unknown repeat mode checks off.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
		    	PlayOrder mode = getPlaylistMode();
		    	int id = 0;
		    	if (mode == PlayOrder.SEQUENTIAL)
		    	{
		    		id = R.id.shuffle_mode_off;
		    	}
		    	else
		    	{
		    		id = R.id.shuffle_mode_on;
		    	}
		    	item = subMenu.findItem(id);
		    	if (item != null)
		    	{
					item.setChecked(true);
		    	}
			}
		}
		
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
	    	SubMenu subMenu = item.getSubMenu();
		    if (subMenu != null) {
				int id;
				
				RepeatMode mode = getRepeatMode();
				switch (mode) {
					case OFF:
						id = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					default:
						id = R.id.repeat_mode_off;
						break;
				}
				item = subMenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}		    	
		    }
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		// Only for expandable playlists: an EXPANDED status runs the expansion again, and a SAVED
		// status reloads with a max age of one day.
		if (playlistExpandable) {
    		ActivityHooks.onRestart();
    		PlaylistStatus status = Audio134946_PlaylistManager.readStatus(this);
	    	if (status == PlaylistStatus.EXPANDED) {
	    		expandPlaylist();
	    	}
	    	else if (status == PlaylistStatus.SAVED) {
	    		loadPlaylist(DateUtils.DAY_IN_MILLIS);	    		
	    	}
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
		// Only stored here; onResume applies it to the list.
		savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	if (savedListState != null) {
    		getListView().onRestoreInstanceState(savedListState);
    		savedListState = null;
    	}
    	
    	ActivityHooks.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	retainingInstance = true;
    	return super.onRetainNonConfigurationInstance();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The keys written here are read back in onCreate, except listState, which
		// onRestoreInstanceState takes.
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		outState.putString("LastBad7Html", lastBad7Html);		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The scroll offset is read and saved only while the info dialog is showing; otherwise no
		// key is written and onCreate restores 0.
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
		outState.putBoolean("NeedRefreshAction", showRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

    @Override
	protected void onStart()
	{
		super.onStart();

		ActivityHooks.onStart(this);
		ActionBarUtils.selectNavigationItem(getSupportActionBar(), activityIndex);
    	playerType = PodcastPreferences.getPlayerType(Audio134946.this);

	    // Binds only when the service is neither bound nor already requested.
	    if (!serviceBound && !bindRequested) {
	    	bindRequested = true;
    		// The START action and PLAYER_TYPE 0 go with the bind intent; BIND_AUTO_CREATE creates
    		// the service if it isn't running.
    		Intent bindIntent = new Intent("com.fennora.aghanychar9ya.audio.action.START", null, this, AudioService.class);
    		bindIntent.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
    		bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
	    }

	    // Each receiver is registered only if it isn't already registered. onStop unregisters and
	    // nulls all three, so they are active between onStart and onStop.
	    if (audioServiceReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
	        filter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
	        filter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
	        filter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        
	        audioServiceReceiver = new Audio134946$AudioServiceReceiver(this);
	        registerReceiver(audioServiceReceiver, filter);
	    }
	    
	    if (setRingtoneReceiver == null) {
	    	IntentFilter ringtoneFilter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
	    	ringtoneFilter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
	    	ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    	
	    	setRingtoneReceiver = new Audio134946$SetRingtoneReceiver(this);
	    	registerReceiver(setRingtoneReceiver, ringtoneFilter);
	    }

	    if (playlistManagerReceiver == null) {
	    	IntentFilter pmFilter = new IntentFilter("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_LOADED");
	    	pmFilter.addAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	    	pmFilter.addAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_SAVED");
	    	pmFilter.addAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	    	pmFilter.addAction("com.fennora.aghanychar9ya.Audio134946.PlaylistManager.broadcast.ERROR");
	    	pmFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    	
	    	playlistManagerReceiver = new Audio134946$PlaylistManagerReceiver(this);
	    	registerReceiver(playlistManagerReceiver, pmFilter);
	    }

	    // Refreshes the seek bar, which stays disabled unless the service holds this playlist.
	    updateSeekBar();
	}

    @Override
    protected void onStop()
    {
    	super.onStop();

    	// Saves only expandable playlists, and only when the manager isn't already saving or
    	// expanding.
    	if (playlistExpandable && !Audio134946_PlaylistManager.isSavingOrExpanding(this)) {
    		savePlaylist();
        }
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}
    	// Unbinds when a bind was requested or completed, then clears both flags so the next
    	// onStart binds again.
    	if (serviceBound || bindRequested)
    	{
    		unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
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
  		// The cached views are dropped so the next access looks them up again, and any spinner is
  		// cleared.
  		trackTitleView = null;
    	seekBar = null;
    	hideProgress();
    	ActivityHooks.onStop(this);
    }
	
    @Override
    protected void onUserLeaveHint() {
    }
}
