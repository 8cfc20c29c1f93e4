/*
 * Wraps the "videosettings" preferences file as a lazily created, process-wide instance that holds
 * one shared editor. Getters supply a default for each key, and setters commit each write
 * synchronously.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoSettings {
    /**
     * This single editor is reused for all writes; SettingItemClickListener also writes through it
     * directly, using the same key strings.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    /**
     * Set by the first getInstance call; later calls ignore their context argument.
     */
    public static VideoSettings instance;

    public VideoSettings(Context context) {
        prefs = context.getSharedPreferences("videosettings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static VideoSettings getInstance(Context context) {
        if (instance == null) instance = new VideoSettings(context);
        return instance;
    }

    public boolean isInternalSubtitle() {
        return prefs.getBoolean("InternalSubtitle", false);
    }

    public boolean isLogEnabled() {
        return prefs.getBoolean("log_flag", false);
    }

    public boolean isSubtitle() {
        return prefs.getBoolean("Subtitle", false);
    }

    /**
     * multipleview, both background playing keys and VAO_lockscreen read true until written; the
     * subtitle and log keys read false.
     */
    public boolean isMultipleView() {
        return prefs.getBoolean("multipleview", true);
    }

    public boolean isBackgroundPlaying() {
        return prefs.getBoolean("backgroundplaying", true);
    }

    public boolean isBackgroundPlayingPopup() {
        return prefs.getBoolean("backgroundplayingPopop", true);
    }

    public boolean isLockScreen() {
        return prefs.getBoolean("VAO_lockscreen", true);
    }

    public void setDayCount(int dayCount) {
        // commit writes to storage before returning, so a value read right after the call sees the
        // change.
        editor.putInt("dayCount", dayCount).commit();
    }

    public void setEnabled(boolean enabled) {
        editor.putBoolean("enable", enabled).commit();
    }

    public void setInternalSubtitle(boolean enabled) {
        editor.putBoolean("InternalSubtitle", enabled).commit();
    }

    public void setSubtitle(boolean enabled) {
        editor.putBoolean("Subtitle", enabled).commit();
    }
}
