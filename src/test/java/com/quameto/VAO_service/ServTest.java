/*
 * Covers serv, the first popup player: each test starts it as the gallery or the full player
 * would, clicks the views of the window it adds and checks playback, layout and notifications
 * through Robolectric shadows. media resets the static state the popups share and creates a
 * three-video folder, and galleryTap sets what the gallery leaves behind. touch, click, idle and
 * prepare drive input and the paused main looper. start keeps the controller, service, popup and
 * video for the test and fixes the duration at 10000 ms, which the seek and label checks rely on.
 * overPopup is also used by Serv3Test.
 */
package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.TextView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static cr.popupvideo.popupplayer.videopopup.TestMedia.track;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popup player serv, started as the gallery and the full player start it; its controls are
 * clicked on the window that it adds.
 */
@RunWith(RobolectricTestRunner.class)
public class ServTest {
    /**
     * Static so the static helpers can reach it; media sets it before any start.
     */
    static Application app;
    /**
     * Paths of the three test videos in folder order; indexes 0 to 2 are the values given to
     * GalleryAdapter.selectedIndex, and stepping wraps between the first and last.
     */
    static List<String> paths;
    /**
     * Kept so a later intent can be delivered to the same running service or handed to the shared
     * stop check.
     */
    ServiceController<serv> controller;
    serv service;
    View popup;
    VodView video;

    /** Three videos in one folder, listed in the gallery; no popup running. */
    static void media() throws Exception {
        // The settings singletons are cleared so they are rebuilt for this test's application; the
        // slot flags make serv the next free popup with a count of 1, which close later brings to
        // 0.
        app = RuntimeEnvironment.getApplication();
        VideoSettings.instance = null;
        InputSettings.instance = null;
        GalleryActivityNew.servNext = true;
        GalleryActivityNew.serv2Next = false;
        GalleryActivityNew.serv3Next = false;
        GalleryActivityNew.popupCount = 1;
        // TestMedia.folder creates the videos in one folder; their order here is the order the
        // popup steps through.
        paths = Arrays.asList(TestMedia.folder(10000, 10000, 10000));
    }

    /** What the gallery sets before it starts a popup on the video at index. */
    static Intent galleryTap(Class<?> cls, int index) {
        // Both statics must be set before start, since the service reads the tapped path and index
        // from them.
        GalleryActivityNew.lastInputType = paths.get(index);
        GalleryAdapter.selectedIndex = index;
        return new Intent(app, cls).putExtra("mode", "popup");
    }

    static List<View> windows() {
        // Every view added through the application's window manager; a popup counts as shown only
        // while it is in this list.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static Player prepare(VodView video) {
        Player player = TestMedia.prepare(video);
        // Runs the tasks already due on the main looper, so work posted by the prepare is done
        // before the caller checks anything.
        idle(0);
        return player;
    }

    static void idle(int millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then; this
        // is how timers such as the bar hide fire in tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View popup, int id) {
        // idle(0) runs anything the click listener posted.
        popup.findViewById(id).performClick();
        idle(0);
    }

    /** The permission dialog is a panel of the popup's own window. */
    static void overPopup(AlertDialog dialog, View popup) {
        // The dialog must be a panel window attached by token to the popup's own window, which
        // also requires the popup to have a token at all.
        assertEquals(1003, dialog.getWindow().getAttributes().type);
        assertNotNull(popup.getWindowToken());
        assertEquals(popup.getWindowToken(), dialog.getWindow().getAttributes().token);
    }

