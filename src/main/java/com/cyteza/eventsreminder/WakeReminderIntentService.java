/*
 * Subclasses supply doReminderWork. onHandleIntent gives each queued intent its own wake lock and
 * releases it in a finally block, so the lock is freed even when the work throws.
 */
package com.cyteza.eventsreminder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work, doReminderWork, runs on its worker thread while a partial wake lock
 * keeps the device awake; the lock is released when the work ends.
 */
public abstract class WakeReminderIntentService extends IntentService {

    public WakeReminderIntentService(String name) {
        super(name);
    }

    abstract void doReminderWork(Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        PowerManager.WakeLock lock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EventsReminder:" + getClass().getSimpleName());
        // The lock is acquired without a timeout, so it is held until the finally block runs.
        lock.acquire();
        try {
            doReminderWork(intent);
        } finally {
            lock.release();
        }
    }
}
