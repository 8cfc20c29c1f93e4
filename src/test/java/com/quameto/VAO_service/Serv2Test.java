/*
 * Robolectric tests for serv2, the second popup service, covering the behaviour whose code serv2
 * holds itself. They share the static helpers and statics from ServTest through a static import
 * and reuse three DefaultservTest scenarios. setUp resets serv2's static mode, path, position and
 * background flag, and makes serv2 the gallery's next slot. start builds the service from a
 * gallery tap and caches the service, its popup view and its VodView, giving the video a 10 s
 * duration. Each test then drives the popup's views and the player callbacks and checks windows,
 * icons, URIs, activities started and the service's own stop.
 */
package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.VodView;

import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;

import static com.quameto.VAO_service.ServTest.*;
import static cr.popupvideo.popupplayer.videopopup.TestMedia.track;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second popup, serv2: the jobs whose code is its own rather than serv's.
 */
@RunWith(RobolectricTestRunner.class)
public class Serv2Test {
    /**
     * Held so a test can send a second start command or destroy the same service.
     */
    ServiceController<serv2> controller;
    serv2 service;
    View popup;
    VodView video;

    @Before
    public void setUp() throws Exception {
        // The shared media setup runs first, so the statics below are reset against fresh
        // settings.
        media();
        // Only serv2's slot is free, so the gallery tap is handled as the second popup.
        GalleryActivityNew.servNext = false;
        GalleryActivityNew.serv2Next = true;
        serv2.playerMode = 0;
        serv2.repeatMode = 0;
        serv2.videoPath = null;
        serv2.savedPosition = 0;
        serv2.backgroundPlayback = false;
    }

    void start(int index) {
        // The gallery tap intent targets serv2 with the chosen index; the service is created and
        // given one start command.
        controller = Robolectric.buildService(serv2.class, galleryTap(serv2.class, index)).create().startCommand(0, 1);
        service = controller.get();
        popup = service.popupView;
        video = popup.findViewById(R.id.videoView);
        // A 10000 ms duration makes the total time label read "0:10".
        shadowOf(video).setDuration(10000);
    }

    @Test
    public void galleryTapShowsTheSecondPopupAndHandsTheNextSlotOn() {
        start(1);
        assertTrue(windows().contains(popup));
        // assertSame: the service keeps the very path object from the shared list.
        assertSame(paths.get(1), serv2.videoPath);
        assertTrue(video.isPlaying());
        prepare(video);
        idle(1000);
        assertEquals("0:10", ((TextView) popup.findViewById(R.id.mplayer_maxpos)).getText().toString());
        assertEquals(service.dpToPx(260), params(popup).width);
        assertTrue(controlsShown(popup));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Starting takes serv2's slot, and the gallery's next slot passes to serv3.
        assertFalse(GalleryActivityNew.serv2Next);
        assertTrue(GalleryActivityNew.serv3Next);
    }

    @Test
    public void stepsWrapAndRepeatDecidesTheEnd() {
        start(0);
        // From paths.get(0), backward wraps to the last video with a toast, and forward wraps back
        // to the first.
        click(popup, R.id.backword_btn);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
        click(popup, R.id.forword_btn);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        MediaPlayer.OnCompletionListener end = shadowOf(video).getOnCompletionListener();
        // Repeat-none: with the video paused, the end leaves it stopped.
        video.pause();
        end.onCompletion(null);
        assertFalse(video.isPlaying());
        click(popup, R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_one, icon(popup, R.id.suffle_btn));
        end.onCompletion(null);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Repeat-list: from paths.get(0) the end moves on to paths.get(1).
        click(popup, R.id.suffle_btn);
        end.onCompletion(null);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
    }

    @Test
    public void tapDragAndPinch() {
        start(0);
        prepare(video);
        // A tap at (130, 60) hides the controls once the delayed work has run.
        touch(popup, MotionEvent.ACTION_DOWN, 130, 60);
        touch(popup, MotionEvent.ACTION_UP, 130, 60);
        idle(1000);
        assertFalse(controlsShown(popup));
        touch(popup, MotionEvent.ACTION_DOWN, 130, 60);
        // The drag moves x by 190 - 130 = 60, and the huge y movement is clamped to half of
        // screenMaxWidth.
        touch(popup, MotionEvent.ACTION_MOVE, 190, 100000);
        assertEquals(60, params(popup).x);
        assertEquals(service.screenMaxWidth / 2, params(popup).y);
        int width = params(popup).width;
        touch(popup, MotionEvent.ACTION_DOWN, 300, 300);
        // The second pointer goes down 200 px from the first; the two moves spread them to 300 and
        // then 400 px apart, which must widen the popup.
        touch(popup, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 500, 300);
        touch(popup, MotionEvent.ACTION_MOVE, 250, 300, 550, 300);
        touch(popup, MotionEvent.ACTION_MOVE, 200, 300, 600, 300);
        assertTrue(params(popup).width > width);
    }

