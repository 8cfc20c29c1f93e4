/*
 * Touch handler that passes each event to the service's scale and gesture detectors, then drags
 * the Defaultserv popup window. A down event records the window position and the raw touch point.
 * Each move sets the position to that start plus the finger's offset, clamps it, and applies it
 * through the window manager.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.Defaultserv;

public class WindowDragListener implements View.OnTouchListener {

    public final Defaultserv service;

    /**
     * The same object as service.windowParams at construction, so drag changes show up in the
     * service's own layout params.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * Set on each down event; moves are measured from this snapshot, not from the previous move.
     */
    public double startLayoutX;
    public double startLayoutY;
    public double touchStartX;
    public double touchStartY;

    public WindowDragListener(Defaultserv service) {
        this.service = service;
        this.layoutParams = service.windowParams;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ---- Handle scale gesture (pinch) ----
        service.scaleDetector.onTouchEvent(event);

        // ---- Handle other gestures ----
        service.gestureDetector.onTouchEvent(event);

        // ---- Handle drag ----
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startLayoutX = layoutParams.x;
                startLayoutY = layoutParams.y;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: window x 100, down at raw x 500 and finger now at 560 gives x 160.
                layoutParams.x = (int) (startLayoutX + (event.getRawX() - touchStartX));
                layoutParams.y = (int) (startLayoutY + (event.getRawY() - touchStartY));

                // With full_screen set, y stays within half of baseHeight and x within half of
                // maxWidth on either side of zero, so baseHeight 800 keeps y in -400..400;
                // otherwise the two limits swap axes.
                if (service.full_screen) {
                    if (layoutParams.y > service.baseHeight / 2) {
                        layoutParams.y = service.baseHeight / 2;
                    }
                    if (layoutParams.y < -service.baseHeight / 2) {
                        layoutParams.y = -service.baseHeight / 2;
                    }
                    if (layoutParams.x > service.maxWidth / 2) {
                        layoutParams.x = service.maxWidth / 2;
                    }
                    if (layoutParams.x < -service.maxWidth / 2) {
                        layoutParams.x = -service.maxWidth / 2;
                    }

                } else {
                    if (layoutParams.y > service.maxWidth / 2) {
                        layoutParams.y = service.maxWidth / 2;
                    }
                    if (layoutParams.y < -service.maxWidth / 2) {
                        layoutParams.y = -service.maxWidth / 2;
                    }
                    if (layoutParams.x > service.baseHeight / 2) {
                        layoutParams.x = service.baseHeight / 2;
                    }
                    if (layoutParams.x < -service.baseHeight / 2) {
                        layoutParams.x = -service.baseHeight / 2;
                    }
                }
                service.windowManager.updateViewLayout(service.popupView, layoutParams);
                break;
        }
        // Returning false lets the view's own touch handling run for each event as well.
        return false;
    }
}
