/*
 * Robolectric tests for the PlayAudio background-sound service, which a test reaches by answering
 * MainActivity's Back dialog or by starting it directly. Every test uses static fields on
 * PlayAudio, MainActivity, GalleryAdapter and GalleryActivityNew, so setUp resets them first.
 * playInBackground drives the hand-off and keeps both controllers. shown() and click() then act on
 * the posted notification, and click() feeds whatever the click started back into the same service
 * instance. click() needs playInBackground to have run first, because it uses the audio
 * controller.
 */
package com.quameto.VAO_player;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;


import java.io.IOException;

import app.gallery.GalleryAdapter;
import app.settings.VideoSettings;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayAudioTest {
    String a, b, c;
    ActivityController<MainActivity> player;
    ServiceController<PlayAudio> audio;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // These fields are static, so values left by an earlier test in this class would otherwise
        // carry into this one.
        VideoSettings.instance = null;
        MainActivity.isBackgroundPlay = false;
        PlayAudio.serviceState = 1;
        PlayAudio.mediaPlayer = null;
        GalleryActivityNew.defaultservState = GalleryActivityNew.servState = GalleryActivityNew.serv2State = 0;
        // a, b and c are the folder's items in order, matching gallery indices 0, 1 and 2. For
        // example, playInBackground(2, ...) later yields currentPath c.
        String[] videos = TestMedia.folder(60000, 30000, 20000);
        a = videos[0];
        b = videos[1];
        c = videos[2];
        // Used both to inflate posted notifications and to check that none remain after the
        // service ends.
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each call takes the next queued start from the application shadow and removes it, so two
     * calls read two different intents.
     */
    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    // The gallery opens the player on item index; it plays to position ms, then Back and "Yes Play"
    PlayAudio playInBackground(int index, int position) throws Exception {
        // The selection is set through statics before setup(), which runs the activity's creation
        // at once, so the player sees it.
        GalleryAdapter.selectedIndex = index;
        GalleryActivityNew.lastInputType = GalleryAdapter.mediaItems.get(index).path;
        player = Robolectric.buildActivity(MainActivity.class).setup();
        // The video is prepared before the seek so the position takes effect. The first test shows
        // it carried over: 7000 here becomes the audio player's 7000.
        TestMedia.prepare(MainActivity.videoView);
        MainActivity.videoView.seekTo(position);
        player.get().onBackPressed();
        // The negative button of the dialog raised by Back is the one that hands playback to the
        // service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work posted by the click, so the service start is queued before nextService() reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = nextService();
        // The recorded intent is delivered to a real service instance with start id 1. Later
        // clicks reuse this controller with id 2.
        audio = Robolectric.buildService(PlayAudio.class, start).create().startCommand(0, 1);
        return audio.get();
    }

    /**
     * Inflates the posted notification's RemoteViews into a throwaway layout so its views can be
     * read and clicked. Each call builds a fresh view, which reflects the current notification. An
     * id that was never posted fails here.
     */
    View shown(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    static String name(View v) {
        return ((TextView) v.findViewById(R.id.textSongName)).getText().toString();
    }

    static int icon(View v) {
        // Returns the resource id the drawable was built from, so tests compare directly with
        // R.drawable constants.
        return shadowOf(((ImageView) v.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    // Clicks a button of the shown notification and hands what it starts to the running service
    void click(int notification, int button) {
        // Clicking a RemoteViews button fires its pending intent, which Robolectric records as a
        // service start. withIntent hands that intent to the already running PlayAudio instead of
        // creating a new one.
        shown(notification).findViewById(button).performClick();
        audio.withIntent(nextService()).startCommand(0, 2);
    }

    @Test
    public void yesPlayContinuesTheSoundInTheBackgroundWithItsNotification() throws Exception {
        PlayAudio service = playInBackground(2, 7000);
        assertTrue(shadowOf(player.get()).isTaskMovedToBack());
        assertEquals(2, PlayAudio.currentIndex);
        assertEquals(c, PlayAudio.currentPath);
        assertTrue(PlayAudio.mediaPlayer.isPlaying());
        assertEquals(7000, PlayAudio.mediaPlayer.getCurrentPosition());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        View shown = shown(101);
        assertEquals("c.mp4", name(shown));
        assertEquals(R.drawable.pause_white_60, icon(shown));
        // Play, next, close and album art must each be wired; the other tests exercise them.
        for (int id : new int[]{R.id.play, R.id.next, R.id.cross, R.id.imageViewAlbumArt}) {
            assertTrue(shown.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void notificationPlayPauseNextAndClose() throws Exception {
        PlayAudio service = playInBackground(2, 7000);
        click(101, R.id.play);
        assertFalse(PlayAudio.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_gray_60, icon(shown(101)));
        click(101, R.id.play);
        assertTrue(PlayAudio.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_white_60, icon(shown(101)));

        // Next from the last item wraps to the first: index 2 (c) goes to a and raises the
        // first-item toast.
        click(101, R.id.next);
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        assertEquals(a, PlayAudio.currentPath);
        assertEquals("a.mp4", name(shown(101)));
        assertTrue(PlayAudio.mediaPlayer.isPlaying());
        // a flagged item is stepped over
        GalleryAdapter.mediaItems.get(1).isVideo = true;
        // From index 0, item 1 is now skipped, so playback lands on index 2 (c).
        click(101, R.id.next);
        assertEquals(2, PlayAudio.currentIndex);
        assertEquals("c.mp4", name(shown(101)));

        // Close must release the player to null, clear every notification and stop the service
        // itself.
        click(101, R.id.cross);
        assertNull(PlayAudio.mediaPlayer);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void soundThePlatformCannotDecodeShowsTheToastAndStops() throws Exception {
        // Setting b as a data source now throws IOException, so the service cannot start any sound
        // for it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(b), new IOException());
        MainActivity.videoPath = b;
        // The service is started straight with the start action, skipping the gallery and dialog,
        // and reads the path from MainActivity.videoPath.
        MainActivity.videoView = new VodView(RuntimeEnvironment.getApplication(), null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PlayAudio.class)
                .setAction("com.quameto.customnotification.action.startforeground");
        PlayAudio service = Robolectric.buildService(PlayAudio.class, start).create().startCommand(0, 1).get();
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFolderWhereNoSoundPlaysStopsTheService() throws Exception {
        // Playback starts at a from position 0. Every path is then made to fail, so Next finds no
        // playable item and the service stops.
        PlayAudio service = playInBackground(0, 0);
        for (String path : new String[]{a, b, c}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException());
        }
        click(101, R.id.next);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theEndOfAFileFollowsThePlayersRepeatMode() throws Exception {
        // Trace of repeat modes from b: mode 1 replays b; mode 2 goes b to c, then wraps c to a;
        // mode 0 stays on a and shows the paused play icon.
        playInBackground(1, 4000);
        MainActivity.repeatMode = 1;
        shadowOf(PlayAudio.mediaPlayer).invokeCompletionListener();
        assertEquals(b, PlayAudio.currentPath);
        assertTrue(PlayAudio.mediaPlayer.isPlaying());
        MainActivity.repeatMode = 2;
        shadowOf(PlayAudio.mediaPlayer).invokeCompletionListener();
        assertEquals(c, PlayAudio.currentPath);
        shadowOf(PlayAudio.mediaPlayer).invokeCompletionListener();
        assertEquals(a, PlayAudio.currentPath);
        MainActivity.repeatMode = 0;
        shadowOf(PlayAudio.mediaPlayer).invokeCompletionListener();
        assertEquals(a, PlayAudio.currentPath);
        assertEquals(R.drawable.play_gray_60, icon(shown(101)));
    }

    @Test
    public void openReturnsToThePlayerAtTheAudioPosition() throws Exception {
        PlayAudio service = playInBackground(1, 4000);
        // Next moves b to c. The seek to 9000 is the position the player must resume from after
        // album art is tapped.
        click(101, R.id.next);
        PlayAudio.mediaPlayer.seekTo(9000);
        click(101, R.id.imageViewAlbumArt);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The activity is built from the intent the notification started. It must resume c at 9000
        // on index 2, stop PlayAudio, and leave serviceState at 50.
        MainActivity ma = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(c, shadowOf(MainActivity.videoView).getVideoPath());
        assertEquals(9000, MainActivity.videoView.getCurrentPosition());
        assertTrue(MainActivity.videoView.isPlaying());
        assertEquals(2, ma.currentIndex);
        assertEquals(PlayAudio.class.getName(), shadowOf(ma).getNextStoppedService().getComponent().getClassName());
        assertEquals(50, PlayAudio.serviceState);
    }

    @Test
    public void openingAVideoWhileTheAudioPlaysStopsTheAudio() throws Exception {
        playInBackground(1, 4000);
        // No intent is passed, so the player opens the gallery selection still set to index 1 (b).
        // Doing so must end the background audio.
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(PlayAudio.class.getName(), shadowOf(ma).getNextStoppedService().getComponent().getClassName());
        assertEquals(b, shadowOf(MainActivity.videoView).getVideoURIString());
        assertTrue(MainActivity.videoView.isPlaying());
    }

    @Test
    public void returnSlotPostsTheHelperNotificationWhoseButtonsReachTheAudio() throws Exception {
        playInBackground(1, 4000);
        // The return slot, given DO=next, finishes at once and posts helper notification 2. That
        // notification still names b, and its buttons reach the running service like those of 101.
        Intent slot = new Intent(RuntimeEnvironment.getApplication(), NotificationReturnSlot.class).putExtra("DO", "next");
        assertTrue(Robolectric.buildActivity(NotificationReturnSlot.class, slot).setup().get().isFinishing());
        Notification helper = shadowOf(notifications).getNotification(2);
        assertEquals("Video Popup VAO_player", helper.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("b.mp4", name(shown(2)));

        click(2, R.id.play);
        assertFalse(PlayAudio.mediaPlayer.isPlaying());
        click(2, R.id.next);
        assertEquals(c, PlayAudio.currentPath);
        click(2, R.id.cross);
        assertNull(shadowOf(notifications).getNotification(101));
        assertNull(PlayAudio.mediaPlayer);
        // The album-art click is only checked for the service action it starts; that intent is
        // never delivered.
        shown(2).findViewById(R.id.imageViewAlbumArt).performClick();
        assertEquals("com.quameto.customnotification.action.open", nextService().getAction());
    }
}
