/*
 * Applies a pick from a track list dialog. selectedTrack always becomes trackCount - 1 + position;
 * position 0 hides subtitleTextView, and any other position shows it and passes that same index to
 * trackPlayer.selectTrack. For example, trackCount 3 and position 2 select index 4.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_player.MainActivity;

public class TrackSelectListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public TrackSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(DialogInterface dialog, int position) {
        activity.selectedTrack = activity.trackCount - 1 + position;
        if (position == 0) {
            activity.subtitleTextView.setVisibility(View.GONE);
        } else {
            activity.subtitleTextView.setVisibility(View.VISIBLE);
            activity.trackPlayer.selectTrack(activity.trackCount - 1 + position);
        }
        dialog.dismiss();
    }
}
