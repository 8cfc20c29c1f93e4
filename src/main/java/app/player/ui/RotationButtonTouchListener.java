/*
 * Gives the player's rotation button pressed feedback by swapping its background drawable: the
 * blue variant on ACTION_DOWN and the normal one on ACTION_UP. Returning false leaves the touch
 * unconsumed, so the view's own click handling still receives the gesture after the background
 * change.
 */
package app.player.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quameto.VAO_player.MainActivity;

import cr.popupvideo.popupplayer.videopopup.R;

public class RotationButtonTouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public RotationButtonTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Actions other than down and up, including cancel, leave the background unchanged.
            case MotionEvent.ACTION_DOWN: {
                view.setBackgroundResource(R.drawable.screen_rotation_blue);
                view.invalidate();
            }
            break;
            case MotionEvent.ACTION_UP: {
                view.setBackgroundResource(R.drawable.screen_rotation);
                view.invalidate();
            }
            break;
        }
        return false;
    }
}
