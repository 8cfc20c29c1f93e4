/*
 * Invisible launcher for serv3: when serv3.playerMode equals 500 it becomes 600 and serv3 is
 * started; either way the activity finishes straight away.
 */
package com.quameto.VAO_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartService3 extends Activity {
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (serv3.playerMode == 500) {
			serv3.playerMode = 600;
			startService(new Intent(this, serv3.class));
		}
		finish();
	};
}
