package com.ixderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-off and boot broadcasts bring the demo back unless MainActivity is already alive.
 */
public class StartDemoService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alive flag stops screen-off or boot from relaunching a demo that is already running.
		if (!MainActivity.alive)
		{
			MainActivity.initIfNeeded(context);
		}
	}
}
