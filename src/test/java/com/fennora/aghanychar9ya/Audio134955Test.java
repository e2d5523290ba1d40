/*
 * Drives Audio134955 through ScreenTestSupport, with the stub server serving the podcast feed and
 * its episodes. The tests cover the list and playlist status after launch and refresh, a failed
 * expansion, sharing an episode, recreating during a track info read, and track info for an
 * unreadable episode.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * What only Audio134955 reaches: its album ends with the stub server's podcast feed, so its list
 * comes through Audio134955_PlaylistManager (LOAD, not found; EXPAND from the feed; SAVE) as three
 * tones and the feed's three episodes. Its nine jobs run in ScreenJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio134955Test {
    /**
     * Address of the feed's first episode on the stub server. It shows up in the share texts and
     * keys the retriever failure below.
     */
    private static final String EPISODE_1 = "http://localhost:47650/episode1.wav";

    @Rule
    public final ScreenTestSupport.RunningStub stub = new ScreenTestSupport.RunningStub();
    private final ScreenTestSupport s = new ScreenTestSupport();

    private TextView infoText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void showsTheTonesThenTheFeedsEpisodesAndRefreshExpandsAgain() {
        Audio134955 screen = s.launch(Audio134955.class);
        // Six rows: three tones at 0 to 2, then the three episodes, so row 3 is the first episode.
        assertEquals(6, s.list().getCount());
        assertEquals("First episode", ((AudioItem) s.list().getItemAtPosition(3)).getTitle());
        assertEquals(PlaylistStatus.SAVED, Audio134955_PlaylistManager.readStatus(s.app));

        MenuItem refresh = s.optionsMenu().findItem(R.id.refresh);
        // Refresh starts the EXPAND service and hangs a progress view on the menu item. Settling
        // lets the expansion finish, which removes the view and leaves the same six rows and SAVED
        // status.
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
        // With the stub server down the feed can't be fetched: no adapter is set, the status
        // records ERROR_EXPANDING and no progress view is left on refresh.
        stub.stop();
        Audio134955 screen = s.launch(Audio134955.class);
        assertNull(screen.getListAdapter());
        assertEquals(PlaylistStatus.ERROR_EXPANDING, Audio134955_PlaylistManager.readStatus(s.app));
        assertNull(s.optionsMenu().findItem(R.id.refresh).getActionView());
    }

    @Test
    public void anEpisodePlaysAndIsSharedWithItsAddress() throws Exception {
        Audio134955 screen = s.launch(Audio134955.class);
        s.clickRow(3);
        assertEquals("First episode", s.text(R.id.track_title));
        s.optionsMenu();
        // The options-menu share text is listening_to with the title, then a space and the
        // address. The context-menu share below puts the title, the feed name in parentheses and
        // the address all inside listening_to.
        assertEquals(s.app.getString(R.string.listening_to, "First episode") + " " + EPISODE_1,
                s.shareIntent().getStringExtra(Intent.EXTRA_TEXT));
        s.selectContextItem(3, R.string.audio_context_menu_share);
        assertEquals(s.app.getString(R.string.listening_to, "First episode (Stub Podcast) " + EPISODE_1),
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recreatingWhileAToneIsReadStillShowsItsInfo() {
        s.launch(Audio134955.class);
        // Picks the first context item of tone 0 directly and recreates the screen before the read
        // settles. The info dialog for that tone must still appear afterwards.
        s.activity().onContextItemSelected(s.contextMenu(0).getItem(0));
        s.recreate();
        assertEquals("Tone 1 of album 134955", infoText(R.id.title_text).getText().toString());
        assertEquals(6, s.list().getCount());
    }

    @Test
    public void anEpisodeWhoseFileCantBeReadShowsItsTitleAndDescriptionWithoutTags() {
        // Makes the shadow retriever throw for the first episode's address, so its tags can't be
        // read. The dialog still shows the title and description from the playlist entry and hides
        // the artist line.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(EPISODE_1), new IllegalArgumentException());
        s.launch(Audio134955.class);
        s.selectContextItem(3, R.string.audio_context_menu_track_info);
        assertEquals("First episode", infoText(R.id.title_text).getText().toString());
        assertEquals("A one-second tone of 330 Hz", infoText(R.id.description_text).getText().toString());
        assertEquals(View.GONE, infoText(R.id.artist_text).getVisibility());
    }
}
