/*
 * Lists media folders in the activity's recycler view, one row per bucket with a thumbnail, name
 * and parent directory. Tapping a row queries the media store for that bucket's files, newest
 * first. loadVideos then switches the same recycler view to a GalleryAdapter of those files. The
 * bucket list and the file list share the activity's recyclerView, cursor and videoAdapter fields,
 * so each replaces the other in one view.
 */
package app.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GalleryActivityNew activity;
    public ArrayList<MediaBucket> buckets;
    public int selectedViewType = 2;
    public int defaultViewType = 1;
    public int screenWidth;

    public BucketAdapter(GalleryActivityNew activity, ArrayList buckets, boolean flag) {
        // Building the adapter sets the activity's static mode to 1 and gives the recycler view a
        // single-column grid before any row is bound.
        GalleryActivityNew.galleryMode = 1;

        this.buckets = buckets;
        this.activity = activity;
        this.activity.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 1));
        LayoutInflater layoutInflater;
        if (this.buckets.size() < 1) {
            layoutInflater = LayoutInflater.from(this.activity);
        } else {
            int i;
            do {
                i = new Random().nextInt(3) + 1;
            } while (this.buckets.size() < i);

            layoutInflater = LayoutInflater.from(this.activity);
        }

    }

    @Override
    public int getItemCount() {
        return this.buckets.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports -1, so rows have no ids of their own.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Selected buckets get view type 2 and the others get 1; onCreateViewHolder inflates the
        // same row layout for both.
        if (this.buckets.get(position).selected) {
            return this.selectedViewType;
        }
        return this.defaultViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        BucketViewHolder holder = (BucketViewHolder) viewHolder;
        LinearLayout.LayoutParams layoutParams;
        b.b.a.b_2 request;
        LinearLayout linearLayout = (LinearLayout) holder.thumbnail.getParent();
        // A failure here is ignored, so the row still gets its click listener, name and path
        // below.
        try {
            layoutParams = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            // The thumbnail is a square a quarter of the screen wide: a width of 1080 px gives 270
            // × 270.
            layoutParams.width = this.screenWidth / 4;
            layoutParams.height = this.screenWidth / 4;
            holder.thumbnail.setLayoutParams(layoutParams);
            request = b.b.a.n.j.g.b(this.activity).a(((MediaBucket) this.buckets.get(position)).path.toString());
            request.l = R.drawable.gallery_backgroundvideo;
            request.m = R.drawable.gallery_backgroundvideo;
            request.j(holder.thumbnail);
        } catch (Exception e) {
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView nameText = (TextView) view.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                String bucketName = nameText.getText().toString();
                // The name is read from the tapped row's own TextView, while the id comes from the
                // bucket at the bound position.
                int bucketId = BucketAdapter.this.buckets.get(position).bucketId;
                try {
                    // An inputType of "video" picks the video table; any other value reads images.
                    Uri uri = BucketAdapter.this.activity.inputType.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The name is bound as a query argument and the numeric id is joined into the
                    // clause; results are sorted by DATE_TAKEN, newest first.
                    String selection = "bucket_display_name = ? And bucket_id = " + bucketId;
                    BucketAdapter.this.activity.cursor = BucketAdapter.this.activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA, BaseColumns._ID}, selection, new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                    BucketAdapter.this.loadVideos(BucketAdapter.this.activity.cursor, bucketName, bucketId);
                } catch (Exception e) {
                    // If the query or loadVideos throws, the trace is printed and the title and
                    // spinner below are still updated.
                    e.printStackTrace();
                }
                if ((BucketAdapter.this.activity instanceof GalleryActivityNew))
                    BucketAdapter.this.activity.titleText.setText(nameText.getText().toString());
                // The spinner is hidden once the bucket is opened.
                BucketAdapter.this.activity.gallerySpinner.setVisibility(View.GONE);
                int selectedBucketId = BucketAdapter.this.buckets.get(position).bucketId;
            }
        });
        // The name is not null here, since MediaBucket turns a null name into an empty string.
        holder.nameView.setText(this.buckets.get(position).name);
        try {
            // The path line shows the folder that holds the bucket's thumbnail file; a null path
            // throws here, which leaves that text as it was.
            File file = new File(this.buckets.get(position).path);
            holder.pathView.setText(file.getParent());
            return;
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BucketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_bucket_adapter, parent, false));
    }

    // Shows the bucket's media, leaving out .flv files.
    public final void loadVideos(Cursor cursor, String bucketName, int bucketId) {
        this.activity.inputType.equals("video");

        // An empty cursor returns without replacing the adapter, so the bucket list stays on
        // screen.
        if (cursor.getCount() > 0) {
            ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
            for (int j = 0; j < cursor.getCount(); j++) {
                cursor.moveToPosition(j);
                int k = cursor.getColumnIndex("_data");
                if (!cursor.getString(k).toString().endsWith(".flv")) {
                    mediaItems.add(new MediaItem(cursor.getString(k).toString(), false));
                }
            }

            if ((this.activity instanceof GalleryActivityNew)) {
                // The new GalleryAdapter gets this adapter plus the bucket name and id. The
                // activity keeps it as videoAdapter while the recycler view switches to it.
                this.activity.videoAdapter = new GalleryAdapter(this.activity, mediaItems, false, this, bucketName, bucketId);
                this.activity.recyclerView.setAdapter(activity.videoAdapter);
            }
        }
    }

    /**
     * Holds the three views of one bucket row, looked up once when the row is inflated.
     */
    public class BucketViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
        public TextView pathView;

        public BucketViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            this.nameView = (TextView) itemView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            this.pathView = (TextView) itemView.findViewById(R.id.nameTextViewBucketPath);
        }
    }
}
