package com.landaRen.support.view;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops clicks coming within 500 ms of the last one it passed on. */
public abstract class TimeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    /**
     * Starts one interval back, so the first click always passes.
     */
    private long last = -INTERVAL_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is not moved by wall-clock changes; dropped clicks leave last as it is.
        if (now - last < INTERVAL_MS) return;
        last = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
