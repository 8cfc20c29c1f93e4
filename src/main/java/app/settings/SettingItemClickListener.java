/*
 * Toggles the setting for the tapped row of the settings list and writes it straight through the
 * shared VideoSettings editor. It then rebuilds the list adapter so the rows show the new values.
 * Rows 0 to 2 flip plain switches, and rows 3 and 4 are subtitle options kept mutually exclusive.
 * Any other position changes nothing but still rebuilds the adapter.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.quameto.VAO_setting.SettingActivity;

public class SettingItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingActivity activity;

    public SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 to 2 read through getters whose default is true, so a key never written flips to
        // false on the first tap.
        if (position == 0) {
            if (SettingActivity.settings.isMultipleView()) {
                SettingActivity.settings.editor.putBoolean("multipleview", false).commit();
            } else {
                SettingActivity.settings.editor.putBoolean("multipleview", true).commit();
            }
        } else if (position == 1) {
            if (SettingActivity.settings.isBackgroundPlaying()) {
                SettingActivity.settings.editor.putBoolean("backgroundplaying", false)
                        .commit();
            } else {
                SettingActivity.settings.editor.putBoolean("backgroundplaying", true).commit();
            }
        } else if (position == 2) {
            if (SettingActivity.settings.isBackgroundPlayingPopup()) {
                SettingActivity.settings.editor.putBoolean("backgroundplayingPopop", false)
                        .commit();
            } else {
                SettingActivity.settings.editor.putBoolean("backgroundplayingPopop", true).commit();
            }
        } else if (position == 3) {
            if (SettingActivity.settings.isSubtitle()) {
                SettingActivity.settings.setSubtitle(false);
            } else {
                // Turning Subtitle on clears InternalSubtitle, and row 4 does the reverse, so at
                // most one subtitle option is on after each tap.
                SettingActivity.settings.setSubtitle(true);
                if (SettingActivity.settings.isInternalSubtitle()) {
                    SettingActivity.settings.setInternalSubtitle(false);
                }
            }
        } else if (position == 4) {
            if (SettingActivity.settings.isInternalSubtitle()) {
                SettingActivity.settings.setInternalSubtitle(false);
            } else {
                SettingActivity.settings.setInternalSubtitle(true);
                if (SettingActivity.settings.isSubtitle()) {
                    SettingActivity.settings.setSubtitle(false);
                }
            }
        }

        // A fresh adapter over the same options replaces the old one so the list redraws after the
        // change.
        activity.adapter = activity.new SettingAdapter(activity.options);
        activity.listView.setAdapter(activity.adapter);
    }
}
