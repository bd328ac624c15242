/*
 * A Robolectric test showing that the manifest declares ScreenService and that it behaves as an
 * IntentService. After one start command it handles the intent on a worker thread named after the
 * service and then stops itself.
 */
package com.ixderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenServiceTest {

    @Test
    public void declaredAndHandlesIntentsOnItsWorker() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ScreenService.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        ScreenService service = Robolectric.buildService(ScreenService.class, intent).create().startCommand(0, 1).get();
        // IntentService keeps its worker looper in the private field mServiceLooper, so the test
        // reads it by reflection.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        assertEquals("IntentService[Screen Concierge Service]", worker.getThread().getName());
        // Idling the worker runs the queued intent; IntentService calls stopSelf with the start id
        // once the intent is handled, which the next line checks.
        shadowOf(worker).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
