/*
 * Robolectric tests of what KeyguardService does when it is created, started, sees a settings
 * change and is destroyed, checked through the application's partial wake lock, the static
 * keyguard lock, the receiver it registers and the content observer it adds. JUnit builds a new
 * instance per test, so each test begins with a freshly created service from the field
 * initializers. Together they show that creation holds the CPU, disables the keyguard and listens
 * for screen-off and boot, and that destroy removes both listeners.
 */
package com.ixderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication.Wrapper;

@RunWith(RobolectricTestRunner.class)
public class KeyguardServiceTest {

    SamsungVideoPlayer app = (SamsungVideoPlayer) RuntimeEnvironment.getApplication();
    ContentResolver resolver = app.getContentResolver();
    /**
     * create() runs onCreate before any test body, so the wake lock, keyguard, receiver and
     * observer are already set up when each test starts.
     */
    ServiceController<KeyguardService> controller = Robolectric.buildService(KeyguardService.class).create();
    KeyguardService service = controller.get();

    /**
     * Finds the application-level registration whose receiver is the service's own mReceiver and
     * returns its filter, or null when that receiver is no longer registered; the destroy test
     * relies on that null.
     */
    IntentFilter registeredFilter() {
        for (Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() == service.mReceiver) {
                return wrapper.getIntentFilter();
            }
        }
        return null;
    }

    @Test
    public void createHoldsCpuDisablesKeyguardAndWatchesScreenOffAndBoot() {
        assertTrue(app.getGlobalPartialWakeLock().isHeld());
        assertFalse(shadowOf(KeyguardService.keyguardLock).isEnabled());
        assertTrue(service.mReceiver instanceof StartDemoService);
        assertTrue(registeredFilter().hasAction(Intent.ACTION_SCREEN_OFF));
        assertTrue(registeredFilter().hasAction(Intent.ACTION_BOOT_COMPLETED));
        // The keyguard is re-enabled first so the next assertion proves onStartCommand disables it
        // again, not that the state was simply left over from create.
        KeyguardService.keyguardLock.reenableKeyguard();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(shadowOf(KeyguardService.keyguardLock).isEnabled());
    }

    @Test
    public void heldPartialLockIsNotTakenTwice() {
        // A second service is created while the first one's lock may still be held; one release
        // must then leave the lock unheld, which fails if the second create acquired it on top of
        // the held one.
        controller.destroy();
        Robolectric.buildService(KeyguardService.class).create();
        app.getGlobalPartialWakeLock().release();
        assertFalse(app.getGlobalPartialWakeLock().isHeld());
    }

    @Test
    public void changedTimeoutIsPutBack() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        // Writing the setting alone does not reach the observer, so the change is announced on the
        // timeout's URI and the main looper is idled to run the callback, which writes 60000 back.
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void destroyUnregistersObserverAndReceiver() {
        // The observer is registered on the whole system-settings URI, not only on the timeout's
        // URI.
        assertTrue(shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).contains(service.settingsContentObserver));
        controller.destroy();
        assertTrue(shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        assertEquals(null, registeredFilter());
    }
}
