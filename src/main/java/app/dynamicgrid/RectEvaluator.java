/*
 * Animates a Rect by moving each edge in a straight line from the start rectangle to the end one;
 * both values must be Rects, and the grid view passed in is not kept.
 */
package app.dynamicgrid;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import com.quameto.VAO_customgallary.VAO_dynamicgrid.DynamicGridView;

public class RectEvaluator implements TypeEvaluator {
    
    public RectEvaluator(DynamicGridView dynamicGridView) {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect startRect = (Rect) startValue;
        Rect endRect = (Rect) endValue;
        return new Rect(interpolate(startRect.left, endRect
                .left, fraction), interpolate(startRect.top,
                endRect.top, fraction), interpolate(
                startRect.right, endRect.right, fraction),
                interpolate(startRect.bottom,
                        endRect.bottom, fraction));
    }

    /**
     * The int cast truncates toward zero: from 10 to 13 at fraction 0.5 gives 11.5, which is
     * returned as 11.
     */
    public int interpolate(int start, int end, float fraction) {
        return (int)(start + fraction * (end - start));
    }
}
