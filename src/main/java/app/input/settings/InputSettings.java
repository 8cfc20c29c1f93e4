/*
 * Wraps one private SharedPreferences file, InputLibrarySettings, behind a lazily created static
 * instance and reads two strings from it. Each getter returns its own key name when nothing is
 * stored under that key.
 */
package app.input.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class InputSettings {

    public static InputSettings instance;

    public SharedPreferences preferences;

    public InputSettings(Context context) {

        preferences = context.getSharedPreferences("InputLibrarySettings", Context.MODE_PRIVATE);

        preferences.edit();
    }

    /**
     * The first caller's context builds the shared instance; contexts passed on later calls are
     * ignored.
     */
    public static InputSettings getInstance(Context context) {
        if (instance == null) {
            instance = new InputSettings(context);
        }
        return instance;
    }

    public String getVideoType() {
        return preferences.getString("video", "video");
    }

    public String getSingleType() {
        return preferences.getString("single", "single");
    }
}
