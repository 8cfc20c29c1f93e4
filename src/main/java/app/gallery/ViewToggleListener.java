/*
 * Toggles the lower panel between two heights. pageIndex flips between 0 and 1, the button image
 * swaps, and halfView grows or shrinks by 300 pixels.
 */
package app.gallery;

import android.view.View;
import android.widget.LinearLayout;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

public class ViewToggleListener implements View.OnClickListener {
    public final GalleryActivityNew activity;

    public ViewToggleListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.pageIndex == 0) {
            activity.pageIndex  = 1;
            activity.viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.halfView.getLayoutParams();
            // Opening adds 300 px and the else branch takes the same 300 back, so repeated taps
            // return to the first height. This holds only while the height is a fixed pixel value,
            // not a match or wrap constant.
            params.height = params.height + 300;
            activity.halfView.setLayoutParams(params);
        } else {
            activity.pageIndex = 0;
            activity.viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);
            activity.layoutParams = (LinearLayout.LayoutParams) activity.halfView.getLayoutParams();
            activity.layoutParams.height = activity.layoutParams.height - 300;
            activity.halfView.setLayoutParams(activity.layoutParams);
        }
    }
}
