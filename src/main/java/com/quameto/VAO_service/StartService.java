/*
 * Closes at once after starting serv, but only when serv.restoreState is 100; the flag moves to
 * 200 first, so a repeat launch skips the start.
 */
package com.quameto.VAO_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartService extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (serv.restoreState == 100) {
			serv.restoreState = 200;
			startService(new Intent(this, serv.class));
		}
		finish();
	};

}
