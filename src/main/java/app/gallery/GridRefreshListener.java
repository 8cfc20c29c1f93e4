/*
 * Runs when an item is dropped in the merge tray's DynamicGridView. It sets the grid's drag fields
 * directly, tells any drag listener that dragging ended, and reattaches an adapter over the static
 * merge clip list, building a SegmentAdapter first if the activity has none.
 */
package app.gallery;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

public class GridRefreshListener implements DynamicGridView.OnDropListener {
    public final GalleryActivityNew activity;

    public GridRefreshListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    // Leaves the grid's edit mode, then shows the merge clips again
    @Override
    public void onActionDrop() {

        activity.dynamicGrid.dragMode = false;
        // Lets parent views intercept touches again now that dragging has ended.
        activity.dynamicGrid.requestDisallowInterceptTouchEvent(false);
        if (activity.dynamicGrid.animateChildren) {
            activity.dynamicGrid.stopChildAnimation(true);
        }
        // With GridItemListener as the drag listener, passing false here enables the activity's
        // done button again.
        if (activity.dynamicGrid.onDragListener != null) {
            activity.dynamicGrid.onDragListener.onDragModeChanged(false);
        }
        // Setting the adapter again makes the grid redraw from mergeClips in its current order.
        if (activity.gridAdapter != null) {
            activity.dynamicGrid.setAdapter(activity.gridAdapter);
            activity.gridAdapter.notifyDataSetChanged();
        } else {

            activity.gridAdapter = new SegmentAdapter(activity, GalleryActivityNew.mergeClips, activity.getResources().getInteger(R.integer.column_count));
            activity.dynamicGrid.setAdapter(activity.gridAdapter);
            activity.gridAdapter.notifyDataSetChanged();

        }
    }

}
