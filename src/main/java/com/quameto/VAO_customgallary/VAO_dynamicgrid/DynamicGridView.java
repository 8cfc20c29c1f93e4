/*
 * startDrag snapshots a visible cell into a bitmap and hides the cell. onTouchEvent then moves
 * that image by the finger's travel and asks moveDraggedItem to reorder the adapter under the
 * finger. moveDraggedItem animates the displaced cells in a pre-draw pass. layoutChildren keeps
 * the dragged item's cell hidden through every relayout, and dispatchDraw paints the image over
 * the children. On lift, animateDrop slides the image onto the item's final cell before finishDrop
 * clears the drag. The item is followed by adapter id throughout, and a non-null hoverCell is the
 * one sign that a drag is in progress.
 */
package com.quameto.VAO_customgallary.VAO_dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.dynamicgrid.DragStateListener;
import app.dynamicgrid.DropAnimationListener;
import app.dynamicgrid.InvalidateListener;
import app.dynamicgrid.RectEvaluator;
import app.dynamicgrid.ReorderableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid whose cells can be long-pressed and dragged to a new place. While a cell is dragged, an
 * image of it (the hover cell) follows the finger, and each cell it crosses takes the dragged
 * item's place through the adapter's moveItem. Lifting the finger settles the hover cell on the
 * item's new cell and tells the drop listener.
 */
public class DynamicGridView extends GridView {

    /**
     * Told when a long press enters the drag mode and when a drop leaves it.
     */
    public interface OnDragListener {
        void onDragModeChanged(boolean dragMode);
    }

    /**
     * Drop listener: onActionDrop() runs once the dragged cell has landed.
     */
    public interface OnDropListener {
        void onActionDrop();
    }

    public boolean dragEnabled = true;
    // Cells slide from their old places to their new ones when the items move.
    public boolean animateChildren = true;
    // The adapter that moves the items; null when the adapter cannot reorder.
    public ReorderableAdapter dragTarget;
    /**
     * When this is true at ACTION_UP but no hover cell exists, finishDrop still runs, so a drag
     * that never lifted a cell is still closed and reported.
     */
    public boolean dragMode;
    public OnDragListener onDragListener;
    /**
     * cellAnimating and hoverAnimating feed updateEnabledState; hoverAnimating also stops move and
     * up events from touching the hover cell while it settles.
     */
    public boolean cellAnimating;
    public boolean hoverAnimating;

    private OnDropListener onDropListener;
    /**
     * Non-null from startDrag until finishDrop; the touch, layout and draw code all test it to
     * know whether a drag is on.
     */
    private BitmapDrawable hoverCell;
    /**
     * The lifted cell's rectangle at startDrag; each move offsets a fresh copy of it, so the image
     * follows the finger's total travel since ACTION_DOWN rather than summing small steps.
     */
    private Rect hoverOrigin;
    /**
     * Tracked by adapter id, not position, because moveItem shifts positions on every crossing;
     * ids must be distinct, since every lookup takes the first match.
     */
    private long draggedId = INVALID_ROW_ID;
    private int downX, downY;
    /**
     * Only the latest slide set is kept here, and stopChildAnimation acts on that one.
     */
    private AnimatorSet cellAnimation;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter still displays, but moveDraggedItem returns early, so cells can be
        // lifted yet never reorder.
        dragTarget = adapter instanceof ReorderableAdapter ? (ReorderableAdapter) adapter : null;
        if (dragTarget != null) {
            setNumColumns(dragTarget.getColumnCount());
        }
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    /**
     * Lifts the cell at the position: its image is drawn over the grid and the cell itself is
     * hidden until the drop.
     */
    public void startDrag(int position) {
        // Children exist only for visible rows, so the position is turned into a child index; a
        // position scrolled out of view gives null and nothing is lifted.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        draggedId = getItemIdAtPosition(position);
        // The cell is drawn once into a same-sized bitmap, so the hover image keeps that look even
        // if the cell's content later changes.
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        hoverOrigin = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverCell.setBounds(hoverOrigin);
        // The real cell is hidden so only the image shows in its place; layoutChildren keeps it
        // hidden after later layouts.
        cell.setVisibility(INVISIBLE);
        invalidate();
    }

    // Stops the cells' slide: with reset they jump to their places, otherwise they stay put.
    public void stopChildAnimation(boolean reset) {
        if (cellAnimation != null) {
            if (reset) {
                cellAnimation.end();
            } else {
                cellAnimation.cancel();
            }
        }
    }

    // No press starts a new drag while a cell slides or the hover cell settles.
    public static void updateEnabledState(DynamicGridView gridView) {
        gridView.setEnabled(!gridView.cellAnimating && !gridView.hoverAnimating);
    }

