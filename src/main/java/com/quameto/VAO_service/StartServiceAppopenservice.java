/*
 * Invisible launcher for AppopenService: when AppopenService.launchMode equals 9000 it becomes
 * 10000 and the service is started; the activity then finishes in every case.
 */
package com.quameto.VAO_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartServiceAppopenservice extends Activity {
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppopenService.launchMode == 9000) {
			AppopenService.launchMode = 10000;
			startService(new Intent(this,AppopenService.class));
		}
		finish();
	};
}
