/*
 * Runnable that calls toggleControls on AppopenService only while both the top and bottom control
 * bars are shown; otherwise it does nothing.
 */
package app.popup.listeners;

import com.quameto.VAO_service.AppopenService;

public class ControlsRefreshTask implements Runnable {
    public final AppopenService service;

    public ControlsRefreshTask(AppopenService appopenService) {
        this.service = appopenService;
    }

    @Override
    public void run() {
        if (service.upLayout.isShown() && service.bottomLayout.isShown()) {
            service.toggleControls();
        }
    }
}
