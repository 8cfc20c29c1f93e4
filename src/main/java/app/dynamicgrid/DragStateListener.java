/*
 * Keeps the grid view's cellAnimating flag true while a cell animation runs. It recomputes the
 * grid's enabled state at each start and end, so the grid can tell when cells are in motion.
 */
package app.dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;

public class DragStateListener extends AnimatorListenerAdapter {
    public final DynamicGridView gridView;

    public DragStateListener(DynamicGridView gridView) {
        super();
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        gridView.cellAnimating = true;
        DynamicGridView.updateEnabledState(gridView);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gridView.cellAnimating = false;
        DynamicGridView.updateEnabledState(gridView);
    }
}
