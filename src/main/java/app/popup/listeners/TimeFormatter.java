/*
 * Converts between milliseconds, seconds and percentages for a seek display.
 */
package app.popup.listeners;

import app.util.StringUtils;

public class TimeFormatter {
    // Formats milliseconds as [h:]m:ss
    public String formatTime(long millis) {
        // Example: 3725000 ms gives 1 hour, remainder 125000, 2 minutes and 5 seconds, so
        // "1:2:05"; minutes are not zero padded.
        int hours = (int) (millis / 3600000);
        long remainder = millis % 3600000;
        int minutes = (int) remainder / 60000;
        int seconds = (int) ((remainder % 60000) / 1000);
        return (hours > 0 ? hours + ":" : "") + minutes + ":"
                + (seconds < 10 ? StringUtils.concat("0", seconds) : StringUtils.concat("", seconds));
    }

    /**
     * Works in whole seconds: 90500 ms of 181000 ms is 90 of 181 s, so 49 percent.
     */
    public int percentage(long position, long duration) {
        double positionSeconds = (int) (position / 1000);
        double durationSeconds = (int) (duration / 1000);
        return Double.valueOf(positionSeconds / durationSeconds * 100.0).intValue();
    }

    /**
     * Maps a percent back to milliseconds in whole seconds: 50 percent of 181000 ms is 90 s,
     * returned as 90000.
     */
    public int scaleByRatio(int percent, int durationMillis) {
        return (int) (((double) percent) / 100.0d * ((double) (durationMillis / 1000))) * 1000;
    }
}
