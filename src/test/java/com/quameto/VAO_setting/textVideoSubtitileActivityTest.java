/*
 * Follows the gallery's settings button through textVideoSubtitileActivity. That activity copies a
 * bundled raw video to external storage, plays it and looks at its tracks when the player reports
 * info. It records whether the video has an internal subtitle track, then opens SettingActivity,
 * finishes and removes its copy. TestMedia.Player supplies the track lists that the info callbacks
 * inspect.
 */
package com.quameto.VAO_setting;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;

import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia.Player;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cr.popupvideo.popupplayer.videopopup.TestMedia.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class textVideoSubtitileActivityTest {

    @Before
    public void reset() {
        VideoSettings.instance = null;
        textVideoSubtitileActivity.instance = null;
    }

    @Test
    public void settingsButtonRunsTheProbeThenOpensTheSettings() throws Exception {
        // These are the same extras the main menu's start button puts on its gallery intent, as
        // SplashActivityTest checks.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("flag", "single").putExtra("inputType", "video").putExtra("fullscreenmode", "popumode");
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, open).setup().get();
        gallery.findViewById(R.id.setting).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(textVideoSubtitileActivity.class.getName(), started.getComponent().getClassName());

        textVideoSubtitileActivity probe = Robolectric.buildActivity(textVideoSubtitileActivity.class, started).setup().get();
        File copy = new File(Environment.getExternalStorageDirectory(), "VideoPopup/tempvideo1.mp4");
        // The copy's length equals the raw resource's available byte count, which shows the whole
        // resource was written out.
        assertEquals(probe.getResources().openRawResource(R.raw.tempvideo1).available(), copy.length());
        assertEquals(copy.getPath(), shadowOf(probe.videoView).getVideoPath());
        assertTrue(probe.videoView.isPlaying());

        // On rendering start the tracks are only video and audio, with no timed text, so the
        // subtitle flag must be stored as false; reading it with a default of true proves it was
        // written.
        probe.onInfo(new Player(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"), track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "und")),
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        VideoSettings settings = VideoSettings.getInstance(probe);
        assertFalse(settings.prefs.getBoolean("ShowInternalSubtitleInDevice", true));
        // A metadata update that now lists a timed-text track sets ShowInternalSubtitleInDevice to
        // true and clears CheckInternalSubtitle.
        probe.onInfo(new Player(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"), track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "und")),
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        assertTrue(settings.prefs.getBoolean("ShowInternalSubtitleInDevice", false));
        assertFalse(settings.prefs.getBoolean("CheckInternalSubtitle", true));

        // Exactly one screen is started, SettingActivity, even though two info callbacks ran; the
        // second lookup returning null proves there was no repeat.
        started = shadowOf(probe).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(probe).getNextStartedActivity());
        // Once the settings screen has been built, the probe is finishing and the whole VideoPopup
        // folder holding the copy is gone.
        Robolectric.buildActivity(SettingActivity.class, started).setup();
        assertTrue(probe.isFinishing());
        assertFalse(copy.getParentFile().exists());
    }
}
