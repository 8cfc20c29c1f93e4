package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.serv3;

/**
 * Click handler that advances the shared static serv3.repeatValue and refreshes its icon.
 */
public class ScaleModeClickListener implements View.OnClickListener {

    private final serv3 service;

    public ScaleModeClickListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // Cycles the repeat mode 0 -> 1 -> 2 -> 0.
        int mode = serv3.repeatValue;
        // Values outside 0..2 are left unchanged, yet updateMode still runs.
        if (mode == 0) {
            serv3.repeatValue = 1;
        } else if (mode == 1) {
            serv3.repeatValue = 2;
        } else if (mode == 2) {
            serv3.repeatValue = 0;
        }


        service.updateMode();
    }
}
