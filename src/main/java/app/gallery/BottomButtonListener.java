/*
 * Handles the gallery's bottom back button, choosing what to do from the shared static
 * galleryMode. In mode 1 it clears fullScreenMode, finishes the activity and empties the static
 * merge clip list. In any other mode it stays open and returns to the folder view: it reloads
 * folders, shows the spinner, selects its last entry and resets the title.
 */
package app.gallery;

import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

public class BottomButtonListener implements View.OnClickListener {
    public final GalleryActivityNew activity;

    public BottomButtonListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (GalleryActivityNew.galleryMode == 1) {

            boolean flag = GalleryActivityNew.fullScreenMode;
            GalleryActivityNew.fullScreenMode = false;

            activity.finish();

            // mergeClips is static, so it outlives the finished activity and has to be emptied
            // here.
            GalleryActivityNew.mergeClips.clear();

        } else {

            activity.loadVideoFolders();
            activity.gallerySpinner.setVisibility(View.VISIBLE);
            // getCount() - 1 selects the final entry of the folder spinner.
            activity.gallerySpinner.setSelection(activity.spinnerAdapter.getCount() - 1);
            if (activity.flag.equals("multy")) {
                activity.titleText.setText(activity.getResources().getString(R.string.GalleryTextMerge).toUpperCase());
            } else {
                activity.titleText.setText(activity.getResources().getString(R.string.GalleryText));
            }

        }
    }
}
