/*
 * Activity that sets a layout, builds a NotificationHelper with itself, reads the String extra
 * "DO" from its intent and finishes within onCreate whatever that extra holds.
 */
package com.quameto.VAO_player;

import android.app.Activity;
import android.os.Bundle;

import app.player.ui.NotificationHelper;

import cr.popupvideo.popupplayer.videopopup.R;

public class NotificationReturnSlot extends Activity {

    public static int openCount = 1;
    public String action;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transp);

		// openCount only ever moves from 1 to 2, on the first create in the process.
		if(openCount == 1){
			openCount++;
		}

		try {
			new NotificationHelper(this);
			// Missing extras throw here and are swallowed, leaving action null.
			action = (String) this.getIntent().getExtras().get("DO");
		} catch (Exception e) {}

		
		if (action == null) {
			finish();
		} else {
			if (action.equals("playpause")) {

			} else if (action.equals("stop")) {

			} else if (action.equals("next")) {

			} else if (action.equals("openvideo")) {

			}
		}
		finish();

	}
}
