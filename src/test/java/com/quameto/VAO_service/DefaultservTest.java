/*
 * Robolectric tests that start the Defaultserv popup service and drive its views directly: they
 * click its buttons, feed touch events, fire its player callbacks and change call state, then
 * check the window list, icons, URIs and toasts. setUp calls media(), which fills the shared
 * statics app, videos and process, and then clears Defaultserv's static state so no test inherits
 * another's mode, path or instance. Most tests start the service through fromGallery, which sets
 * the gallery statics the service reads and stores the controller for later destroy calls. The
 * static scenario helpers take plain views and listeners, so Serv2Test also calls some of them
 * against serv2.
 */
package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.GalleryAdapter;
import app.input.settings.InputSettings;
import app.launcher2.LauncherActivity2;
import app.settings.VideoSettings;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;
import cr.popupvideo.popupplayer.videopopup.TestMedia.Player;

import static cr.popupvideo.popupplayer.videopopup.TestMedia.track;
import static com.quameto.VAO_service.ServTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultservTest {

    /**
     * The Robolectric application, set again by media() before every test and used to reach system
     * services and settings.
     */
    static Application app;
    /** Three videos of one folder, in the gallery's list. */
    static String[] videos;
    /**
     * The only running-process entry the ActivityManager shadow reports; a test changes its
     * importance to put the app in the background.
     */
    static ActivityManager.RunningAppProcessInfo process;

    /** Resets the statics the popups share and serves three videos; the app is in front. */
    static void media() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing both shared settings instances keeps values one test commits from reaching the
        // next.
        VideoSettings.instance = null;
        InputSettings.instance = null;
        // Three video paths of one folder; tests compare them against the VideoView's URI string
        // and use their indexes as gallery positions.
        videos = TestMedia.folder(10000, 20000, 30000);
        // Overlay permission is granted so the service can add its popup window.
        ShadowSettings.setCanDrawOverlays(true);
        process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The app is reported as foreground, which decides what the app button and the expand path
        // do.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static void settings(String key, boolean on) {
        // commit() writes synchronously, so the value is already stored when a service created
        // afterwards reads it.
        VideoSettings.getInstance(app).editor.putBoolean(key, on).commit();
    }

    static List<View> windows() {
        // Every view currently added through the window manager; tests check the popup and overlay
        // against this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static String uri(VideoView v) {
        return shadowOf(v).getVideoURIString();
    }

    static int icon(View v) {
        // The resource id the button's background was inflated from, so icon states are compared
        // as drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void idle() {
        // Runs everything already queued on the main looper, including delayed posts that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the expand button's worker thread posts, until done (at most 5 s). */
    static void poll(BooleanSupplier done) throws InterruptedException {
        // Fifty rounds of 100 ms give the five-second limit; the sleep lets the worker thread run
        // and idle() runs what it posted.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** A second finger comes down and moves away from the first. */
    static void pinch(View popup) {
        // Pointer index 1 is packed into the action bits, so this event is a second pointer going
        // down rather than the first.
        touch(popup, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 100, 100);
        // Five moves, each 40 px further along both axes, take the second point from 140 to 300
        // and widen the gap between the fingers.
        for (int k = 1; k <= 5; k++) {
            touch(popup, MotionEvent.ACTION_MOVE, 10, 10, 100 + 40 * k, 100 + 40 * k);
        }
    }

    /** Play/pause, a seek to the middle, then next and previous from the folder's last video wrap with toasts. */
    static void playSeekAndSteps(VideoView video, View play, SeekBar bar, SeekBar.OnSeekBarChangeListener service,
                                 View next, View previous) {
        // The video plays as soon as the service starts, so the first click pauses it and the
        // second resumes it.
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(play));
        play.performClick();
        assertTrue(video.isPlaying());
        // With a 30000 ms duration, progress 50 is half the bar and the seek lands at 30000 / 2 =
        // 15000 ms.
        shadowOf(video).setDuration(30000);
        bar.setProgress(50);
        // setProgress does not call the tracking callbacks, so the test calls them on the service,
        // which acts as the bar's listener.
        service.onStartTrackingTouch(bar);
        service.onStopTrackingTouch(bar);
        assertEquals(15000, video.getCurrentPosition());
        // Starting at videos[2], next wraps to videos[0] with a toast, and previous from videos[0]
        // wraps back to videos[2].
        next.performClick();
        assertEquals(videos[0], uri(video));
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        previous.performClick();
        assertEquals(videos[2], uri(video));
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
    }

    /** From the folder's last video: repeat none stops at the end, one replays, list wraps to the first. */
    static void repeat(VideoView video, View repeat, View play) {
        // The VideoView's completion listener is taken so the test can end the video at will.
        MediaPlayer.OnCompletionListener end = shadowOf(video).getOnCompletionListener();
        // The first icon marks repeat-none, the mode the test starts in.
        assertEquals(R.drawable.popup_pause_one, icon(repeat));
        // Pausing first shows that in repeat-none the end of the video leaves it stopped and sets
        // the play icon.
        video.pause();
        end.onCompletion(null);
        assertEquals(R.drawable.play_1, icon(play));
        assertFalse(video.isPlaying());
        // One click moves to repeat-one: the end restarts the same path and playback resumes.
        repeat.performClick();
        assertEquals(R.drawable.popup_reapeat_one, icon(repeat));
        end.onCompletion(null);
        assertEquals(videos[2], uri(video));
        assertTrue(video.isPlaying());
        // A second click moves to repeat-list: from the last video the end moves on to videos[0].
        repeat.performClick();
        assertEquals(R.drawable.popup_reapeat_list, icon(repeat));
        end.onCompletion(null);
        assertEquals(videos[0], uri(video));
    }

    /**
     * A tap hides the bar, the next shows it until 20 s later; a drag stops at half the screen's
     * sides, the short one across; a pinch grows the popup and its frame.
     */
    static void tapDragAndPinch(View popup, View bar, WindowManager.LayoutParams params, int shortSide, int longSide,
                                View frame) {
        // The first tap hides the bar and the second shows it; each round idles one second so the
        // delayed posts of the tap run.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            touch(popup, MotionEvent.ACTION_DOWN, 130, 70);
            touch(popup, MotionEvent.ACTION_UP, 130, 70);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(visibility, bar.getVisibility());
        }
        // Twenty seconds after the bar was shown, the delayed hide has run and the bar is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, bar.getVisibility());
        touch(popup, MotionEvent.ACTION_DOWN, 10, 10);
        // The move of (+2000, -2000) goes far past the screen, so the position is clamped to half
        // the short side for x and minus half the long side for y.
        touch(popup, MotionEvent.ACTION_MOVE, 2010, -1990);
        assertEquals(shortSide / 2, params.x);
        assertEquals(-longSide / 2, params.y);
        pinch(popup);
        // 260 is the starting width the gallery test sees, so any larger width means the pinch
        // grew the popup.
        assertTrue(params.width > 260);
        // The frame's width follows the window's, so the video and the window keep the same size.
        assertEquals(params.width, frame.getLayoutParams().width);
    }

    /**
     * With an .srt beside the video it shows once prepared; the first text track is selected, also
     * behind a metadata track, the dialog picks the other, whose timed text shows, and "Disable"
     * hides it.
     */
    static void subtitles(VideoView video, MediaPlayer.OnInfoListener service, View button, TextView srt, TextView text) {
        // Firing prepared lets the service load the .srt, and idle() runs the update that shows
        // its first cue.
        Player player = TestMedia.prepare(video);
        idle();
        assertEquals(View.VISIBLE, srt.getVisibility());
        assertEquals("Hello", srt.getText().toString());
        // a metadata track ahead of the text tracks
        player.tracks = new MediaPlayer.TrackInfo[]{track(1, "und"), track(2, "und"), track(5, "und"), track(3, "en"), track(3, "fr")};
        service.onInfo(player, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        // Index 3 is the first text track; the metadata track at index 2 is skipped.
        assertEquals(3, player.selected);
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists Disable and then the text tracks, numbered from 1, with their
        // languages; item 2 is the fr track at index 4.
        assertEquals("[Disable, Track 1 - [en], Track 2 - [fr]]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(4, player.selected);
        // The timed-text listener is read from the player's field, since the service sets it on
        // the player itself.
        MediaPlayer.OnTimedTextListener timed = ReflectionHelpers.getField(player, "mOnTimedTextListener");
        timed.onTimedText(player, new TimedText("Bonjour", null));
        assertEquals("Bonjour", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        button.performClick();
        // Item 0, Disable, hides the timed text view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, text.getVisibility());
    }

    /**
     * With "InternalSubtitle" on: a mute tap, then a new load (next, or the tap's own reload):
     * once prepared the bars show again, the video's timed text shows and the mute holds.
     */
    static void muteKeepsThePrepare(VideoView video, View mute, View next, View bar, TextView text) {
        TestMedia.prepare(video);
        mute.performClick();
        // With next null, the mute tap's own reload is the new load; otherwise next is clicked,
        // with a prepare first.
        if (next != null) {
            TestMedia.prepare(video);
            next.performClick();
        }
        // Hiding the bar first proves that the next prepare shows it again.
        bar.setVisibility(View.GONE);
        Player player = TestMedia.prepare(video);
        // A left volume of 0 on the player from the newest prepare shows the mute carried over to
        // the new load.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.mute_blue_60, icon(mute));
        assertEquals(View.VISIBLE, bar.getVisibility());
        MediaPlayer.OnTimedTextListener timed = ReflectionHelpers.getField(player, "mOnTimedTextListener");
        timed.onTimedText(player, new TimedText("Bonjour", null));
        assertEquals("Bonjour", text.getText().toString());
    }

    /** A ringing call pauses the video, its end resumes it; a video the user paused stays paused. */
    static void call(VideoView video, View play) {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call-state change reaches the listener the service registered, so the video
        // pauses at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(play));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());
        // The user pauses before the second call; ringing and idle must then leave the video
        // paused.
        play.performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(video.isPlaying());
    }

    /**
     * However the service ends, its popup leaves the screen, its progress updates stop and calls
     * no longer reach its video.
     */
    static void endsWithNothingLeft(ServiceController<?> service, View popup, VideoView video, Handler updates,
                                    Runnable progress) {
        // While running, the popup is on screen and the progress runnable is queued on the
        // handler.
        assertTrue(windows().contains(popup) && updates.hasCallbacks(progress));
        // The video is started before the destroy, so a pause caused by the later ring would show
        // a listener still registered.
        video.start();
        service.destroy();
        assertFalse(windows().contains(popup) || updates.hasCallbacks(progress));
        shadowOf((TelephonyManager) video.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Still playing after the ring, so the service's call listener is gone.
        assertTrue(video.isPlaying());
    }

    /** The platform refuses a seek or start on a player that could not prepare. */
    static void strictPlayersAndNoSoundIn(String path) {
        // Every player created from now on fails the test on a call made in a state the platform
        // refuses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Setting this path as a data source throws IOException, so no player can prepare it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException());
    }

    /** Minimizing to a sound the platform cannot decode says so and stops the service. */
    static void noSoundToMinimizeTo(Service service, View minimize) {
        minimize.performClick();
        assertTrue(ShadowToast.showedToast("Audio Format Not Supported in background for this video."));
        // The service stops itself after the toast.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Both subtitle settings on, and an .srt beside the video. */
    static void srt(String video) throws IOException {
        // Both settings must be on for subtitles to load.
        settings("Subtitle", true);
        settings("InternalSubtitle", true);
        // The .srt takes the video's name with the .mp4 suffix swapped; its single cue shows
        // "Hello" from 0 to 5 s.
        try (FileWriter w = new FileWriter(video.replace(".mp4", ".srt"))) {
            w.write("1\n00:00:00,000 --> 00:00:05,000\nHello\n\n");
        }
    }

    /**
     * Kept so a test can destroy the same service later or check its lifecycle.
     */
    ServiceController<Defaultserv> controller;

    Defaultserv start(Intent intent) {
        // Creates the service and delivers one start command with startId 1.
        controller = Robolectric.buildService(Defaultserv.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    Defaultserv fromGallery(int index) {
        // The service reads the gallery's selected index and last input to choose the video, and
        // the popup mode from the extra.
        GalleryAdapter.selectedIndex = index;
        GalleryActivityNew.lastInputType = videos[index];
        return start(new Intent(app, Defaultserv.class).putExtra("mode", "popup"));
    }

    @Before
    public void setUp() throws Exception {
        media();
        // Defaultserv's static state outlives a service, so it is cleared before each test.
        Defaultserv.playerMode = 0;
        Defaultserv.repeatMode = 0;
        Defaultserv.currentPath = null;
        Defaultserv.instance = null;
        Defaultserv.audioFailed = false;
    }

    @Test
    public void galleryPopupPlaysPausesSeeksAndStepsThroughTheFolder() throws Exception {
        Defaultserv s = fromGallery(2);
        assertTrue(windows().contains(s.popupView));
        assertEquals(videos[2], uri(s.videoView));
        assertTrue(s.videoView.isPlaying());
        // Prepared, the popup takes its starting width of 260.
        TestMedia.prepare(s.videoView);
        assertEquals(260, s.windowParams.width);
        playSeekAndSteps(s.videoView, s.playButton, s.seekBar, s, s.forwardButton, s.backwardButton);
    }

    @Test
    public void repeatCyclesItsIconsAndRulesTheEndOfAVideo() throws Exception {
        Defaultserv s = fromGallery(2);
        repeat(s.videoView, s.shuffleButton, s.playButton);
    }

    @Test
    public void tapHidesAndShowsTheBarsThatHideAfter20sAndDragAndPinchMoveAndGrowIt() throws Exception {
        Defaultserv s = fromGallery(0);
        TestMedia.prepare(s.videoView);
        idle();
        tapDragAndPinch(s.popupView, s.topLayout, s.windowParams, s.baseHeight, s.maxWidth, s.videoFrame);
    }

    @Test
    public void expandFillsTheScreenAndTheHomeKeyBringsThePopupBack() throws Exception {
        Defaultserv s = fromGallery(0);
        TestMedia.prepare(s.videoView);
        s.fullscreenButton.performClick();
        // Expanding runs on a worker thread, so the test waits until full_screen is set.
        poll(() -> s.full_screen);
        assertTrue(s.full_screen);
        assertTrue(windows().contains(s.controller.overlayView));
        assertEquals(s.maxWidth, s.windowParams.width);
        assertEquals(R.drawable.screen_zoomout2, icon(s.fullscreenButton));
        assertTrue(s.playButton.isClickable());

        // The close-system-dialogs broadcast with reason "homekey" is how the service sees the
        // Home key; it undoes the expansion.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertFalse(s.full_screen);
        assertFalse(windows().contains(s.controller.overlayView));
        assertEquals(260, s.windowParams.width);
    }

    @Test
    public void subtitlesShowTheSrtBesideTheVideoAndTheTextTrackChosen() throws Exception {
        srt(videos[0]);
        Defaultserv s = fromGallery(0);
        subtitles(s.videoView, s, s.subtitleButton, s.subtitleView, s.subtitleText);
    }

    @Test
    public void muteHoldsForTheNextVideoWhichKeepsItsOwnPrepare() throws Exception {
        settings("InternalSubtitle", true);
        Defaultserv s = fromGallery(0);
        muteKeepsThePrepare(s.videoView, s.popupButton, s.forwardButton, s.bottomLayout, s.subtitleText);
    }

    @Test
    public void minimizedWithoutBackgroundSoundItReturnsFromItsNotificationWhereItWas() throws Exception {
        // With background play off, minimizing removes the popup and stops the service instead of
        // playing sound.
        settings("backgroundplayingPopop", false);
        Defaultserv s = fromGallery(1);
        // The 7000 ms position must survive the round trip through the notification.
        s.videoView.seekTo(7000);
        s.minimizeButton.performClick();
        assertFalse(windows().contains(s.popupView));
        assertTrue(shadowOf(s).isStoppedBySelf());
        // Notification id 4 is the one the minimized service leaves behind.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        Intent back = shadowOf(n.contentIntent).getSavedIntent();

        // The notification's intent opens StartDefaultService, which starts the service again and
        // finishes at once.
        StartDefaultService trampoline = Robolectric.buildActivity(StartDefaultService.class, back).setup().get();
        assertTrue(trampoline.isFinishing());
        Defaultserv again = start(shadowOf(trampoline).getNextStartedService());
        assertTrue(windows().contains(again.popupView));
        assertEquals(videos[1], uri(again.videoView));
        assertEquals(7000, again.videoView.getCurrentPosition());
        // The restarted service records player mode 3.
        assertEquals(3, Defaultserv.playerMode);
    }

    @Test
    public void fromTheFullScreenPlayerItGoesOnAtItsPositionAndRepeatMode() throws Exception {
        MainActivity.videoPath = videos[1];
        // The service reads the full-screen player's static path and VideoView, so both are set
        // before it starts.
        MainActivity.videoView = new VodView(app, null);
        MainActivity.videoView.seekTo(4000);
        // repeatCounter 2 selects repeat-list, which shows the list icon.
        Defaultserv s = start(new Intent(app, Defaultserv.class).putExtra("mode", "fullscreen").putExtra("repeatCounter", 2));
        assertEquals(videos[1], uri(s.videoView));
        assertEquals(4000, s.videoView.getCurrentPosition());
        assertEquals(R.drawable.popup_reapeat_list, icon(s.shuffleButton));
    }

    @Test
    public void theAppButtonOpensTheLauncherOnlyFromTheBackground() throws Exception {
        Defaultserv s = fromGallery(0);
        s.appButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only once the process is cached does the app button start the launcher.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        s.appButton.performClick();
        assertEquals(LauncherActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorReloadsA1080pVideoOnceThenMovesOn() throws Exception {
        Defaultserv s = fromGallery(1);
        // A height of 1080 makes the first error reload the same path; a second error moves on to
        // videos[2].
        s.videoHeight = 1080;
        shadowOf(s.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals(videos[1], uri(s.videoView));
        shadowOf(s.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals(videos[2], uri(s.videoView));
    }

    @Test
    public void aCallPausesTheVideoAndOnceStoppedNothingIsLeft() throws Exception {
        Defaultserv s = fromGallery(0);
        call(s.videoView, s.playButton);
        // The service's own handler and progress runnable show that the destroy removed the
        // pending updates.
        endsWithNothingLeft(controller, s.popupView, s.videoView, s.uiHandler, s.progressRunnable);
    }

    @Test
    public void soundThePlatformCannotDecodeEndsTheBackgroundPlayAndItsPlayer() throws Exception {
        strictPlayersAndNoSoundIn(videos[1]);
        Defaultserv s = fromGallery(1);
        noSoundToMinimizeTo(s, s.minimizeButton);
        // Destroying the service also ends its audio player.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(s.audioPlayer).getState());
    }

    @Test
    public void aNextSoundThePlatformCannotDecodeEndsTheBackgroundPlay() throws Exception {
        strictPlayersAndNoSoundIn(videos[2]);
        // Repeat mode 2 is repeat-list, so the end of videos[1]'s sound moves on to videos[2],
        // whose sound cannot load.
        Defaultserv.repeatMode = 2;
        Defaultserv s = fromGallery(1);
        s.minimizeButton.performClick();
        assertTrue(s.audioPlayer.isPlaying());
        // Completion of the first sound triggers loading the next one, which fails and stops the
        // service with the toast.
        shadowOf(s.audioPlayer).invokeCompletionListener();
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void closeRemovesThePopupAndStops() throws Exception {
        Defaultserv s = fromGallery(0);
        // Close removes the popup, clears the static instance and path, sets the gallery's state
        // to 1 and stops the service.
        s.closeButton.performClick();
        assertFalse(windows().contains(s.popupView));
        assertNull(Defaultserv.instance);
        assertNull(Defaultserv.currentPath);
        assertEquals(1, GalleryActivityNew.defaultservState);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
