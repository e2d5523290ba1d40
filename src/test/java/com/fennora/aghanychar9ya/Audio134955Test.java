package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.StubServer;

/**
 * Audio134955's album ends with the stub server's podcast feed: its list comes through
 * Audio134955_PlaylistManager (LOAD, not found; EXPAND from the feed; SAVE) as three tones and the
 * feed's three episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio134955Test {
    private static final String EPISODE_1 = "http://localhost:47650/episode1.wav";

    private final ScreenTestSupport s = new ScreenTestSupport();
    private final StubServer stub;

    public Audio134955Test() throws Exception {
        stub = new StubServer(StubServer.PORT);
    }

    /** The stub serves the feed; the episodes it names play as the device would play them. */
    @Before
    public void startStub() {
        stub.start();
        for (int i = 1; i <= 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:47650/episode" + i + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(MediaShadows.DURATION_MS, 0));
        }
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private TextView infoText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void showsTheTonesThenTheFeedsEpisodesAndRefreshExpandsAgain() {
        Audio134955 screen = s.launch(Audio134955.class);
        assertEquals(6, s.list().getCount());
        assertEquals("Tone 1 of album 134955", s.rowTitle(0));
        assertEquals("First episode", ((AudioItem) s.list().getItemAtPosition(3)).getTitle());
        assertEquals(PlaylistStatus.SAVED, Audio134955_PlaylistManager.readStatus(s.app));
        assertTrue(s.shown(R.id.play) && s.shown(R.id.stop) && s.shown(R.id.seekbar));
        assertFalse(s.shown(R.id.pause));
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(5, bar.getSelectedNavigationIndex());

        MenuItem refresh = s.optionsMenu().findItem(R.id.refresh);
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        assertEquals("com.fennora.aghanychar9ya.Audio134955.PlaylistManager.action.EXPAND",
                shadowOf(s.app).peekNextStartedService().getAction());
        assertNotNull(refresh.getActionView());
        s.settle();
        assertNull(refresh.getActionView());
        assertEquals(6, s.list().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio134955_PlaylistManager.readStatus(s.app));
    }

    @Test
    public void withTheFeedDownTheExpansionFailsAndTheSpinnerStops() {
        stub.stop();
        Audio134955 screen = s.launch(Audio134955.class);
        assertNull(screen.getListAdapter());
        assertEquals(PlaylistStatus.ERROR_EXPANDING, Audio134955_PlaylistManager.readStatus(s.app));
        assertNull(s.optionsMenu().findItem(R.id.refresh).getActionView());
    }

    @Test
    public void tappedRowPlaysAndTheStripFollowsTheService() {
        s.launch(Audio134955.class);
        s.clickRow(1);
        assertEquals("Tone 2 of album 134955", s.text(R.id.track_title));
        assertTrue(s.shown(R.id.pause));
        assertEquals("0:01", s.text(R.id.time_total));
        s.click(R.id.pause);
        assertTrue(s.shown(R.id.play));
        SeekBar seekBar = s.view(R.id.seekbar);
        seekBar.setProgress(300);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        s.settle();
        assertEquals(300, s.service().getPosition());
        s.click(R.id.play);
        assertTrue(s.service().isPlaying());
        s.click(R.id.next);
        assertEquals("Tone 3 of album 134955", s.text(R.id.track_title));
        s.click(R.id.prev);
        assertEquals("Tone 2 of album 134955", s.text(R.id.track_title));
        s.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
        assertEquals("", s.text(R.id.track_title));
        s.clickRow(3);
        assertEquals("First episode", s.text(R.id.track_title));
        s.selectOption(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAreShownStoredAndFollowed() {
        Audio134955 screen = s.launch(Audio134955.class);
        s.selectOption(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_repeat_one,
                shadowOf(((ImageView) s.view(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
        assertTrue(s.optionsMenu().findItem(R.id.repeat_mode_single).isChecked());
        s.clickRow(1);
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(1, s.service().getPlaylist().getCurrentIndex());

        s.selectOption(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on,
                shadowOf(((ImageView) s.view(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
        assertEquals("SHUFFLE", s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", 0)
                .getString("PLAYLIST_MODE", null));
        assertEquals(PlayOrder.SHUFFLE, s.service().getPlaylist().getPlayOrder());
        s.click(R.id.next);
        assertEquals(screen.playlist.getItem(screen.playlist.getShuffleOrder()[1]).getTitle(), s.text(R.id.track_title));
    }

    @Test
    public void contextMenuSetsSoundsAndSharesTheRowOrRefuses() {
        Audio134955 screen = s.launch(Audio134955.class);
        s.selectContextItem(1, R.string.audio_context_menu_alarm_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_no_external_storage, s.app.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.selectContextItem(1, R.string.audio_context_menu_notification_sound);
        Intent set = s.started(SetRingtoneService.class).get(0);
        AudioItem item = set.getParcelableExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM");
        assertEquals("track02.wav", item.getUri());
        assertEquals("Audio134955/playlist_596044_608504_134955",
                set.getStringExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER"));
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, set.getIntExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", 0));

        Menu menu = s.contextMenu(0);
        shadowOf(s.app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(menu.getItem(1));
        assertEquals(s.app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());

        s.selectContextItem(3, R.string.audio_context_menu_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(s.app.getString(R.string.listening_to, "First episode (Stub Podcast) " + EPISODE_1), share.getStringExtra(Intent.EXTRA_TEXT));

        screen.playlist = new PlaylistExpander(screen).setPath("live").addTracks(new String[] {"http://localhost:47650/stream"},
                new String[] {"Live"}, new String[] {""}, new String[] {"stream"}).build();
        s.selectContextItem(0, R.string.audio_context_menu_alarm_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_live_stream, s.app.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.started(SetRingtoneService.class).size());
    }

    @Test
    public void shareProviderHoldsTheShareIntent() throws Exception {
        s.launch(Audio134955.class);
        s.clickRow(3);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, "First episode") + " " + EPISODE_1,
                s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheTagsAndTheDescription() throws Exception {
        s.tag("Audio134955/playlist_596044_608504_134955/track01.wav", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Fennora");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(EPISODE_1), new IllegalArgumentException());
        Audio134955 screen = s.launch(Audio134955.class);
        s.selectContextItem(0, R.string.audio_context_menu_track_info);
        assertEquals("Fennora", infoText(R.id.artist_text).getText().toString());
        assertEquals("A short plain tone, track 1", infoText(R.id.description_text).getText().toString());

        // An episode whose file can't be read shows its title and description, without tags.
        // (Robolectric prepares a managed dialog only when it creates it.)
        screen.removeDialog(2);
        s.selectContextItem(3, R.string.audio_context_menu_track_info);
        assertEquals("First episode", infoText(R.id.title_text).getText().toString());
        assertEquals("A one-second tone of 330 Hz", infoText(R.id.description_text).getText().toString());
        assertEquals(View.GONE, infoText(R.id.artist_text).getVisibility());
    }

    @Test
    public void aboutDialogFromTheMenu() {
        s.launch(Audio134955.class);
        s.selectOption(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(s.app.getString(R.string.about_dialog_title, s.app.getString(R.string.app_name)), shadowOf(about).getTitle());
    }

    @Test
    public void pickingAnotherAlbumStartsItsScreen() {
        Audio134955 screen = s.launch(Audio134955.class);
        screen.getSupportActionBar().setSelectedNavigationItem(0);
        s.settle();
        assertEquals("com.fennora.aghanychar9ya.Audio134934", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void recreatingKeepsTheTrackInfoAndTheListPosition() {
        s.launch(Audio134955.class);
        s.list().setSelection(3);
        s.settle();
        int first = s.list().getFirstVisiblePosition();
        s.selectContextItem(4, R.string.audio_context_menu_track_info);
        s.recreate();
        assertTrue(first > 0);
        assertEquals(first, s.list().getFirstVisiblePosition());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Second episode", infoText(R.id.title_text).getText().toString());
    }
}
