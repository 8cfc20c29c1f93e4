/*
 * Tracks the hover view's drop animation. hoverAnimating is set while it runs, and when it ends
 * the grid finishes the drop with the view that was animated.
 */
package app.dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;

public class DropAnimationListener extends AnimatorListenerAdapter {
    public final DynamicGridView gridView;
    public final View hoverView;

    public DropAnimationListener(DynamicGridView gridView, View hoverView) {
        super();
        this.gridView = gridView;
        this.hoverView = hoverView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        gridView.hoverAnimating = true;
        DynamicGridView.updateEnabledState(gridView);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is cleared and the enabled state refreshed before finishDrop runs, so that call
        // sees the animation as over.
        gridView.hoverAnimating = false;
        DynamicGridView.updateEnabledState(gridView);

        gridView.finishDrop(hoverView);
    }
}
