/*
 * Shows the same raw video as MainActivity, looped and full-screen over the lock screen, but it
 * takes no wake locks and starts no services. Playback stops in onPause. onResume restarts it only
 * if the video has already been prepared once. Errors reload the path, and touching the video
 * opens the home screen.
 */
package com.ixderix;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

public class VideoActivity extends Activity {

	
	VideoView videoView;
	boolean isReady;
	/**
	 * Set true in onCreate; nothing in this class ever clears it.
	 */
	boolean alive;
	@Override
	public void onAttachedToWindow() {
	    getWindow().setFlags(
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN |
	    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
	    		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
	            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN |
	    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
	            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
	            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		alive=true;
		videoView = findViewById(R.id.SamsungVideo);
		videoView.setZOrderMediaOverlay(true);
		videoView.setZOrderOnTop(true);
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
		    public boolean onError(MediaPlayer mp, int what, int extra) {
		        // Clearing isReady stops onResume from calling resume until the reload reaches
		        // onPrepared again.
		        isReady = false;
		        Log.d("Video Error","Video Error, attempting to resume playback.");
		        attemptPlaying(videoView);
		        return true;
		    }
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
					isReady = true;
					mp.setLooping(true);
				}
		});
	
		videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Fires on every touch event of a gesture, so several home intents can be
					// sent; returning false leaves the event unconsumed.
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
					return false;
				}
		});
		
		attemptPlaying(videoView);
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_video, menu);
		return true;
	}
	
	@Override
	protected void onPause() {
		Log.d("Destroy Video","Destroy Video");
		// stopPlayback releases the media player, which is why onResume has to reopen the video
		// rather than just start it.
		videoView.stopPlayback();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// isReady is only true after onPrepared. onPause released the player, so resume()
		// prepares it again and onPrepared starts it.
		if (isReady)
		{
		  videoView.resume();
		}
	    super.onResume();
	}
	
	/**
	 * Called from onCreate and from the error listener; each call starts a new asynchronous
	 * prepare of the raw resource, and keepScreenOn holds the display on while the view is
	 * visible.
	 */
	public void attemptPlaying(VideoView videoView) {
	    videoView.setKeepScreenOn(true);
	    videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.corporate);
	    videoView.requestFocus();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
}
