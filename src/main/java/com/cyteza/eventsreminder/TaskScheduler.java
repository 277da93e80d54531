/*
 * Chains a Runnable through one main-looper Handler. Each run posts itself again only after the
 * task returns, so the gap is measured from the end of one run and grows by the task's own running
 * time. A task that throws ends the chain.
 */
package com.cyteza.eventsreminder;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every period, the first time one period from now, so the task
 * may touch views, until cancel.
 */
public class TaskScheduler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void scheduleAtFixedRate(final Runnable task, final long periodMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                mHandler.postDelayed(this, periodMs);
            }
        }, periodMs);
    }

    public void cancel() {
        // A null token removes every callback and message this handler holds, so it stops every
        // task scheduled through this instance.
        mHandler.removeCallbacksAndMessages(null);
    }
}
