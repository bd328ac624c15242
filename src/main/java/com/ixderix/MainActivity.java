/*
 * Shows a looping bundled video full-screen over the lock screen. onCreate starts KeyguardService,
 * takes the application's screen wake lock and loads the video. The prepared listener starts
 * looped playback, and the error listener reloads the same path. onPause and onResume swap between
 * the two shared wake locks from SamsungVideoPlayer, so the bright-screen lock is held while the
 * activity is in front and the partial lock while it is not.
 */
package com.ixderix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

public class MainActivity extends Activity {


    VideoView videoView;
    boolean isReady;
    private PowerManager.WakeLock wakeLock;
    /**
     * Static flag set true in onCreate and onResume and false in onPause, so it can be read
     * without an instance.
     */
    public static boolean alive = false;

    /**
     * Starts the activity every time it is called. NEW_TASK lets a service or receiver context
     * launch it, and together with CLEAR_TASK any existing task for the activity is cleared first,
     * so a fresh instance is created.
     */
    public static final void initIfNeeded(Context context) {
        Intent i = new Intent(context.getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    @Override
    public void onAttachedToWindow() {
        // These flags let the window appear over the lock screen, wake the display and dismiss a
        // non-secure keyguard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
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
    	
        Log.d("Main Called","Main Called");
        alive = true;
        // Called on every creation; if KeyguardService is already running, only its onStartCommand
        // runs again.
        startService(new Intent(getApplicationContext(),  KeyguardService.class));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoView = findViewById(R.id.SamsungVideo);
    
        SamsungVideoPlayer samsungVideoPlayer = (SamsungVideoPlayer) getApplicationContext();
        PowerManager.WakeLock wakeLock = samsungVideoPlayer.getGlobalWakeLock();
        // The isHeld check keeps the reference count at one, matching the single release in
        // onPause.
        if(!wakeLock.isHeld())
        {
            Log.d("Create Lock","Create Lock");
            Log.d("Acquire Lock","Acquire Lock");
            wakeLock.acquire();
        }
        
        // Both calls place the video surface above the window's own surface, so it is not hidden
        // behind the window content.
        videoView.setZOrderMediaOverlay(true);
        videoView.setZOrderOnTop(true);
        // Returning true marks the error as handled, which suppresses the default error dialog and
        // the completion callback; attemptPlaying then sets the path again, and a successful
        // prepare restarts playback through onPrepared.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isReady = false;
                Log.d("Video Error","Video Error, attempting to resume playback.");
                attemptPlaying(videoView);
                return true;
            }
        });
        
        // isReady becomes true only here, after a successful prepare; looping is set on the player
        // passed to the callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                        isReady = true;
                        mp.setLooping(true);
                    }
        });
    
        // Runs for every touch event, including down, move and up, so one gesture can send several
        // home intents; returning false leaves the event unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startActivity(i);
                        return false;
                    }
        });
        
        attemptPlaying(videoView);
    
    }

    
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    
    
    @Override
    protected void onPause() {
        // Leaving the foreground releases the bright-screen lock so the display may turn off, and
        // takes the partial lock so the CPU keeps running; onResume reverses both.
        alive = false;
        SamsungVideoPlayer samsungVideoPlayer = (SamsungVideoPlayer) getApplicationContext();
        PowerManager.WakeLock wakeLock = samsungVideoPlayer.getGlobalWakeLock();
        if(wakeLock.isHeld())
        {
            Log.d("Pause Lock","Pause Lock");
            Log.d("Release Lock","Release Lock");
            wakeLock.release();
        }
        PowerManager.WakeLock partialwakeLock = samsungVideoPlayer.getGlobalPartialWakeLock();
		  if(!partialwakeLock.isHeld())
		  {
			  	Log.d("Resume Lock","Resume Lock");
		        Log.d("Acquire Lock","Acquire Lock");
		        partialwakeLock.acquire();
		  }
        Log.d("Destroy Video","Destroy Video");
        super.onPause();
    }
  
    @Override
    protected void onResume() {
    	// Writes a one-minute screen-off timeout on every resume, the same value KeyguardService's
    	// observer keeps restoring.
    	Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT , 60000);    
        alive = true;
        SamsungVideoPlayer samsungVideoPlayer = (SamsungVideoPlayer) getApplicationContext();
        PowerManager.WakeLock wakeLock = samsungVideoPlayer.getGlobalWakeLock();
        if(!wakeLock.isHeld())
        {
        	Log.d("Resume Lock","Resume Lock");
            Log.d("Acquire Lock","Acquire Lock");
            wakeLock.acquire();
        }
        PowerManager.WakeLock partialwakeLock = samsungVideoPlayer.getGlobalPartialWakeLock();
		  // While the activity is in front, the bright-screen lock keeps the device awake, so the
		  // partial lock taken in onPause or KeyguardService is released here.
		  if(partialwakeLock.isHeld())
		  {
			  	Log.d("Resume Lock","Resume Lock");
		        Log.d("Acquire Lock","Acquire Lock");
		        partialwakeLock.release();
		  }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    
    /**
     * setVideoPath starts an asynchronous prepare that ends in onPrepared or onError; the URI is
     * built from the package name and the raw resource id.
     */
    public void attemptPlaying(VideoView videoView) {
        videoView.setKeepScreenOn(true);
        videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.corporate);
        videoView.requestFocus();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
