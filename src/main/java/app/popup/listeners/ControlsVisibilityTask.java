/*
 * Runnable that calls toggleControlPanelVisibility on serv3 only when both the top and bottom bars
 * are currently shown.
 */
package app.popup.listeners;

import com.quameto.VAO_service.serv3;

public class ControlsVisibilityTask implements Runnable {

    public final serv3 service;

    public ControlsVisibilityTask(serv3 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.upLayout.isShown() && service.bottomLayout.isShown()) {
            service.toggleControlPanelVisibility();
        }
    }
}
