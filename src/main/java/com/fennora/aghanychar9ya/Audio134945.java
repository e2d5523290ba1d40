/*
 * Runs a list screen that shows one fixed playlist of audio tracks, with play, pause, skip,
 * shuffle and repeat controls that drive a bound audio service. onCreate either asks the playlist
 * manager service to load or expand the playlist, or builds it straight from track resource
 * arrays. Results come back as broadcasts to the receivers registered in onStart and removed in
 * onStop. Shuffle and repeat choices live in shared preferences and are pushed to both the local
 * playlist and the service's copy. Long-pressing a row offers ringtone, share and track-info
 * actions; track info is fetched in the background and shown in a managed dialog.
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

public class Audio134945 extends SherlockListActivity implements View.OnClickListener
{
	static boolean debug = true;

	/**
	 * Shared by all instances; onCreate asks it whether the action bar home icon acts as up.
	 */
	private static HomeUpHelper actionBarHelper = new HomeUpHelper();
	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheRefreshTask3 cacheRefreshTask;

	/**
	 * Content view of the track-info dialog, inflated once in onCreateDialog and filled in
	 * onPrepareDialog; onSaveInstanceState reads its scroll offset.
	 */
	private View trackInfoView;

	/**
	 * Texts shown in the track-info dialog. applyTrackInfo sets them, and they are saved and
	 * restored with instance state so a recreated dialog shows the same data.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Item whose info is being fetched. It is set by the track-info context action and cleared by
	 * postTrackInfo, the asset error path and onDestroy; while non-null it is saved as
	 * GettingTrackInfo.
	 */
	AudioItem trackInfoItem;
	/**
	 * Background fetch for the track-info dialog, cancelled in onDestroy.
	 */
	LoadTask2 trackInfoTask;
	/**
	 * Holds the last stream URI whose 7.html status page was missing or unreadable; isNewUrl
	 * compares against it and instance state carries it across recreation. It is volatile so a
	 * write from another thread is seen without locking.
	 */
	volatile String lastBad7Html;

	/**
	 * Whether the track resources must be expanded by the playlist manager. It chooses the load
	 * path in onCreate and enables saving in onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Cleared in onCreate and consumed by refreshListAdapter, which plays the first track at most
	 * once per request.
	 */
	boolean autoPlayPending;
	private boolean retainingInstance;
	/**
	 * List scroll state from onRestoreInstanceState, applied and dropped in the next onResume.
	 */
	private Parcelable listState;
	/**
	 * Refresh action item, null until onCreateOptionsMenu keeps it. progressRequested records a
	 * spinner request made before the item existed, and refreshActionPending decides whether the
	 * refresh item is kept at all.
	 */
	private MenuItem refreshMenuItem;
	private boolean progressRequested;
	private boolean refreshActionPending;
	/**
	 * True while the track-info dialog's contents should be filled; restored from instance state.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to adapter positions to turn them into playlist indices in the click and context-menu
	 * handlers.
	 */
	private int playlistOffset;
	/**
	 * The list's playlist. The playlist manager receiver replaces it when a load or expansion
	 * finishes, and playTrackAt, onClick and syncServicePlaylist hand it to the service.
	 */
	Playlist playlist;
	AudioCacheStore cacheStore;

	/**
	 * Package-visible for the receivers. Views are looked up lazily, and onStop clears seekBar and
	 * trackTitleView so they are found again after a restart.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text passed to setTrackTitle. The receivers compare it with the no-track string, and it
	 * is saved as StatusText.
	 */
	String statusText;

	/**
	 * Stays -1 until onCreate asks ActionBarUtils for this screen's index, which is used for
	 * navigation selection and the fallback share text.
	 */
	int activityIndex = -1;
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * One toast reused by showToast.
	 */
	private Toast toast = null;

	/**
	 * Set through the service connection; null until bound and again after onDestroy. Many methods
	 * skip their service work while it is null.
	 */
	AudioService audioService;
	/**
	 * serviceBinding marks a bind in progress so onStart and playTrackAt do not bind twice; onStop
	 * unbinds when either flag is set and clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	private Audio134945$AudioServiceReceiver audioServiceReceiver;
	private Audio134945$SetRingtoneReceiver setRingtoneReceiver;
	private Audio134945$PlaylistManagerReceiver playlistManagerReceiver;
	boolean cacheServiceConnected;

	/**
	 * When null, cache actions fall back to starting AudioCacheService with an intent.
	 */
	AudioCacheService audioCacheService;
	
	/**
	 * Feature switches: each context-menu action is both added and handled only when its flag is
	 * set. showShareAction chooses between the share action provider and removing the share item.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean showShareAction = true;
	
	boolean blinkVisible = false;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private final Handler mainHandler = new Handler();

	private int displayRotation = -1;

	private ServiceConnection audioServiceConnection = new PlayerServiceConnection2(this);
	private ServiceConnection audioCacheServiceConnection = new CacheServiceConnection5(this);
	/**
	 * The receivers start the blinker while paused and stop it otherwise. updateSeekBar posts
	 * seekUpdater on the seek bar one second after each call while playing.
	 */
	LoadingIndicator timeBlinker = new LoadingIndicator(new BlinkRunnable4(this));
	Runnable seekUpdater = new ProgressTicker(this);


	/**
	 * Builds "title (artist, album, year)", leaving out empty parts, and appends the URI for web
	 * links. Example: title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)".
	 * With an empty title the URI alone is used, and with no item the description is "". The
	 * result always goes through R.string.listening_to.
	 */
	private String describeItem(AudioItem item)
	{
		String description;
		String artist;
		String album;
		String year;
		boolean hasArtist;
	    boolean hasAlbum;
	    boolean hasYear;
		
		description = "";
	    if (item != null) {
	        description = item.getTitle();
	        if (description != null && description.length() > 0) {
	            artist = item.getArtist();
	            album = item.getAlbum();
	            year = item.getYear();
	            hasArtist = artist != null && artist.length() > 0;
	            hasAlbum = album != null && album.length() > 0;
	            hasYear = year != null && year.length() > 0;
	            if (hasArtist || hasAlbum || hasYear) {
	                description += " (";
	                if (hasArtist) {
	                    description += artist;
	                    if (hasAlbum) {
	                        description += ", " + album;
	                    }
	                    if (hasYear) {
	                        description += ", " + year;
	                    }
	                }
	                else if (hasAlbum) {
	                    description += album;
	                    if (hasYear) {
	                        description += ", " + year;
	                    }
	                }
	                else if (hasYear) {
	                    description += year;
	                }
	                description += ")";
	            }
	            // The title branch always leaves text here, so the URI is always separated by one
	            // space.
	            if (item.appendsUri()) {
	                if (description.length() > 0) {
	                    description += " ";
	                }
	                description += item.getUri();
	            }
	        }
	        else {
	            description = item.getUri();
	            if (description == null || description.length() <= 0) {
	                description = "";
	            }
	            else {
	                description = item.getUri();
	            }
	        }
	    }
	    return getString(R.string.listening_to, description);
	}

	/**
	 * Checks run in order: external storage is mounted, a playlist exists, the index is valid with
	 * an item, the item is not a live stream, and a phone is present for TYPE_RINGTONE. The first
	 * failed check shows a long toast; otherwise SetRingtoneService gets the item, the playlist
	 * folder and the type. The live-stream and no-storage messages call getRingtoneTypeName, so
	 * type must be one of the three RingtoneManager constants it accepts.
	 */
	private void setAsRingtone(int listIndex, int type)
	{
		String status;

		status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(listIndex)) {
					item = playlist.getItem(listIndex);
				}
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved playlist file, passing the allowed age in
	 * milliseconds. onCreate passes one day, or 0 when track info was pending. The PLAYLIST_LOADED
	 * and PLAYLIST_NOT_LOADED broadcasts are handled by the playlist manager receiver.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent service;

		service = new Intent("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.LOAD", null, this, Audio134945_PlaylistManager.class);
		service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134945_playlist.json");
		service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(service);
	}

	/**
	 * Creates the PlaylistAdapter on first use and otherwise just swaps in the current playlist,
	 * then restores the scroll position that saveListPosition stored. A null list does nothing,
	 * including the pending autoplay.
	 */
	void refreshListAdapter(ListView list)
	{
		PlaylistAdapter listAdapter;
		SharedPreferences prefs;
		int listIndex;
		int listTop;
		boolean onServicePlaylist;

		if (list != null) {
			if (getListAdapter() == null) {
				listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio134945);
				setListAdapter(listAdapter);
			} else {
				listAdapter = (PlaylistAdapter)getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}
			// The same activity preferences that saveListPosition writes.
			prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				listIndex = prefs.getInt("listIndex", 0);
				listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// Runs once per autoPlayPending. && binds tighter than ||, so the first track plays
			// when the service asks for autoplay, or when it is stopped and not on this playlist.
			if (autoPlayPending && playlist != null && audioService != null) {
				onServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.shouldAutoPlay() || audioService.shouldAutoPlayNewPlaylist() && !onServicePlaylist) {
					playTrackAt(0);
				}
				autoPlayPending = false;
			}
		}
	}

	/**
	 * Fills the track-info texts. LoadResult.empty() is compared by identity, so only that
	 * instance or null counts as no result. Example: item title "Radio" with song title "Live set"
	 * gives "Radio", two line separators, then "Live set".
	 */
	void applyTrackInfo(AudioItem item, LoadResult results)
	{
		String songTitle;
		String shoutcastInfo;
		String nl;

		nl = System.getProperty("line.separator");
		if (results != null && results != LoadResult.empty()) {
			songTitle = results.getSongTitle();
			if (songTitle.length() > 0) {
				trackInfoTitle = item.getTitle() + nl + nl + songTitle;
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			// Any non-zero stream status reads as online, followed by lines for current and unique
			// listeners, peak, maximum and bitrate.
			shoutcastInfo = results.getStreamStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline);
			shoutcastInfo += nl;
			shoutcastInfo += getString(R.string.metadata_current_listeners, results.getCurrentListeners(), results.getUniqueListeners());
			shoutcastInfo += nl;
			shoutcastInfo += getString(R.string.metadata_peak_listeners, results.getPeakListeners());
			shoutcastInfo += nl;
			shoutcastInfo += getString(R.string.metadata_max_listeners, results.getMaxListeners());
			shoutcastInfo += nl;
			shoutcastInfo += getString(R.string.metadata_bitrate, results.getBitrate());
			trackInfoShoutcast = shoutcastInfo;
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared here, so onPrepareDialog hides those sections
		// for fetched info.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the in-flight task and item first, so onSaveInstanceState stops saving
	 * GettingTrackInfo. It then hands the result to PrepareTrackRunnable on the main thread.
	 */
	void postTrackInfo(AudioItem item, LoadResult results)
	{
		trackInfoTask = null;
		trackInfoItem = null;
		if (mainHandler != null) {
			mainHandler.post(new PrepareTrackRunnable(this, item, results));
		}
	}

	/**
	 * Only SHUFFLE shows the on icon; every other order shows the off icon.
	 */
	void updateShuffleIcon(PlayOrder order)
	{
		ImageView image;

		image = (ImageView)findViewById(R.id.indicator_shuffle);
		if (image != null) {
			switch (order) {
			case SEQUENTIAL:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * The activity's playlist is shuffled first. The service's playlist is reshuffled only when
	 * hasSameTracks reports a difference, or when the activity has no playlist. The mode is
	 * committed under PLAYLIST_MODE, where getPlaylistMode reads it. A null or empty message shows
	 * no toast.
	 */
	private void setShuffleMode(PlayOrder order, String toastMessage)
	{
		Playlist servicePlaylist;
		SharedPreferences prefs;
		SharedPreferences.Editor prefsEditor;

		if(playlist != null) {
			playlist.setPlayOrder(order);
			if(order == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(order);
			if(order == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameTracks(playlist))) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIcon(order);
		prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("PLAYLIST_MODE", order.name());
				prefsEditor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	void updateRepeatIcon(RepeatMode mode)
	{
		ImageView image;

		image = (ImageView)findViewById(R.id.indicator_repeat);
		if (image != null) {
			switch (mode) {
			case OFF:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Pushes the mode to the service and the local playlist, updates the icon and commits
	 * REPEAT_MODE, which getRepeatMode reads back. Menu actions pass a null message, so they show
	 * no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		SharedPreferences prefs;
		SharedPreferences.Editor prefsEditor;

		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", mode.name());
				prefsEditor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * When both buttons exist, exactly one is visible: pause only when playing is true and this
	 * playlist is the service's, play otherwise.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		boolean showPause;

		showPause = playing && isPlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// True when the audio cache service has a cached file for the given URI.
	boolean isCachedFile(String uri)
	{
		// Without a cache service, or with a null or empty URI, this returns false without
		// touching the file system.
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * A null URL is never new. Example: once lastBad7Html holds URI u, isNewUrl(u) is false and
	 * onPrepareDialog posts an empty result instead of fetching.
	 */
	boolean isNewUrl(String url)
	{
		return url != null && !url.equals(lastBad7Html);
	}

	/**
	 * Marks the index current, hands the playlist to the service with auto-resume off, and starts
	 * the service's play action for that index. The adapter must already be set. With no service
	 * nothing plays, but the playlist index still moves.
	 */
	void playTrackAt(int listIndex)
	{
		AudioItem item;
		Intent serviceIntent;

		if (playlist != null) {
			playlist.setCurrentIndex(listIndex);
		}
		item = (AudioItem)getListAdapter().getItem(listIndex);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.updatePlaylist();
				audioService.setAutoResume(false);
				serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				serviceIntent.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", listIndex);
				startService(serviceIntent);
				// Clearing the cached view makes updateSeekBar re-read the title from the service,
				// since it only calls setTrackTitle while trackTitleView is null.
				trackTitleView = null;
				// The first call binds; later calls only refresh the seek bar.
				if (!serviceBound) {
					serviceBinding = true;
					bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	// Hands the loaded playlist to the audio service, keeping the service's current track selected.
	void syncServicePlaylist(Playlist newPlaylist)
	{
		Playlist servicePlaylist;
		AudioItem currentItem;
		int index;

		if (audioService != null && newPlaylist != null) {
			servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// If the service already holds this activity's playlist, no index matching is
				// done; only the playback state is copied.
				if (!servicePlaylist.isEqualTo(playlist)) {
					// A service on a different playlist keeps it untouched.
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					index = servicePlaylist.getCurrentIndex();
					// The service's index is kept when it points at the item being played.
					// Otherwise the item is searched in the new playlist, first as an item and
					// then by URI. Example: service index -1 while playing X, found at 5, gives 5;
					// if X is not found the result is -1, which leaves the new playlist's index as
					// is.
					if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Playback state is copied whenever the service has a playlist; with none, the new
				// playlist is handed over without it.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.updatePlaylist();
		}
	}

	/**
	 * Null or empty messages are ignored. One Toast is made lazily and reused, with its text
	 * replaced on each call.
	 */
	private void showToast(String msg)
	{
		if (msg != null && msg.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Maps the three RingtoneManager types to display names and throws IllegalArgumentException
	 * for any other value.
	 */
	private String getRingtoneTypeName(int type)
	{
		String name;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	/**
	 * Looks the view up once and does nothing if the layout lacks it.
	 */
	private void setTotalTimeText(String formattedTime)
	{
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(formattedTime);
		}
	}

	final void setCurrentTimeText(String formattedTime)
	{
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formattedTime);
		}
	}

	/**
	 * Builds a playlist with this screen's path, modes and owner but no track resources, and
	 * installs it as the manager's current playlist. It then starts EXPAND with the track resource
	 * arrays and a request to save afterwards, and shows the refresh spinner. A PLAYLIST_EXPANDED
	 * or ERROR_EXPANDING broadcast hides the spinner in the playlist manager receiver. If build
	 * returns null, a toast appears and the list is refreshed with the existing playlist.
	 */
	final void expandPlaylist()
	{
		Playlist expandedPlaylist;
		Intent service;

		service = new Intent("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio134945_PlaylistManager.class);
		expandedPlaylist = new PlaylistExpander(this)
				.setPath("Audio134945/playlist_596044_608504_134945")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if(expandedPlaylist != null) {
			Audio134945_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILES_RES_ID", R.array.Audio134945_track_files);
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio134945_track_titles);
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio134945_track_descriptions);
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio134945_track_types);
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134945_playlist.json");
			service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(service);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshListAdapter(getListView());
		}
	}

	/**
	 * statusText is recorded even when the view is missing, so saved state and the receivers'
	 * no-track checks see the latest text.
	 */
	final void setTrackTitle(String text)
	{
		this.statusText = text;
		if(trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * The stored REPEAT_MODE wins, defaulting to OFF when absent; valueOf throws if the stored
	 * name matches no RepeatMode constant.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode;
		SharedPreferences prefs;

		mode = null;
		prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
	 * Reads PLAYLIST_MODE as written by setShuffleMode, defaulting to SEQUENTIAL; an unknown
	 * stored name makes valueOf throw.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder mode;
		SharedPreferences prefs;

		mode = null;
		prefs = getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if(playlist != null) {
				mode = playlist.getPlayOrder();
			} else if(audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its pixel offset in this activity's own preferences.
	 * Example: row 12 scrolled 30 px above the top saves listIndex 12 and listTop -30, which
	 * setSelectionFromTop in refreshListAdapter restores. Playback state and current index are
	 * added when a playlist exists.
	 */
	private void saveListPosition()
	{
		SharedPreferences prefs;
		SharedPreferences.Editor prefsEditor;
		int listIndex;
		int listTop;
		View listTopView;

		listIndex = getListView().getFirstVisiblePosition();
		listTopView = getListView().getChildAt(0);
		listTop = listTopView == null ? 0 : listTopView.getTop();
		prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putInt("listIndex", listIndex);
				prefsEditor.putInt("listTop", listTop);
				if (playlist != null) {
					prefsEditor.putString("playerState", playlist.getPlaybackState().name());
					prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Gate for most UI updates: true only when both exist and the service holds the same playlist
	 * as this screen.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Only PHONE_TYPE_NONE counts as no phone; a missing TelephonyManager is treated as having
	 * one.
	 */
	private boolean hasPhoneService()
	{
		boolean hasPhone = false;
		TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			hasPhone = true;
		}
		return hasPhone;
	}

	/**
	 * Builds plain-text share content from the first available source. The first is the service's
	 * now-playing text when the service is prepared, skipping the no-track text, followed by the
	 * item URI when the item appends it. Next comes describeItem on the playlist's current item,
	 * and last the activity title. Example: no prepared service and no current index leave the
	 * text empty, so the activity title is used.
	 */
	private Intent createShareIntent()
	{
		String text;
		Intent shareIntent;
		String title;
		AudioItem item;

		text = "";
		if (audioService != null && audioService.isPrepared()) {
			title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, title);
			}
			item = audioService.getCurrentItem();
			if(item != null) {
				if (item.appendsUri()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += item.getUri();
				}
			}
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				text = describeItem(playlist.getCurrentItem());
			}
		}
		if (text.length() == 0) {
			title = ActionBarUtils.getActivityTitle(this, activityIndex);
			text = getString(R.string.listening_to, title);
		}
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}

	/**
	 * When the refresh item does not exist yet, only progressRequested is set; onCreateOptionsMenu
	 * calls this again once the item is found.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressRequested = false;
		}
		else {
			progressRequested = true;
		}
	}

	/**
	 * Also drops any pending request, so a later menu creation shows no spinner.
	 */
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressRequested = false;
	}

	/**
	 * Always looks the seek bar up again, since onStop clears it, and enables it only while this
	 * playlist is the service's. When prepared, max is the duration and progress is the position;
	 * -1 means unknown and shows 0 and 0:00. Each call posts seekUpdater once after one second
	 * while playing, and installs a new ProgressSeekListener2.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					// The title is filled from the service only when the view has not been found,
					// for example after playTrackAt cleared it.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int seekPosition = audioService.getPosition();
					if (seekPosition != -1) {
						seekBar.setProgress(seekPosition);
						setCurrentTimeText(TimeFormatter.format(seekPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					}
					else {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(seekUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener2(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The SAVE intent carries only the file name; the playlist itself is handed to the manager
	 * through setCurrentPlaylist first.
	 */
	final void savePlaylist()
	{
		Intent service;

		service = new Intent("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.action.SAVE", null, this, Audio134945_PlaylistManager.class);
		service.putExtra("com.fennora.aghanychar9ya.PlaylistManager.extra.FILENAME", "Audio134945_playlist.json");
		Audio134945_PlaylistManager.setCurrentPlaylist(playlist);
		startService(service);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		ActivityHooks.onBackPressed(this);

		super.onBackPressed();
	}

	/**
	 * Play hands this playlist to the service and starts playback at its current index, or at 0
	 * without a playlist. Prev and next go through the service only while it plays this playlist;
	 * otherwise they just move the local playlist's cursor and redraw the rows. Shuffle toggles
	 * between its two orders, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null) {
			switch(view.getId()) {
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.updatePlaylist();
					Intent start = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					start.putExtra("com.fennora.aghanychar9ya.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					// PLAYER_TYPE 0 is the same value onStart binds with.
					start.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
					startService(start);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent pause = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pause);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent stop = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stop);
				}
				break;
			case R.id.prev:
				if (isPlayingPlaylist()) {
					Intent prev = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(prev);
				} else {
					if (playlist != null) {
						playlist.moveToPrevious();
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.next:
				if (isPlayingPlaylist()) {
					Intent next = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(next);
				} else {
					if (playlist != null) {
						playlist.moveToNext(AdvanceMode.MANUAL);
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.indicator_shuffle_box:
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				RepeatMode mode = getRepeatMode();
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
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Item ID -1 goes to the superclass. Any other ID is an adapter position set by
	 * onCreateContextMenu; adding playlistOffset gives the playlist index, and the group ID picks
	 * the action. Groups 1 to 4 are checked again against their enable flags, and unknown groups
	 * go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		int listIndex;
		Intent intent;
		Intent sendIntent;
		boolean handled;
		boolean positionReset;
		AudioItem listItem;
		String description;

		handled = true;
		switch(item.getItemId()) {
		case -1:
			handled = super.onContextItemSelected(item);
			break;
		default:
			listIndex = playlistOffset + item.getItemId();
			switch(item.getGroupId()) {
			case 1:
				if(ringtoneEnabled) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if(notificationEnabled) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if(alarmEnabled) {
					setAsRingtone(listIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if(shareEnabled) {
					sendIntent = null;
					if(playlist != null) {
						listItem = playlist.getItem(listIndex);
						if(listItem != null) {
							description = describeItem(listItem);
							if(description.length() == 0) {
								description = getString(R.string.listening_to, ActionBarUtils.getActivityTitle(this, activityIndex));
							}

							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, description);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if(sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			case 6:
				if(playlist != null) {
					listItem = playlist.getItem(listIndex);
					if(listItem != null) {
						trackInfoItem = listItem;
						// Only remembers the item; the progress dialog's onPrepareDialog starts
						// the fetch.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					listItem = playlist.getItem(listIndex);
					// Downloads are only for cacheable, non-live items. Without a cache service
					// reference, a DOWNLOAD intent is started instead, carrying the AUTOPLAY flag
					// in which groups 11 and 12 differ.
					if (listItem != null && listItem.isCacheable() && !listItem.getType().isLiveStream()) {
						if(audioCacheService != null) {
							audioCacheService.download(listItem.getUri(), false, true);
						} else {
							intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", listItem.getUri());
							intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					listItem = playlist.getItem(listIndex);
					if (listItem != null && listItem.isCacheable() && !listItem.getType().isLiveStream()) {
						if(audioCacheService != null) {
							audioCacheService.download(listItem.getUri(), false, false);
						} else {
							intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", listItem.getUri());
							intent.putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13:
				if (playlist != null && audioCacheService != null) {
					listItem = playlist.getItem(listIndex);
					if(listItem != null) {
						audioCacheService.cancelDownload(listItem.getUri());
					}
				}
				break;
			case 14:
				playTrackAt(listIndex);
				break;
			case 15:
				playTrackAt(listIndex);
				break;
			case 16:
				if (audioService != null && playlist != null) {
					// Pause and stop apply only when the row is the track the service is on in
					// this same playlist.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
						audioService.updatePlaylist();
						audioService.setAutoResume(false);
						intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
						audioService.updatePlaylist();
						audioService.setAutoResume(false);
						intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18:
				if (audioService != null && playlist != null) {
					// Resets to the start: the player seeks to 0 when the row is current, and the
					// saved cache progress is zeroed. The list is redrawn only if something was
					// reset.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
						audioService.updatePlaylist();
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if(audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(listIndex), 0);
						}
						positionReset = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(listIndex), 0);
						positionReset = true;
					} else {
						positionReset = false;
					}
					if (positionReset) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				if(playlist != null) {
					listItem = playlist.getItem(listIndex);
					if(listItem != null) {
						if(audioCacheService != null) {
							audioCacheService.deleteCached(listItem.getUri());
						} else {
							intent = new Intent("com.fennora.aghanychar9ya.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", listItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
			break;
		}
		return handled;
	}

	/**
	 * Inflates the music controls into their stub, wires the buttons, sets up the action bar and
	 * context menu, and restores saved fields. It then starts the playlist. When the manager is
	 * idle, an expandable playlist is loaded through it and any other is built directly from the
	 * track resource arrays. When the manager is busy, nothing new is started and the spinner
	 * reappears if it is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ListView list;
		ViewStub stub;
		View controls;
		WindowManager manager;
		Display display;
		boolean trackInfoPending;
		TextView title;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated root keeps the id from its own layout.
			stub.setInflatedId(View.NO_ID);
			controls = stub.inflate();
			if(controls == null) {
				stub.setVisibility(View.GONE);
			} else {
				title = (TextView)controls.findViewById(R.id.track_title);
				if (title != null) {
					try {
						title.setTextColor(Color.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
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
		
		if (this.activityIndex == -1) {
			this.activityIndex = ActionBarUtils.getActivityIndex(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarUtils.setupDisplayOptions(actionBar, false, actionBarHelper.shouldUseHomeAsUp(this, "list"));
			ActionBarUtils.setupSpinnerNavigation(this, actionBar, this.activityIndex);
		}

		list = getListView();
		registerForContextMenu(list);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio134945_background_image);
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}

		// If we're resuming from a saved state, retrieve some values from the saved bundle.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			lastBad7Html = savedInstanceState.getString("LastBad7Html");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A fetch in flight or an open dialog marks track info as pending, which makes the
			// playlist load below use a max age of 0.
			trackInfoPending = trackInfoItem != null || showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if(statusText != null) {
				setTrackTitle(statusText);
			}

			progressRequested = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionPending = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		}

		autoPlayPending = false;

		if (!Audio134945_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio134945_track_types, R.array.Audio134945_track_files);
			if (playlistExpandable) {
				refreshActionPending = true;
				// Example: a fresh start loads with DAY_IN_MILLIS, while recreation with the
				// track-info dialog showing loads with 0.
				long maxAgeMillis = !showingTrackInfo && !trackInfoPending ? DateUtils.DAY_IN_MILLIS : 0;
				loadPlaylist(maxAgeMillis);
			} else {
				playlist = new PlaylistExpander(this)
						.setPath("Audio134945/playlist_596044_608504_134945")
						.setTrackResources(this, R.array.Audio134945_track_files, R.array.Audio134945_track_titles, R.array.Audio134945_track_descriptions, R.array.Audio134945_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				refreshListAdapter(list);
			}
		} else {
			// A recreated activity keeps the flags restored from its bundle.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio134945_track_types, R.array.Audio134945_track_files);
				refreshActionPending = playlistExpandable;
			}
			if (Audio134945_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));

		ActivityInitializer.init(this);
		
		manager = (WindowManager)getSystemService(WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Builds the menu only for rows with a valid playlist index. Items carry the adapter position
	 * as their ID, and onContextItemSelected adds playlistOffset back. Track info needs an item,
	 * and the ringtone entry also needs a phone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		int listIndex;
		AudioItem item;

		info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		listIndex = info.position + playlistOffset;
		if (playlist != null && playlist.isValidIndex(listIndex)) {
			item = playlist.getItem(listIndex);
			if(item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasPhoneService()) {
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
	 * Managed dialogs are created once per ID: 0 is the about dialog, 2 the track-info dialog
	 * whose view is kept in trackInfoView, and 3 the indeterminate progress shown while info
	 * loads. Contents are set in onPrepareDialog, which runs each time the dialog is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		ProgressDialog progressDialog;

		switch(id) {
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case 2:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new ResetPlayingOnClick(this))
			.setOnCancelListener(new ResetPlayingOnCancel(this))
			.create();
			break;
		case 3:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadOnCancel(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider gets an intent built now, so it reflects the state at menu creation. The
	 * refresh item is kept only when refreshActionPending is set, and a spinner requested earlier
	 * is shown once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (showShareAction) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);

		if (refreshActionPending) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressRequested) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running track-info fetch with interruption, drops the service reference, and
	 * clears the background image's drawables.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);

		super.onDestroy();

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		
		if(backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }

	}

	/**
	 * A tap plays the tapped track; a negative index after adding playlistOffset is ignored.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		int trackIndex;

		trackIndex = position + playlistOffset;
		if (trackIndex >= 0) {
			playTrackAt(trackIndex);
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Items not handled here fall through to ActionBarUtils and then the superclass. Repeat
	 * choices count as handled only when a playlist exists, and refresh saves the scroll position
	 * before expanding again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

		handled = false;
		switch (item.getItemId()) {
			case R.id.stop: {
				if (audioService != null) {
					Intent stop = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stop);
				}
				handled = true;
				break;
			}
			case R.id.share:
				startActivity(createShareIntent());
				handled = true;
				break;
			case R.id.goto_current_track: {
				handled = true;
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				break;
			}
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				handled = false;
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				handled = false;
				break;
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
			case R.id.refresh:
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;
		}
		return handled || ActionBarUtils.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the scroll position on every pause so refreshListAdapter can restore it.
	 */
	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);

		super.onPause();

		saveListPosition();
		
		retainingInstance = false;
	}

	/**
	 * For the track-info dialog, each of the artist, album, year, stream and description sections
	 * is hidden with its heading and divider when empty, and shown with its text otherwise. A
	 * missing title reads as track_has_no_title. For the progress dialog, a fetch matching the
	 * item's kind starts: a stream status page for live streams, asset metadata for packaged
	 * files, and stream info for anything else.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		TextView text;
		View header;
		View line;
		ScrollView scrollView;

		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				text = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (text != null) {
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						text.setText(getString(R.string.track_has_no_title));
					} else {
						text.setText(trackInfoTitle);
					}
				}
				header = trackInfoView.findViewById(R.id.artist_heading);
				line = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				}
				header = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				text = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				} else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				}
				header = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				text = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				}
				header = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				}
				header = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				text = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
					if (header != null) {
						header.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				else {
					if (header != null) {
						header.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the scroll view's queue so it runs after the new text is
							// laid out.
							scrollView.post(new ScrollToPositionRunnable2(this, scrollView));
						}
					}
				}
			}
		} else if (id == 3) {
			final AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					// A live stream is fetched only when its URI differs from lastBad7Html. Otherwise
					// the empty result is posted straight away.
					if (isNewUrl(item.getUri())) {
						trackInfoItem = item;
						TrackCallbackAlt successCallback = new TrackCallbackAlt(this, item);
						HtmlFetchTask task = new HtmlFetchTask(successCallback);
						trackInfoTask = task;
						task.execute(item.getUri());
					} else {
						postTrackInfo(item, LoadResult.empty());
					}
				} else {
					trackInfoItem = item;
					TrackInfoSuccessCallback callback = new TrackInfoSuccessCallback(this, item);
					if (item.isAsset()) {
						AssetMetadataTask task = new AssetMetadataTask(callback);
						trackInfoTask = task;
						try {
							String trackFilename = item.getUri();
							String albumFoldername = playlist != null ? playlist.getFolder() : null;
							String filename;
							// Example: folder "album" and URI "t.mp3" open "album/t.mp3"; with a
							// null or empty folder the URI is used alone.
							if (albumFoldername == null || "".equals(albumFoldername)) {
								filename = trackFilename;
							} else {
								filename = albumFoldername + "/" + trackFilename;
							}
							task.execute(getAssets().openFd(filename));
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (mainHandler != null) {
								mainHandler.post(new TrackReadyRunnable(this, item));
							}
						}
					} else {
						StreamInfoTask task = new StreamInfoTask(callback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// With no item, the error runnable is posted instead of fetching.
				if (mainHandler != null) {
					mainHandler.post(new TrackInfoErrorRunnable3(this));
				}
			}
		}
	}

	/**
	 * Checks the shuffle and repeat submenu entries that match the stored preferences.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		PlayOrder order;
		int id;
		MenuItem item;
		SubMenu submenu;
		RepeatMode mode;

		item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			submenu = item.getSubMenu();
			if (submenu != null) {
				order = getPlaylistMode();
				id = order == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			submenu = item.getSubMenu();
			if (submenu != null) {
				mode = getRepeatMode();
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
				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Acts only for an expandable playlist: an EXPANDED status re-runs the expansion, and SAVED
	 * reloads with a one-day max age. Other statuses change nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Audio134945_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * GettingTrackInfo is written only while a fetch is in flight, and the scroll offset only
	 * while the dialog is shown. onCreate reads the rest back under the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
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

		outState.putBoolean("StartProgressWhenActionReady", progressRequested);
		outState.putBoolean("NeedRefreshAction", refreshActionPending);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service unless it is already bound or binding. Each receiver is registered
	 * once, guarded by a null check and undone in onStop. The seek bar is then refreshed from
	 * whatever the service already knows.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
        ActivityHooks.onStart(this); 

		ActionBarUtils.selectNavigationItem(getSupportActionBar(), activityIndex);

		playerType = PodcastPreferences.getPlayerType(this);

		if(!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent service = new Intent("com.fennora.aghanychar9ya.audio.action.START", null, this, AudioService.class);
			service.putExtra("com.fennora.aghanychar9ya.extra.PLAYER_TYPE", 0);
			bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.broadcast.STATE_CHANGED");
			filter.addAction("com.fennora.aghanychar9ya.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.POSITION_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.TRACK_CHANGED");
            filter.addAction("com.fennora.aghanychar9ya.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio134945$AudioServiceReceiver(this);
			registerReceiver(audioServiceReceiver, filter);
		}
		if(setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.fennora.aghanychar9ya.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio134945$SetRingtoneReceiver(this);
			registerReceiver(setRingtoneReceiver, filter);
		}
		if(playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.fennora.aghanychar9ya.Audio134945.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio134945$PlaylistManagerReceiver(this);
			registerReceiver(playlistManagerReceiver, filter);
		}
		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving, and unbinds the service.
	 * It unregisters all three receivers and nulls them so onStart registers fresh ones. It also
	 * clears the cached views and hides the spinner.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (playlistExpandable && !Audio134945_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}
		if (serviceBound || serviceBinding) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		if(audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if(setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if(playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityHooks.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}
}
