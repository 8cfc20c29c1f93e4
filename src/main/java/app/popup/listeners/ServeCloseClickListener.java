/*
 * Closes the serv3 popup. It cancels the pending control hide, hides the media helper in
 * fullscreen and detaches the subtitle view. It then updates static state in GalleryActivityNew
 * and serv3, removes the window and stops the service. An exception ends the sequence at that step
 * and is swallowed.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.serv3;

public class ServeCloseClickListener implements View.OnClickListener {

    public final serv3 service;

    public ServeCloseClickListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.hideHandler.removeCallbacks(service.hideControl);
        try {
            if (service.fullscreen) {
                service.mediaHelper.hide();
            }
            if (service.subtitleView != null) service.subtitleView.setPlayer(null);
            GalleryActivityNew.serv3Next = true;
            serv3.currentPath = null;
            boolean val = GalleryActivityNew.fullScreenMode;
            // Decremented before the window is removed, so the count still drops if a later step
            // throws.
            --GalleryActivityNew.popupCount;
            service.wm.removeView(service.popup);
            serv3.instance = null;
            service.stopSelf();
        } catch (Exception ignored) {
        }
    }
}
