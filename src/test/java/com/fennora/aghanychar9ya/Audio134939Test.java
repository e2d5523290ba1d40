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
import android.view.View;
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

/**
 * The jobs of the Audio134939 screen, each driven through the screen as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio134939Test {
    private static final String FOLDER = "Audio134939/playlist_596044_608504_134939";
    private final ScreenTestSupport s = new ScreenTestSupport();

    private static String tone(int number) {
        return "Tone " + number + " of album 134939";
    }

    private int drawableOf(int imageViewId) {
        return shadowOf(((ImageView) s.view(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    private String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAlbumUnderTheStripAndTheActionBar() {
        s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", 0).edit()
                .putString("REPEAT_MODE", "ALL_TRACKS").commit();
        Audio134939 screen = s.launch(Audio134939.class);
        assertEquals(3, s.list().getCount());
        assertEquals(tone(1), s.rowTitle(0));
        assertEquals(tone(3), s.rowTitle(2));
        assertTrue(s.shown(R.id.play) && s.shown(R.id.prev) && s.shown(R.id.next) && s.shown(R.id.stop));
        assertFalse(s.shown(R.id.pause));
        assertEquals(R.drawable.ic_indicator_repeat_all, drawableOf(R.id.indicator_repeat));
        ActionBar bar = screen.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(1, bar.getSelectedNavigationIndex());
    }

    @Test
    public void tappedRowPlaysThroughTheServiceAndTheStripControlsIt() {
        s.launch(Audio134939.class);
        AudioService service = s.service();
        s.clickRow(2);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(tone(3), s.text(R.id.track_title));
        assertTrue(s.shown(R.id.pause) && !s.shown(R.id.play));
        assertEquals("0:01", s.text(R.id.time_total));

        s.click(R.id.pause);
        assertEquals(PlaybackState.Paused, service.getState());
        assertTrue(s.shown(R.id.play) && !s.shown(R.id.pause));
        // While paused the current time blinks.
        s.idleFor(600);
        assertEquals(View.INVISIBLE, s.view(R.id.time_current).getVisibility());
        s.idleFor(500);
        assertTrue(s.shown(R.id.time_current));
        s.seek(700);
        assertEquals(700, service.getPosition());
        assertEquals(700, ((SeekBar) s.view(R.id.seekbar)).getProgress());
        s.click(R.id.play);
        assertEquals(PlaybackState.Playing, service.getState());
        assertTrue(s.shown(R.id.time_current));

        s.click(R.id.prev);
        assertEquals(tone(2), s.text(R.id.track_title));
        s.click(R.id.next);
        assertEquals(tone(3), s.text(R.id.track_title));
        s.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getState());
        assertEquals("0:00", s.text(R.id.time_current));
        assertTrue(s.shown(R.id.play));

        s.clickRow(0);
        s.selectOption(R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getState());
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAreShownStoredAndFollowed() {
        Audio134939 screen = s.launch(Audio134939.class);
        s.selectOption(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_repeat_one, drawableOf(R.id.indicator_repeat));
        assertEquals("ONE_TRACK", s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", 0)
                .getString("REPEAT_MODE", null));
        assertTrue(s.optionsMenu().findItem(R.id.repeat_mode_single).isChecked());
        s.clickRow(1);
        s.idleFor(MediaShadows.DURATION_MS + 200);
        assertEquals(tone(2), s.text(R.id.track_title));
        assertEquals(1, screen.playlist.getCurrentIndex());

        s.selectOption(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertTrue(s.optionsMenu().findItem(R.id.shuffle_mode_on).isChecked());
        s.click(R.id.next);
        assertEquals(tone(screen.playlist.getShuffleOrder()[1] + 1), s.text(R.id.track_title));
        s.selectOption(R.id.shuffle_mode_off);
        assertEquals("SEQUENTIAL", s.app.getSharedPreferences("com.fennora.aghanychar9ya.AudioActivity", 0)
                .getString("PLAYLIST_MODE", null));
    }

    @Test
    public void rowMenuSetsTheSoundSharesTheRowAndShowsTheRefusals() {
        Audio134939 screen = s.launch(Audio134939.class);
        s.selectContextItem(2, R.string.audio_context_menu_ringtone);
        assertEquals(s.app.getString(R.string.unable_to_set_no_external_storage, s.app.getString(R.string.ringtone)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(s.started(SetRingtoneService.class).isEmpty());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.selectContextItem(2, R.string.audio_context_menu_ringtone);
        Intent set = s.started(SetRingtoneService.class).get(0);
        assertEquals("track03.wav", set.<AudioItem>getParcelableExtra(
                "com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_ITEM").getUri());
        assertEquals(FOLDER, set.getStringExtra("com.fennora.aghanychar9ya.SetRingtoneService.AUDIO_FOLDER"));
        assertEquals(RingtoneManager.TYPE_RINGTONE,
                set.getIntExtra("com.fennora.aghanychar9ya.SetRingtoneService.RINGTONE_TYPE", -1));

        s.selectContextItem(1, R.string.audio_context_menu_share);
        assertEquals(s.app.getString(R.string.listening_to, tone(2)),
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        Menu withPhone = s.contextMenu(0);
        shadowOf(s.app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(withPhone.getItem(1));
        assertEquals(s.app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(4, s.contextMenu(0).size());

        screen.playlist = new PlaylistExpander(screen).setPath("radio").addTracks(
                new String[] {"http://localhost:47650/stream"}, new String[] {"Radio"}, new String[] {""},
                new String[] {"stream"}).build();
        s.selectContextItem(0, R.string.audio_context_menu_notification_sound);
        assertEquals(s.app.getString(R.string.unable_to_set_live_stream, s.app.getString(R.string.notification_sound)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.started(SetRingtoneService.class).size());
    }

    @Test
    public void shareProviderHoldsTheShareIntent() throws Exception {
        s.launch(Audio134939.class);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to,
                s.app.getResources().getStringArray(R.array.activity_000_titles)[1]),
                s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
        s.clickRow(0);
        s.optionsMenu();
        assertEquals(s.app.getString(R.string.listening_to, tone(1)), s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheTagsAndDescriptionOrTheToast() throws Exception {
        s.tag(FOLDER + "/track02.wav", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
        s.tag(FOLDER + "/track02.wav", MediaMetadataRetriever.METADATA_KEY_YEAR, "2014");
        Audio134939 screen = s.launch(Audio134939.class);
        s.selectContextItem(1, R.string.audio_context_menu_track_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(tone(2), dialogText(info, R.id.title_text));
        assertEquals("Tones", dialogText(info, R.id.album_text));
        assertEquals("2014", dialogText(info, R.id.year_text));
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
        assertEquals("A short plain tone, track 2", dialogText(info, R.id.description_text));

        // The progress dialog with no track to read
        screen.showDialog(3);
        s.settle();
        assertEquals(s.app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogFromTheMenu() {
        s.launch(Audio134939.class);
        s.selectOption(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(s.app.getString(R.string.about_dialog_title, s.app.getString(R.string.app_name)),
                shadowOf(about).getTitle());
    }

    @Test
    public void pickingAnotherAlbumInTheActionBarStartsItsScreen() {
        Audio134939 screen = s.launch(Audio134939.class);
        screen.getSupportActionBar().setSelectedNavigationItem(5);
        s.settle();
        assertEquals("com.fennora.aghanychar9ya.Audio134955", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void rotationKeepsTheTrackInfoDialogAndTheListPosition() {
        s.launch(Audio134939.class);
        s.list().setSelection(2);
        s.settle();
        int firstRow = s.list().getFirstVisiblePosition();
        assertTrue(firstRow > 0);
        s.selectContextItem(2, R.string.audio_context_menu_track_info);
        s.recreate();
        assertEquals(firstRow, s.list().getFirstVisiblePosition());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(tone(3), dialogText(info, R.id.title_text));
        assertEquals("A short plain tone, track 3", dialogText(info, R.id.description_text));
    }
}
