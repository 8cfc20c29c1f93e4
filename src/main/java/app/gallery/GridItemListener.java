package app.gallery;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

/**
 * Keeps the activity for DynamicGridView.e and adds no methods of its own.
 */
public class GridItemListener implements DynamicGridView.e {
    public final GalleryActivityNew activity;

    public GridItemListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

}
