package com.fennora.aghanychar9ya;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a tick Runnable on the main thread every half second from start() until stop(). The screens
 * blink the current-time label with it while playback is paused.
 */
final class LoadingIndicator {
    private static final long INTERVAL_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private boolean running;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            tick.run();
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    LoadingIndicator(Runnable tick) {
        this.tick = tick;
    }

    /** Starting again while running keeps the one schedule. */
    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(repeater, INTERVAL_MILLIS);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(repeater);
    }
}
