/*
 * Click handler that closes only the settings activity by calling finish on it.
 */
package app.settings;

import android.view.View;

import com.quameto.VAO_setting.SettingActivity;

public class SettingFinishListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingFinishListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
