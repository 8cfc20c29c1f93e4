/*
 * Cycles serv's static repeatMode and then has the service refresh its repeat button. Any value
 * outside 0..2 is left unchanged, but the button is still refreshed.
 */
package app.popup.listeners;

import android.content.Context;
import android.view.View;

import com.quameto.VAO_service.serv;

public class ServeModeClickListener implements View.OnClickListener {

    public final serv service;

    public ServeModeClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Context context = serv.instance;
        // Cycle: 0 -> 1 -> 2 -> 0...
        int mode = serv.repeatMode;
        if (mode == 0) {
            serv.repeatMode = 1;
        } else if (mode == 1) {
            serv.repeatMode = 2;
        } else if (mode == 2) {
            serv.repeatMode = 0;
        }
        service.updateRepeatButton();
    }
}
