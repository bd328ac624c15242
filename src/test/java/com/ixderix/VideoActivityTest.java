/*
 * Robolectric tests of VideoActivity: it loops the same raw video, sends the user home on touch
 * and reloads the path on error without showing a dialog. The pause and resume test shows that
 * playback is resumed only after the video has been prepared at least once, and that each later
 * preparation starts it again.
 */
package com.ixderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
    VideoActivity activity = controller.get();
    ShadowVideoView video = shadowOf(activity.videoView);

    @Test
    public void loopsVideoAndGoesHomeOnTouch() {
        // VIDEO comes from MainActivityTest, so both activities must play the same resource.
        assertEquals(MainActivityTest.VIDEO, video.getVideoPath());
        MediaPlayer mp = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void errorSetsPathAgainWithoutDialog() {
        MainActivityTest.assertErrorSetsPathAgain(activity.videoView);
        assertFalse(activity.isReady);
    }

    @Test
    public void pauseStopsAndResumePreparesOnlyPreparedVideoAgain() {
        // Pausing stops the video even though it was never prepared.
        controller.pause();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        controller.resume();
        // It is still stopped after resume because nothing has been prepared yet, so resume has
        // nothing to restart.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        // Marks the video as prepared, so the next pause and resume cycle takes the resume path.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        controller.pause();
        controller.resume();
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
        // A new preparation after the resume starts playback from the beginning, as on the first
        // launch.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
