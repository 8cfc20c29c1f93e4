/*
 * Runnable that calls toggleControls on the service only while both upLayout and bottomLayout
 * report isShown.
 */
package app.popup.listeners;

import com.quameto.VAO_service.serv;

public class HideControlsTask implements Runnable {

    public final serv service;

    public HideControlsTask(serv service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.upLayout.isShown() && service.bottomLayout.isShown()) {
            service.toggleControls();
        }
    }
}
