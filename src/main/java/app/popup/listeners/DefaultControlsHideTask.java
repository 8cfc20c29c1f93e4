/*
 * Hides the Default popup's controls by calling toggleControls, but only when both the top and
 * bottom layouts are currently shown. Running it while either bar is hidden does nothing.
 */
package app.popup.listeners;

import com.quameto.VAO_service.Defaultserv;

public class DefaultControlsHideTask implements Runnable {
    public final Defaultserv service;

    public DefaultControlsHideTask(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.topLayout.isShown() && service.bottomLayout.isShown()) {
            service.toggleControls();
        }
    }
}
