/*
 * An Android activity that lets the user browse device videos or images and, when started with the
 * "multy" flag, collect captured clips into a reorderable merge grid. onCreate reads the "flag"
 * and "inputType" intent extras, wires the views, spinner, grid and buttons, and clears the static
 * selectedPaths and mergeClips lists, so every new instance starts empty and overwrites the static
 * instance reference. A capture result with request code 2 is measured from outputUri and passed
 * to addClipToMerge, which rebuilds the grid adapter over mergeClips. One RecyclerView shows
 * either the folder list from loadVideoFolders or a folder's files from showVideoList, depending
 * on which adapter was set last.
 */
package com.quameto.VAO_customgallary.gallery;

import a.b.c.h;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.f.e.h0;
import b.f.e.k0;
import b.f.e.v;
import app.settings.VideoSettings;
import app.gallery.ClipItem;
import app.gallery.SegmentAdapter;
import app.gallery.AdContainerListener;
import app.gallery.GalleryLongClickListener;
import app.gallery.GalleryItemClickListener;
import app.gallery.SaveVideoListener;
import app.gallery.DialogCancelListener;
import app.gallery.InterstitialAdListener;
import app.gallery.ViewToggleListener;
import app.gallery.MergeClickListener;
import app.gallery.CaptureClickListener;
import app.gallery.SettingsClickListener;
import app.gallery.BottomButtonListener;
import app.gallery.FolderSelectListener;
import app.gallery.GridRefreshListener;
import app.gallery.GridItemListener;
import app.gallery.FolderSpinnerAdapter;
import app.gallery.GalleryAdapter;
import app.gallery.MediaBucket;
import app.gallery.BucketAdapter;
import app.gallery.MediaItem;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The flag and inputType extras must both be present, because equals is called on them directly in
 * onCreate and later methods, so a missing extra throws.
 */
public class GalleryActivityNew extends h {
    public static GalleryActivityNew instance;
    /**
     * Static, so the lists and flags below outlive this activity and are shared with any code
     * holding the class, while onCreate clears the two lists on each new instance.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static boolean servNext = true;
    /**
     * onCreate always resets this to 2, so mode 1 is reached only when other code assigns it while
     * this activity is open.
     */
    public static int galleryMode = 2;
    public static String lastInputType;
    public static VideoSettings settings;
    public static boolean fullScreenMode;
    public FolderSpinnerAdapter spinnerAdapter;
    public String fullscreenMode;
    public GalleryAdapter videoAdapter;
    public BucketAdapter folderAdapter;
    /**
     * Never cleared in this class, so each loadVideoFolders call appends only rows that contains()
     * does not already match.
     */
    public ArrayList<MediaBucket> folders = new ArrayList<>();
    public DynamicGridView dynamicGrid;
    public TextView videoCounter;
    public Uri outputUri;
    public String videoPath;
    public static int defaultservState = 0;
    public static int servState = 0;
    public static int serv2State = 0;
    public static int popupCount = 0;
    /**
     * Sum of the durations, in milliseconds, of every capture whose metadata could be read;
     * nothing in this class resets it.
     */
    public long totalDuration = 0L;
    public SegmentAdapter gridAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout halfView;
    public Button viewSizeButton;
    public Button doneButton;
    public RelativeLayout mainLayout;
    public static boolean serv3Next = false;
    public static boolean serv2Next = false;
    public int pageIndex = 0;
    public int selectionIndex = 0;
    public LinearLayout.LayoutParams layoutParams;
    public String flag, inputType, pendingValue;
    public Cursor cursor;
    /**
     * Holds at most ten clips, a cap enforced by addClipToMerge, and the same list object is
     * handed to each SegmentAdapter the grid gets.
     */
    public static ArrayList<ClipItem> mergeClips = new ArrayList<>();
    public Button cameraButton;
    public Spinner gallerySpinner;
    public TextView titleText;
    public Button settingButton;
    public Button actionButton;
    public List<String> spinnerItems = new ArrayList<>();
    public int columnCount = 2;

