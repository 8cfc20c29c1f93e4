/*
 * Drags the serv3 popup window with the finger and passes every event to the service's scale and
 * gesture detectors. On ACTION_DOWN it records the window's x/y and the raw touch point. On
 * ACTION_MOVE it offsets the window by the finger's raw distance from that start, clamps the
 * result against the display sides and applies it through wm.updateViewLayout. The params object
 * is shared with the service.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv3;

public class ServeDragTouchListener implements View.OnTouchListener {

    public final serv3 service;
    public WindowManager.LayoutParams params;
    /**
     * The start values are doubles; the cast back to int drops the fraction toward zero.
     */
    public double initialX, initialY, startRawX, startRawY;

    public ServeDragTouchListener(serv3 service) {
        this.service = service;
        // Holds the object that service.params pointed to at construction; changes made here
        // show up there.
        this.params = service.params;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both detectors receive each event before the drag logic runs.
        service.scaleGestureDetector.onTouchEvent(event);
        service.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a window at y=-50 touched down at rawY=300 and moved to rawY=420 gives
                // y = 420 - 300 - 50 = 70.
                params.x = (int) ((double) event.getRawX() - startRawX + initialX);
                params.y = (int) ((double) event.getRawY() - startRawY + initialY);

                // In fullscreen, y is held within plus or minus half of displayMinSide and x
                // within half of displayMaxSide. Example: 1080 by 1920 limits y to -540..540 and x
                // to -960..960.
                if (service.fullscreen) {

                    if (params.y > service.displayMinSide / 2) {
                        params.y = service.displayMinSide / 2;
                    }
                    if (params.y < -(service.displayMinSide / 2)) {
                        params.y = -(service.displayMinSide / 2);
                    }
                    if (params.x > service.displayMaxSide / 2) {
                        params.x = service.displayMaxSide / 2;
                    }
                    if (params.x < -(service.displayMaxSide / 2)) {
                        params.x = -(service.displayMaxSide / 2);
                    }
                } else {
                    // Outside fullscreen the two limits swap: y is bounded by displayMaxSide and x
                    // by displayMinSide.
                    if (params.y > service.displayMaxSide / 2) {
                        params.y = service.displayMaxSide / 2;
                    }
                    if (params.y < -(service.displayMaxSide / 2)) {
                        params.y = -(service.displayMaxSide / 2);
                    }
                    if (params.x > service.displayMinSide / 2) {
                        params.x = service.displayMinSide / 2;
                    }
                    if (params.x < -(service.displayMinSide / 2)) {
                        params.x = -(service.displayMinSide / 2);
                    }
                }

                service.wm.updateViewLayout(service.popup, params);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
