/*
 * Tapping a grid cell makes it the selected clip: its position is stored in selectionIndex, and
 * the grid adapter is told to redraw so the highlight colors are repainted.
 */
package app.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    public final GalleryActivityNew activity;

    public GalleryItemClickListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectionIndex = position;
        activity.gridAdapter.notifyDataSetChanged();
    }
}
