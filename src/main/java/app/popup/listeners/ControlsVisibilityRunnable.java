/*
 * Runnable that calls toggleControls only when both the top and bottom control bars are shown;
 * otherwise a run does nothing.
 */
package app.popup.listeners;

import com.quameto.VAO_service.serv2;

public class ControlsVisibilityRunnable implements Runnable {

    private final serv2 service;

    public ControlsVisibilityRunnable(serv2 service) {
        this.service = service;
    }

    @Override
    public void run() {

        if (service.upLayout.isShown() && service.bottomLayout.isShown())
            service.toggleControls();
    }
}