    @Test
    public void fullScreenAndBackByButtonOrHomeKey() throws Exception {
        start(0);
        prepare(video);
        // Round 0 leaves full screen with the button, round 1 with the Home key broadcast; both
        // must restore the 260 dp width and the zoom-in icon.
        for (int round = 0; round < 2; round++) {
            ActivityManager.RunningAppProcessInfo process = inBackground();
            click(popup, R.id.fullscreenplayer);
            // In the background, the expand click also starts an activity.
            assertNotNull(shadowOf(app).getNextStartedActivity());
            // Importance 100 is IMPORTANCE_FOREGROUND, so the worker thread sees the app in front
            // again before it finishes.
            process.importance = 100;
            // The worker thread is joined for at most 5 s, then idle runs what it posted.
            service.workerThread.join(5000);
            idle(0);
            assertEquals(service.screenMaxWidth, params(popup).width);
                assertTrue(windows().contains(service.overlayHelper.overlayView));
            if (round == 0) {
                click(popup, R.id.fullscreenplayer);
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                idle(0);
            }
            assertEquals(service.dpToPx(260), params(popup).width);
            assertEquals(R.drawable.screen_zoomin_popup, icon(popup, R.id.fullscreenplayer));
            assertFalse(windows().contains(service.overlayHelper.overlayView));
        }
    }

    @Test
    public void subtitlesFromTheFileAndThePickedTrackHold() throws Exception {
        VideoSettings.getInstance(app).setSubtitle(true);
        VideoSettings.getInstance(app).setInternalSubtitle(true);
        // The cue shows "Hello" from 1 to 3 s.
        try (FileWriter out = new FileWriter(paths.get(0).replace(".mp4", ".srt"))) {
            out.write("1\n00:00:01,000 --> 00:00:03,000\nHello\n");
        }
        start(0);
        Player player = prepare(video);
        // 1500 ms falls inside the cue; idling 200 ms lets the subtitle update read it.
        player.position = 1500;
        idle(200);
        assertEquals("Hello", ((TextView) popup.findViewById(R.id.subs_box)).getText().toString());
        player.tracks = new MediaPlayer.TrackInfo[]{track(1, "und"), track(5, "und"), track(3, "en"), track(3, "fr")};
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        // The info listener is read from the VideoView's field and fired by hand.
        info.onInfo(player, 3, 0);
        click(popup, R.id.subtitle_btn);
        // Item 2 is the second text track, fr, at index 3; the later info event at 628 must not
        // move the selection off it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        info.onInfo(player, 701, 0);
        assertEquals(3, player.selected);
    }

    @Test
    public void volumeButtonMutesAndTheMuteHolds() {
        start(0);
        prepare(video);
        click(popup, R.id.popup_btn);
        // Each prepare call yields the newest player, so the volume is checked on the player the
        // service is using now.
        assertEquals(0f, shadowOf(prepare(video)).getLeftVolume(), 0);
        // The mute carries over to the next video and its icon stays on.
        click(popup, R.id.forword_btn);
        assertEquals(0f, shadowOf(prepare(video)).getLeftVolume(), 0);
        assertEquals(R.drawable.mute_blue_60, icon(popup, R.id.popup_btn));
        assertTrue(controlsShown(popup));
        click(popup, R.id.popup_btn);
        assertEquals(100f, shadowOf(prepare(video)).getLeftVolume(), 0);
    }

    @Test
    public void minimizeToSoundThePlatformCannotDecodeStops() {
        // The same scenario as Defaultserv, reused with serv2's minimize button.
        DefaultservTest.strictPlayersAndNoSoundIn(paths.get(1));
        start(1);
        DefaultservTest.noSoundToMinimizeTo(service, popup.findViewById(R.id.minimize));
    }

    @Test
    public void minimizeToTheBackgroundAndBackThroughStartService2() {
        start(1);
        prepare(video);
        video.seekTo(3000);
        click(popup, R.id.minimize);
        assertFalse(windows().contains(popup));
        assertTrue(service.audioPlayer.isPlaying());
        // The minimized service runs in the foreground with notification id 22 while its audio
        // player plays.
        assertEquals(22, shadowOf(service).getLastForegroundNotificationId());
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // Tapping the notification opens StartService2, which starts the service again; that
        // intent goes to the same controller as start id 2.
        Robolectric.buildActivity(StartService2.class, tap).setup();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(popup));
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        // The popup comes back on the same path at or past the 3000 ms it was minimized at.
        assertTrue(video.getCurrentPosition() >= 3000);
        assertTrue(video.isPlaying());
    }

    @Test
    public void appButtonAndClose() {
        start(0);
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission, the app button starts an activity whose "fullscreenmode" extra
        // is "popumode".
        click(popup, R.id.app);
        assertEquals("popumode", shadowOf(app).getNextStartedActivity().getStringExtra("fullscreenmode"));
        // Without it, a dialog appears, and its negative button opens the overlay-permission
        // settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        click(popup, R.id.app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ServTest.overPopup(dialog, popup);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // Close removes the popup, frees serv2's gallery slot, zeroes the popup count, clears the
        // path and stops the service.
        click(popup, R.id.cross);
        assertFalse(windows().contains(popup));
        assertTrue(GalleryActivityNew.serv2Next);
        assertEquals(0, GalleryActivityNew.popupCount);
        assertNull(serv2.videoPath);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aCallPausesTheVideo() {
        start(1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // An off-hook call pauses the video and the return to idle resumes it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(video.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());
        // a video the user paused stays paused
        click(popup, R.id.play_btn);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(video.isPlaying());
        // serv2's seek handler and progress updater must also be cleared by the destroy.
        DefaultservTest.endsWithNothingLeft(controller, popup, video, service.seekHandler, service.progressUpdater);
    }
}
