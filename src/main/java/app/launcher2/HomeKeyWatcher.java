package app.launcher2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS and forwards home and recent-apps presses using the
 * broadcast's "reason" extra.
 */
public class HomeKeyWatcher {

	public Context context;
	public IntentFilter filter;
	public PlaybackCallback mListener;
	public HomeKeyReceiver receiver;

	public HomeKeyWatcher(Context context) {

		this.context = context;
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	}

	/**
	 * Starts listening for the key pressed event
	 */
	public void register() {

		// No-op until a receiver is assigned.
		if (receiver != null) {
			this.context.registerReceiver(this.receiver, this.filter);
		}
	}

	/**
	 * Stops the listener
	 */
	public void unregister() {

		// Calling this without a matching register() makes unregisterReceiver throw.
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
		}
	}

	/**
	 * Broadcast receiver for the home key and recent apps key events
	 */
	public class HomeKeyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				String reason = intent.getStringExtra("reason");

				// Broadcasts with no reason, other reason values, or no listener are ignored.
				if (reason != null && mListener != null) {

					// The home key was pressed
					if (reason.equals("homekey")) {
						mListener.onHomeKey();
					}
					// The recent apps button was pressed
					else if (reason.equals("recentapps")) {
						mListener.onRecentApps();
					}
				}
			}
		}
	}

}
