package com.fennora.aghanychar9ya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stubs.StubServer;

/**
 * Runs one album screen under Robolectric the way the device hosts it: the album assets are
 * registered with the media shadows, bindService reaches a real AudioService, the services the
 * screen starts (AudioService and the playlist managers) run their commands, and the AsyncTasks
 * the screen starts run in {@link #settle()}, which every action here ends with. Other started
 * services (SetRingtoneService) are only recorded, for {@link #started(Class)}.
 *
 * <pre>
 * ScreenTestSupport s = new ScreenTestSupport();
 * Audio134934 screen = s.launch(Audio134934.class);
 * s.clickRow(1);
 * assertEquals("Tone 2 of album 134934", s.text(R.id.track_title));
 * </pre>
 */
final class ScreenTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<AudioService> audio;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private final List<Intent> recorded = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ActivityController<? extends Activity> screen;
    private int startId;

    ScreenTestSupport() {
        try {
            MediaShadows.registerAssets(app);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        audio = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audio.get().onBind(new Intent()));
    }

    /** Creates, starts and resumes the screen, then lets it bind and load. */
    <T extends Activity> T launch(Class<T> screenClass) {
        ActivityController<T> controller = Robolectric.buildActivity(screenClass).setup();
        screen = controller;
        settle();
        return controller.get();
    }

    /**
     * Recreates the screen as a rotation does (state saved and restored, the managed dialogs that
     * were showing created and prepared again), and settles.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> T recreate() {
        Activity old = screen.get();
        screen.recreate();
        for (int id = 0; id <= 3; id++) {
            Dialog dialog = shadowOf(old).getDialogById(id);
            if (dialog != null && dialog.isShowing()) {
                screen.get().showDialog(id);
            }
        }
        settle();
        return (T) screen.get();
    }

    Activity activity() {
        return screen.get();
    }

    /** The one AudioService the screens bind to. */
    AudioService service() {
        return audio.get();
    }

    /**
     * Runs what is pending until nothing is left: main and background loopers, the started
     * commands of AudioService and the playlist managers, and the AsyncTasks.
     */
    void settle() {
        boolean busy = true;
        while (busy) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            busy = false;
            // A looper idled early in the pass may have been given work by one idled after it
            // (a playlist manager's broadcast to the main thread).
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                busy |= looper.getThread().isAlive() && !shadowOf(looper).isIdle();
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                run(intent);
                busy = true;
            }
            Runnable task;
            while ((task = tasks.poll()) != null) {
                task.run();
                busy = true;
            }
        }
    }

    /** Lets the clock run (playback advances), then settles. */
    void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private void run(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (name.equals(AudioService.class.getName())) {
            controller = audio;
        } else if (controller == null && name.endsWith("_PlaylistManager")) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, controller);
        }
        if (controller == null) {
            recorded.add(intent);
        } else {
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The intents started for a service that the host does not run here, oldest first. */
    List<Intent> started(Class<? extends Service> service) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : recorded) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /**
     * As a @Rule: the stub server runs through each test, and the episodes of its podcast feed play
     * as the device would play them (Audio134955's list takes them from the feed).
     */
    static final class RunningStub extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws IOException {
            server = new StubServer(StubServer.PORT);
            server.start();
            for (int i = 1; i <= 3; i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:47650/episode" + i + ".wav"),
                        new ShadowMediaPlayer.MediaInfo(MediaShadows.DURATION_MS, 0));
            }
        }

        @Override
        protected void after() {
            stop();
        }

        void stop() {
            server.stop();
        }
    }

    /** Gives an album asset a metadata tag, as the device would read it from the file. */
    void tag(String asset, int key, String value) throws IOException {
        try (AssetFileDescriptor file = app.getAssets().openFd(asset)) {
            ShadowMediaMetadataRetriever.addMetadata(
                    DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()), key, value);
        }
    }

    <V extends View> V view(int id) {
        return activity().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a control-strip view (or any view) and settles. */
    void click(int id) {
        view(id).performClick();
        settle();
    }

    ListView list() {
        return ((android.app.ListActivity) activity()).getListView();
    }

    /** The title a list row shows. */
    String rowTitle(int position) {
        View row = list().getChildAt(position - list().getFirstVisiblePosition());
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** Taps the list row at an adapter position and settles. */
    void clickRow(int position) {
        ListView list = list();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** The options menu as the action bar builds and prepares it. */
    Menu optionsMenu() {
        MenuBuilder menu = new MenuBuilder(activity());
        activity().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Picks an options-menu item (submenu items too) and settles. */
    void selectOption(int itemId) {
        activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu().findItem(itemId));
        settle();
    }

    /** The context menu of the list row at an adapter position. */
    ContextMenu contextMenu(int position) {
        ListView list = list();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity());
        View row = list.getAdapter().getView(position, null, list);
        activity().onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(row, position, position));
        return menu;
    }

    /** Picks the context-menu entry with this title on a row and settles. */
    void selectContextItem(int position, int titleId) {
        Menu menu = contextMenu(position);
        String title = app.getString(titleId);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity().onContextItemSelected(item);
                settle();
                return;
            }
        }
        throw new AssertionError("no context item " + title);
    }

    /** The intent the action bar's share provider holds. */
    Intent shareIntent() throws Exception {
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(get.invoke(null, activity(), "share_history.xml"));
    }
}
