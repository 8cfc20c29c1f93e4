package com.quameto.VAO_service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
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
import app.gallery.MediaItem;
import app.input.settings.InputSettings;
import app.launcher2.LauncherActivity2;
import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;

import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServTest {
    Application app;
    List<String> paths = new ArrayList<>();
    ServiceController<serv> controller;
    serv service;
    View popup;
    VodView video;

    /** A prepared player of a 1280x720 video at a given position, with the given tracks. */
    static class Player extends MediaPlayer {
        int position;
        int selected = -1;
        TrackInfo[] tracks = new TrackInfo[0];

        public int getVideoWidth() { return 1280; }
        public int getVideoHeight() { return 720; }
        public int getCurrentPosition() { return position; }
        public TrackInfo[] getTrackInfo() { return tracks; }
        public void selectTrack(int index) { selected = index; }
    }

    static MediaPlayer.TrackInfo track(int type, String language) {
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class, ClassParameter.from(int.class, type),
                ClassParameter.from(MediaFormat.class, MediaFormat.createSubtitleFormat("application/x-subrip", language)));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        VideoSettings.instance = null;
        InputSettings.instance = null;
        serv.restoreState = 0;
        serv.repeatMode = 0;
        serv.currentPath = null;
        serv.savedPosition = 0;
        serv.backgroundPlayback = false;
        GalleryActivityNew.enabledFlag = true;
        GalleryActivityNew.pendingFlagF = false;
        GalleryActivityNew.recordingCountW = 1;
        GalleryAdapter.mediaItems = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            String path = TestMedia.video("Movies", name, 10000, 1);
            paths.add(path);
            GalleryAdapter.mediaItems.add(new MediaItem(path, false));
        }
    }

    void fromGallery(int index) {
        GalleryActivityNew.lastInputType = paths.get(index);
        GalleryAdapter.selectedIndex = index;
        start(new Intent(app, serv.class).putExtra("mode", "popup"));
    }

    void start(Intent intent) {
        controller = Robolectric.buildService(serv.class, intent).create().startCommand(0, 1);
        service = controller.get();
        popup = service.popupView;
        video = popup.findViewById(R.id.videoView);
        shadowOf(video).setDuration(10000);
    }

    Player prepare() {
        Player player = new Player();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) popup.getLayoutParams();
    }

    void click(int id) {
        popup.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int icon(int id) {
        return shadowOf(popup.findViewById(id).getBackground()).getCreatedFromResId();
    }

    boolean controlsShown() {
        return popup.findViewById(R.id.bottom_layout).isShown() && popup.findViewById(R.id.up_layout).isShown();
    }

    void touch(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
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
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void galleryTapShowsThePopupPlayingWithItsNotification() {
        fromGallery(1);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        prepare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:10", ((TextView) popup.findViewById(R.id.mplayer_maxpos)).getText().toString());
        assertEquals(service.dpToPx(260), params().width);
        assertEquals((int) (service.dpToPx(260) / (1280f / 720)), params().height);
        assertTrue(controlsShown());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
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
        assertEquals(R.drawable.popup_reapeat_list, icon(R.id.suffle_btn));
    }

    @Test
    public void controlsPlaySeekStepAndRepeat() {
        fromGallery(0);
        prepare();
        click(R.id.play_btn);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(R.id.play_btn));
        click(R.id.play_btn);
        assertTrue(video.isPlaying());
        service.onStartTrackingTouch(service.seekBar);
        service.seekBar.setProgress(50);
        service.onStopTrackingTouch(service.seekBar);
        assertEquals(5000, video.getCurrentPosition());

        click(R.id.backword_btn);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
        click(R.id.forword_btn);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        click(R.id.forword_btn);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());

        // Repeat: none stops at the end, one replays, list moves on
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.play_1, icon(R.id.play_btn));
        click(R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_one, icon(R.id.suffle_btn));
        video.pause();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        click(R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_list, icon(R.id.suffle_btn));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        click(R.id.suffle_btn);
        assertEquals(R.drawable.popup_pause_one, icon(R.id.suffle_btn));
    }

    @Test
    public void tapTogglesTheBarsThatHideAfterTwentySecondsAndDragAndPinchReshape() {
        fromGallery(0);
        prepare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(controlsShown());
        touch(MotionEvent.ACTION_DOWN, 130, 60);
        touch(MotionEvent.ACTION_UP, 130, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controlsShown());
        touch(MotionEvent.ACTION_DOWN, 130, 60);
        touch(MotionEvent.ACTION_UP, 130, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(controlsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(controlsShown());

        touch(MotionEvent.ACTION_DOWN, 130, 60);
        touch(MotionEvent.ACTION_MOVE, 190, 90);
        assertEquals(60, params().x);
        assertEquals(30, params().y);
        touch(MotionEvent.ACTION_MOVE, 130, 100000);
        assertEquals(service.screenWidth / 2, params().y);

        int width = params().width;
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 500, 300);
        touch(MotionEvent.ACTION_MOVE, 250, 300, 550, 300);
        touch(MotionEvent.ACTION_MOVE, 200, 300, 600, 300);
        assertTrue(params().width > width);
    }

    @Test
    public void fullScreenHoldsLandscapeAndTheButtonOrHomeKeyRestoresThePopup() throws Exception {
        fromGallery(0);
        prepare();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        for (int round = 0; round < 2; round++) {
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            click(R.id.fullscreenplayer);
            assertEquals(LauncherActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertFalse(popup.findViewById(R.id.play_btn).isClickable());
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            service.playbackThread.join(5000);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(popup.findViewById(R.id.play_btn).isClickable());
            assertEquals(service.screenWidth, params().width);
            assertEquals(R.drawable.screen_zoomout2, icon(R.id.fullscreenplayer));
            assertEquals(2, windows().size());
            assertEquals(0, ((WindowManager.LayoutParams) windows().get(1).getLayoutParams()).screenOrientation);
            if (round == 0) {
                click(R.id.fullscreenplayer);
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(service.dpToPx(260), params().width);
            assertEquals(R.drawable.screen_zoomin_popup, icon(R.id.fullscreenplayer));
            assertEquals(1, windows().size());
        }
    }

    @Test
    public void externalSubtitlesFollowThePlayer() throws Exception {
        VideoSettings.getInstance(app).setSubtitle(true);
        try (FileWriter out = new FileWriter(paths.get(0).replace(".mp4", ".srt"))) {
            out.write("1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:05,000\nBye\n");
        }
        fromGallery(0);
        Player player = prepare();
        TextView subtitles = popup.findViewById(R.id.subs_box);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        player.position = 1500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Hello", subtitles.getText().toString());
        player.position = 4500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Bye", subtitles.getText().toString());
    }

    @Test
    public void internalTracksArePickedInTheDialogAndTheChoiceHolds() {
        VideoSettings.getInstance(app).setInternalSubtitle(true);
        fromGallery(0);
        Player player = prepare();
        player.tracks = new MediaPlayer.TrackInfo[]{track(1, "und"), track(2, "und"), track(3, "en"), track(3, "fr")};
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(player, 3, 0);
        assertEquals(2, player.selected);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.subtitle_btn).getVisibility());
        click(R.id.subtitle_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Track 2 - [fr]", dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(3, player.selected);
        info.onInfo(player, 701, 0);
        assertEquals(3, player.selected);
        click(R.id.subtitle_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, popup.findViewById(R.id.SubtitleTextView).getVisibility());
    }

    @Test
    public void volumeButtonRestartsMutedAndTheMuteHoldsForTheNextVideo() {
        fromGallery(0);
        prepare();
        video.seekTo(3000);
        click(R.id.popup_btn);
        assertEquals(3000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        Player player = prepare();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.mute_blue_60, icon(R.id.popup_btn));
        click(R.id.forword_btn);
        player = prepare();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(service.dpToPx(260), params().width);
        assertTrue(controlsShown());
        click(R.id.popup_btn);
        player = prepare();
        assertEquals(100f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.volume_icon, icon(R.id.popup_btn));
    }

    @Test
    public void minimizeHandsTheSoundToTheBackgroundAndTheNotificationBringsThePopupBack() {
        fromGallery(1);
        prepare();
        video.seekTo(3000);
        click(R.id.minimize);
        assertTrue(windows().isEmpty());
        assertTrue(service.audioPlayer.isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(11, shadowOf(service).getLastForegroundNotificationId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(StartService.class, tap).setup();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(popup));
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertTrue(video.getCurrentPosition() >= 3000);
        assertTrue(video.isPlaying());
    }

    @Test
    public void minimizeWithoutBackgroundPlayLeavesANotificationThatReopensThePopup() {
        VideoSettings.getInstance(app).editor.putBoolean("backgroundplayingPopop", false).commit();
        VideoSettings.getInstance(app).setSubtitle(true);
        fromGallery(1);
        prepare();
        video.seekTo(3000);
        click(R.id.minimize);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        VideoSettings.getInstance(app).setSubtitle(false);
        Robolectric.buildActivity(StartService.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        start(shadowOf(app).getNextStartedService());
        assertEquals(paths.get(1), shadowOf(video).getVideoURIString());
        assertEquals(3000, video.getCurrentPosition());
        assertEquals(1, service.currentIndex);
        assertTrue(service.subtitlesOn);
    }

    @Test
    public void appButtonOpensTheGalleryOrAsksForTheOverlayPermission() {
        fromGallery(0);
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.app);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("single", gallery.getStringExtra("flag"));
        assertEquals("video", gallery.getStringExtra("inputType"));
        assertEquals("popumode", gallery.getStringExtra("fullscreenmode"));
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2003, dialog.getWindow().getAttributes().type);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void closeFreesTheSlotAndStopsTheService() {
        fromGallery(0);
        assertFalse(GalleryActivityNew.enabledFlag);
        assertTrue(GalleryActivityNew.pendingFlagF);
        click(R.id.cross);
        assertTrue(windows().isEmpty());
        assertTrue(GalleryActivityNew.enabledFlag);
        assertEquals(0, GalleryActivityNew.recordingCountW);
        assertNull(serv.currentPath);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aCallPausesAndAnErrorMovesOn() {
        fromGallery(1);
        prepare();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_1, icon(R.id.play_btn));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());

        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(paths.get(2), shadowOf(video).getVideoURIString());
        click(R.id.backword_btn);
        assertEquals(paths.get(0), shadowOf(video).getVideoURIString());
        click(R.id.forword_btn);
        click(R.id.forword_btn);
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
