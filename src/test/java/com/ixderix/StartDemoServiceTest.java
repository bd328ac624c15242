/*
 * Robolectric tests of how StartDemoService brings MainActivity back after broadcasts. Screen-off
 * reaches it only through the receiver that KeyguardService registers, and it acts only once
 * MainActivity is paused. Boot reaches it on a process where nothing else has run.
 */
package com.ixderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartDemoServiceTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, idles the main looper so receivers run before the check, and returns
     * the next activity start that was recorded, or null if there was none.
     */
    Intent startedBy(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffStartsDemoInNewClearedTaskOnlyAfterPause() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(KeyguardService.class).create();
        // While MainActivity is resumed, alive is true, so screen-off must start nothing.
        assertNull(startedBy(Intent.ACTION_SCREEN_OFF));
        main.pause();
        Intent started = startedBy(Intent.ACTION_SCREEN_OFF);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // All three flags must be present, so the demo opens in a fresh task with any earlier
        // activities cleared.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void bootStartsDemoFromManifest() {
        // A freshly booted process: MainActivity and KeyguardService never ran.
        MainActivity.alive = false;
        assertEquals(MainActivity.class.getName(), startedBy(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
    }
}
