/*
 * An IntentService with an empty onHandleIntent, so any intent sent to it is taken on its worker
 * thread and dropped.
 */
package com.ixderix;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

public class ScreenService extends IntentService {

	public static boolean stopped = false;
	public static boolean running = false;
	static Handler mHandler ;
	public ScreenService() {
		super("Screen Concierge Service");
		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
}
