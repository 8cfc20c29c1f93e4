/*
 * Robolectric tests for AppopenService, the popup player started from the "open with" screen with
 * one file and no playlist. The shared fixture and checks come from DefaultservTest through its
 * static import: media, windows, uri, icon, idle, poll, tapDragAndPinch and the call and mute
 * helpers. setUp rebuilds the media and clears the service's static fields. open() passes the path
 * through VAO_LanchAppstart.videoPath and keeps the controller, so tests can later deliver further
 * intents to the same instance or check that it stopped.
 */
package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.launcher2.LauncherActivity2;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_extra.VAO_LanchAppstart;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static com.quameto.VAO_service.DefaultservTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppopenServiceTest {

    /**
     * Kept between calls so a test can re-deliver an intent, as the trampoline test does, or hand
     * it to endsWithNothingLeft.
     */
    ServiceController<AppopenService> controller;

    /** Started as the "open with" screen starts it, with that screen's path. */
    AppopenService open(int index) {
        // The path is read from this static, so it must be set before create().
        VAO_LanchAppstart.videoPath = videos[index];
        controller = Robolectric.buildService(AppopenService.class, new Intent(app, AppopenService.class))
                .create().startCommand(0, 1);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        // Rebuilds the shared media and fixture from DefaultservTest. The statics below persist
        // across tests and are cleared here.
        DefaultservTest.media();
        AppopenService.launchMode = 0;
        AppopenService.mediaPath = null;
        AppopenService.serviceContext = null;
        AppopenService.audioFallbackFlag = false;
        AppopenService.savedSeekPosition = 0;
    }

    @Test
    public void itPlaysTheOpenedFileWithoutAPlaylist() throws Exception {
        AppopenService s = open(1);
        assertTrue(windows().contains(s.popupView));
        assertEquals(videos[1], uri(s.videoView));
        // A single opened file has no neighbours, so both skip buttons stay hidden.
        assertEquals(View.GONE, s.Bforword.getVisibility());
        assertEquals(View.GONE, s.Bbacword.getVisibility());
        MediaPlayer mp = TestMedia.prepare(s.videoView);
        assertEquals(260, s.popupParams.width);

        s.Bplay.performClick();
        assertFalse(s.videoView.isPlaying());
        s.Bplay.performClick();
        assertTrue(s.videoView.isPlaying());
        shadowOf(s.videoView).setDuration(20000);
        // Worked example: progress 50 on a 20000 ms clip gives 10000 ms once the start/stop touch
        // pair runs, as a user drag would.
        s.seekBar.setProgress(50);
        s.onStartTrackingTouch(s.seekBar);
        s.onStopTrackingTouch(s.seekBar);
        assertEquals(10000, s.videoView.getCurrentPosition());

        // Completion shows the play icon and keeps the same file, since there is no playlist to
        // advance.
        shadowOf(s.videoView).getOnCompletionListener().onCompletion(mp);
        assertEquals(R.drawable.play_1, icon(s.Bplay));
        assertEquals(videos[1], uri(s.videoView));
    }

    @Test
    public void aTapTogglesThePlayButtonWithTheBarsAndADragMovesAndAPinchGrowsThePopup() throws Exception {
        AppopenService s = open(0);
        TestMedia.prepare(s.videoView);
        idle();
        // After the shared tap, drag and pinch checks, the tap has left the play button hidden.
        tapDragAndPinch(s.popupView, s.upLayout, s.popupParams, s.maxPopupHeight, s.maxPopupWidth, s.videoFrame);
        assertEquals(View.GONE, s.Bplay.getVisibility());
    }

    @Test
    public void subtitlesShowTheSrtBesideTheFileAndTheTextTrackChosen() throws Exception {
        srt(videos[0]);
        AppopenService s = open(0);
        subtitles(s.videoView, s, s.Bsubtitle, s.subView, s.subTxtView);
    }

    @Test
    public void theMuteTapsReloadKeepsItsOwnPrepare() throws Exception {
        // InternalSubtitle is enabled before the service starts, so the mute reload runs with that
        // setting on.
        settings("InternalSubtitle", true);
        AppopenService s = open(0);
        muteKeepsThePrepare(s.videoView, s.popupButton, null, s.bottomLayout, s.subTxtView);
    }

    @Test
    public void aCallPausesTheVideoAndOnceStoppedNothingIsLeft() throws Exception {
        AppopenService s = open(0);
        call(s.videoView, s.Bplay);
        // The call check pauses playback. The service is then stopped and must leave no window,
        // playback or progress callback behind.
        endsWithNothingLeft(controller, s.popupView, s.videoView, s.progressHandler, s.updateProgress);
    }

    @Test
    public void expandFromTheBackgroundOpensTheAppThenZoomsAndTheAppsBackReturns() throws Exception {
        AppopenService s = open(0);
        TestMedia.prepare(s.videoView);
        // With the app process cached, expand opens LauncherActivity2 instead of zooming. Play is
        // locked and stop is dimmed to 0.5 while the popup waits.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        s.Bfull.performClick();
        assertEquals(LauncherActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(s.Bplay.isClickable());
        assertEquals(0.5f, s.mStopButton.getAlpha(), 0f);
        // Even after waiting and idling, zoom stays off while the process is not in the
        // foreground.
        Thread.sleep(300);
        idle();
        assertFalse(s.zoomFlag);

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Once the process reports foreground, the pending zoom completes asynchronously, so poll
        // waits for the flag.
        poll(() -> s.zoomFlag);
        assertTrue(s.zoomFlag);
        assertTrue(windows().contains(s.zoom.overlayView));
        assertEquals(s.maxPopupWidth, s.popupParams.width);
        assertEquals(R.drawable.screen_zoomout2, icon(s.Bfull));
        assertTrue(s.Bplay.isClickable());
        assertEquals(1f, s.mStopButton.getAlpha(), 0f);

        // The service is listed as running before the launcher's Back is pressed. That press must
        // undo the zoom and restore the 260 width.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppopenService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(LauncherActivity2.class).setup().get().onBackPressed();
        assertFalse(s.zoomFlag);
        assertFalse(windows().contains(s.zoom.overlayView));
        assertEquals(260, s.popupParams.width);
    }

    @Test
    public void minimizedToBackgroundSoundItReturnsFromItsNotificationWhereTheSoundWas() throws Exception {
        AppopenService s = open(2);
        TestMedia.prepare(s.videoView);
        // Closing at 12000 ms minimizes to looping sound within 100 ms of that point, under
        // foreground notification 55.
        s.videoView.seekTo(12000);
        s.mCloseButton.performClick();
        idle();
        assertFalse(windows().contains(s.popupView));
        assertTrue(s.audioPlayer.isPlaying());
        assertTrue(s.audioPlayer.isLooping());
        assertEquals(12000, s.audioPlayer.getCurrentPosition(), 100);
        assertEquals(55, shadowOf(s).getLastForegroundNotificationId());
        Intent back = shadowOf(shadowOf(s).getLastForegroundNotification().contentIntent).getSavedIntent();

        // The notification's intent opens a trampoline activity that finishes at once and starts
        // the service. Delivering that start restores the popup at the same file and position and
        // sets launchMode to 3.
        StartServiceAppopenservice trampoline = Robolectric.buildActivity(StartServiceAppopenservice.class, back).setup().get();
        assertTrue(trampoline.isFinishing());
        controller.withIntent(shadowOf(trampoline).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(s.popupView));
        assertEquals(videos[2], uri(s.videoView));
        assertEquals(12000, s.videoView.getCurrentPosition(), 100);
        assertEquals(3, AppopenService.launchMode);
    }

    @Test
    public void minimizedToSoundThePlatformCannotDecodeItStops() throws Exception {
        // With the sound for videos[2] made undecodable, minimizing has nothing to play and the
        // shared check expects the service to end.
        strictPlayersAndNoSoundIn(videos[2]);
        AppopenService s = open(2);
        noSoundToMinimizeTo(s, s.mCloseButton);
    }

    @Test
    public void theGalleryButtonOpensTheGalleryOrAsksForTheOverlayPermission() throws Exception {
        AppopenService s = open(0);
        s.Bapp.performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("popumode", gallery.getStringExtra("fullscreenmode"));

        // With overlay permission revoked, the button raises a dialog over the popup. Its negative
        // button opens the overlay-permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        s.Bapp.performClick();
        ServTest.overPopup(ShadowAlertDialog.getLatestAlertDialog(), s.popupView);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void closeAndPlaybackErrorsEndThePopup() throws Exception {
        AppopenService s = open(0);
        // Stop removes the popup, clears both statics and stops the service itself.
        s.mStopButton.performClick();
        assertFalse(windows().contains(s.popupView));
        assertNull(AppopenService.mediaPath);
        assertNull(AppopenService.serviceContext);
        assertTrue(shadowOf(s).isStoppedBySelf());

        s = open(1);
        // A playback error with what=1 shows the format toast and also ends the popup and the
        // service.
        shadowOf(s.videoView).getOnErrorListener().onError(TestMedia.prepare(s.videoView), 1, 0);
        assertEquals("Video Format Not Supported. Playing Next Video", ShadowToast.getTextOfLatestToast());
        assertFalse(windows().contains(s.popupView));
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
