package app.gallery;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

/**
 * Told by the merge tray's grid when a long press enters or a drop leaves its drag mode.
 */
public class GridItemListener implements DynamicGridView.OnDragListener {
    public final GalleryActivityNew activity;

    public GridItemListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    // The merge reads the clip order, so it waits until the dragged clip is dropped
    @Override
    public void onDragModeChanged(boolean dragMode) {
        activity.doneButton.setEnabled(!dragMode);
    }
}
