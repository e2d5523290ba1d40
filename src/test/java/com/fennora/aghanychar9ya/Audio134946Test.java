package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Audio134946Test {
    private final ScreenTestSupport s = new ScreenTestSupport();

    @Test
    public void showsTheAlbumTheControlStripAndTheActionBar() {
        Audio134946 screen = s.launch(Audio134946.class);
        assertEquals(3, s.list().getCount());
        assertEquals("Tone 2 of album 134946", s.rowTitle(1));
        assertTrue(s.shown(R.id.play) && s.shown(R.id.stop) && s.shown(R.id.seekbar));
        assertFalse(s.shown(R.id.pause));
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(3, bar.getSelectedNavigationIndex());
    }

    @Test
    public void tappingARowPlaysItAndTheStripDrivesTheService() {
        s.launch(Audio134946.class);
        s.clickRow(1);
        assertEquals("Tone 2 of album 134946", s.text(R.id.track_title));
        assertTrue(s.shown(R.id.pause));
        assertFalse(s.shown(R.id.play));
        assertEquals("0:01", s.text(R.id.time_total));
        s.click(R.id.pause);
        assertEquals(PlaybackState.Paused, s.service().getState());
        assertTrue(s.shown(R.id.play));
        s.click(R.id.play);
        assertEquals(PlaybackState.Playing, s.service().getState());
        s.click(R.id.next);
        assertEquals("Tone 3 of album 134946", s.text(R.id.track_title));
        s.click(R.id.prev);
        assertEquals("Tone 2 of album 134946", s.text(R.id.track_title));
        s.seek(700);
        assertTrue(s.service().getPosition() >= 700);
        assertEquals(700, ((SeekBar) s.view(R.id.seekbar)).getProgress());
        s.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
        assertTrue(s.shown(R.id.play));
        assertEquals("0:00", s.text(R.id.time_current));
        s.clickRow(0);
        s.selectOption(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.service().getState());
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAreShownStoredAndFollowed() {
        Audio134946 screen = s.launch(Audio134946.class);
        s.selectOption(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        assertEquals(RepeatMode.ONE_TRACK, screen.getRepeatMode());
        s.clickRow(1);
        s.idleFor(MediaShadows.DURATION_MS + 100);
        assertEquals(1, s.service().getPlaylist().getCurrentIndex());
        assertTrue(s.service().isPlaying());

        s.selectOption(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(PlayOrder.SHUFFLE, screen.getPlaylistMode());
        s.click(R.id.next);
        assertEquals(screen.playlist.getShuffleOrder()[1], s.service().getPlaylist().getCurrentIndex());
    }

    private int indicator(int id) {
        return shadowOf(((ImageView) s.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contextMenuSetsSoundsAndSharesTheRowOrRefuses() {
        Audio134946 screen = s.launch(Audio134946.class);
        s.selectContextItem(1, R.string.audio_context_menu_alarm_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_no_external_storage, s.app.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.selectContextItem(1, R.string.audio_context_menu_ringtone);
        Intent set = s.started(SetRingtoneService.class).get(0);
        AudioItem item = set.getParcelableExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM");
        assertEquals("track02.wav", item.getUri());
        assertEquals(RingtoneManager.TYPE_RINGTONE, set.getIntExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", 0));
        assertEquals("Audio134946/playlist_596044_608504_134946",
                set.getStringExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER"));

        Menu menu = s.contextMenu(0);
        shadowOf(s.app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(menu.getItem(1));
        assertEquals(s.app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(4, s.contextMenu(0).size());

        screen.playlist = new PlaylistExpander(screen).setPath("live").addTracks(new String[] {"http://localhost:47650/stream"},
                new String[] {"Live"}, new String[] {""}, new String[] {"stream"}).build();
        s.selectContextItem(0, R.string.audio_context_menu_notification_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_live_stream, s.app.getString(R.string.notification_sound)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.started(SetRingtoneService.class).size());

        s.selectContextItem(0, R.string.audio_context_menu_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(s.app.getString(R.string.listening_to, "Live http://localhost:47650/stream"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareProviderHoldsTheShareIntent() throws Exception {
        s.launch(Audio134946.class);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, "Album 134946"), s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheTagsOrTheToast() throws Exception {
        s.tag("Audio134946/playlist_596044_608504_134946/track01.wav", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Fennora tones");
        Audio134946 screen = s.launch(Audio134946.class);
        s.selectContextItem(0, R.string.audio_context_menu_track_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Fennora tones", ((TextView) info.findViewById(R.id.album_text)).getText().toString());
        assertEquals("A short plain tone, track 1", ((TextView) info.findViewById(R.id.description_text)).getText().toString());

        screen.showDialog(3);
        s.settle();
        assertEquals(s.app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogFromTheMenu() {
        s.launch(Audio134946.class);
        s.selectOption(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(s.app.getString(R.string.about_dialog_title, s.app.getString(R.string.app_name)), shadowOf(about).getTitle());
    }

    @Test
    public void pickingAnotherAlbumStartsItsScreen() {
        Audio134946 screen = s.launch(Audio134946.class);
        screen.getSupportActionBar().setSelectedNavigationItem(0);
        s.settle();
        assertEquals("com.fennora.aghanychar9ya.Audio134934", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void recreatingKeepsTheTrackInfoAndTheListPosition() {
        s.launch(Audio134946.class);
        s.list().setSelection(2);
        s.settle();
        int first = s.list().getFirstVisiblePosition();
        s.selectContextItem(2, R.string.audio_context_menu_track_info);
        s.recreate();
        assertTrue(first > 0);
        assertEquals(first, s.list().getFirstVisiblePosition());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Tone 3 of album 134946", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
    }
}
