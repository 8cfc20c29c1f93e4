/*
 * Static, stateless helpers that join text by plain concatenation and put a formatted time into a
 * TextView.
 */
package app.util;

import android.widget.TextView;

import app.popup.listeners.TimeFormatter;

/**
 * Builds the time texts the players show.
 */
public class StringUtils {

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends the formatted time to the builder and shows the result in the view.
     */
    public static void setFormattedTime(TimeFormatter formatter, long millis, StringBuilder builder, TextView view) {
        // The builder is appended to, not cleared, so any text it already holds comes before the
        // time; callers pass startBuilder("") to get the bare time.
        view.setText(builder.append(formatter.formatTime(millis)).toString());
    }
}
