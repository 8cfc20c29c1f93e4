/*
 * Robolectric tests for MainActivity, the full-screen player opened from the gallery. setUp clears
 * the static repeat, background-play and popup-service fields, and makes three videos a, b and c
 * with TestMedia.folder. open expects these in GalleryAdapter.mediaItems in that order. open
 * mimics the gallery by setting the selected index and path, then builds the activity through
 * resume, and keeps its controller for later lifecycle steps. Tests drive the screen through the
 * static videoView's shadow, dialogs, toasts and hand-built touch events. They advance the main
 * looper's clock so posted and delayed runnables run.
 */
package com.quameto.VAO_player;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.time.Duration;

import app.gallery.GalleryAdapter;
import app.gallery.MediaItem;
import app.settings.VideoSettings;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.Defaultserv;
import com.quameto.VAO_service.serv;
import com.quameto.VAO_service.serv2;
import com.quameto.VAO_service.serv3;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;
import cr.popupvideo.popupplayer.videopopup.TestMedia.Player;

import static cr.popupvideo.popupplayer.videopopup.TestMedia.track;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Toast text expected whenever a video is refused or fails to play.
     */
    static final String BAD = "Unsupported Video Format. Pl. Select another Video";
    String a, b, c;
    /**
     * Controller of the most recent open, used for destroy, restart and configuration changes.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        VideoSettings.instance = null;
        MainActivity.repeatMode = 0;
        MainActivity.isBackgroundPlay = false;
        // These statics carry over between tests and between activity instances, so each test
        // starts from the same values.
        PlayAudio.serviceState = 1;
        GalleryActivityNew.servNext = true;
        GalleryActivityNew.serv2Next = GalleryActivityNew.serv3Next = false;
        GalleryActivityNew.popupCount = GalleryActivityNew.defaultservState = 0;
        GalleryActivityNew.servState = GalleryActivityNew.serv2State = 0;
        String[] videos = TestMedia.folder(60000, 30000, 20000);
        a = videos[0];
        b = videos[1];
        c = videos[2];
    }

    // As the gallery opens the player for item index of the folder
    MainActivity open(int index) {
        // The same two statics the gallery sets before starting the player.
        GalleryAdapter.selectedIndex = index;
        GalleryActivityNew.lastInputType = GalleryAdapter.mediaItems.get(index).path;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static void idle(long ms) {
        // idleFor moves the looper's fake clock forward, running every runnable due within that
        // time, such as progress updates and control hiding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int bg(View v) {
        // getCreatedFromResId names the drawable resource the background came from, which lets
        // tests check which icon a button shows.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static String text(MainActivity ma, int id) {
        return ((TextView) ma.findViewById(id)).getText().toString();
    }

    static String uri() {
        return shadowOf(MainActivity.videoView).getVideoURIString();
    }

    static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // idle(0) runs what the click posted without advancing time.
        idle(0);
    }

    @Test
    public void playsTheChosenVideoWhileLabelsAndBarFollow() throws Exception {
        MainActivity ma = open(1);
        VodView v = MainActivity.videoView;
        assertEquals(b, uri());
        assertTrue(v.isPlaying());
        // With a 30000 ms duration and a seek to 12000, the progress runnable run within 200 ms
        // formats the labels as 0:12 and 0:30, and sets the bar's max to the duration.
        shadowOf(v).setDuration(30000);
        TestMedia.prepare(v);
        v.seekTo(12000);
        idle(200);
        assertEquals("0:12", text(ma, R.id.mplayer_curpos));
        assertEquals("0:30", text(ma, R.id.mplayer_maxpos));
        assertEquals(12000, ma.seekBar.getProgress());
        assertEquals(30000, ma.seekBar.getMax());
        controller.destroy();
        // After destroy the progress runnable must no longer be queued on the handler.
        assertFalse(ma.handler.hasCallbacks(ma.updateProgressRunnable));
    }

    @Test
    public void aRestartGoesOnWithTheVideoAndPlaceItHad() {
        MainActivity ma = open(2);
        // Repeat mode 2 at the last item, index 2, wraps to a at index 0. The restart cycle that
        // follows must keep a, index 0, 5000 ms and playback.
        MainActivity.repeatMode = 2;
        shadowOf(MainActivity.videoView).getOnCompletionListener().onCompletion(null);
        MainActivity.videoView.seekTo(5000);
        controller.pause().stop().restart().start().resume();
        assertEquals(a, uri());
        assertEquals(0, ma.currentIndex);
        assertEquals(5000, MainActivity.videoView.getCurrentPosition());
        assertTrue(MainActivity.videoView.isPlaying());
    }

    @Test
    public void mpegPathOrPlayerErrorClosesWithToast() throws Exception {
        // An .mpeg item added as index 3 is refused at open with a toast; reset clears it so the
        // next assertion sees a new toast.
        GalleryAdapter.mediaItems.add(new MediaItem(TestMedia.video("Movies", "d.mpeg", 1000, 4), false));
        assertTrue(open(3).isFinishing());
        assertEquals(BAD, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        MainActivity ma = open(0);
        assertFalse(ma.isFinishing());
        // The error listener must report the error as handled by returning true, and then close
        // the screen with the same toast.
        assertTrue(shadowOf(MainActivity.videoView).getOnErrorListener().onError(null, 1, 0));
        assertTrue(ma.isFinishing());
        assertEquals(BAD, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseSeekBarStepsAndClose() throws Exception {
        MainActivity ma = open(1);
        VodView v = MainActivity.videoView;
        shadowOf(v).setDuration(30000);
        TestMedia.prepare(v);
        idle(200);
        // The icon follows the state: tab_play when paused, tab_pos_blue when playing.
        ma.playButton.performClick();
        assertFalse(v.isPlaying());
        assertEquals(R.drawable.tab_play, bg(ma.playButton));
        ma.playButton.performClick();
        assertTrue(v.isPlaying());
        assertEquals(R.drawable.tab_pos_blue, bg(ma.playButton));

        // Touching the middle of a bar whose max is 30000 seeks to 15000.
        float mid = ma.seekBar.getWidth() / 2f;
        touch(ma.seekBar, MotionEvent.ACTION_DOWN, mid, 5);
        touch(ma.seekBar, MotionEvent.ACTION_UP, mid, 5);
        assertEquals(15000, v.getCurrentPosition());

        // While pressed the forward button shows its blue icon. Releasing restores tab_frd and
        // steps 15000 to 20000, a 5000 ms step; rewind then steps back to 15000.
        touch(ma.forwardButton, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(R.drawable.tab_frwd_blue, bg(ma.forwardButton));
        touch(ma.forwardButton, MotionEvent.ACTION_UP, 5, 5);
        idle(0);
        assertEquals(R.drawable.tab_frd, bg(ma.forwardButton));
        assertEquals(20000, v.getCurrentPosition());
        touch(ma.rewindButton, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(R.drawable.tab_bck_blue, bg(ma.rewindButton));
        touch(ma.rewindButton, MotionEvent.ACTION_UP, 5, 5);
        idle(0);
        assertEquals(R.drawable.tab_bckd, bg(ma.rewindButton));
        assertEquals(15000, v.getCurrentPosition());
        // the steps stop at both ends
        v.seekTo(28000);
        // 28000 + 5000 would pass the 30000 duration, so the position stops at 30000; below, 3000
        // - 5000 stops at 0.
        ma.forwardButton.performClick();
        assertEquals(30000, v.getCurrentPosition());
        v.seekTo(3000);
        ma.rewindButton.performClick();
        assertEquals(0, v.getCurrentPosition());

        ma.findViewById(R.id.btn).performClick();
        assertTrue(ma.isFinishing());
    }

    @Test
    public void rotatesAndCyclesRepeatModes() {
        MainActivity ma = open(0);
        // The first click requests orientation 0, landscape. Robolectric does not rotate by
        // itself, so the qualifiers and the configuration change stand in for the device turning,
        // after which the action bar hides.
        ma.fullscreenButton.performClick();
        assertEquals(0, ma.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, ma.actionBar.getVisibility());
        // The second click requests 1, portrait, and the action bar returns.
        ma.fullscreenButton.performClick();
        assertEquals(1, ma.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, ma.actionBar.getVisibility());

        // Click i leaves the mode at (i + 1) % 3, that is 1, 2 and 0, so the icons are listed in
        // that order.
        int[] icons = {R.drawable.reapeat_one_white, R.drawable.reapeat_list_white, R.drawable.pause_one_white};
        for (int i = 0; i < 3; i++) {
            ma.repeatButton.performClick();
            assertEquals((i + 1) % 3, MainActivity.repeatMode);
            assertEquals(icons[i], bg(ma.repeatButton));
        }
    }

    @Test
    public void endOfVideoFollowsTheRepeatMode() {
        MainActivity ma = open(2);
        VodView v = MainActivity.videoView;
        MediaPlayer.OnCompletionListener end = shadowOf(v).getOnCompletionListener();
        MainActivity.repeatMode = 2;
        // Repeat mode 2 from index 2 wraps to a at index 0; the next completion moves to b.
        end.onCompletion(null);
        assertEquals(a, uri());
        assertEquals(0, ma.currentIndex);
        end.onCompletion(null);
        assertEquals(b, uri());
        // a flagged next item is stepped over
        GalleryAdapter.mediaItems.get(2).isVideo = true;
        end.onCompletion(null);
        assertEquals(a, uri());

        // Mode 1 replays the same video and starts playing again even after a pause.
        MainActivity.repeatMode = 1;
        v.pause();
        end.onCompletion(null);
        assertEquals(a, uri());
        assertTrue(v.isPlaying());

        // Mode 0 stops at the end and shows the new_ply icon.
        MainActivity.repeatMode = 0;
        v.pause();
        end.onCompletion(null);
        assertFalse(v.isPlaying());
        assertEquals(R.drawable.new_ply, bg(ma.playButton));
    }

    @Test
    public void tapTogglesControlsThatHideAfter20s() {
        MainActivity ma = open(0);
        // The controls start visible; the first tap hides them once its posted work has run.
        idle(100);
        View screen = ma.getWindow().getDecorView();
        touch(screen, MotionEvent.ACTION_DOWN, 160, 200);
        touch(screen, MotionEvent.ACTION_UP, 160, 200);
        idle(400);
        assertEquals(View.GONE, ma.playerLayout.getVisibility());
        touch(screen, MotionEvent.ACTION_DOWN, 160, 200);
        touch(screen, MotionEvent.ACTION_UP, 160, 200);
        // After the second tap the controls are still shown at 19000 ms and gone by 20500 ms.
        idle(19000);
        assertEquals(View.VISIBLE, ma.playerLayout.getVisibility());
        idle(1500);
        assertEquals(View.GONE, ma.playerLayout.getVisibility());
    }

    /**
     * Builds an event with one pointer per x value, with pointer ids 0, 1 and so on, all at y 300.
     */
    static MotionEvent fingers(long t, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, and device id, edge flags, source and flags 0.
        return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Sends a down and two moves (action 2 is ACTION_MOVE) 20 ms apart, halfway and then to toY,
     * with no up, so the overlay can be checked while the finger is still down.
     */
    static void drag(View screen, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, 0, x, fromY, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, 2, x, (fromY + toY) / 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, 2, x, toY, 0));
    }

    @Test
    public void pinchZoomsAndEdgeDragsSetVolumeAndBrightness() {
        MainActivity ma = open(0);
        idle(100);
        View screen = ma.getWindow().getDecorView();
        int width = MainActivity.videoView.getWidth();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 100));
        // (1 << 8) puts pointer index 1 into the action's index bits. Over four moves the fingers
        // spread from 200 to 280 pixels apart, a zoom-in pinch.
        screen.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 300));
        for (int i = 1; i <= 4; i++) {
            screen.dispatchTouchEvent(fingers(t + 20 * i, MotionEvent.ACTION_MOVE, 100 - 10 * i, 300 + 10 * i));
        }
        screen.dispatchTouchEvent(fingers(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << 8), 60, 340));
        screen.dispatchTouchEvent(fingers(t + 100, MotionEvent.ACTION_UP, 60));
        idle(400);
        assertTrue(MainActivity.videoView.getWidth() > width);

        AudioManager audio = (AudioManager) ma.getSystemService("audio");
        // Stream 3 is AudioManager.STREAM_MUSIC, set to 5 so the drag's 3 steps give 8.
        audio.setStreamVolume(3, 5, 0);
        // a drag up by 100 of the 470 pixels on the right edge: 15 * 0.21 = 3 steps more
        drag(screen, 310, 250, 150);
        assertEquals(8, audio.getStreamVolume(3));
        assertEquals(View.VISIBLE, ma.volumeOverlay.getVisibility());
        assertEquals(R.drawable.video_volumn_bg, shadowOf(ma.operationBg.getDrawable()).getCreatedFromResId());
        // Lifting the finger hides the volume overlay.
        touch(screen, MotionEvent.ACTION_UP, 310, 150);
        assertEquals(View.GONE, ma.volumeOverlay.getVisibility());

        // on the left edge, from the default 0.5
        drag(screen, 10, 250, 156);
        // In the same way, 94 of 470 pixels is 0.2, taking the default 0.5 to 0.7.
        assertEquals(0.7f, ma.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(R.drawable.video_brightness_bg, shadowOf(ma.operationBg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void srtBesideTheVideoIsShownInStep() throws Exception {
        VideoSettings.getInstance(RuntimeEnvironment.getApplication()).setSubtitle(true);
        try (FileWriter w = new FileWriter(b.replace(".mp4", ".srt"))) {
            // Cue 1 runs from 1 s to 3 s and cue 2 from 5 s to 6 s. At 2000 ms cue 1 shows; at
            // 4000 ms, between the cues, the view is empty.
            w.write("1\n00:00:01,000 --> 00:00:03,000\nHello there\n\n2\n00:00:05,000 --> 00:00:06,000\nBye\n");
        }
        MainActivity ma = open(1);
        assertEquals(View.VISIBLE, ma.subtitleView.getVisibility());
        MediaPlayer player = TestMedia.prepare(MainActivity.videoView);
        player.seekTo(2000);
        idle(200);
        assertEquals("Hello there", ma.subtitleView.getText().toString());
        player.seekTo(4000);
        idle(200);
        assertEquals("", ma.subtitleView.getText().toString());

        // a file without extension has its name with .srt beside it
        String d = TestMedia.video("Movies", "d", 60000, 4);
        GalleryAdapter.mediaItems.add(new MediaItem(d, false));
        try (FileWriter w = new FileWriter(d + ".srt")) {
            w.write("1\n00:00:01,000 --> 00:00:03,000\nHi\n");
        }
        ma = open(3);
        TestMedia.prepare(MainActivity.videoView).seekTo(2000);
        idle(200);
        assertEquals("Hi", ma.subtitleView.getText().toString());
    }

    @Test
    public void internalTextTracksAreListedAndTheChosenOneShown() {
        VideoSettings.getInstance(RuntimeEnvironment.getApplication()).setInternalSubtitle(true);
        MainActivity ma = open(0);
        // a metadata track ahead of the text tracks
        Player player = new Player(track(1, "und"), track(2, "und"), track(5, "und"), track(3, "eng"), track(3, "fra"));
        shadowOf(MainActivity.videoView).getOnPreparedListener().onPrepared(player);
        // VideoView offers no getter for its info listener, so it is read from the field by
        // reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(MainActivity.videoView, "mOnInfoListener");
        info.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // When rendering starts, the first text track, index 3, is selected without user action.
        assertEquals(3, player.selected);
        assertEquals(View.VISIBLE, ma.subtitleButton.getVisibility());

        ma.subtitleButton.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"Disable", "Track 1 - [eng]", "Track 2 - [fra]"}, dialog.getItems());
        // Item 0 is Disable, so checked item 1 is track index 3; choosing item 2 selects index 4.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        dialog.clickOnItem(2);
        assertEquals(4, player.selected);
        // The activity registers a timed-text listener on the player; feeding it text must show
        // that text.
        MediaPlayer.OnTimedTextListener timed = ReflectionHelpers.getField(player, "mOnTimedTextListener");
        timed.onTimedText(player, new TimedText("Bonjour", null));
        assertEquals("Bonjour", ma.subtitleTextView.getText().toString());
        assertEquals(View.VISIBLE, ma.subtitleTextView.getVisibility());

        ma.subtitleButton.performClick();
        // Choosing Disable hides the subtitle text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, ma.subtitleTextView.getVisibility());
    }

    @Test
    public void popupHandsTheVideoToTheServiceTheSettingsPick() {
        ShadowSettings.setCanDrawOverlays(true);
        VideoSettings settings = VideoSettings.getInstance(RuntimeEnvironment.getApplication());
        Class<?>[] expected = {Defaultserv.class, serv.class, serv2.class, serv3.class};
        for (int i = 0; i < 4; i++) {
            // Pass 0 turns multipleview off and must start Defaultserv. Passes 1 to 3 turn it on
            // and pick serv, serv2 or serv3 by which Next flag is set.
            settings.editor.putBoolean("multipleview", i > 0).commit();
            GalleryActivityNew.servNext = i == 1;
            GalleryActivityNew.serv2Next = i == 2;
            GalleryActivityNew.serv3Next = i == 3;
            // i % 3 gives 0, 1, 2 and 0, and the service must receive that value as repeatCounter.
            MainActivity.repeatMode = i % 3;
            MainActivity ma = open(1);
            ma.popupButton.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
            assertEquals("fullscreen", started.getStringExtra("mode"));
            assertEquals(i % 3, started.getIntExtra("repeatCounter", -1));
            assertEquals(b, MainActivity.videoPath);
            assertTrue(ma.isFinishing());
        }
        // three multi-view popups are the limit
        assertEquals(3, GalleryActivityNew.popupCount);
        // multipleview is still on from the last pass, and the count of 3 blocks a fourth popup
        // with a toast.
        open(0).popupButton.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupWithoutPermissionOffersTheOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity ma = open(0);
        ma.popupButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // The settings intent must name this app through a package: Uri.
        Intent settings = shadowOf(ma).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + ma.getPackageName(), settings.getDataString());
        // Coming back with result 0 while the overlay is still denied gives the toast.
        shadowOf(ma).receiveResult(settings, 0, null);
        assertEquals("Popup mode cannot be used without this Permission", ShadowToast.getTextOfLatestToast());

        ma.popupButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button only dismisses the dialog: no service starts and the player stays
        // open.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(ma.isFinishing());
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesIt() {
        MainActivity ma = open(0);
        TelephonyManager phone = (TelephonyManager) ma.getSystemService("phone");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MainActivity.videoView.isPlaying());
        assertEquals(R.drawable.tab_play, bg(ma.playButton));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MainActivity.videoView.isPlaying());
        assertEquals(R.drawable.tab_pos_blue, bg(ma.playButton));
        // a video the user paused stays paused when the next call ends
        ma.playButton.performClick();
        // OFFHOOK counts as a call too; it must not resume a video the user paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MainActivity.videoView.isPlaying());
    }

    @Test
    public void backAsksAboutBackgroundAudioWhenSetAndNoCloses() {
        MainActivity ma = open(0);
        ma.onBackPressed();
        // With default settings, back asks before leaving.
        assertEquals("Do you want to Play Audio in Background",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ma.isFinishing());
        // The positive button closes the player without background play and without starting a
        // service.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ma.isFinishing());
        assertFalse(MainActivity.isBackgroundPlay);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        VideoSettings.getInstance(ma).editor.putBoolean("backgroundplaying", false).commit();
        // Clearing the shadow's record makes the null check below prove that no new dialog was
        // shown.
        ShadowAlertDialog.reset();
        ma = open(0);
        ma.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ma.isFinishing());
    }
}
