/*
 * Click handler that closes a Defaultserv popup: it cancels the pending hideControlsTask, hides
 * the controller when full_screen is set, detaches the subtitle view, resets the shared gallery
 * state, removes the popup view and stops the service.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.Defaultserv;

public class ClosePopupListener2 implements View.OnClickListener {

    public final Defaultserv service;

    public ClosePopupListener2(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Stop control hiding
        service.hideHandler.removeCallbacks(service.hideControlsTask);

        // Any exception silently skips the remaining steps; for example, a failing removeView
        // leaves instance set and the service running.
        try {
            // Exit fullscreen
            if (service.full_screen) {
                service.controller.hide();
            }
            if (service.subtitleView != null) {
                service.subtitleView.setPlayer(null);
            }
            Defaultserv.currentPath = null;
            GalleryActivityNew.defaultservState = 1;
            GalleryActivityNew.popupCount = GalleryActivityNew.popupCount - 1;
            // Remove popup
            service.windowManager.removeView(service.popupView);

            Defaultserv.instance = null;
            service.stopSelf();

        } catch (Exception ignored) {}
    }
}
