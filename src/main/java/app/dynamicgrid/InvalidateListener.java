/*
 * Invalidates the grid view on each frame of a ValueAnimator, so whatever the grid draws from the
 * animated value is repainted as it changes.
 */
package app.dynamicgrid;

import android.animation.ValueAnimator;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;

public class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DynamicGridView gridView;

    public InvalidateListener(DynamicGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        gridView.invalidate();
    }
}
