/*
 * When the device finishes booting, looks through the running services for CheckRecentRun and, if
 * none is running, turns the enable setting on and starts it. Broadcasts with any other action are
 * ignored.
 */
package com.quameto.VAO_setting;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.VideoSettings;

public class AutoStartWidgetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			VideoSettings preferences = VideoSettings.getInstance(context);
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			boolean isServiceRinging = false;
			// Integer.MAX_VALUE asks for every running service; the flag ends true only when a
			// match is found, because the loop breaks there.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (CheckRecentRun.class.getName()
						.equals(service.service.getClassName())) {
					isServiceRinging = true;
					break;
				} else {
					isServiceRinging = false;
				}
			}
			// Starting only when no instance was found avoids a second start request at boot.
			if (isServiceRinging == false) {
				preferences.setEnabled(true);
				context.startService(new Intent(context, CheckRecentRun.class));
			}
		}
	}

}
