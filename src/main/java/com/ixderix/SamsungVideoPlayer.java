/*
 * Lazily builds and caches two process-wide wake locks, so every component that casts the
 * application context gets the same instances: one keeps the screen bright and wakes it when
 * acquired, the other keeps only the CPU running.
 */
package com.ixderix;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

public class SamsungVideoPlayer extends Application {


    private PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock partialwakeLock = null;
 
    public PowerManager.WakeLock getGlobalWakeLock() {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE keeps the screen on for a short while after the lock is released,
            // instead of turning it off at once.
            wakeLock = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "screen_lock");
        }
        return wakeLock;
    }
    
    public PowerManager.WakeLock getGlobalPartialWakeLock() {
        if (partialwakeLock == null) {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            partialwakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "partial_screen_lock");
        }
        return partialwakeLock;
    }
}
