/*
 * Drags the serv popup window with the finger and also feeds every event to the service's scale
 * and gesture detectors. On down it records the window position and the raw touch point. On move
 * it offsets the window by the raw distance travelled and applies the change through the
 * WindowManager. Returning false leaves the event unconsumed.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv;

public class PopupDragTouchListener implements View.OnTouchListener {

    private final serv service;
    private WindowManager.LayoutParams layoutParams;
    private double startWindowX, startWindowY;
    private double rawStartX, rawStartY;

    public PopupDragTouchListener(serv service) {
        this.service = service;
        // This references the same object as service.windowParams, so a drag edits the service's
        // params directly.
        this.layoutParams = service.windowParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        service.scaleDetector.onTouchEvent(event);
        service.gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startWindowX = layoutParams.x;
                startWindowY = layoutParams.y;
                rawStartX = event.getRawX();
                rawStartY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not the previous move. For example,
                // a window at x=100 touched at raw 300 and moved to raw 350 ends at x=150.
                layoutParams.x = (int) ((startWindowX + event.getRawX() - rawStartX));
                layoutParams.y = (int) ((startWindowY + event.getRawY() - rawStartY));

                // Clamps to half a screen either way. Fullscreen uses width for x and height for
                // y; otherwise the two are swapped, so screenWidth 1080 limits y to ±540.
                if (service.fullscreen) {
                    if (layoutParams.y > service.screenHeight / 2) layoutParams.y = service.screenHeight / 2;
                    if (layoutParams.y < -service.screenHeight / 2) layoutParams.y = -service.screenHeight / 2;
                    if (layoutParams.x > service.screenWidth / 2) layoutParams.x = service.screenWidth / 2;
                    if (layoutParams.x < -service.screenWidth / 2) layoutParams.x = -service.screenWidth / 2;
                } else {
                    if (layoutParams.y > service.screenWidth / 2) layoutParams.y = service.screenWidth / 2;
                    if (layoutParams.y < -service.screenWidth / 2) layoutParams.y = -service.screenWidth / 2;
                    if (layoutParams.x > service.screenHeight / 2) layoutParams.x = service.screenHeight / 2;
                    if (layoutParams.x < -service.screenHeight / 2) layoutParams.x = -service.screenHeight / 2;
                }

                service.windowManager.updateViewLayout(service.popupView, layoutParams);
                break;
        }
        return false;
    }
}
