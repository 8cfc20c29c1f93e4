/*
 * Handles the merge button. With at least two clips in the static merge list, it sets the merge
 * title and joins the clip paths, each followed by "###". With fewer clips, it shows a toast.
 */
package app.gallery;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

public class MergeClickListener implements View.OnClickListener {
    public final GalleryActivityNew activity;

    public MergeClickListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (GalleryActivityNew.mergeClips.size() >= 2) {

            activity.titleText.setText(activity.getResources().getString(R.string.MergeVideo).toUpperCase());
            String id = "";
            // Example: clips with paths a and b give "a###b###".
            for (int i = 0; i < GalleryActivityNew.mergeClips.size(); i++) {
                id += GalleryActivityNew.mergeClips.get(i).path + "###";
            }

        } else {

            Toast.makeText(activity, activity.getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_LONG).show();

        }
    }

}
