/*
 * Drags the Appopen popup window with the finger and also passes every event to the service's
 * scale and gesture detectors. On ACTION_DOWN it records the window's x/y and the raw touch point.
 * On ACTION_MOVE it offsets the window by the finger's raw distance from that start, clamps the
 * result and hands it to windowManager.updateViewLayout. The params object is shared with the
 * service, so the positions written here are the ones the service holds.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.AppopenService;

public class AppopenDragTouchListener implements View.OnTouchListener {

    public final AppopenService service;
    public WindowManager.LayoutParams params;
    /**
     * The start values are kept as doubles; the new position is cast back to int, which drops the
     * fraction toward zero.
     */
    public double initialX, initialY, startRawX, startRawY;

    public AppopenDragTouchListener(AppopenService service) {
        this.service = service;
        // Holds the object that service.popupParams pointed to at construction; changes made
        // here show up there.
        this.params = service.popupParams;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both detectors see each event before the drag logic runs, whatever its action.
        service.mScaleDetector.onTouchEvent(event);
        service.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a window at x=100 touched down at rawX=500 and moved to rawX=560 gives
                // x = 560 - 500 + 100 = 160.
                params.x = (int) ((double) event.getRawX() - startRawX + initialX);
                params.y = (int) ((double) event.getRawY() - startRawY + initialY);

                // Each axis is held within plus or minus half of one max value, using integer
                // division. With zoomFlag, y uses maxPopupHeight and x uses maxPopupWidth.
                // Example: maxPopupHeight 1001 limits y to -500..500.
                if (service.zoomFlag) {

                    if (params.y > service.maxPopupHeight / 2) {
                        params.y = service.maxPopupHeight / 2;
                    }
                    if (params.y < -(service.maxPopupHeight / 2)) {
                        params.y = -(service.maxPopupHeight / 2);
                    }
                    if (params.x > service.maxPopupWidth / 2) {
                        params.x = service.maxPopupWidth / 2;
                    }
                    if (params.x < -(service.maxPopupWidth / 2)) {
                        params.x = -(service.maxPopupWidth / 2);
                    }
                } else {
                    // Without zoomFlag the two limits swap: y is bounded by maxPopupWidth and x by
                    // maxPopupHeight.
                    if (params.y > service.maxPopupWidth / 2) {
                        params.y = service.maxPopupWidth / 2;
                    }
                    if (params.y < -(service.maxPopupWidth / 2)) {
                        params.y = -(service.maxPopupWidth / 2);
                    }
                    if (params.x > service.maxPopupHeight / 2) {
                        params.x = service.maxPopupHeight / 2;
                    }
                    if (params.x < -(service.maxPopupHeight / 2)) {
                        params.x = -(service.maxPopupHeight / 2);
                    }
                }

                // The shared params object already holds the new position; this call makes the
                // window manager lay the window out again.
                service.windowManager.updateViewLayout(service.popupView, params);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }
}
