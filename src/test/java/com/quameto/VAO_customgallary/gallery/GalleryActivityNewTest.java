/*
 * Robolectric tests cover GalleryActivityNew over a media store built by TestMedia: the folder
 * list, per-folder and all-video listings, taps in fullscreen, popup and merge modes, drag
 * reordering of the merge tray, camera capture and back navigation. Much of the state lives in
 * static fields, both on the activity (gallery mode, popup slot flags, popup count, merge clips,
 * last path) and on the services (current paths). setUp therefore resets them all before
 * reinstalling the media. Helpers open the activity from an intent carrying flag, inputType and
 * fullscreenmode extras. After every action they idle the main looper for a second, so posted
 * loading and adapter work finishes before the assertions run.
 */
package com.quameto.VAO_customgallary.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_service.Defaultserv;
import com.quameto.VAO_service.serv;
import com.quameto.VAO_service.serv2;
import com.quameto.VAO_service.serv3;
import com.quameto.VAO_setting.textVideoSubtitileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.ClipItem;
import app.gallery.GalleryAdapter;
import app.gallery.MediaItem;
import app.settings.VideoSettings;
import b.f.e.d2.h;
import b.f.e.l0;
import cr.popupvideo.popupplayer.videopopup.R;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery as the launcher opens it, over two folders of the device's videos: Movies (a 5 s,
 * b half a second) and Camera (c 3 s, d an .flv, the newest of all).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {
    /**
     * The row index of the Movies folder in the folder list; the Camera folder takes the other
     * row.
     */
    static final int MOVIES = 1;
    /**
     * These hold the paths TestMedia returns. The .flv path is not kept because it never appears
     * in any listing the tests check.
     */
    String a, b, c;

    @Before
    public void setUp() throws Exception {
        // Static state from an earlier test would otherwise leak in. A leftover current path would
        // make a tap look like a duplicate popup, and a leftover popup count would hit the limit.
        VideoSettings.instance = null;
        GalleryActivityNew.fullScreenMode = false;
        GalleryActivityNew.servNext = true;
        GalleryActivityNew.serv2Next = GalleryActivityNew.serv3Next = false;
        GalleryActivityNew.popupCount = 0;
        serv.currentPath = serv2.videoPath = serv3.currentPath = Defaultserv.currentPath = null;
        serv.videoHeight = 0;
        Defaultserv.instance = null;
        // install starts an empty store; calling it again later empties the store, which the
        // no-video test relies on.
        TestMedia.install();
        a = TestMedia.video("Movies", "a.mp4", 5000, 300);
        // At 500 ms, b is the only clip under one second, which is what the info-dialog test taps.
        b = TestMedia.video("Movies", "b.mp4", 500, 100);
        c = TestMedia.video("Camera", "c.mp4", 3000, 200);
        TestMedia.video("Camera", "d.flv", 4000, 400);
    }

    static void idle() {
        // idleFor also runs delayed tasks, including the long-press timeout that the drag test
        // waits past.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static GalleryActivityNew open(String flag, String inputType, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("flag", flag).putExtra("inputType", inputType).putExtra("fullscreenmode", mode);
        GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        idle();
        return activity;
    }

    static GalleryActivityNew open(String flag, String mode) {
        return open(flag, "video", mode);
    }

    // Picks a spinner entry: 0 is all videos, 1 the folders.
    static void spinner(GalleryActivityNew activity, int entry) {
        activity.gallerySpinner.setSelection(entry);
        idle();
    }

    static void folder(GalleryActivityNew activity, int row) {
        // A folder row is clicked as a whole, while tap clicks only the thumbnail ImageView inside
        // a video cell.
        activity.recyclerView.getChildAt(row).performClick();
        idle();
    }

    static void tap(GalleryActivityNew activity, int cell) {
        activity.recyclerView.getChildAt(cell).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        idle();
    }

    /**
     * Accepts both tray clips and listed media; any other element type throws ClassCastException.
     */
    static List<String> paths(List<?> items) {
        List<String> paths = new ArrayList<>();
        for (Object item : items) {
            paths.add(item instanceof ClipItem ? ((ClipItem) item).path : ((MediaItem) item).path);
        }
        return paths;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void openingListsOneFolderPerBucketWithItsNewestThumbnailAndAnEmptyTray() {
        // The two frames differ in width, so the thumbnail's width of 7 shows the Movies row uses
        // a's frame, the newer of its two videos.
        ShadowMediaMetadataRetriever.addFrame(a, 1, Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(b, 1, Bitmap.createBitmap(9, 5, Bitmap.Config.ARGB_8888));
        GalleryActivityNew g = open("multy", "popumode");
        // galleryMode 1 is the folder list and 2 a folder's contents.
        assertEquals(1, GalleryActivityNew.galleryMode);
        assertEquals(2, g.recyclerView.getCount());
        View movies = g.recyclerView.getChildAt(MOVIES);
        assertEquals("Movies", ((TextView) movies.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView)).getText());
        ImageView thumb = movies.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
        assertEquals(7, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        assertEquals(Arrays.asList("Video Gallery", "Folder"), g.spinnerItems);
        assertEquals(1, g.gallerySpinner.getSelectedItemPosition());
        // "multy" gives the merge title and shows the tray, while "single" hides the tray, as the
        // last line checks.
        assertEquals("SELECT VIDEOS TO MERGE", g.titleText.getText());
        assertEquals(View.VISIBLE, g.halfView.getVisibility());
        assertEquals(0, g.dynamicGrid.getCount());
        assertEquals(View.GONE, open("single", "popumode").halfView.getVisibility());
    }

    @Test
    public void tappingAFolderShowsItsVideosWithSizes() {
        GalleryActivityNew g = open("single", "popumode");
        folder(g, MOVIES);
        assertEquals(2, GalleryActivityNew.galleryMode);
        // a lists before b: a folder's videos come newest first.
        assertEquals(Arrays.asList(a, b), paths(GalleryAdapter.mediaItems));
        assertEquals(g.getResources().getInteger(R.integer.column_count_outputlist), g.recyclerView.getNumColumns());
        assertEquals("2.00 KB", ((TextView) g.recyclerView.getChildAt(0).findViewById(R.id.size)).getText());
        assertEquals("Movies", g.titleText.getText());
        assertEquals(View.GONE, g.gallerySpinner.getVisibility());
    }

    @Test
    public void theVideoGalleryEntryListsAllVideosNewestFirstWithoutFlv() {
        GalleryActivityNew g = open("single", "popumode");
        spinner(g, 0);
        // c sits between a and b by date, and the .flv is left out of the all-videos list.
        assertEquals(Arrays.asList(a, c, b), paths(GalleryAdapter.mediaItems));
        assertEquals(3, g.recyclerView.getCount());
        TestMedia.install();
        // Switching to the folder entry first matters because setSelection on the already selected
        // position fires no selection callback, so the list would not reload.
        spinner(g, 1);
        spinner(g, 0);
        assertEquals(g.getString(R.string.gallery_no_video_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoUnderOneSecondGivesTheInfoDialog() {
        GalleryActivityNew g = open("multy", "popumode");
        folder(g, MOVIES);
        // Cell 1 in Movies is b, at 500 ms.
        tap(g, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // Dismissing the dialog leaves the tray empty: the short clip is never added.
        assertTrue(GalleryActivityNew.mergeClips.isEmpty());
    }

    @Test
    public void fullScreenModePlaysTheTappedVideoInTheMainActivity() {
        GalleryActivityNew g = open("single", "fullscreen");
        spinner(g, 0);
        // In the all-videos list cell 1 is c. lastInputType ends up holding its path, and
        // selectedIndex points at it.
        tap(g, 1);
        Intent started = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(c, GalleryActivityNew.lastInputType);
        assertEquals(1, GalleryAdapter.selectedIndex);
        assertEquals(c, GalleryAdapter.mediaItems.get(GalleryAdapter.selectedIndex).path);
    }

    static void assertStarted(Activity activity, Class<?> service) {
        // Consumes the next started service and checks it was started in popup mode.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals("popup", started.getStringExtra("mode"));
    }

    @Test
    public void withOnePopupTheDefaultServicePlaysItOnceAndAtMostThree() {
        // With multipleview off, every popup goes through Defaultserv; VideoSettings was nulled in
        // setUp, so this builds fresh settings.
        VideoSettings.getInstance(RuntimeEnvironment.getApplication()).editor.putBoolean("multipleview", false).commit();
        GalleryActivityNew g = open("single", "popumode");
        folder(g, MOVIES);
        tap(g, 0);
        assertStarted(g, Defaultserv.class);
        // Each service route records its own state code: 100 for Defaultserv here, 200 for serv
        // and 300 for serv2 below.
        assertEquals(100, GalleryActivityNew.defaultservState);
        Defaultserv.currentPath = GalleryActivityNew.lastInputType; // as the service takes it
        // The popup's gallery button opens a new gallery; the same video is found there again.
        g = open("single", "popumode");
        folder(g, MOVIES);
        tap(g, 0);
        // The duplicate check compares the tapped path with Defaultserv.currentPath, and a
        // duplicate starts no service.
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(g).getNextStartedService());
        GalleryActivityNew.popupCount = 3;
        // The same duplicate video now gets the limit toast, so the count check runs before the
        // duplicate check.
        tap(g, 0);
        assertEquals("Maximum limit over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withManyPopupsTheSlotFlagsPickServServ2OrServ3UpToThree() {
        // multipleview is left at its default, so the servNext, serv2Next and serv3Next flags
        // choose which service takes the tap.
        GalleryActivityNew g = open("single", "popumode");
        folder(g, MOVIES);
        tap(g, 0);
        assertStarted(g, serv.class);
        assertEquals(200, GalleryActivityNew.servState);
        assertEquals("You can resize the Popup by Pinch/Zoom", ShadowToast.getTextOfLatestToast());
        GalleryActivityNew.servNext = false;
        GalleryActivityNew.serv2Next = true;
        // A distinct String with the same text still counts as a duplicate, so paths are compared
        // by content rather than identity.
        serv.currentPath = new String(a); // serv plays it, read from another cursor
        tap(g, 0);
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        serv.currentPath = null;
        tap(g, 0);
        assertStarted(g, serv2.class);
        assertEquals(300, GalleryActivityNew.serv2State);
        // A nonzero serv.videoHeight blocks the serv2 slot with the one-popup toast.
        serv.videoHeight = 1080;
        tap(g, 0);
        assertEquals("Only one Popup allowed ", ShadowToast.getTextOfLatestToast());
        GalleryActivityNew.serv2Next = false;
        GalleryActivityNew.serv3Next = true;
        tap(g, 0);
        assertStarted(g, serv3.class);
        // Three service starts bring popupCount to three.
        assertEquals(3, GalleryActivityNew.popupCount);
        // A fourth tap is refused and starts nothing.
        tap(g, 0);
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(g).getNextStartedService());
    }

    @Test
    public void mergeModeCollectsUpToTenClipsDeletesResizesAndMerges() {
        GalleryActivityNew g = open("multy", "popumode");
        // Done with an empty tray only toasts.
        click(g.doneButton);
        assertEquals(g.getString(R.string.gallery_merge_video_toast), ShadowToast.getTextOfLatestToast());
        spinner(g, 0);
        for (int i = 0; i < 10; i++) {
            // The first tap adds a and the next nine add c. The tray accepts the same video more
            // than once, and both clips are at least a second long.
            tap(g, i == 0 ? 0 : 1);
        }
        // The counter text keeps its leading space.
        assertEquals(" 10 Clip", g.videoCounter.getText().toString());
        // An eleventh clip is refused and the tray stays at ten.
        tap(g, 0);
        assertEquals(g.getString(R.string.merge_max_video_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(10, g.dynamicGrid.getCount());
        // Deleting the first tray cell removes a, so the first copy of c moves to index 0.
        click(g.dynamicGrid.getChildAt(0).findViewById(R.id.imDeleteSeg));
        assertEquals(9, GalleryActivityNew.mergeClips.size());
        assertEquals(c, GalleryActivityNew.mergeClips.get(0).path);
        assertEquals(" 9 Clip", g.videoCounter.getText().toString());
        assertEquals(9, g.dynamicGrid.getCount());
        int height = g.halfView.getLayoutParams().height;
        // The size button grows the tray by 300 pixels and swaps its background; a second press
        // restores the saved height.
        click(g.viewSizeButton);
        assertEquals(height + 300, g.halfView.getLayoutParams().height);
        assertEquals(R.drawable.thumb_output_segment_bg_doun, shadowOf(g.viewSizeButton.getBackground()).getCreatedFromResId());
        click(g.viewSizeButton);
        assertEquals(height, g.halfView.getLayoutParams().height);
        // With clips in the tray, done switches the title to the merge screen.
        click(g.doneButton);
        assertEquals("MERGE VIDEO", g.titleText.getText());
    }

    static void touch(View grid, int action, View cell) {
        // The event lands at the centre of the cell. The cell's bounds are relative to the grid,
        // which receives the event, so no offset is needed.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    @Test
    public void aClipDraggedOntoAnotherTakesItsPlaceInTheTrayAndTheMerge() {
        GalleryActivityNew g = open("multy", "popumode");
        spinner(g, 0);
        tap(g, 0);
        // The tray now holds a then c.
        tap(g, 1);
        View first = g.dynamicGrid.getChildAt(0);
        View second = g.dynamicGrid.getChildAt(1);
        // Holding the touch past the long-press timeout enters drag mode, and done stays disabled
        // while dragging.
        touch(g.dynamicGrid, MotionEvent.ACTION_DOWN, first);
        idle(); // past the long-press timeout
        assertTrue(g.dynamicGrid.dragMode);
        assertFalse(g.doneButton.isEnabled());
        touch(g.dynamicGrid, MotionEvent.ACTION_MOVE, second);
        idle();
        // Releasing over the second cell swaps the pair in both the static clip list and the
        // adapter's items.
        touch(g.dynamicGrid, MotionEvent.ACTION_UP, second);
        idle();
        assertFalse(g.dynamicGrid.dragMode);
        assertTrue(g.doneButton.isEnabled());
        assertEquals(Arrays.asList(c, a), paths(GalleryActivityNew.mergeClips));
        assertEquals(Arrays.asList(c, a), paths(g.gridAdapter.items));
    }

    @Test
    public void theCameraRecordsIntoTheRecordingsFolderAndAddsALongEnoughClip() throws Exception {
        GalleryActivityNew g = open("multy", "popumode");
        // In video mode the camera asks for a capture with request code 2 and a file in
        // VideoPopupRecordings on external storage.
        click(g.cameraButton);
        ShadowActivity.IntentForResult capture = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoPopupRecordings"), out.getParentFile());
        // The recording is registered at 2000 ms before the result arrives, so the handler finds
        // it and adds it as a clip.
        TestMedia.video("VideoPopupRecordings", out.getName(), 2000, 500);
        shadowOf(g).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(out.getPath()), paths(GalleryActivityNew.mergeClips));
        assertEquals(" 1 Clip", g.videoCounter.getText().toString());

        click(g.cameraButton);
        capture = shadowOf(g).getNextStartedActivityForResult();
        out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 600 ms recording is not added. The dialog's positive button starts a new capture whose
        // output goes under Videditor_CamCapture.
        TestMedia.video("VideoPopupRecordings", out.getName(), 600, 600);
        shadowOf(g).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, GalleryActivityNew.mergeClips.size());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        capture = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().contains("/Videditor_CamCapture/Vid_Cam"));

        shadowOf(g).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(g.getString(R.string.gallery_recording_cancle), ShadowToast.getTextOfLatestToast());
        click(g.cameraButton);
        // A result code that is neither OK nor canceled gives the failed toast.
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, 5, null);
        assertEquals(g.getString(R.string.gallery_recording_failed), ShadowToast.getTextOfLatestToast());

        // With inputType image the camera asks for a still capture into a .jpg file.
        g = open("multy", "image", "popumode");
        click(g.cameraButton);
        capture = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));
    }

    @Test
    public void theSettingsButtonRunsTheSubtitleProbeAndAsksForTheInterstitial() {
        GalleryActivityNew g = open("single", "popumode");
        final boolean[] asked = {false};
        // The proxy is installed into a static field; it records whether any method named "b" was
        // called and returns null from every call.
        l0.c_2.a.g_3.a = (h) Proxy.newProxyInstance(h.class.getClassLoader(), new Class<?>[]{h.class}, (proxy, method, args) -> {
            asked[0] |= method.getName().equals("b"); // show failed: there is no ad
            return null;
        });
        click(g.settingButton);
        // The settings button opens the subtitle activity and also makes the call the proxy
        // records.
        assertEquals(textVideoSubtitileActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asked[0]);
    }

    @Test
    public void backLeavesAFolderForTheFolderListAndThenClosesTheGallery() {
        GalleryActivityNew g = open("single", "fullscreen");
        folder(g, MOVIES);
        // From a folder, the action button returns to the folder list and shows the spinner again.
        click(g.actionButton);
        assertEquals(1, GalleryActivityNew.galleryMode);
        assertEquals(View.VISIBLE, g.gallerySpinner.getVisibility());
        assertEquals("Video Gallery", g.titleText.getText());
        folder(g, MOVIES);
        // Back inside a folder also returns to the list instead of finishing.
        g.onBackPressed();
        idle();
        assertEquals(1, GalleryActivityNew.galleryMode);
        assertEquals(2, g.recyclerView.getCount());
        assertFalse(g.isFinishing());
        // At the folder list the action button finishes the gallery and clears the static
        // fullScreenMode flag.
        click(g.actionButton);
        assertTrue(g.isFinishing());
        assertFalse(GalleryActivityNew.fullScreenMode);

        g = open("single", "popumode");
        // A freshly opened gallery is already at the folder list, so back finishes it at once.
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }
}
