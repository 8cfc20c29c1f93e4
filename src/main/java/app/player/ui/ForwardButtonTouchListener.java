/*
 * Gives the player's forward button pressed feedback by swapping its background drawable: the blue
 * variant on ACTION_DOWN and the normal one on ACTION_UP. Returning false leaves the touch
 * unconsumed, so the view's own click handling still receives the gesture after the background
 * change.
 */
package app.player.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quameto.VAO_player.MainActivity;

import cr.popupvideo.popupplayer.videopopup.R;

public class ForwardButtonTouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public ForwardButtonTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Actions other than down and up, including cancel, leave the background as it is.
            case MotionEvent.ACTION_DOWN: {
                view.setBackgroundResource(R.drawable.tab_frwd_blue);
                view.invalidate();
            }
            break;
            case MotionEvent.ACTION_UP: {
                view.setBackgroundResource(R.drawable.tab_frd);
                view.invalidate();
            }
            break;
        }
        return false;
    }
}
