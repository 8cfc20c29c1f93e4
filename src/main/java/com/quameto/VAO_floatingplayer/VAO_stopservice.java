/*
 * Starts Defaultserv from an activity with no layout and finishes at once, so launching it only
 * triggers that service.
 */
package com.quameto.VAO_floatingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quameto.VAO_service.Defaultserv;

public class VAO_stopservice extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, Defaultserv.class));
        finish();
    }
}
