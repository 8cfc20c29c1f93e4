/*
 * Contract for drag reordering: move an item between positions and report the column count.
 */
package app.dynamicgrid;

public interface ReorderableAdapter {
    void moveItem(int oldPosition, int newPosition);
    int getColumnCount();
}
