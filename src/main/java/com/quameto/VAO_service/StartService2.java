/*
 * Invisible launcher for serv2: when serv2.playerMode equals 300 it becomes 400 and serv2 is
 * started; either way the activity finishes at once.
 */
package com.quameto.VAO_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartService2 extends Activity {
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (serv2.playerMode == 300) {
			serv2.playerMode = 400;
			startService(new Intent(this,serv2.class));
		}
		finish();
	};
}
