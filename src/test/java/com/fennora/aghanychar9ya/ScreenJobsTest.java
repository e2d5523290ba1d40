/*
 * Drives every album screen, one screens() row at a time, through the same user tasks. These cover
 * the list and control strip, playback from a tapped row, shuffle and repeat, the row context
 * menu, sharing, track info, the about dialog, switching albums and recreation. Each test launches
 * its screen through ScreenTestSupport, which runs the loopers, started services and AsyncTasks
 * after each action. That lets the assertions read views, the bound AudioService, stored
 * preferences and recorded intents right after every step. Behaviour that differs between screens
 * comes in through constructor fields rather than branches inside the tests.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The nine jobs of every album screen, each driven through the screen as a user drives it. The
 * stub server runs for every screen: Audio134955's list takes the episodes of its feed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * Prefix of the extra keys in the SetRingtoneService intents; the tests append AUDIO_ITEM,
     * AUDIO_FOLDER and RINGTONE_TYPE.
     */
    private static final String EXTRA = "com.fennora.aghanychar9ya.SetRingtoneService.";

    /**
     * Each screen with its place in the action bar's list, the rows it lists, its current time
     * half a second into a pause (Audio134955 doesn't blink it), and the toast it shows when the
     * track info can't be read (Audio134955 closes the progress without one).
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Navigation indices run 0 to 5 in row order, and the album-switch test depends on that:
        // it picks (index + 1) modulo the list size and reads the screen name from that row, so
        // Audio134955 at 5 leads to row 0, Audio134934.
        return Arrays.asList(new Object[][] {
                {"Audio134934", 0, 3, View.INVISIBLE, "Unable to get track info."},
                {"Audio134939", 1, 3, View.INVISIBLE, "Unable to get track info."},
                {"Audio134945", 2, 3, View.INVISIBLE, "Unable to get track info."},
                {"Audio134946", 3, 3, View.INVISIBLE, "Unable to get track info."},
                {"Audio134950", 4, 4, View.INVISIBLE, "Unable to get track info."},
                {"Audio134955", 5, 6, View.VISIBLE, null}});
    }

    @Rule
    public final ScreenTestSupport.RunningStub stub = new ScreenTestSupport.RunningStub();
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own support,
     * AudioService and recorded intents.
     */
    private final ScreenTestSupport s = new ScreenTestSupport();
    private final Class<? extends Activity> screenClass;
    private final String album;
    private final int navigationIndex;
    private final int rows;
    private final int pausedTimeVisibility;
    private final String noInfoToast;

    /**
     * Arguments arrive in the column order of a screens() row. asSubclass throws
     * ClassCastException if the named class is not an Activity, and the album is the name without
     * "Audio", so "Audio134934" gives "134934".
     */
    public ScreenJobsTest(String screen, int navigationIndex, int rows, int pausedTimeVisibility, String noInfoToast) throws Exception {
        this.screenClass = Class.forName("com.fennora.aghanychar9ya." + screen).asSubclass(Activity.class);
        this.album = screen.substring("Audio".length());
        this.navigationIndex = navigationIndex;
        this.rows = rows;
        this.pausedTimeVisibility = pausedTimeVisibility;
        this.noInfoToast = noInfoToast;
    }

    /**
     * Expected title for a 1-based track number; on Audio134934, tone(2) is "Tone 2 of album
     * 134934".
     */
    private String tone(int number) {
        return "Tone " + number + " of album " + album;
    }

    /**
     * Asset folder of this album's tracks, used both to tag a track's asset and to check the
     * folder extra sent to SetRingtoneService.
     */
    private String folder() {
        return "Audio" + album + "/playlist_596044_608504_" + album;
    }

    /**
     * Preferences file where the screens store REPEAT_MODE and PLAYLIST_MODE; the tests seed it
     * before launch or read it after a menu pick.
     */
    private SharedPreferences modes() {
        return s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", 0);
    }

    /**
     * Resource id an indicator's drawable was created from, taken from its shadow, so the
     * indicators are compared by id and not by image.
     */
    private int indicator(int id) {
        return shadowOf(((ImageView) s.view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads a text view from the most recently created dialog.
     */
    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Drags the seek bar's thumb to a position and lets go, as the user does: the bar moves under
     * the thumb and reports it as the user's. Most screens seek as it moves, Audio134955 on the drop.
     */
    private void drag(int millis) {
        SeekBar bar = s.view(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Calling start, change and stop on the listener in that order mirrors one real touch.
        // Setting the bar's progress first keeps its own value equal to the one the listener is
        // given.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(millis);
        listener.onProgressChanged(bar, millis, true);
        listener.onStopTrackingTouch(bar);
        // Settling lets the seek reach the service before the caller reads its position.
        s.settle();
    }

    @Test
    public void showsTheAlbumTheControlStripAndTheActionBar() {
        // The mode is stored before launch, so the repeat-all indicator checked below proves the
        // screen reads it on start.
        modes().edit().putString("REPEAT_MODE", "ALL_TRACKS").commit();
        Activity screen = s.launch(screenClass);
        assertEquals(rows, s.list().getCount());
        assertEquals(tone(2), s.rowTitle(1));
        assertTrue(s.shown(R.id.play) && s.shown(R.id.prev) && s.shown(R.id.next) && s.shown(R.id.stop) && s.shown(R.id.seekbar));
        assertFalse(s.shown(R.id.pause));
        // Before anything plays, the current time reads 0:00 and only play, not pause, is shown.
        assertEquals("0:00", s.text(R.id.time_current));
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        ActionBar bar = ((SherlockListActivity) screen).getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        // The list-mode selection must be this screen's own entry.
        assertEquals(navigationIndex, bar.getSelectedNavigationIndex());
    }

    @Test
    public void tappedRowPlaysThroughTheServiceAndTheStripAndMenuControlIt() {
        s.launch(screenClass);
        AudioService service = s.service();
        s.clickRow(1);
        // Every screen binds the one AudioService from the support, so its state reflects the tap
        // directly; the 0:01 total comes from the duration the media shadows report.
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(tone(2), s.text(R.id.track_title));
        assertTrue(s.shown(R.id.pause) && !s.shown(R.id.play));
        assertEquals("0:01", s.text(R.id.time_total));

        s.click(R.id.pause);
        assertEquals(PlaybackState.Paused, service.getState());
        assertTrue(s.shown(R.id.play) && !s.shown(R.id.pause));
        // The two waits straddle the blink: at 600 ms the time is in its hidden phase on blinking
        // screens, and by 1100 ms every screen shows it again.
        s.idleFor(600);
        assertEquals(pausedTimeVisibility, s.view(R.id.time_current).getVisibility());
        s.idleFor(500);
        assertTrue(s.shown(R.id.time_current));
        drag(700);
        // 700 ms lies inside the one-second track, so the seek is expected to reach the service
        // unchanged.
        assertEquals(700, service.getPosition());
        // The bar follows the service's position, wherever the seek came from.
        service.seekTo(300);
        s.settle();
        assertEquals(300, ((SeekBar) s.view(R.id.seekbar)).getProgress());
        s.click(R.id.play);
        assertEquals(PlaybackState.Playing, service.getState());

        s.click(R.id.next);
        assertEquals(tone(3), s.text(R.id.track_title));
        s.click(R.id.prev);
        assertEquals(tone(2), s.text(R.id.track_title));
        // Stop is expected to clear the title, reset the time to 0:00 and show play again.
        s.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getState());
        assertEquals("", s.text(R.id.track_title));
        assertEquals("0:00", s.text(R.id.time_current));
        assertTrue(s.shown(R.id.play));

        s.clickRow(0);
        // The options-menu stop must have the same effect as the strip's stop button.
        s.selectOption(R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getState());
        assertTrue(s.shown(R.id.play));
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAreShownStoredAndFollowed() {
        s.launch(screenClass);
        s.selectOption(R.id.repeat_mode_all);
        // Each pick must update three things at once: the indicator, the stored preference, and
        // the checked item when the menu is built again.
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
        assertTrue(s.optionsMenu().findItem(R.id.repeat_mode_all).isChecked());
        s.selectOption(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        assertTrue(s.optionsMenu().findItem(R.id.repeat_mode_single).isChecked());
        s.clickRow(1);
        // Under repeat-one, idling past the end of the track must keep index 1 and keep playing.
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(1, s.service().getPlaylist().getCurrentIndex());
        assertTrue(s.service().isPlaying());

        // Each pick shuffles anew, the playing track first; one whose next track is not the
        // sequential one tells them apart.
        int[] order = {1, 2};
        // The order starts as {1, 2}, the plain sequence from the playing row, so at least one
        // pick runs; an order beginning 1, 0 ends the loop, and it gives up after 50 picks.
        for (int tries = 0; order[1] == 2 && tries < 50; tries++) {
            s.selectOption(R.id.shuffle_mode_on);
            order = s.service().getPlaylist().getShuffleOrder();
        }
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertTrue(s.optionsMenu().findItem(R.id.shuffle_mode_on).isChecked());
        assertEquals("SHUFFLE", modes().getString("PLAYLIST_MODE", null));
        s.selectOption(R.id.repeat_mode_off);
        // With repeat off, the track's end advances automatically, so the index must become the
        // second entry of the shuffled order.
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(order[1], s.service().getPlaylist().getCurrentIndex());

        s.selectOption(R.id.shuffle_mode_off);
        assertEquals(R.drawable.ic_indicator_shuffle_off, indicator(R.id.indicator_shuffle));
        // Both stored modes go into one string, so a failure shows both values.
        assertEquals("SEQUENTIAL OFF", modes().getString("PLAYLIST_MODE", null) + " " + modes().getString("REPEAT_MODE", null));
    }

    @Test
    public void rowMenuSetsEachSoundOrShowsTheRefusals() {
        Activity screen = s.launch(screenClass);
        // Three parallel arrays, matched by index: the menu title, the sound name inside the
        // toast, and the RingtoneManager type expected in the intent.
        int[] items = {R.string.audio_context_menu_ringtone, R.string.audio_context_menu_notification_sound,
                R.string.audio_context_menu_alarm_sound};
        int[] names = {R.string.ringtone, R.string.notification_sound, R.string.alarm_sound};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < items.length; i++) {
            // Before storage is mounted, each pick must be refused with a toast that names its
            // sound, and no intent may be recorded.
            s.selectContextItem(1, items[i]);
            assertEquals(s.app.getString(R.string.unable_to_set_no_external_storage, s.app.getString(names[i])),
                    ShadowToast.getTextOfLatestToast());
        }
        assertTrue(s.started(SetRingtoneService.class).isEmpty());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < items.length; i++) {
            s.selectContextItem(1, items[i]);
            // Each accepted pick records one more intent in order, so get(i) belongs to this pick;
            // row 1 is expected to carry track02.wav.
            Intent set = s.started(SetRingtoneService.class).get(i);
            assertEquals("track02.wav", set.<AudioItem>getParcelableExtra(EXTRA + "AUDIO_ITEM").getUri());
            assertEquals(folder(), set.getStringExtra(EXTRA + "AUDIO_FOLDER"));
            assertEquals(types[i], set.getIntExtra(EXTRA + "RINGTONE_TYPE", 0));
        }

        // The menu is built while the phone type still allows calls, and its item 1 is picked only
        // after the type is set to none. That pick must produce the Wi-Fi toast, a menu built
        // afterwards has 4 items, and the count of ringtone intents stays at three.
        Menu withPhone = s.contextMenu(0);
        shadowOf(s.app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(withPhone.getItem(1));
        assertEquals(s.app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(4, s.contextMenu(0).size());
        assertEquals(types.length, s.started(SetRingtoneService.class).size());
    }

    @Test
    public void rowMenuSharesTheRowAndRefusesToSetALiveStream() throws Exception {
        Activity screen = s.launch(screenClass);
        s.selectContextItem(1, R.string.audio_context_menu_share);
        assertEquals(s.app.getString(R.string.listening_to, tone(2)),
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Puts a one-track playlist into the screen's playlist field; its only item has type
        // stream and an empty description.
        screenClass.getDeclaredField("playlist").set(screen, new PlaylistExpander(screen).setPath("live").addTracks(
                new String[] {"http://localhost:47650/stream"}, new String[] {"Live"}, new String[] {""},
                new String[] {"stream"}).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the refusal can only come from the stream check.
        s.selectContextItem(0, R.string.audio_context_menu_notification_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_live_stream, s.app.getString(R.string.notification_sound)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(s.started(SetRingtoneService.class).isEmpty());
        s.selectContextItem(0, R.string.audio_context_menu_share);
        // For the stream, the share text is expected to be the title and the stream's URI joined
        // by a space.
        assertEquals(s.app.getString(R.string.listening_to, "Live http://localhost:47650/stream"),
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareProviderHoldsTheShareIntent() throws Exception {
        s.launch(screenClass);
        // Building the options menu is what refreshes the share provider's intent: before any tap
        // it names the album, after tapping row 1 it names that track.
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, "Album " + album), s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
        s.clickRow(1);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, tone(2)), s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheTagsAndDescriptionOrTheToast() throws Exception {
        // Tags are keyed by the asset's descriptor, offset and length, so the shadow returns them
        // only when the screen reads that same region of the asset.
        s.tag(folder() + "/track02.wav", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Fennora");
        s.tag(folder() + "/track02.wav", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
        s.tag(folder() + "/track02.wav", MediaMetadataRetriever.METADATA_KEY_YEAR, "2014");
        Activity screen = s.launch(screenClass);
        s.selectContextItem(1, R.string.audio_context_menu_track_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tone(2), dialogText(R.id.title_text));
        assertEquals("Fennora", dialogText(R.id.artist_text));
        assertEquals("Tones", dialogText(R.id.album_text));
        assertEquals("2014", dialogText(R.id.year_text));
        assertEquals("A short plain tone, track 2", dialogText(R.id.description_text));

        // The progress dialog with no track to read
        screen.showDialog(3);
        s.settle();
        assertNull(shadowOf(screen).getDialogById(3));
        assertEquals(noInfoToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogFromTheMenu() {
        s.launch(screenClass);
        s.selectOption(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The expected title puts the app name into the about_dialog_title format.
        assertEquals(s.app.getString(R.string.about_dialog_title, s.app.getString(R.string.app_name)), shadowOf(about).getTitle());
    }

    @Test
    public void pickingAnotherAlbumInTheActionBarStartsItsScreenWhichPlaysItsOwnAlbum() throws Exception {
        Activity screen = s.launch(screenClass);
        // Chooses the next screen in screens() order, wrapping at the end; selecting it must start
        // that screen's activity.
        int other = (navigationIndex + 1) % screens().size();
        ((SherlockListActivity) screen).getSupportActionBar().setSelectedNavigationItem(other);
        s.settle();
        String next = "com.fennora.aghanychar9ya." + screens().get(other)[0];
        assertEquals(next, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The service still holds this album's list: the next screen lists and plays its own files.
        String nextTone = "Tone 1 of album " + next.substring(next.length() - 6);
        s.launch(Class.forName(next).asSubclass(Activity.class));
        assertEquals(nextTone, s.rowTitle(0));
        s.clickRow(0);
        // Playing row 0 must load the new album into the service: both the current title and the
        // playlist folder have to come from the new screen.
        assertEquals(nextTone, s.service().getCurrentItem().getTitle());
        assertTrue(s.service().getPlaylist().getFolder().endsWith(next.substring(next.length() - 6)));
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void recreatingKeepsTheTrackInfoDialogAndTheListPosition() {
        s.launch(screenClass);
        s.list().setSelection(2);
        s.settle();
        int first = s.list().getFirstVisiblePosition();
        assertTrue(first > 0);
        s.selectContextItem(2, R.string.audio_context_menu_track_info);
        // Recreation shows again only the dialogs that were showing, so the track-info dialog must
        // come back with row 2's data and the list must keep its scroll position.
        s.recreate();
        assertEquals(first, s.list().getFirstVisiblePosition());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tone(3), dialogText(R.id.title_text));
        assertEquals("A short plain tone, track 3", dialogText(R.id.description_text));
        // Track 3 has no artist tag, so its artist field is expected to be hidden (GONE) rather
        // than shown empty.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.artist_text).getVisibility());
    }
}
