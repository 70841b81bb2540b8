/*
 * A synchronized singleton clock: start opens an interval, stop adds it to the total, and
 * getPlayedMillis also counts the open interval. restart resumes only after a start since init.
 */
package com.torvinor.module.platform.module.ai;

import android.os.SystemClock;

/** Counts the play time of the entered role while the game is in front. */
public class AntiIndulgenceManagerV2 {
    public static final AntiIndulgenceManagerV2 instance = new AntiIndulgenceManagerV2();
    private boolean entered;
    /**
     * A value of -1 marks that no interval is running; repeated start() calls keep the first start
     * time.
     */
    private long startedAt = -1;
    private long playedMillis;

    public static AntiIndulgenceManagerV2 getInstance() { return instance; }

    public synchronized void init() { entered = false; startedAt = -1; playedMillis = 0; }

    public synchronized void start() { entered = true; if (startedAt < 0) startedAt = SystemClock.elapsedRealtime(); }

    public synchronized void restart() { if (entered) start(); }

    public synchronized void stop() {
        // For example, a start at 10 000 ms and a stop at 70 000 ms add 60 000; a second stop adds
        // nothing.
        if (startedAt >= 0) playedMillis += SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
    }

    public synchronized long getPlayedMillis() {
        return playedMillis + (startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt);
    }
}
