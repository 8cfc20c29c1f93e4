/*
 * Trampoline activity with no layout of its own: it starts Defaultserv only while
 * Defaultserv.playerMode is 1000, moves the flag to 2000, then closes.
 */
package com.quameto.VAO_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartDefaultService extends Activity {
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Defaultserv.playerMode == 1000) {
			// The flag changes before the start call, so a repeat launch does nothing until
			// playerMode holds 1000 again.
			Defaultserv.playerMode = 2000;
			startService(new Intent(this, Defaultserv.class));
		}
		finish();
	};
}