    public File outputFile;

    /**
     * Handles only request code 2, compared as -1 (RESULT_OK) and 0 (RESULT_CANCELED); any other
     * result code shows the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == -1) {
                // outputUri must already point at the capture output when this result arrives.
                videoPath = outputUri.getPath().trim();
                // Stays 0 if reading or parsing the duration throws, so an unreadable video is
                // treated as too short and gets the dialog.
                long recordedDuration = 0L;
                try {
                    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                    metaRetriver.setDataSource(videoPath);
                    long duration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    metaRetriver.release();
                    recordedDuration = duration;
                    totalDuration += duration;

                } catch (Exception e) {
                }

                // A 1500 ms video is added, while an 800 ms one brings up the non-cancelable
                // dialog; image captures are added without a length check, and any other inputType
                // is ignored.
                if (inputType.equals("video")) {
                    if (recordedDuration >= 1000) {
                        addClipToMerge();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                this);
                        alertDialog.setTitle(
                                "Info");
                        alertDialog.setMessage(
                                "Pl.Record another video. Video should be more than 1 second.");

                        alertDialog.setCancelable(
                                false);
                        alertDialog.setPositiveButton(
                                "Yes", new SaveVideoListener(this));
                        alertDialog.setNegativeButton(
                                "No", new DialogCancelListener(this));

                        AlertDialog alert = alertDialog.create();
                        alert.setIcon(
                                R.drawable.info);
                        alert.show();
                    }
                } else if (inputType.equals("image")) {
                    addClipToMerge();
                }

            } else if (resultCode == 0) {
                // The user backed out of the capture, so nothing is added.
                Toast.makeText(this, this.getResources().getString(R.string.gallery_recording_cancle), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.gallery_recording_failed), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * In mode 2, back does not leave the activity; it reloads the folder list, shows the spinner
     * again and selects its last entry, which onCreate makes the folder entry.
     */
    @Override
    public void onBackPressed() {
        // onCreate always sets mode 2. In mode 1, back clears the pending merge clips and closes
        // the gallery instead of reloading.
        if (galleryMode == 1) {
            fullScreenMode = false;
            mergeClips.clear();
            super.onBackPressed();
            return;
        }
        loadVideoFolders();
        gallerySpinner.setVisibility(View.VISIBLE);
        // spinnerItems holds two entries, so this selects index 1.
        gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
        if(flag.equals("multy")){
            titleText.setText(this.getResources().getString(R.string.GalleryTextMerge).toUpperCase());
        }else{
            titleText.setText(this.getResources().getString(R.string.GalleryText));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before anything else so other classes can reach this activity through the
        // static field.
        instance = this;
        settings = VideoSettings.getInstance(this);
        setContentView(R.layout.activity_gallery_new);

        b.d.b.b.a_2.r0(this, "YOUR_APP_KEY", h0.INTERSTITIAL);
        b.d.b.b.a_2.s1(new InterstitialAdListener(this));
        b.d.b.b.a_2.M0();
        b.d.b.b.a_2.r0(this, "YOUR_APP_KEY", h0.BANNER);
        FrameLayout adContainerView = findViewById(R.id.bannerContainer);

        // The view returned by v is inserted at index 0 of bannerContainer, full width with
        // wrap-content height, and gets its listener before being passed to L0.
        k0 bannerLayout = b.d.b.b.a_2.v(this, v.d);
        adContainerView.addView(bannerLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        bannerLayout.setBannerListener(new AdContainerListener(this, adContainerView));
        b.d.b.b.a_2.L0(bannerLayout);

        columnCount = getResources().getInteger(R.integer.column_count_outputlist);

        halfView = findViewById(R.id.halfview);
        videoCounter = findViewById(R.id.tv_videoCounter);
        cameraButton = findViewById(R.id.cameraBtn);
        doneButton = findViewById(R.id.doneBtn);

        mainLayout = findViewById(R.id.relative1);
        viewSizeButton = findViewById(R.id.btnViewSizeChange);
        recyclerView = findViewById(R.id.gridview12);
        dynamicGrid = findViewById(R.id.dynamic_grid);
        gallerySpinner = findViewById(R.id.gallery_spinner);
        settingButton = findViewById(R.id.setting);
        titleText = findViewById(R.id.txt);
        actionButton = findViewById(R.id.btn);

        // A single-span grid, so folders and files appear as a one-column list whichever adapter
        // is current.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerView.setHasFixedSize(true);

        // Static lists would otherwise keep selections and clips from an earlier instance.
        selectedPaths.clear();
        mergeClips.clear();
        flag = getIntent().getStringExtra("flag");
        inputType = getIntent().getStringExtra("inputType");

        // "multy" shows the half view holding the merge grid; any other flag hides it and clears
        // every margin of mainLayout so it takes the freed space.
        if (flag.equals("multy")) {
            halfView.setVisibility(View.VISIBLE);
        } else {
            halfView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            params.bottomMargin = 0;
            params.setMargins(0, 0, 0, 0);
            mainLayout.setLayoutParams(params);
        }

        // In both cases the folder entry comes second, which the getCount() - 1 selections rely
        // on.
        if (inputType.equals("video")) {
            spinnerItems.add(getResources().getString(R.string.VideogalleryString));
            spinnerItems.add(getResources().getString(R.string.FolderString));
        } else {
            spinnerItems.add(getResources().getString(R.string.ImagegalleryString));
            spinnerItems.add(getResources().getString(R.string.FolderString));
        }

        galleryMode = 2;

        spinnerAdapter = new FolderSpinnerAdapter(this, spinnerItems, R.layout.spinner_items);

        spinnerAdapter.setDropDownViewResource(R.layout.speener_new_adapter);
        gallerySpinner.setAdapter(spinnerAdapter);

        gallerySpinner.setSelection(spinnerAdapter.getCount() - 1);
        gallerySpinner.setOnItemSelectedListener(new FolderSelectListener(this));

        // The merge grid takes its column count from a separate resource than columnCount.
        gridAdapter = new SegmentAdapter(this, mergeClips, getResources().getInteger(R.integer.column_count));
        dynamicGrid.setAdapter(gridAdapter);
        dynamicGrid.setOnDropListener(new GridRefreshListener(this));
        dynamicGrid.setOnDragListener(new GridItemListener(this));

        dynamicGrid.setOnItemLongClickListener(new GalleryLongClickListener(this));
        dynamicGrid.setOnItemClickListener(new GalleryItemClickListener(this));

        // If the extra is absent, equals on null throws and is swallowed, and the static
        // fullScreenMode keeps whatever value it already had, since only onBackPressed in mode 1
        // sets it false.
        try {
            fullscreenMode = getIntent().getStringExtra("fullscreenmode");
            if (fullscreenMode.equals("fullscreen")) {
                fullScreenMode = true;
            }

        } catch (Exception e) {

        }
        settings = VideoSettings.getInstance(this);

        viewSizeButton.setOnClickListener(new ViewToggleListener(this));
        doneButton.setOnClickListener(new MergeClickListener(this));
        cameraButton.setOnClickListener(new CaptureClickListener(this));
        settingButton.setOnClickListener(new SettingsClickListener(this));
        actionButton.setOnClickListener(new BottomButtonListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Q0 on pause and R0 on resume both take this activity, so those calls bracket the time it is
     * in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        b.d.b.b.a_2.Q0(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        b.d.b.b.a_2.R0(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Returns the package of the preinstalled system app labelled "Camera", or "" if none
    public String getCameraPackageName() {
        PackageManager packageManager = this.getPackageManager();
        // Packages uninstalled with their data kept are listed too. The label match ignores case,
        // and the first match wins.
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        int i = 0;
        while (i < applications.size()) {
            // A user-installed app labelled "Camera" fails the FLAG_SYSTEM test and is skipped, as
            // is a system app with any other label.
            if ((applications.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM || !applications.get(i).loadLabel(packageManager).toString().equalsIgnoreCase("Camera")) {
                i++;
            } else {
                return applications.get(i).packageName;
            }
        }
        return "";
    }

    /**
     * Rows are sorted by DATE_TAKEN descending and de-duplicated through MediaBucket's equality,
     * so how many entries appear per bucket, and which DATA path each keeps, depends on how that
     * equality is defined.
     */
    public final void loadVideoFolders() {
        String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

        // The cursor is kept in the field and closed below only when the query returned one; with
        // a null cursor, the list and adapter stay as they were.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaBucket mediaData = new MediaBucket(cursor.getInt(0), cursor.getString(1), cursor.getString(2), false);
                if (!folders.contains(mediaData))
                    folders.add(mediaData);
            }

            cursor.close();
            // A new adapter is built on each load, over the same folders list.
            folderAdapter = new BucketAdapter(this, folders, true);
            recyclerView.setAdapter(folderAdapter);
        }
    }

    /**
     * Appends the clip at videoPath only for flag "multy"; "single" and "" do nothing, and any
     * other value falls through all branches.
     */
    public final void addClipToMerge() {

        if (flag.equals("single")) {
        } else if (flag.equals("multy")) {
            // With 9 clips the tenth is added; with 10 already present, only the limit toast
            // appears.
            if (mergeClips.size() >= 10) {
                Toast.makeText(this, this.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
            } else {

                if (gridAdapter != null) {
                    gridAdapter = null;
                    // Both branches do the same work: add the clip, replace the grid adapter, and
                    // set the counter to text such as " 3 Clip". The id is the current time in
                    // milliseconds narrowed to int, which keeps only its low 32 bits.
                    mergeClips.add(new ClipItem(videoPath, (int) System.currentTimeMillis()));
                    gridAdapter = new SegmentAdapter(this, mergeClips, getResources().getInteger(R.integer.column_count));
                    dynamicGrid.setAdapter(gridAdapter);
                    videoCounter.setText(new StringBuilder(" ").append(mergeClips.size()).append(" Clip").toString());
                    gridAdapter.notifyDataSetChanged();
                } else {
                    mergeClips.add(new ClipItem(videoPath, (int) System.currentTimeMillis()));
                    gridAdapter = new SegmentAdapter(this, mergeClips, getResources().getInteger(R.integer.column_count));
                    dynamicGrid.setAdapter(gridAdapter);
                    videoCounter.setText(new StringBuilder(" ").append(mergeClips.size()).append(" Clip").toString());
                    gridAdapter.notifyDataSetChanged();
                }
            }
        } else if (flag.equals("")) {
        }
    }

    /**
     * Lists every row of the given cursor by absolute position, reading the path from its "_data"
     * column; name and position are passed to GalleryAdapter unchanged.
     */
    public final void showVideoList(Cursor cursor, String name, int position) {
        inputType.equals("video");

        if (cursor.getCount() > 0) {
            int i = 0;
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            while (i < cursor.getCount()) {
                cursor.moveToPosition(i);
                int columnIndexData = cursor.getColumnIndex("_data");
                // The suffix test is case-sensitive, so a path ending ".flv" is left out but one
                // ending ".FLV" is kept.
                if (!cursor.getString(columnIndexData).toString().endsWith(".flv")) {
                    mediaItems.add(new MediaItem(cursor.getString(columnIndexData).toString(), false));
                }

                i++;
            }
            videoAdapter = new GalleryAdapter(this, mediaItems, false, null, name, position);
            recyclerView.setAdapter(videoAdapter);
        } else {
            // An empty cursor leaves the current adapter, such as the folder list, in place and
            // only shows the toast.
            Toast.makeText(this, this.getResources().getString(R.string.gallery_no_video_toast), Toast.LENGTH_LONG).show();

        }
    }


}
