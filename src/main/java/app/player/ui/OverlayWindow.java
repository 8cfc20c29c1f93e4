/*
 * Adds and removes a zero-size, fully transparent window that neither takes focus nor receives
 * touches and whose layout params request landscape orientation. The window manager and the plain
 * View are created once in the constructor and reused by show and hide.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class OverlayWindow {

    public final WindowManager windowManager;
    public final View overlayView;

    public OverlayWindow(Context context) {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        overlayView = new View(context);
    }

    public void show() {
        try {
            final WindowManager.LayoutParams overlayParam = new WindowManager.LayoutParams(0, 0,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            // Alpha 0 and the 0x0 size keep the window invisible while it carries the orientation
            // request.
            overlayParam.alpha = 0;
            overlayParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            // Any exception, such as the window type not being permitted, is swallowed, so show()
            // returns quietly and the view stays detached.
            windowManager.addView(overlayView, overlayParam);
            overlayView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

    /**
     * isAttachedToWindow exists only from API 19. From there on hide() is a no-op when show() did
     * not attach the view; below it removeView runs unconditionally and so expects a prior
     * successful show().
     */
    @SuppressLint("NewApi")
    public void hide() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            windowManager.removeView(overlayView);
        } else if (overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
    }
}
