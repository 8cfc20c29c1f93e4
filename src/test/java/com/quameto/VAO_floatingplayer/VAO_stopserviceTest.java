/*
 * Tests that VAO_stopservice finishes at once and sends Defaultserv a start command, and that a
 * Defaultserv popup already running keeps playing the same video after receiving that command. The
 * gallery and service statics the two classes read are set by hand before the popup is created.
 */
package com.quameto.VAO_floatingplayer;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.Defaultserv;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VAO_stopserviceTest {

    @Test
    public void itStartsTheDefaultPopupWithNoModeAndThePopupGoesOnWithItsVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        String video = TestMedia.video("Movies", "a.mp4", 10000, 1);
        // The popup's video is taken from these statics: the path, the selected gallery index and
        // a player mode of 0.
        GalleryActivityNew.lastInputType = video;
        GalleryAdapter.selectedIndex = 0;
        Defaultserv.playerMode = 0;
        // The popup is already running in "popup" mode with start id 1 before the screen opens.
        ServiceController<Defaultserv> popup = Robolectric.buildService(Defaultserv.class,
                new Intent(app, Defaultserv.class).putExtra("mode", "popup")).create().startCommand(0, 1);

        VAO_stopservice screen = Robolectric.buildActivity(VAO_stopservice.class).setup().get();
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(Defaultserv.class.getName(), started.getComponent().getClassName());
        // The screen's intent is delivered to the same controller as start id 2, so the check
        // covers a service that already exists, not a fresh one.
        popup.withIntent(started).startCommand(0, 2);
        assertEquals(video, shadowOf(popup.get().videoView).getVideoURIString());
        assertEquals(video, Defaultserv.currentPath);
        assertTrue(popup.get().videoView.isPlaying());
    }
}
