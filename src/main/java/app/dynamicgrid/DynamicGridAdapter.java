/*
 * Base grid adapter that keeps its own copy of the items and an id for each item, so rows keep
 * their ids while the user reorders them; subclasses supply getView.
 */
package app.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DynamicGridAdapter extends BaseAdapter implements ReorderableAdapter {
    public int columnCount;
    public HashMap<Object, Integer> map;
    public int nextId;

    public ArrayList<Object> items;
    public Context context;

    public DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        map = new HashMap<>();
        nextId = 0;

        this.items = new ArrayList<>();
        this.context = context;
        this.columnCount = columnCount;

        // Ids follow constructor order (0, 1, 2 and on); an item equal to an earlier one
        // overwrites that entry, so both get the later id.
        for (Object item : items) {
            map.put(item, nextId++);
        }

        this.items.addAll(items);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        if (newPosition < getCount()) {
            // Remove, then insert: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
            items.add(newPosition, items.remove(oldPosition));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id comes from the item rather than its position, which is why hasStableIds can
        // report true; a position out of range gives -1.
        return (position < 0 || position >= getCount())? -1 : map.get(getItem(position));
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
