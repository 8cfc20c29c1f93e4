/*
 * Reacts to a choice in the gallery spinner. The "Folder" entry switches back to the folder list
 * and resets the title. Any other entry queries MediaStore for every video or image, stores the
 * resulting cursor on the activity and hands it to showVideoList.
 */
package app.gallery;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

public class FolderSelectListener implements AdapterView.OnItemSelectedListener {
    public final GalleryActivityNew activity;

    public FolderSelectListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The match is on the literal text "Folder", so only an entry with exactly that string
        // takes this branch.
        if (activity.spinnerItems.get(position).equals("Folder")) {

            activity.loadVideoFolders();
            activity.gallerySpinner.setVisibility(View.VISIBLE);

            if (activity.flag.equals("multy")) {
                activity.titleText.setText(activity.getResources().getString(R.string.GalleryTextMerge).toUpperCase());
            } else {
                activity.titleText.setText(activity.getResources().getString(R.string.GalleryText));
            }

        } else {

            // Query all videos or images, newest first
            try {
                Uri uri = activity.inputType.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Only the _data (file path) and _id columns are requested.
                activity.cursor = activity.getContentResolver().query(uri, new String[]{"_data", "_id"}, null, null, "datetaken DESC");
                activity.showVideoList(activity.cursor, "", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
