package com.quameto.VAO_service;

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
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static com.quameto.VAO_service.DefaultservTest.app;
import static com.quameto.VAO_service.DefaultservTest.idle;
import static com.quameto.VAO_service.DefaultservTest.uri;
import static com.quameto.VAO_service.DefaultservTest.videos;
import static com.quameto.VAO_service.DefaultservTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Serv3Test {

    ServiceController<serv3> controller;

    serv3 start(Intent intent) {
        controller = Robolectric.buildService(serv3.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    serv3 fromGallery(int index) {
        GalleryAdapter.selectedIndex = index;
        GalleryActivityNew.lastInputType = videos[index];
        return start(new Intent(app, serv3.class).putExtra("mode", "popup"));
    }

    @Before
    public void setUp() throws Exception {
        DefaultservTest.media();
        serv3.newid = 0;
        serv3.repeatValue = 0;
        serv3.currentPath = null;
        serv3.instance = null;
        serv3.audioOnly = false;
        GalleryActivityNew.pendingFlagG = true;
        GalleryActivityNew.recordingCountW = 2;
    }

    @Test
    public void galleryPopupTakesTheThirdSlotAndCloseFreesIt() throws Exception {
        serv3 s = fromGallery(0);
        assertFalse(GalleryActivityNew.pendingFlagG);
        assertTrue(windows().contains(s.popup));
        assertEquals(videos[0], uri(s.videoView1));
        assertTrue(s.videoView1.isPlaying());
        s.close.performClick();
        assertFalse(windows().contains(s.popup));
        assertTrue(GalleryActivityNew.pendingFlagG);
        assertEquals(1, GalleryActivityNew.recordingCountW);
        assertNull(serv3.instance);
        assertNull(serv3.currentPath);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void minimizedToBackgroundSoundItReturnsFromItsNotificationWhereTheSoundWas() throws Exception {
        serv3 s = fromGallery(1);
        TestMedia.prepare(s.videoView1);
        s.videoView1.seekTo(5000);
        s.minimize.performClick();
        idle();
        assertFalse(windows().contains(s.popup));
        assertTrue(s.mp.isPlaying());
        assertEquals(5000, s.mp.getCurrentPosition(), 100);
        assertEquals(33, shadowOf(s).getLastForegroundNotificationId());
        Intent back = shadowOf(shadowOf(s).getLastForegroundNotification().contentIntent).getSavedIntent();

        StartService3 trampoline = Robolectric.buildActivity(StartService3.class, back).setup().get();
        assertTrue(trampoline.isFinishing());
        controller.withIntent(shadowOf(trampoline).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows().contains(s.popup));
        assertEquals(videos[1], uri(s.videoView1));
        assertEquals(5000, s.videoView1.getCurrentPosition(), 100);
        assertEquals(3, serv3.newid);
    }

    @Test
    public void theAppButtonOpensTheGalleryOrAsksForTheOverlayPermission() throws Exception {
        serv3 s = fromGallery(0);
        s.btnInterAds.performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("single", gallery.getStringExtra("flag"));
        assertEquals("video", gallery.getStringExtra("inputType"));

        ShadowSettings.setCanDrawOverlays(false);
        s.btnInterAds.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

}
