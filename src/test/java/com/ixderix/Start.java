package com.ixderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app here the way Android would, with Robolectric as the host, and prints
 * what came up. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The home screen resolves the launcher entry of the manifest and starts it.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // The resolved component is set explicitly, as a launcher would before starting it.
        launch.setClassName(info.packageName, info.name);
        // The class comes from the resolved name, so a change of launcher activity in the manifest
        // needs no edit here.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .create().start().resume().visible().get();
        // Robolectric records startService without running it; Android would run it.
        Intent service;
        // Started services are drained and run in turn, and any service they start is picked up by
        // the same loop.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
        }
        VideoView videoView = (VideoView) activity.findViewById(R.id.SamsungVideo);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("video: " + shadowOf(videoView).getVideoPath());
        // The cast fails unless the manifest's application class is SamsungVideoPlayer.
        System.out.println("bright wake lock held: " + ((SamsungVideoPlayer) app).getGlobalWakeLock().isHeld());
        System.out.println("keyguard disabled: " + !shadowOf(KeyguardService.keyguardLock).isEnabled());
        System.out.println("screen-off timeout: " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
