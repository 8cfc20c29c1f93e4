/*
 * Click handler that finishes only the exit activity, leaving the other activities in its task in
 * place.
 */
package app.launcher;

import android.view.View;

import cr.popupvideo.popupplayer.videopopup.activity.ExitActivity;

public class ExitFinishListener implements View.OnClickListener {
    public final ExitActivity activity;

    public ExitFinishListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