    /**
     * Ends a drag: the dragged item's cell shows again and the drop listener is told.
     */
    public void finishDrop(View hoverView) {
        // Clearing hoverCell makes the next layoutChildren show every cell again and stops
        // dispatchDraw painting the image.
        hoverCell = null;
        draggedId = INVALID_ROW_ID;
        if (hoverView != null) {
            hoverView.setVisibility(VISIBLE);
        }
        invalidate();
        if (onDropListener != null) {
            onDropListener.onActionDrop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while the hover cell settles, so the finger cannot fight the
                // drop animation.
                if (hoverCell != null && !hoverAnimating) {
                    Rect bounds = new Rect(hoverOrigin);
                    // With hoverOrigin (100,200,200,300), a press at (150,250) and the finger now
                    // at (170,240), the offset is (20,-10) and the image is drawn at
                    // (120,190,220,290).
                    bounds.offset((int) event.getX() - downX, (int) event.getY() - downY);
                    hoverCell.setBounds(bounds);
                    invalidate();
                    // While the cells are laid out anew or still slide, the next move waits.
                    if (isEnabled() && !isLayoutRequested()) {
                        moveDraggedItem(pointToPosition((int) event.getX(), (int) event.getY()));
                    }
                    // Consuming the move keeps GridView from scrolling or flinging while a cell is
                    // held.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up that arrives while the hover cell already settles is left alone, and the
                // running drop ends the drag.
                if (hoverCell != null && !hoverAnimating) {
                    animateDrop();
                } else if (hoverCell == null && dragMode) {
                    finishDrop(null);
                }
                break;
        }
        // Every event except a move handled during a drag still reaches GridView for its own press
        // and click handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Wherever the moves put the dragged item, its cell stays hidden under the hover cell.
        for (int i = 0; i < getChildCount(); i++) {
            // Recycled views may have been hidden in an earlier pass, so every child is set
            // visible or invisible each time rather than left as it was.
            boolean dragged = hoverCell != null && getItemIdAtPosition(getFirstVisiblePosition() + i) == draggedId;
            getChildAt(i).setVisibility(dragged ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the hover image is painted on top of them.
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }

    // Moves the dragged item to the position under the finger; the cells in between slide over.
    private void moveDraggedItem(int position) {
        int draggedPosition = getPositionForId(draggedId);
        // Nothing happens when the finger is between cells, over the dragged item's own cell, or
        // over an adapter that cannot reorder.
        if (position == INVALID_POSITION || draggedPosition == INVALID_POSITION || position == draggedPosition || dragTarget == null) {
            return;
        }
        // Old rectangles are keyed by item id because, after moveItem, the same id sits in a
        // different child.
        final HashMap<Long, Rect> oldPlaces = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            oldPlaces.put(getItemIdAtPosition(getFirstVisiblePosition() + i), new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        // The adapter's data changes here, but the new layout only comes with the next pass, which
        // is why the slide is built in a pre-draw listener rather than right away.
        dragTarget.moveItem(draggedPosition, position);
        if (!animateChildren) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs for this one layout only.
                getViewTreeObserver().removeOnPreDrawListener(this);
                List<Animator> slides = new ArrayList<>();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    Rect oldPlace = oldPlaces.get(getItemIdAtPosition(getFirstVisiblePosition() + i));
                    // Items that were off screen before have no old rectangle and simply appear;
                    // cells that did not move get no animator.
                    if (oldPlace != null && (oldPlace.left != child.getLeft() || oldPlace.top != child.getTop())) {
                        // A cell that went from left 0 to left 300 starts at translationX -300,
                        // which draws it at its old place, and then slides to 0, its new place.
                        slides.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, oldPlace.left - child.getLeft(), 0));
                        slides.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, oldPlace.top - child.getTop(), 0));
                    }
                }
                cellAnimation = new AnimatorSet();
                cellAnimation.playTogether(slides);
                // The listener is attached before start, so it sees the start of the set as well
                // as its end.
                cellAnimation.addListener(new DragStateListener(DynamicGridView.this));
                cellAnimation.start();
                // Returning true lets this frame draw, with the starting translations already
                // applied.
                return true;
            }
        });
    }

    // Slides the hover cell onto the dragged item's cell; DropAnimationListener then finishes the drop.
    private void animateDrop() {
        // The item's cell may have scrolled out of view during the drag; then there is nothing to
        // land on and the drop ends at once.
        View cell = getViewForId(draggedId);
        if (cell == null) {
            finishDrop(null);
            return;
        }
        Rect target = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        // The animator passes each interpolated rectangle to the drawable's setBounds; the start
        // is a copy because getBounds may hand back the rectangle the drawable keeps and changes.
        ObjectAnimator animator = ObjectAnimator.ofObject(hoverCell, "bounds", new RectEvaluator(this), new Rect(hoverCell.getBounds()), target);
        // Changing the drawable's bounds does not redraw the grid by itself, so every frame
        // invalidates it.
        animator.addUpdateListener(new InvalidateListener(this));
        animator.addListener(new DropAnimationListener(this, cell));
        animator.start();
    }

    private int getPositionForId(long id) {
        // A linear scan over all items, visible or not, which runs on every move that passes the
        // checks in onTouchEvent.
        for (int i = 0; i < getCount(); i++) {
            if (getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    private View getViewForId(long id) {
        // Only visible children are searched, so an item scrolled out of view gives null.
        for (int i = 0; i < getChildCount(); i++) {
            if (getItemIdAtPosition(getFirstVisiblePosition() + i) == id) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
