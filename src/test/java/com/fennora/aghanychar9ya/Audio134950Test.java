package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Audio134950Test {
    private final ScreenTestSupport s = new ScreenTestSupport();

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private int indicator(int id) {
        return shadowOf(((ImageView) s.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheAlbumTheControlStripAndTheActionBar() {
        Audio134950 screen = s.launch(Audio134950.class);
        assertEquals(4, s.list().getCount());
        assertEquals("Tone 2 of album 134950", s.rowTitle(1));
        assertTrue(s.shown(R.id.play) && s.shown(R.id.stop) && s.shown(R.id.seekbar));
        assertFalse(s.shown(R.id.pause));
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(4, bar.getSelectedNavigationIndex());
    }

    @Test
    public void rowsAndTheControlStripDriveAudioService() {
        s.launch(Audio134950.class);
        s.clickRow(1);
        assertEquals(PlaybackState.Playing, s.service().getState());
        assertEquals("Tone 2 of album 134950", s.text(R.id.track_title));
        assertTrue(s.shown(R.id.pause) && !s.shown(R.id.play));
        assertEquals("0:01", s.text(R.id.time_total));

        s.seek(600);
        assertEquals(600, ((SeekBar) s.view(R.id.seekbar)).getProgress());
        s.click(R.id.pause);
        assertEquals(PlaybackState.Paused, s.service().getState());
        assertTrue(s.shown(R.id.play) && !s.shown(R.id.pause));
        s.click(R.id.play);
        assertEquals(PlaybackState.Playing, s.service().getState());
        s.click(R.id.next);
        assertEquals("Tone 3 of album 134950", s.text(R.id.track_title));
        s.click(R.id.prev);
        assertEquals("Tone 2 of album 134950", s.text(R.id.track_title));
        s.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
        assertEquals("", s.text(R.id.track_title));

        s.clickRow(0);
        s.selectOption(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
        assertTrue(s.shown(R.id.play));
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAreShownStoredAndFollowed() {
        s.launch(Audio134950.class);
        s.clickRow(1);
        s.selectOption(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        assertTrue(s.optionsMenu().findItem(R.id.repeat_mode_single).isChecked());
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(1, s.service().getPlaylist().getCurrentIndex());

        s.selectOption(R.id.repeat_mode_off);
        // Each pick shuffles anew; one whose next track is not the sequential one tells them apart.
        int[] order = {1, 2};
        for (int tries = 0; order[1] == 2 && tries < 50; tries++) {
            s.selectOption(R.id.shuffle_mode_on);
            order = s.service().getPlaylist().getShuffleOrder();
        }
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals("SHUFFLE", s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity",
                Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null));
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(order[1], s.service().getPlaylist().getCurrentIndex());
    }

    @Test
    public void contextMenuSetsSoundsAndSharesTheRowOrRefuses() {
        Audio134950 screen = s.launch(Audio134950.class);
        s.selectContextItem(1, R.string.audio_context_menu_alarm_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_no_external_storage, s.app.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.selectContextItem(1, R.string.audio_context_menu_notification_sound);
        Intent set = s.started(SetRingtoneService.class).get(0);
        AudioItem item = set.getParcelableExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM");
        assertEquals("track02.wav", item.getUri());
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, set.getIntExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", 0));

        s.selectContextItem(3, R.string.audio_context_menu_alarm_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_live_stream, s.app.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());

        Menu menu = s.contextMenu(0);
        shadowOf(s.app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(menu.getItem(1));
        assertEquals(s.app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.started(SetRingtoneService.class).size());

        s.selectContextItem(3, R.string.audio_context_menu_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(s.app.getString(R.string.listening_to, "Live radio http://localhost:47650/stream"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareProviderHoldsTheShareIntent() throws Exception {
        s.launch(Audio134950.class);
        s.clickRow(2);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, "Tone 3 of album 134950"),
                s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheTagsOrTheToast() throws Exception {
        s.tag("Audio134950/playlist_596044_608504_134950/track01.wav", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Fennora");
        Audio134950 screen = s.launch(Audio134950.class);
        s.selectContextItem(0, R.string.audio_context_menu_track_info);
        assertEquals("Fennora", dialogText(R.id.artist_text));
        assertEquals("A short plain tone, track 1", dialogText(R.id.description_text));

        screen.showDialog(3);
        s.settle();
        assertEquals(s.app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStreamTrackInfoShowsTheStatusPageFigures() throws Exception {
        s.launch(Audio134950.class);
        StubServer stub = new StubServer(StubServer.PORT);
        stub.start();
        try (InputStream listener = new URL("http://localhost:47650/stream").openStream()) {
            s.selectContextItem(3, R.string.audio_context_menu_track_info);
        } finally {
            stub.stop();
        }
        String sep = System.getProperty("line.separator");
        assertEquals("Live radio" + sep + sep + StubServer.SONG_TITLE, dialogText(R.id.title_text));
        assertEquals(String.join(sep, s.app.getString(R.string.metadata_status_online),
                s.app.getString(R.string.metadata_current_listeners, 1, 1),
                s.app.getString(R.string.metadata_peak_listeners, 1),
                s.app.getString(R.string.metadata_max_listeners, StubServer.MAX_LISTENERS),
                s.app.getString(R.string.metadata_bitrate, StubServer.BITRATE)), dialogText(R.id.shoutcast_text));
    }

    @Test
    public void aboutDialogFromTheMenu() {
        s.launch(Audio134950.class);
        s.selectOption(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(s.app.getString(R.string.about_dialog_title, s.app.getString(R.string.app_name)), shadowOf(about).getTitle());
    }

    @Test
    public void pickingAnotherAlbumStartsItsScreen() {
        Audio134950 screen = s.launch(Audio134950.class);
        screen.getSupportActionBar().setSelectedNavigationItem(1);
        s.settle();
        assertEquals("com.fennora.aghanychar9ya.Audio134939", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void recreatingKeepsTheTrackInfoAndTheListPosition() {
        s.launch(Audio134950.class);
        s.list().setSelection(3);
        s.settle();
        int first = s.list().getFirstVisiblePosition();
        s.selectContextItem(2, R.string.audio_context_menu_track_info);
        s.recreate();
        assertTrue(first > 0);
        assertEquals(first, s.list().getFirstVisiblePosition());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Tone 3 of album 134950", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
    }
}
