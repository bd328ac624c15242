/*
 * Robolectric tests of MainActivity after setup() has run create, start and resume. They check
 * that the launcher resolves to it, that it starts KeyguardService, sets four window flags, holds
 * the bright wake lock and plays the raw video in a loop. Further tests cover touch sending the
 * user home, the error listener reloading the video, pause and resume swapping wake locks,
 * toggling the static alive flag and restoring the screen-off timeout, and the options menus of
 * both activities.
 */
package com.ixderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected video path, built from the package name and the raw resource id; VideoActivityTest
     * compares against it too.
     */
    static final String VIDEO = "android.resource://com.ixderix/" + R.raw.corporate;

    SamsungVideoPlayer app = (SamsungVideoPlayer) RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    ShadowVideoView video = shadowOf(activity.videoView);

    @Test
    public void launchShowsOverLockScreenAndLoopsVideo() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertEquals(KeyguardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Masking with the same value ignores any other window flags, so the comparison passes
        // only when all four of these are set.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        assertTrue(app.getGlobalWakeLock().isHeld());
        assertEquals(VIDEO, video.getVideoPath());
        MediaPlayer mp = new MediaPlayer();
        // Calling the prepared listener by hand stands in for the player finishing preparation; it
        // must turn on looping and start the view.
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void touchGoesHome() {
        // A single ACTION_DOWN at the origin is enough to trigger the home intent.
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Fails unless the player's error listener sets the video path again and suppresses the dialog. */
    static void assertErrorSetsPathAgain(VideoView videoView) {
        // Preparing first makes the activity ready, so the caller's later check shows that the
        // error cleared that state.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // A different path is set so that finding VIDEO again afterwards can only come from the
        // error listener.
        videoView.setVideoPath("broken");
        // Returning true reports the error as handled, which is how VideoView is kept from showing
        // its own dialog.
        assertTrue(shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(VIDEO, shadowOf(videoView).getVideoPath());
    }

    @Test
    public void errorSetsPathAgainWithoutDialog() {
        assertErrorSetsPathAgain(activity.videoView);
        assertFalse(activity.isReady);
    }

    @Test
    public void pauseSwapsBrightLockForPartialAndResumeSwapsBack() throws Exception {
        controller.pause();
        assertFalse(MainActivity.alive);
        assertFalse(app.getGlobalWakeLock().isHeld());
        assertTrue(app.getGlobalPartialWakeLock().isHeld());
        // The timeout is changed while paused, so the check after resume shows that resuming puts
        // 60000 back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        controller.resume();
        assertTrue(MainActivity.alive);
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(app.getGlobalWakeLock().isHeld());
        assertFalse(app.getGlobalPartialWakeLock().isHeld());
    }

    @Test
    public void optionsMenusInflateAndFallThrough() {
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        assertTrue(videoActivity.onCreateOptionsMenu(new RoboMenu(videoActivity)));
        // A bare menu item matches no item either activity handles, so both fall through and
        // return false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem()));
        assertFalse(videoActivity.onOptionsItemSelected(new RoboMenuItem()));
    }
}
