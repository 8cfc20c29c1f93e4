/*
 * Ends the serv popup on click. It cancels the controls auto-hide, leaves fullscreen and detaches
 * subtitles. It then updates GalleryActivityNew's static state, removes the popup window, clears
 * serv.instance and stops the service.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.serv;

public class ExitClickListener implements View.OnClickListener {
    private final serv service;

    public ExitClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.hideHandler.removeCallbacks(service.hideControlsTask);

        // Exceptions inside the try are swallowed, so a failure before stopSelf leaves the service
        // running and the later statics unchanged.
        try {

            if (service.fullscreen) {
                service.helper.hide();
            }

            if (service.subtitleView != null) {

                service.subtitleView.setPlayer(null);
            }

            // Gallery statics are updated before the view is removed; popupCount is
            // decremented on every exit.
            GalleryActivityNew.servNext = true;
            serv.currentPath = null;
            GalleryActivityNew.servState = 2;
            GalleryActivityNew.popupCount--;

            service.windowManager.removeView(service.popupView);
            serv.instance = null;
            service.stopSelf();
        } catch (Exception ignored) {
        }
    }
}
