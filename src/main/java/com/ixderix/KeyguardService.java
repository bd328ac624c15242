/*
 * Keeps the device awake and unlocked for the video display. On creation it takes the
 * application's shared partial wake lock, disables the keyguard, registers a receiver for
 * screen-off and boot broadcasts, and watches every system setting so the screen-off timeout is
 * put back to 60000 ms after any change. onStartCommand disables the keyguard again on each start
 * request, and onDestroy removes both registrations made in onCreate.
 */
package com.ixderix;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;

public class KeyguardService extends Service{
	/**
	 * Static, so the values set in onCreate can be reached without an instance; onStartCommand
	 * uses its own locals and leaves these unchanged.
	 */
	public static KeyguardManager keyguardManager;
	BroadcastReceiver mReceiver;
	public static KeyguardLock keyguardLock;
	MediaPlayer mp;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	public ContentObserver settingsContentObserver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() 
	{

		  Log.d("Create Screen Off Broadcast Service","Create Screen Off Broadcast Service");
		  // The cast only works because the application object is SamsungVideoPlayer; any other
		  // Application class would throw ClassCastException here.
		  SamsungVideoPlayer samsungVideoPlayer = (SamsungVideoPlayer) getApplicationContext();
		  WakeLock wakeLock = samsungVideoPlayer.getGlobalPartialWakeLock();
		  // Wake locks are reference-counted by default, so acquiring while already held would
		  // need two releases; MainActivity.onResume releases this lock only once.
		  if(!wakeLock.isHeld())
		  {
			  Log.d("Partial Lock","Service Lock");
		      Log.d("Partial Lock","Acquire Lock");
		      wakeLock.acquire();
		  }
          keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
          keyguardLock =  keyguardManager.newKeyguardLock("IN");
          keyguardLock.disableKeyguard();
		  final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		  filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		  mReceiver = new StartDemoService();
		  registerReceiver(mReceiver, filter);
		  // The Handler is created on the main thread, where onCreate runs, so onChange is
		  // delivered there.
		  settingsContentObserver = new ContentObserver(new Handler()) {
          @Override
          public void onChange(boolean selfChange)
				    { 
				        super.onChange(selfChange);
				        try 
				        {
				          // getInt throws SettingNotFoundException when the timeout has never been
				          // set, and the empty catch then leaves the setting untouched.
				          int checkDisplayTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
				          // extract timeout 
				          //now, modify the timeout  if necessary 
				          if (checkDisplayTimeout != 60000)
				          {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
				          }
				        } catch (SettingNotFoundException e) {
				        };
				    }
				    };
		  // Watching CONTENT_URI with descendants set to true fires onChange for a change to any
		  // system setting, not only the timeout.
		  getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, 
		            settingsContentObserver );
		  super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
	    // Each startService call arrives here even when the service already exists, so the
	    // keyguard is disabled again with a new lock; START_NOT_STICKY stops the system from
	    // recreating the service after a kill unless another start arrives.
	    KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
	    return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Undoes both registrations from onCreate; the receiver must still be registered here or
	    // unregisterReceiver throws IllegalArgumentException.
	    getContentResolver().unregisterContentObserver(settingsContentObserver);
	    unregisterReceiver(mReceiver);
	}
}
