/*
 * Parses a SubRip file into two parallel lists: cueTimes holds each cue's start and end in
 * milliseconds, and cueTexts holds its text at the same index. It then polls the attached
 * MediaPlayer through the view's message queue. setPlayer starts or stops that polling loop,
 * setSubtitleSource replaces the cues, and run reposts itself until the player is cleared or
 * reports that it was released.
 */
package com.quameto.VAO_popupvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cues of an external .srt file in step with the player: every 100 ms it shows the cue
 * that covers the player's current position, or nothing between cues.
 */
public class SubtitleView extends TextView implements Runnable {

    public MediaPlayer player;
    public final List<long[]> cueTimes = new ArrayList<>();
    public final List<String> cueTexts = new ArrayList<>();

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null player stops the updates.
     */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
        // Any earlier loop is removed first, so calling this twice never leaves two loops polling.
        removeCallbacks(this);
        if (player != null) {
            post(this);
        }
    }

    /**
     * Reads the SubRip cues of the file; a null path or an unreadable file leaves no cues.
     */
    public void setSubtitleSource(String path, String mimeType) {
        cueTimes.clear();
        cueTexts.clear();
        setText("");
        if (path == null) {
            return;
        }
        // Cue numbers and any lines before a timing line are skipped because text is still null,
        // and a blank line closes the cue; "1", "00:00:01,000 --> 00:00:02,500", "Hi", "there", ""
        // give one cue [1000, 2500] with text "Hi\nthere".
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            StringBuilder text = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.contains("-->")) {
                    String[] times = line.split("-->");
                    cueTimes.add(new long[]{toMillis(times[0]), toMillis(times[1])});
                    text = new StringBuilder();
                    // The text slot is added together with the timing so both lists always grow in
                    // step; a cue without text lines keeps an empty string.
                    cueTexts.add("");
                } else if (line.isEmpty()) {
                    text = null;
                } else if (text != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                    cueTexts.set(cueTexts.size() - 1, text.toString());
                }
            }
        } catch (Exception e) {
            // Both lists are cleared so they stay the same length; a single bad timing line, such
            // as one with no end time, drops every cue of the file.
            cueTimes.clear();
            cueTexts.clear();
        }
    }

    // "00:01:02,500" gives 62500
    public static long toMillis(String time) {
        // Needs exactly hours, minutes, seconds and milliseconds; a comma or a dot both split off
        // the milliseconds, and fewer parts throw.
        String[] parts = time.trim().replace('.', ',').split("[:,]");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60
                + Long.parseLong(parts[2])) * 1000 + Long.parseLong(parts[3]);
    }

    @Override
    public void run() {
        if (player == null) {
            return;
        }
        try {
            long position = player.getCurrentPosition();
            String text = "";
            // When cues overlap, the last matching cue in file order is shown; both bounds are
            // inclusive.
            for (int i = 0; i < cueTimes.size(); i++) {
                if (position >= cueTimes.get(i)[0] && position <= cueTimes.get(i)[1]) {
                    text = cueTexts.get(i);
                }
            }
            setText(text);
        } catch (IllegalStateException e) {
            // The player was released
            player = null;
            return;
        }
        // Reposted only after a successful read, so a failing player ends the loop.
        postDelayed(this, 100);
    }
}
