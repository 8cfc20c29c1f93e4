/*
 * Drives serv3, the third popup player, under Robolectric the way the gallery or the full-screen
 * player would start it. Each test then acts on its views and listeners and checks the window
 * list, the playing URI, notifications and the static slot flags of GalleryActivityNew. start and
 * fromGallery keep the controller, so later steps can deliver another intent to the same instance.
 * Most behaviour checks are shared routines statically imported from DefaultservTest and fed with
 * serv3's own fields. setUp first resets the shared media and then the static state serv3 keeps
 * between runs.
 */
package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import app.gallery.GalleryAdapter;
import app.launcher2.LauncherActivity2;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static com.quameto.VAO_service.DefaultservTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Serv3Test {

    /**
     * Kept from the last start so a test can deliver another command to the same running service,
     * or hand it to the shared stop check.
     */
    ServiceController<serv3> controller;

    serv3 start(Intent intent) {
        // create runs onCreate and startCommand(0, 1) delivers the intent with no flags as start
        // id 1, so the popup exists and plays before the test reads any field; tests that
        // re-deliver to a still running instance use start id 2.
        controller = Robolectric.buildService(serv3.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    serv3 fromGallery(int index) {
        // The gallery leaves the tapped index and its path in these statics rather than in the
        // intent, so both must be set before the service starts; only the popup mode travels as an
        // extra.
        GalleryAdapter.selectedIndex = index;
        GalleryActivityNew.lastInputType = videos[index];
        return start(new Intent(app, serv3.class).putExtra("mode", "popup"));
    }

    @Before
    public void setUp() throws Exception {
        // serv3's static fields outlive a test in the same process, so they are reset after the
        // shared media setup; a repeat value, path or instance left by one test would otherwise
        // leak into the next.
        DefaultservTest.media();
        serv3.playerMode = 0;
        serv3.repeatValue = 0;
        serv3.currentPath = null;
        serv3.instance = null;
        serv3.audioOnly = false;
        // Marks serv3 as the next free slot with two popups already counted, so the
        // gallery-started popup is the third and closing it must bring the count back to 1.
        GalleryActivityNew.serv3Next = true;
        GalleryActivityNew.popupCount = 2;
    }

    @Test
    public void galleryPopupTakesTheThirdSlotAndCloseFreesIt() throws Exception {
        serv3 s = fromGallery(0);
        // Starting takes the slot: the flag drops so the next gallery tap does not pick serv3
        // again.
        assertFalse(GalleryActivityNew.serv3Next);
        assertTrue(windows().contains(s.popup));
        assertEquals(videos[0], uri(s.videoView));
        assertTrue(s.videoView.isPlaying());
        // Close must undo all that start set up: remove the window, give the slot back, lower the
        // count from 2 to 1, clear the static instance and path, and stop the service itself.
        s.close.performClick();
        assertFalse(windows().contains(s.popup));
        assertTrue(GalleryActivityNew.serv3Next);
        assertEquals(1, GalleryActivityNew.popupCount);
        assertNull(serv3.instance);
        assertNull(serv3.currentPath);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void galleryPopupPlaysPausesSeeksAndStepsThroughTheFolder() throws Exception {
        serv3 s = fromGallery(2);
        TestMedia.prepare(s.videoView);
        // The popup opens at its default width of 260 px before any resize.
        assertEquals(260, s.params.width);
        // The forward button handed to the shared play, seek and stepping check is the field named
        // serveNextVideo.
        playSeekAndSteps(s.videoView, s.playButton, s.seekBar, s, s.serveNextVideo, s.backwardButton);
    }

    @Test
    public void repeatCyclesItsIconsAndRulesTheEndOfAVideo() throws Exception {
        serv3 s = fromGallery(2);
        repeat(s.videoView, s.shuffle, s.playButton);
    }

    @Test
    public void fromTheFullScreenPlayerItGoesOnAtItsPositionAndRepeatMode() throws Exception {
        // The full-screen player hands over through MainActivity's static path and view, here
        // seeked to 4000 ms, and the intent carries its repeat counter; the popup must resume the
        // same file at the same position.
        MainActivity.videoPath = videos[1];
        MainActivity.videoView = new VodView(app, null);
        MainActivity.videoView.seekTo(4000);
        serv3 s = start(new Intent(app, serv3.class).putExtra("mode", "fullscreen").putExtra("repeatCounter", 2));
        assertEquals(videos[1], uri(s.videoView));
        assertEquals(4000, s.videoView.getCurrentPosition());
        assertTrue(s.videoView.isPlaying());
        // Repeat counter 2 shows the repeat-list icon, the state ServTest reaches with two presses
        // of the repeat button from none.
        assertEquals(R.drawable.popup_reapeat_list, icon(s.shuffle));
    }

    @Test
    public void tapHidesAndShowsTheBarsThatHideAfter20sAndDragAndPinchMoveAndGrowIt() throws Exception {
        serv3 s = fromGallery(0);
        TestMedia.prepare(s.videoView);
        idle();
        // The display's smaller and larger sides bound the drag and pinch checks.
        tapDragAndPinch(s.popup, s.upLayout, s.params, s.displayMinSide, s.displayMaxSide, s.relativeLayout);
    }

    @Test
    public void expandFillsTheScreenAndTheHomeKeyBringsThePopupBack() throws Exception {
        serv3 s = fromGallery(0);
        TestMedia.prepare(s.videoView);
        // With the process marked cached, the fullscreen switch cannot finish yet: the launcher
        // activity starts and the play button stays locked.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        s.fullscreenplayer.performClick();
        assertEquals(LauncherActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(s.playButton.isClickable());
        // Raising the process to foreground lets the switch complete; poll waits for the
        // fullscreen flag instead of a fixed delay, after which the overlay view is added and the
        // popup spans displayMaxSide.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        poll(() -> s.fullscreen);
        assertTrue(windows().contains(s.mediaHelper.overlayView));
        assertEquals(s.displayMaxSide, s.params.width);
        assertEquals(R.drawable.screen_zoomout2, icon(s.fullscreenplayer));
        assertTrue(s.playButton.isClickable());

        // The home key arrives as a close-system-dialogs broadcast with reason homekey; idle lets
        // the receiver run, which brings back the 260 px popup and removes the overlay.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertFalse(s.fullscreen);
        assertFalse(windows().contains(s.mediaHelper.overlayView));
        assertEquals(260, s.params.width);
        assertEquals(R.drawable.screen_zoomin_popup, icon(s.fullscreenplayer));
    }

    @Test
    public void subtitlesShowTheSrtBesideTheVideoAndTheTextTrackChosen() throws Exception {
        // The subtitle file is written beside the first video before the start, so it is there
        // when the popup loads that file.
        srt(videos[0]);
        serv3 s = fromGallery(0);
        subtitles(s.videoView, s, s.caption, s.subtitleView, s.subtitleText);
    }

    @Test
    public void muteHoldsForTheNextVideoWhichKeepsItsOwnPrepare() throws Exception {
        // With internal subtitles on, the shared mute check also covers the subtitle text view
        // across the step to the next video.
        settings("InternalSubtitle", true);
        serv3 s = fromGallery(0);
        muteKeepsThePrepare(s.videoView, s.popupButton, s.serveNextVideo, s.bottomLayout, s.subtitleText);
    }

    @Test
    public void minimizedWithoutBackgroundSoundItReturnsFromItsNotificationWhereItWas() throws Exception {
        // With background playing off, minimize stops the service and leaves only a plain
        // notification, id 3, to come back through.
        settings("backgroundplayingPopop", false);
        serv3 s = fromGallery(1);
        s.videoView.seekTo(7000);
        s.minimize.performClick();
        assertFalse(windows().contains(s.popup));
        assertTrue(shadowOf(s).isStoppedBySelf());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);

        // The notification opens the StartService3 activity, which starts the service again; start
        // builds a new instance from that intent because the first one stopped itself.
        StartService3 trampoline = Robolectric.buildActivity(StartService3.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        serv3 again = start(shadowOf(trampoline).getNextStartedService());
        assertTrue(windows().contains(again.popup));
        assertEquals(videos[1], uri(again.videoView));
        assertEquals(7000, again.videoView.getCurrentPosition());
        // The reopened popup gets back the file, the 7000 ms position and the track index 1 it had
        // when minimized.
        assertEquals(1, again.currentTrackIndex);
        assertEquals(3, serv3.playerMode);
    }

    @Test
    public void onceStoppedNothingIsLeft() throws Exception {
        serv3 s = fromGallery(0);
        // The controller, window, video and the progress handler with its update task go to the
        // shared check of what remains once the service is stopped.
        endsWithNothingLeft(controller, s.popup, s.videoView, s.progressHandler, s.mUpdateTimeTask);
    }

    @Test
    public void aCallPausesTheVideoAndAnErrorMovesOnUntilTheFolderEnds() throws Exception {
        serv3 s = fromGallery(1);
        call(s.videoView, s.playButton);
        // A 1080-high video gets one reload of the same file on its first error; the second error
        // moves to index 2, and an error on that last file removes the popup, clears the path and
        // stops the service.
        s.videoHeight = 1080;
        shadowOf(s.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals(videos[1], uri(s.videoView));
        shadowOf(s.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals(videos[2], uri(s.videoView));
        assertTrue(s.videoView.isPlaying());
        shadowOf(s.videoView).getOnErrorListener().onError(null, 1, 0);
        assertFalse(windows().contains(s.popup));
        assertNull(serv3.currentPath);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void minimizedToSoundThePlatformCannotDecodeItStops() throws Exception {
        // The second video is given no sound the platform can decode before the start, so
        // minimizing has no sound to carry on with.
        strictPlayersAndNoSoundIn(videos[1]);
        serv3 s = fromGallery(1);
        noSoundToMinimizeTo(s, s.minimize);
    }

    @Test
    public void minimizedToBackgroundSoundItReturnsFromItsNotificationWhereTheSoundWas() throws Exception {
        serv3 s = fromGallery(1);
        TestMedia.prepare(s.videoView);
        s.videoView.seekTo(5000);
        s.minimize.performClick();
        idle();
        assertFalse(windows().contains(s.popup));
        // The background MediaPlayer mp takes over at the video's position, within 100 ms, under
        // foreground notification 33.
        assertTrue(s.mp.isPlaying());
        assertEquals(5000, s.mp.getCurrentPosition(), 100);
        assertEquals(33, shadowOf(s).getLastForegroundNotificationId());
        Intent back = shadowOf(shadowOf(s).getLastForegroundNotification().contentIntent).getSavedIntent();

        StartService3 trampoline = Robolectric.buildActivity(StartService3.class, back).setup().get();
        // The trampoline activity finishes at once after forwarding the start.
        assertTrue(trampoline.isFinishing());
        // The service is still running, so the forwarded intent reaches the same instance as start
        // id 2; the popup is added back near the sound's position with playerMode set to 3.
        controller.withIntent(shadowOf(trampoline).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(s.popup));
        assertEquals(videos[1], uri(s.videoView));
        assertEquals(5000, s.videoView.getCurrentPosition(), 100);
        assertEquals(3, serv3.playerMode);
    }

    @Test
    public void theAppButtonOpensTheGalleryOrAsksForTheOverlayPermission() throws Exception {
        serv3 s = fromGallery(0);
        s.appButton.performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("single", gallery.getStringExtra("flag"));
        assertEquals("video", gallery.getStringExtra("inputType"));

        // Without the overlay permission the button shows a dialog attached to the popup's window
        // instead; its negative button opens the system overlay permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        s.appButton.performClick();
        ServTest.overPopup(ShadowAlertDialog.getLatestAlertDialog(), s.popup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

}
