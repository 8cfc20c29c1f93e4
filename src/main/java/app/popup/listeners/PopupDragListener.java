/*
 * Drags the serv2 popup window. Every event first feeds the service's scale and gesture detectors.
 * A down records the start positions, and each move shifts the window by the finger's travel,
 * clamps it and applies it through the WindowManager.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv2;

public class PopupDragListener implements View.OnTouchListener {
    /**
     * Window position and raw touch position captured at the last ACTION_DOWN; each move is
     * measured from these.
     */
    public double startX;
    public double startY;
    public double startRawX;
    public double startRawY;
    public final serv2 service;
    public WindowManager.LayoutParams layoutParams;

    public PopupDragListener(serv2 service) {
        this.service = service;
        // Keeps the params object held in service.popupParams at construction; if the service
        // later replaces that field, this listener still moves the old object.
        layoutParams = service.popupParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Detectors see every event, including those that also drag the window, so pinch and tap
        // gestures work during a drag.
        service.scaleDetector.onTouchEvent(event);
        service.gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Actions other than down and move only feed the detectors.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Example: window at x 100, down at raw x 300, move to raw x 350 gives x 150.
                layoutParams.x = (int) (startX + (((double) event.getRawX()) - startRawX));
                layoutParams.y = (int) (startY + (((double) event.getRawY()) - startRawY));
                // In fullscreen, y is limited to plus or minus half of screenMaxHeight and x to
                // half of screenMaxWidth; otherwise the limits are swapped. Example:
                // screenMaxHeight 2000 turns a y of 1200 into 1000.
                if (service.fullscreen) {
                    if (layoutParams.y > service.screenMaxHeight/2) {
                        layoutParams.y = service.screenMaxHeight/2;
                    }
                    if (layoutParams.y < (-service.screenMaxHeight)/2) {
                        layoutParams.y = (-service.screenMaxHeight)/2;
                    }
                    if (layoutParams.x > service.screenMaxWidth/2) {
                        layoutParams.x = service.screenMaxWidth/2;
                    }
                    if (layoutParams.x < (-service.screenMaxWidth)/2) {
                        layoutParams.x = (-service.screenMaxWidth)/2;
                    }
                } else {
                    if (layoutParams.y > service.screenMaxWidth/2) {
                        layoutParams.y = service.screenMaxWidth/2;
                    }
                    if (layoutParams.y < (-service.screenMaxWidth)/2) {
                        layoutParams.y = (-service.screenMaxWidth)/2;
                    }
                    if (layoutParams.x > service.screenMaxHeight/2) {
                        layoutParams.x = service.screenMaxHeight/2;
                    }
                    if (layoutParams.x < (-service.screenMaxHeight)/2) {
                        layoutParams.x = (-service.screenMaxHeight)/2;
                    }
                }
                service.windowManager.updateViewLayout(service.popupView, layoutParams);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        } else {
            startX = layoutParams.x;
            startY = layoutParams.y;
            startRawX = event.getRawX();
            startRawY = event.getRawY();
        }
        return false;
    }
}
