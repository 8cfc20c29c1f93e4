/*
 * Ends the Appopen popup for good. It cancels the pending hide, hides the zoom helper when
 * zoomFlag is set, clears the static mediaPath and serviceContext, removes the window and stops
 * the service. No playback state is saved and no notification is posted; exceptions are swallowed.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.AppopenService;

public class AppopenStopClickListener implements View.OnClickListener {

    public final AppopenService service;

    public AppopenStopClickListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.mHandler.removeCallbacks(service.mHideRunnable);
        try {
            if (service.zoomFlag) {
                service.zoom.hide();
            }

            AppopenService.mediaPath = null;
            service.windowManager.removeView(service.popupView);
            AppopenService.serviceContext = null;
            service.stopSelf();
        } catch (Exception ignored) {
        }
    }
}