    static int icon(View popup, int id) {
        // The shown icon is identified by the drawable resource its background was created from,
        // so icon changes can be asserted by resource id.
        return shadowOf(popup.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static boolean controlsShown(View popup) {
        // Both bars count only if shown; isShown also requires every parent to be visible.
        return popup.findViewById(R.id.bottom_layout).isShown() && popup.findViewById(R.id.up_layout).isShown();
    }

    /** A touch of one or more fingers at x, y pairs. */
    static void touch(View popup, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // Each x, y pair becomes one pointer whose id is its index, and an odd trailing value is
        // dropped by the integer division; touch(popup, ACTION_MOVE, 250, 300, 550, 300) builds a
        // two-pointer move with the fingers 300 px apart.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are equal, precision is 1 and all meta, button, device, edge,
        // source and flag values are 0; dispatchTouchEvent lets the popup's own touch handling see
        // it as on a device.
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Puts the app in the background for PlayerUtils; the test brings it back through the result. */
    static ActivityManager.RunningAppProcessInfo inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // A single process entry for the app's own package, so a lookup by package name finds
        // exactly this one.
        process.importance = 400;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        return process;
    }

    static WindowManager.LayoutParams params(View view) {
        // Popup windows are added with WindowManager.LayoutParams, so the cast holds for the popup
        // and the overlay view alike.
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Before
    public void setUp() throws Exception {
        // serv's statics survive between tests, so restore state, repeat mode, path, saved
        // position and the background flag go back to their starting values after media.
        media();
        serv.restoreState = 0;
        serv.repeatMode = 0;
        serv.currentPath = null;
        serv.savedPosition = 0;
        serv.backgroundPlayback = false;
    }

    void start(Intent intent) {
        controller = Robolectric.buildService(serv.class, intent).create().startCommand(0, 1);
        service = controller.get();
        popup = service.popupView;
        video = popup.findViewById(R.id.videoView);
        // With a 10000 ms duration, seek-bar progress 50 maps to 5000 ms and the max-position
        // label reads 0:10.
        shadowOf(video).setDuration(10000);
    }

    @Test
    public void galleryTapShowsThePopupPlayingWithItsNotification() {
        start(galleryTap(serv.class, 1));
        assertTrue(windows().contains(popup));
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        prepare(video);
        // A second of ticks lets the label pick up the prepared duration.
        idle(1000);
        assertEquals("0:10", ((TextView) popup.findViewById(R.id.mplayer_maxpos)).getText().toString());
        assertEquals(service.dpToPx(260), params(popup).width);
        // Height follows the 1280x720 aspect from the width: if dpToPx(260) gives 260, the height
        // is (int)(260 / 1.7778) = 146.
        assertEquals((int) (service.dpToPx(260) / (1280f / 720)), params(popup).height);
        assertTrue(controlsShown(popup));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The next gallery tap goes to serv2
        assertFalse(GalleryActivityNew.servNext);
        assertTrue(GalleryActivityNew.serv2Next);
    }

    @Test
    public void mainActivityHandsItsVideoOnAtItsPosition() {
        MainActivity.videoPath = paths.get(2);
        MainActivity.videoView = new VodView(app, null);
        MainActivity.videoView.seekTo(4000);
        start(new Intent(app, serv.class).putExtra("mode", "fullscreen").putExtra("repeatCounter", 2));
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        assertEquals(4000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // Repeat counter 2 selects repeat list, the icon the next test reaches with two presses.
        assertEquals(R.drawable.popup_reapeat_list, icon(popup, R.id.suffle_btn));
    }

    @Test
    public void controlsPlaySeekStepAndRepeat() {
        start(galleryTap(serv.class, 0));
        prepare(video);
        // Play toggles: the first press pauses and shows the play icon, the second resumes.
        click(popup, R.id.play_btn);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(popup, R.id.play_btn));
        click(popup, R.id.play_btn);
        assertTrue(video.isPlaying());
        // The seek is applied when the tracked touch stops; progress 50 lands half way through the
        // 10000 ms duration, at 5000 ms.
        service.onStartTrackingTouch(service.seekBar);
        service.seekBar.setProgress(50);
        service.onStopTrackingTouch(service.seekBar);
        assertEquals(5000, video.getCurrentPosition());

        // Stepping wraps both ways with a toast: previous from index 0 goes to 2, next from 2 goes
        // back to 0, and next again reaches 1.
        click(popup, R.id.backword_btn);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
        click(popup, R.id.forword_btn);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        click(popup, R.id.forword_btn);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());

        // Repeat none stops at the end, one replays, list moves on and wraps
        MediaPlayer.OnCompletionListener end = shadowOf(video).getOnCompletionListener();
        // Pausing first makes the end under repeat none observable: the video must stay paused and
        // show the play icon.
        video.pause();
        end.onCompletion(null);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(popup, R.id.play_btn));
        click(popup, R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_one, icon(popup, R.id.suffle_btn));
        // Repeat one restarts the same file, path 1, and plays.
        end.onCompletion(null);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        click(popup, R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_list, icon(popup, R.id.suffle_btn));
        // Repeat list goes from 1 to 2, then wraps from 2 to 0 on the next completion.
        end.onCompletion(null);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        end.onCompletion(null);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        click(popup, R.id.suffle_btn);
        // A third press moves on to a further state with the popup_pause_one icon.
        assertEquals(R.drawable.popup_pause_one, icon(popup, R.id.suffle_btn));
    }

    @Test
    public void tapTogglesTheBarsThatHideAfterTwentySecondsAndDragAndPinchReshape() {
        start(galleryTap(serv.class, 0));
        prepare(video);
        // The bars are still up after 15 s; a tap hides them, another shows them, they are still
        // up 10 s later and gone after 11 s more, so they hide between 10 and 21 s after being
        // shown.
        idle(15000);
        assertTrue(controlsShown(popup));
        touch(popup, MotionEvent.ACTION_DOWN, 130, 60);
        touch(popup, MotionEvent.ACTION_UP, 130, 60);
        idle(1000);
        assertFalse(controlsShown(popup));
        touch(popup, MotionEvent.ACTION_DOWN, 130, 60);
        touch(popup, MotionEvent.ACTION_UP, 130, 60);
        idle(10000);
        assertTrue(controlsShown(popup));
        idle(11000);
        assertFalse(controlsShown(popup));

        touch(popup, MotionEvent.ACTION_DOWN, 130, 60);
        touch(popup, MotionEvent.ACTION_MOVE, 190, 90);
        // A drag from 130,60 to 190,90 moves the window by the finger's delta, to x 60 and y 30.
        assertEquals(60, params(popup).x);
        assertEquals(30, params(popup).y);
        touch(popup, MotionEvent.ACTION_MOVE, 130, 100000);
        // A move far below the screen is clamped: y stops at half of screenWidth.
        assertEquals(service.screenWidth / 2, params(popup).y);

        int width = params(popup).width;
        touch(popup, MotionEvent.ACTION_DOWN, 300, 300);
        // The second finger goes down with pointer index 1 in the action bits, then the fingers
        // spread from 200 to 300 to 400 px apart, which must widen the window.
        touch(popup, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 500, 300);
        touch(popup, MotionEvent.ACTION_MOVE, 250, 300, 550, 300);
        touch(popup, MotionEvent.ACTION_MOVE, 200, 300, 600, 300);
        assertTrue(params(popup).width > width);
    }

    @Test
    public void fullScreenHoldsLandscapeAndTheButtonOrHomeKeyRestoresThePopup() throws Exception {
        start(galleryTap(serv.class, 0));
        prepare(video);
        // Two rounds check that fullscreen can be entered again after leaving it: round 0 leaves
        // by the button, round 1 by the home key.
        for (int round = 0; round < 2; round++) {
            ActivityManager.RunningAppProcessInfo process = inBackground();
            // With the app in the background, fullscreen first launches LauncherActivity2 and
            // locks play until the app comes back.
            click(popup, R.id.fullscreenplayer);
            assertEquals(LauncherActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertFalse(popup.findViewById(R.id.play_btn).isClickable());
            process.importance = 100;
            // The switch completes on playbackThread once the process is foreground; joining it,
            // bounded at 5 s, and then running the looper makes the test wait for that instead of
            // guessing a delay.
            service.playbackThread.join(5000);
            idle(0);
            assertTrue(popup.findViewById(R.id.play_btn).isClickable());
            assertEquals(service.screenWidth, params(popup).width);
            assertEquals(R.drawable.screen_zoomout2, icon(popup, R.id.fullscreenplayer));
            // The overlay asks for orientation 0, the landscape value in ActivityInfo.
            assertEquals(0, params(service.helper.overlayView).screenOrientation);
            if (round == 0) {
                click(popup, R.id.fullscreenplayer);
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                idle(0);
            }
            // Either way out restores the 260 dp popup and the zoom-in icon and removes the
            // overlay window.
            assertEquals(service.dpToPx(260), params(popup).width);
            assertEquals(R.drawable.screen_zoomin_popup, icon(popup, R.id.fullscreenplayer));
            assertFalse(windows().contains(service.helper.overlayView));
        }
    }

    @Test
    public void externalSubtitlesFollowThePlayer() throws Exception {
        VideoSettings.getInstance(app).setSubtitle(true);
        // The .srt takes the video's base name and holds one cue, Hello, from 1 s to 3 s.
        try (FileWriter out = new FileWriter(paths.get(0).replace(".mp4", ".srt"))) {
            out.write("1\n00:00:01,000 --> 00:00:03,000\nHello\n");
        }
        start(galleryTap(serv.class, 0));
        Player player = prepare(video);
        TextView subtitles = popup.findViewById(R.id.subs_box);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        // Moving the fake player's position and idling 200 ms lets the subtitle update read it:
        // 1500 ms is inside the cue, while 4500 ms is after it and clears the text.
        player.position = 1500;
        idle(200);
        assertEquals("Hello", subtitles.getText().toString());
        player.position = 4500;
        idle(200);
        assertEquals("", subtitles.getText().toString());
    }

    @Test
    public void internalTracksArePickedInTheDialogAndTheChoiceHolds() {
        VideoSettings.getInstance(app).setInternalSubtitle(true);
        start(galleryTap(serv.class, 0));
        Player player = prepare(video);
        // Five tracks; the two passed 3 first are en at index 3 and fr at index 4, and in the
        // dialog item 0 turns subtitles off, so item 2 is the fr track.
        player.tracks = new MediaPlayer.TrackInfo[]{track(1, "und"), track(2, "und"), track(5, "und"), track(3, "en"), track(3, "fr")};
        // The info listener is read by reflection from VodView's private field, so the test can
        // fire info events as the player would.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        // The first info event selects index 3, the first track passed 3, and shows the subtitle
        // button.
        info.onInfo(player, 3, 0);
        assertEquals(3, player.selected);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.subtitle_btn).getVisibility());
        click(popup, R.id.subtitle_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Track 2 - [fr]", dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(4, player.selected);
        // A later info event keeps the choice made in the dialog instead of selecting again.
        info.onInfo(player, 701, 0);
        assertEquals(4, player.selected);
        click(popup, R.id.subtitle_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, popup.findViewById(R.id.SubtitleTextView).getVisibility());
    }

    @Test
    public void volumeButtonRestartsMutedAndTheMuteHoldsForTheNextVideo() {
        start(galleryTap(serv.class, 0));
        prepare(video);
        video.seekTo(3000);
        // Toggling volume restarts playback muted: the 3000 ms position and the playing state
        // survive, and the new prepare gets left volume 0.
        click(popup, R.id.popup_btn);
        assertEquals(3000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        Player player = prepare(video);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.mute_blue_60, icon(popup, R.id.popup_btn));
        // The mute carries over to the next file, and the re-prepare leaves the size and the bars
        // as they were.
        click(popup, R.id.forword_btn);
        player = prepare(video);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(service.dpToPx(260), params(popup).width);
        assertTrue(controlsShown(popup));
        // Unmuting prepares again with sound and shows the volume icon.
        click(popup, R.id.popup_btn);
        player = prepare(video);
        assertEquals(100f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.volume_icon, icon(popup, R.id.popup_btn));
    }

    @Test
    public void minimizeToSoundThePlatformCannotDecodeStops() {
        // The second video has no sound the platform can decode, so minimizing to background audio
        // must stop instead.
        DefaultservTest.strictPlayersAndNoSoundIn(paths.get(1));
        start(galleryTap(serv.class, 1));
        DefaultservTest.noSoundToMinimizeTo(service, popup.findViewById(R.id.minimize));
    }

    @Test
    public void minimizeHandsTheSoundToTheBackgroundAndTheNotificationBringsThePopupBack() {
        start(galleryTap(serv.class, 1));
        prepare(video);
        video.seekTo(3000);
        // Minimize removes the window, hands playback to audioPlayer and posts foreground
        // notification 11.
        click(popup, R.id.minimize);
        assertFalse(windows().contains(popup));
        assertTrue(service.audioPlayer.isPlaying());
        assertEquals(11, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification opens StartService, which starts serv again; the service is still
        // running, so the intent reaches the same instance as start id 2, and the position is at
        // least 3000 ms because the sound kept playing.
        Robolectric.buildActivity(StartService.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(popup));
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.getCurrentPosition() >= 3000);
        assertTrue(video.isPlaying());
    }

    @Test
    public void minimizeWithoutBackgroundPlayLeavesANotificationThatReopensThePopup() {
        // With background playing written off through the editor, minimize stops the service and
        // posts plain notification 1.
        VideoSettings.getInstance(app).editor.putBoolean("backgroundplayingPopop", false).commit();
        VideoSettings.getInstance(app).setSubtitle(true);
        start(galleryTap(serv.class, 1));
        prepare(video);
        video.seekTo(3000);
        click(popup, R.id.minimize);
        assertFalse(windows().contains(popup));
        assertTrue(shadowOf(service).isStoppedBySelf());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Subtitles are switched off before reopening; subtitlesOn still being true shows the
        // popup restores its minimized state rather than reading the setting again.
        VideoSettings.getInstance(app).setSubtitle(false);
        Robolectric.buildActivity(StartService.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        // A fresh instance, since the old one stopped itself.
        start(shadowOf(app).getNextStartedService());
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertEquals(3000, video.getCurrentPosition());
        assertEquals(1, service.currentIndex);
        assertTrue(service.subtitlesOn);
    }

    @Test
    public void appButtonOpensTheGalleryOrAsksForTheOverlayPermission() {
        start(galleryTap(serv.class, 0));
        // With overlay permission, the app button opens the gallery for a single video in popup
        // mode.
        ShadowSettings.setCanDrawOverlays(true);
        click(popup, R.id.app);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("single", gallery.getStringExtra("flag"));
        assertEquals("video", gallery.getStringExtra("inputType"));
        assertEquals("popumode", gallery.getStringExtra("fullscreenmode"));
        ShadowSettings.setCanDrawOverlays(false);
        click(popup, R.id.app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        overPopup(dialog, popup);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void onceStoppedNothingIsLeft() {
        start(galleryTap(serv.class, 0));
        // serv's seek handler and progress runnable go to the shared stop check.
        DefaultservTest.endsWithNothingLeft(controller, popup, video, service.seekHandler, service.progressUpdater);
    }

    @Test
    public void closeFreesTheSlotAndStopsTheService() {
        start(galleryTap(serv.class, 0));
        click(popup, R.id.cross);
        assertFalse(windows().contains(popup));
        assertTrue(GalleryActivityNew.servNext);
        // Close gives back the slot; popupCount drops from 1 to 0.
        assertEquals(0, GalleryActivityNew.popupCount);
        assertNull(serv.currentPath);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aCallPausesAndAnErrorMovesOn() {
        start(galleryTap(serv.class, 1));
        prepare(video);
        DefaultservTest.call(video, popup.findViewById(R.id.play_btn));
        // After the call pauses the video, play resumes it before the error steps.
        click(popup, R.id.play_btn);

        // a 1080p video is reloaded once, then the next one plays
        serv.videoHeight = 1080;
        // Here videoHeight is static on serv: the first error reloads path 1, the second moves to
        // path 2.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        // After an error, previous steps back past the failed video
        click(popup, R.id.backword_btn);
        // Index 1 failed, so previous from 2 lands on 0.
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        // Forcing the last index makes the next error run past the folder's end, which removes the
        // popup and stops the service.
        service.currentIndex = 2;
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertFalse(windows().contains(popup));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
