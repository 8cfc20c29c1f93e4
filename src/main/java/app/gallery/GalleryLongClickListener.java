/*
 * A long press on a grid item enters drag mode when dragging is enabled. It starts a drag of that
 * item and tells the drag listener that the mode changed.
 */
package app.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

public class GalleryLongClickListener implements AdapterView.OnItemLongClickListener {
    public final GalleryActivityNew activity;
    public GalleryLongClickListener(GalleryActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DynamicGridView gridView = activity.dynamicGrid;
        if (gridView.dragEnabled) {
            // Stops parent views from taking over the touch stream while the item is dragged.
            gridView.requestDisallowInterceptTouchEvent(true);
            if(gridView.animateChildren) {
                for(int i=0; i < gridView.getChildCount(); i++) {
                    View child = gridView.getChildAt(i);
                }
            }
            // Drag mode is still switched on and reported when no drag starts, as happens for
            // position -1 or a null dragTarget.
            if ((position != -1) && (gridView.dragTarget != null)) {
                gridView.startDrag(position);
            }
            gridView.dragMode = true;
            DynamicGridView.OnDragListener onDragListener = gridView.onDragListener;
            if (onDragListener != null) {
                onDragListener.onDragModeChanged(true);
            }
        }
        // Returning true consumes the long press even when dragging is disabled.
        return true;
    }
}
