/*
 * Click handler that starts the launcher activity, but only when PlayerUtils judges the app to be
 * in the background. Any exception from building or starting the Intent is caught and ignored.
 */
package app.popup.listeners;

import android.content.Intent;
import android.view.View;

import app.launcher2.LauncherActivity2;
import com.quameto.VAO_service.Defaultserv;

public class LauncherOpenClickListener implements View.OnClickListener {
    private final Defaultserv service;

    public LauncherOpenClickListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (PlayerUtils.isAppInBackground(service.getApplicationContext())) {
            try {
                Intent intent = new Intent(service, LauncherActivity2.class);
                // NEW_TASK is required because startActivity is called on a service context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                service.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
