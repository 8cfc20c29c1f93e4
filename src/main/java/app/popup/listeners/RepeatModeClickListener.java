/*
 * Steps the static Defaultserv.repeatMode through 0, 1 and 2 in a cycle, then has the service
 * update its repeat icon.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.Defaultserv;

public class RepeatModeClickListener implements View.OnClickListener {
    public final Defaultserv service;

    public RepeatModeClickListener(Defaultserv defaultserv) {
        this.service = defaultserv;
    }

    @Override
    public void onClick(View view) {
        // Cycles the repeat mode 0 -> 1 -> 2 -> 0
        int repeatMode = Defaultserv.repeatMode;
        // Values outside 0 to 2 are left as they are, but the icon is still refreshed.
        if (repeatMode == 0) {
            Defaultserv.repeatMode = 1;
        } else if (repeatMode == 1) {
            Defaultserv.repeatMode = 2;
        } else if (repeatMode == 2) {
            Defaultserv.repeatMode = 0;
        }
        service.updateRepeatIcon();
    }
}
