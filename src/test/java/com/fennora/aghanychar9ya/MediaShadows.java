package com.fennora.aghanychar9ya;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of playing the app's tracks under Robolectric: ShadowMediaPlayer plays only the
 * data sources registered with it. Robolectric clears the registrations after every test, so call
 * registerAssets in each test (or @Before) that plays a track.
 */
public final class MediaShadows {

    /**
     * The length of every track: each is a 1 s tone.
     */
    public static final int DURATION_MS = 1000;

    private MediaShadows() {
    }

    /**
     * Registers every track of every album under the assets (AudioNNNNNN/...), as the device would
     * play them: from the asset file descriptor that getAssets().openFd gives. Every asset lies at
     * its own offset in the one resource APK, so the offset names it; that way the descriptor the
     * app opens later finds this registration. Tracks prepare at once and last DURATION_MS.
     */
    public static void registerAssets(Context context) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        register(context.getAssets(), "");
    }

    private static void register(AssetManager assets, String path) throws IOException {
        for (String name : assets.list(path)) {
            String child = path.isEmpty() ? name : path + "/" + name;
            if (!child.matches("Audio\\d+(/.*)?")) {
                continue;
            }
            if (assets.list(child).length > 0) {
                register(assets, child);
            } else {
                AssetFileDescriptor afd = assets.openFd(child);
                ShadowMediaPlayer.addMediaInfo(
                        DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                        new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
                afd.close();
            }
        }
    }
}
