/*
 * Click handler that steps the static, shared serv2.repeatMode through 0, 1, 2 and back to 0, then
 * refreshes the icon; any other value is left as is, though the icon is still updated.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.serv2;

public class ModeToggleListener implements View.OnClickListener {

    public final serv2 service;

    public ModeToggleListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // Cycle through repeat modes
        if (serv2.repeatMode == 0) {
            serv2.repeatMode = 1;

        } else if (serv2.repeatMode == 1) {
            serv2.repeatMode = 2;

        } else if (serv2.repeatMode == 2) {
            serv2.repeatMode = 0;
        }

        service.updateRepeatIcon();
    }
}
