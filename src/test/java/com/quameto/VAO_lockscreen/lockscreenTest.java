/*
 * Robolectric tests for lockscreen, the player shown over the lock screen. reset builds three
 * videos a, b and c under Movies, lists them in GalleryAdapter.mediaItems in that order and points
 * the gallery at a. One test reaches the screen by pausing MainActivity; the others set
 * MainActivity.videoPath and videoView directly. Tests then drive it through its buttons, phone
 * call states and back press. They always re-read the static lockscreen.mediaPlayer, because
 * skipping to another video replaces the player.
 */
package com.quameto.VAO_lockscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import app.gallery.GalleryAdapter;
import app.gallery.MediaItem;
import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;

import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class lockscreenTest {
    /**
     * Paths of a, b and c in gallery order; the index into this list matches the index into
     * GalleryAdapter.mediaItems.
     */
    List<String> paths = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        // Drops the cached settings object so each test starts with freshly read settings.
        VideoSettings.instance = null;
        TestMedia.install();
        GalleryAdapter.mediaItems = new ArrayList<>();
        GalleryAdapter.selectedIndex = 0;
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            // paths.size() is 0, 1 and 2 before each add, so the last argument is 3, 2 and 1 for
            // a, b and c.
            paths.add(TestMedia.video("Movies", name, 60000, 3 - paths.size()));
            // Adds a MediaItem for the path just created.
            GalleryAdapter.mediaItems.add(new MediaItem(paths.get(paths.size() - 1), true));
        }
        GalleryActivityNew.lastInputType = paths.get(0);
        // One chained assignment sets all three service states to 0.
        GalleryActivityNew.defaultservState = GalleryActivityNew.servState = GalleryActivityNew.serv2State = 0;
    }

    /**
     * Gives the video a frame for its thumbnail.
     */
    static void thumbnail(String path) {
        // The width and height match the 64 by 48 bitmap registered as the frame.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // The frame time is in microseconds, as MediaMetadataRetriever uses, so 30000000 is 30
        // seconds.
        ShadowMediaMetadataRetriever.addFrame(path, 30000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    static String shown(lockscreen screen) {
        return ((TextView) screen.findViewById(R.id.textSongName)).getText().toString();
    }

    static boolean plays(MediaPlayer player, String path) {
        // Both conditions are needed: a player still playing a different file fails the check.
        return player.isPlaying() && shadowOf(player).getDataSource().equals(DataSource.toDataSource(path));
    }

    @Test
    public void leavingThePlayerOpensTheLockScreenPlayerAtItsPosition() {
        // Only b gets a frame here.
        thumbnail(paths.get(1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The position is set to 1500 ms before the pause; pausing MainActivity is what starts the
        // lock screen, which must carry that position over.
        MainActivity.videoView.seekTo(1500);
        main.pause();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(lockscreen.class.getName(), started.getComponent().getClassName());

        lockscreen screen = Robolectric.buildActivity(lockscreen.class, started).setup().get();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("a.mp4", shown(screen));
        MediaPlayer first = lockscreen.mediaPlayer;
        assertTrue(plays(first, paths.get(0)));
        assertEquals(1500, first.getCurrentPosition());
        screen.pauseButton.performClick();
        assertFalse(first.isPlaying());
        screen.pauseButton.performClick();
        assertTrue(first.isPlaying());

        // Next must release the old player, which reaches END, and play b on a new
        // lockscreen.mediaPlayer.
        screen.nextButton.performClick();
        assertEquals("b.mp4", shown(screen));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(plays(lockscreen.mediaPlayer, paths.get(1)));
        // The delete button stops playback, returns to MainActivity and closes the lock screen.
        screen.deleteButton.performClick();
        assertFalse(lockscreen.mediaPlayer.isPlaying());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextSkipsAVideoWithNoPictureAndBackStops() {
        MainActivity.videoPath = paths.get(0);
        MainActivity.videoView = new VodView(RuntimeEnvironment.getApplication(), null);
        final List<MediaPlayer> created = new ArrayList<>();
        // Every MediaPlayer created is collected, so the count below proves that no player for a
        // skipped video was left playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        lockscreen screen = Robolectric.buildActivity(lockscreen.class).setup().get();
        screen.nextButton.performClick();
        assertEquals("c.mp4", shown(screen));
        assertEquals(2, screen.currentIndex);
        int playing = 0;
        for (MediaPlayer player : created) {
            playing += player.isPlaying() ? 1 : 0;
        }
        assertEquals(1, playing);
        assertTrue(plays(lockscreen.mediaPlayer, paths.get(2)));
        screen.onBackPressed();
        assertFalse(lockscreen.mediaPlayer.isPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextToAVideoThatCannotBeOpenedClosesTheScreen() {
        MainActivity.videoPath = paths.get(0);
        MainActivity.videoView = new VodView(RuntimeEnvironment.getApplication(), null);
        thumbnail(paths.get(1));
        // b has a frame, but opening its data source throws IOException, and the screen must
        // close.
        ShadowMediaPlayer.addException(DataSource.toDataSource(paths.get(1)), new IOException());
        lockscreen screen = Robolectric.buildActivity(lockscreen.class).setup().get();
        screen.nextButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallEndResumesOnlyWhatTheCallPausedUntilTheScreenCloses() {
        MainActivity.videoPath = paths.get(0);
        MainActivity.videoView = new VodView(RuntimeEnvironment.getApplication(), null);
        ActivityController<lockscreen> screen = Robolectric.buildActivity(lockscreen.class).setup();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService("phone");
        // A ringing call pauses playback and the return to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(lockscreen.mediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(lockscreen.mediaPlayer.isPlaying());
        // After a pause by the user, the next call's end must not resume playback.
        screen.get().pauseButton.performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(lockscreen.mediaPlayer.isPlaying());

        // Playback is resumed before destroy. Playing on through a ringing call afterwards shows
        // the call listener no longer acts once the screen is gone.
        screen.get().pauseButton.performClick();
        screen.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(lockscreen.mediaPlayer.isPlaying());
    }
}
