/*
 * Click handler that closes the exit activity together with every activity below it in the same
 * task by calling finishAffinity.
 */
package app.launcher;

import android.view.View;

import cr.popupvideo.popupplayer.videopopup.activity.ExitActivity;

public class ExitAffinityListener implements View.OnClickListener {
    public final ExitActivity activity;

    public ExitAffinityListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAffinity();
    }
}
