/*
 * Fills the gallery's RecyclerView grid from the static mediaItems list and acts on taps. Each
 * cell shows a thumbnail loaded from the file path and the file's size. Tapping the thumbnail or
 * the open button reads the duration, rejects videos shorter than one second and passes the path
 * to addOrPlay. There the activity's flag picks the outcome: "multy" adds the clip to the static
 * merge list, up to 10 clips, while "single" opens the full-screen player or starts one of the
 * popup services, limited by the shared static popupCount.
 */
package app.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_service.Defaultserv;
import com.quameto.VAO_service.serv;
import com.quameto.VAO_service.serv2;
import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.util.List;
import java.util.Random;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance and the static helpers share the list from the latest
     * constructor call.
     */
    public static List<MediaItem> mediaItems;

    /**
     * Index of the item last opened in single mode; written in addOrPlay.
     */
    public static int selectedIndex;

    /**
     * While false, onItemClicked ignores taps; addOrPlay clears it while adding a merge clip and
     * sets it again afterwards.
     */
    public boolean clickable = true;

    /**
     * clickedPosition and clickedView record the last tapped cell, but only when a network is
     * available.
     */
    public int clickedPosition;

    public View clickedView;

    /**
     * Display width in pixels, set when each view holder is created and used to size thumbnails in
     * onBindViewHolder.
     */
    public int screenWidth;
    /**
     * Returned by getItemViewType; onCreateViewHolder inflates the same layout for both types.
     */
    public int viewTypeVideo = 2;
    public int viewTypeImage = 1;
    public GalleryActivityNew activity;

    /**
     * Sets the static galleryMode to 2, which makes BottomButtonListener return to the folder view
     * instead of finishing. Also replaces the shared mediaItems list and installs a grid layout
     * manager with the activity's columnCount.
     */
    public GalleryAdapter(GalleryActivityNew activity, List<MediaItem> mediaItems, boolean useDetailsLayout, BucketAdapter listCursorAdapter, String action, int child) {
        GalleryActivityNew.galleryMode = 2;
        GalleryAdapter.mediaItems = mediaItems;
        this.activity = activity;
        LayoutInflater.from(activity);

        activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, activity.columnCount));
        if (mediaItems.size() >= 1) {
            int selectedIndex;
            do {
                selectedIndex = new Random().nextInt(3) + 1;
            } while (mediaItems.size() < selectedIndex);
        }

        if (activity.columnCount == 2) {
            clickable = true;
        } else {
            clickable = true;
        }
    }

    /**
     * Returns true only when the connectivity service reports an active network that is connected;
     * a null active network counts as offline.
     */
    public static boolean isNetworkAvailable(GalleryAdapter adapter) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) adapter.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing while clickable is false. The duration is read in milliseconds and stays 0 if
     * it cannot be read.
     */
    public static void onItemClicked(GalleryAdapter adapter, View view, int i) {
        if (adapter.clickable) {
            String str = mediaItems.get(i).path;
            long j = 0;

            try {

                // Any failure here, such as an unreadable file or a missing or non-numeric
                // duration, is swallowed and leaves j at 0, so the video is then rejected as too
                // short. totalDuration grows before the length check below.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(str);
                j = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mediaMetadataRetriever.release();
                adapter.activity.totalDuration += j;

            } catch (Exception e) {

            }

            if (adapter.activity.inputType.equals("video")) {

                // Example: an 800 ms clip shows the info dialog, and a 1500 ms clip goes to
                // addOrPlay. Images skip the duration check.
                if (j < 1000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                    builder.setTitle("Info");
                    builder.setMessage("Video should be more than 1 second.");
                    builder.setCancelable(false);
                    // The dialog is not cancelable, so only the Ok button closes it.
                    builder.setPositiveButton("Ok", new DismissDialogListener(adapter));
                    builder.create().show();
                } else {
                    adapter.addOrPlay(str, i);
                }

            } else if (adapter.activity.inputType.equals("image")) {

                adapter.addOrPlay(str, i);
            }
        }
    }

    @Override
    public int getItemCount() {

        return mediaItems.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The type follows MediaItem.isVideo: 2 for a video, 1 for an image.
        if (mediaItems.get(position).isVideo) {
            return viewTypeVideo;
        } else {
            return viewTypeImage;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GalleryViewHolder holder2 = (GalleryViewHolder) holder;
        // The sizing and loading block is wrapped so that a failure still lets the click listeners
        // below be attached.
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder2.thumbnail.getLayoutParams();
            // Two columns leave a 30 px margin: on a 1080 px wide screen each side is 1080 / 2 -
            // 30 = 510 px, and with 3 columns it is 1080 / 3 = 360 px.
            if (activity.columnCount == 2) {
                params.width = screenWidth / activity.columnCount - 30;
                params.height = screenWidth / activity.columnCount - 30;
            } else {
                params.width = screenWidth / activity.columnCount;
                params.height = screenWidth / activity.columnCount;
            }
            holder2.thumbnail.setLayoutParams(params);
            try {
                // If the size cannot be read, the cell shows "0 byte" instead of failing.
                holder2.sizeText.setText(new FileSizeFormatter().format(new File(mediaItems.get(position).path).length()));
            } catch (Exception e) {
                holder2.sizeText.setText("0 byte");
            }
            b.b.a.b_2 request = b.b.a.n.j.g.b(activity).a(mediaItems.get(position).path.toString());
            request.l = R.drawable.gallery_backgroundvideo;
            request.m = R.drawable.gallery_backgroundvideo;
            request.j(holder2.thumbnail);

        } catch (Exception e) {
        }

        // The thumbnail and the open button run the same handler with the bound position. The tap
        // is handled whether or not a network is available.
        holder2.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(GalleryAdapter.this)) {
                    clickedView = v;
                    clickedPosition = position;
                    onItemClicked(GalleryAdapter.this, v, position);
                } else {
                    onItemClicked(GalleryAdapter.this, v, position);
                }
            }
        });

        holder2.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(GalleryAdapter.this)) {
                    clickedView = v;
                    clickedPosition = position;
                    onItemClicked(GalleryAdapter.this, v, position);
                } else {
                    onItemClicked(GalleryAdapter.this, v, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemLayout = layoutInflater.inflate(R.layout.gallery_item_adaptor, parent, false);
        return new GalleryViewHolder(itemLayout);

    }

    /**
     * Acts on the chosen path according to activity.flag; any flag other than "multy" or "single"
     * does nothing.
     */
    public final void addOrPlay(String str, int i) {

        if (activity.flag.equals("multy")) {

            clickable = false;
            // At most 10 clips: with 9 in the list one more is added, and with 10 the toast is
            // shown instead.
            if (GalleryActivityNew.mergeClips.size() < 10) {
                clickable = true;
                // The id is the current time in milliseconds cast to int, which keeps only the low
                // 32 bits of the long.
                GalleryActivityNew.mergeClips.add(new ClipItem(str, (int) System.currentTimeMillis()));
                activity.gridAdapter = null;
                // A new SegmentAdapter is built over the shared merge list on each add, and the
                // tray grid is pointed at it.
                activity.gridAdapter = new SegmentAdapter(activity, GalleryActivityNew.mergeClips, activity.getResources().getInteger(R.integer.column_count));
                activity.dynamicGrid.setAdapter(activity.gridAdapter);
                activity.gridAdapter.notifyDataSetChanged();
                // Counter text, e.g. " 3 Clip" after the third clip is added.
                activity.videoCounter.setText(" " + GalleryActivityNew.mergeClips.size() + " Clip");
                activity.gridAdapter.notifyDataSetChanged();

            } else {
                clickable = true;
                Toast.makeText(activity, activity.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
            }

        } else if (activity.flag.equals("single")) {

            // The chosen path goes into the static lastInputType. The full-screen intent passes it
            // as "id", and the popup checks below compare it against each service's current path.
            GalleryActivityNew.lastInputType = mediaItems.get(i).path;
            selectedIndex = i;
            // Full-screen mode takes priority over the popup settings.
            if (GalleryActivityNew.fullScreenMode) {
                Intent intent = new Intent(GalleryActivityNew.instance, MainActivity.class);
                intent.putExtra("id", GalleryActivityNew.lastInputType);
                GalleryActivityNew.instance.startActivity(intent);
            } else if (GalleryActivityNew.settings.isMultipleView()) {

                // Each popup started in this branch increments popupCount, and no popup is
                // opened once it reaches 3.
                if (GalleryActivityNew.popupCount == 3) {

                    Toast.makeText(GalleryActivityNew.instance, "Maximum Of 3 Popups Allowed", Toast.LENGTH_LONG).show();

                } else {

                    // servNext, serv2Next and serv3Next choose whether serv, serv2 or
                    // serv3 is started. If none is set, the tap does nothing.
                    if (GalleryActivityNew.servNext) {
                        if (!GalleryActivityNew.lastInputType.equals(serv.currentPath)) {
                            GalleryActivityNew.popupCount = GalleryActivityNew.popupCount + 1;
                            // servState, serv2State and defaultservState are each written before
                            // their matching service is started.
                            GalleryActivityNew.servState = 200;
                            Intent intent = new Intent(GalleryActivityNew.instance, serv.class);
                            intent.putExtra("mode", "popup");
                            GalleryActivityNew.instance.startService(intent);
                            Toast.makeText(GalleryActivityNew.instance, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                        }

                    } else if (GalleryActivityNew.serv2Next) {

                        // When serv.videoHeight equals 1080, this branch shows a toast and starts
                        // nothing.
                        if (serv.videoHeight == 1080) {
                            Toast.makeText(GalleryActivityNew.instance, "Only one Popup allowed ", Toast.LENGTH_SHORT).show();
                        } else if (!GalleryActivityNew.lastInputType.equals(serv.currentPath) && !GalleryActivityNew.lastInputType.equals(serv2.videoPath)) {

                            GalleryActivityNew.popupCount = GalleryActivityNew.popupCount + 1;
                            GalleryActivityNew.serv2State = 300;

                            Intent intent = new Intent(GalleryActivityNew.instance, serv2.class);
                            intent.putExtra("mode", "popup");
                            GalleryActivityNew.instance.startService(intent);
                            Toast.makeText(GalleryActivityNew.instance, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(GalleryActivityNew.instance, "Video already Playing in Popup", Toast.LENGTH_LONG).show();

                        }

                    } else if (GalleryActivityNew.serv3Next) {

                        // serv3 is started only when none of the three popup services already
                        // holds this path.
                        if (!GalleryActivityNew.lastInputType.equals(serv3.currentPath) && !GalleryActivityNew.lastInputType.equals(serv2.videoPath) && !GalleryActivityNew.lastInputType.equals(serv.currentPath)) {

                            GalleryActivityNew.popupCount = GalleryActivityNew.popupCount + 1;
                            boolean flag = GalleryActivityNew.fullScreenMode;
                            Intent intent = new Intent(GalleryActivityNew.instance, serv3.class);
                            intent.putExtra("mode", "popup");
                            GalleryActivityNew.instance.startService(intent);
                            Toast.makeText(GalleryActivityNew.instance, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(GalleryActivityNew.instance, "Video already Playing in Popup", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } else {

                // This branch stops at a popupCount of 3, but never increments it.
                if (GalleryActivityNew.popupCount == 3) {

                    Toast.makeText(GalleryActivityNew.instance, "Maximum limit over", Toast.LENGTH_LONG).show();

                } else {

                    // Defaultserv is only started for a path it is not already playing. The resize
                    // hint appears only while Defaultserv.instance is null.
                    if (GalleryActivityNew.lastInputType.equals(Defaultserv.currentPath)) {
                        Toast.makeText(GalleryActivityNew.instance, "Video already Playing in Popup", Toast.LENGTH_SHORT).show();
                    } else {
                        GalleryActivityNew.defaultservState = 100;
                        if (Defaultserv.instance == null) {
                            Toast.makeText(GalleryActivityNew.instance, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(GalleryActivityNew.instance, Defaultserv.class);
                        intent.putExtra("mode", "popup");
                        GalleryActivityNew.instance.startService(intent);
                    }
                }

            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports -1 as its id.
        return -1L;
    }

    /**
     * Holds one cell's thumbnail, size label and open button.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView sizeText;
        public TextView openButton;

        public GalleryViewHolder(View itemView) {

            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            sizeText = itemView.findViewById(R.id.size);
            openButton = itemView.findViewById(R.id.btnopen);

            // Each new holder refreshes the adapter's screenWidth and sizes the thumbnail to a
            // third of the width. onBindViewHolder then resizes it for the actual column count.
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            params.width = screenWidth / 3;
            params.height = screenWidth / 3;
            thumbnail.setLayoutParams(params);
        }
    }
}
