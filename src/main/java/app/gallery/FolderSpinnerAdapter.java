/*
 * Supplies the folder spinner's rows from a list of strings and inflates a custom drop-down row
 * with a dot marker and the entry text. The dot gets one drawable for the entry currently selected
 * in the activity's gallerySpinner and another for every other entry.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.List;

public class FolderSpinnerAdapter extends ArrayAdapter<String> {

    public List<String> items;
    public LayoutInflater inflater;
    public GalleryActivityNew activity;

    public FolderSpinnerAdapter(GalleryActivityNew context, List<String> items, int txtViewResourceId) {
        super(context, txtViewResourceId, items);
        this.items = items;
        this.activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, and convertView is not reused.
        View view = inflater.inflate(R.layout.speener_new_adapter, parent, false);

        TextView dot = (TextView) view.findViewById(com.karumi.dexter.R.id.image);
        // The selection is read from activity.gallerySpinner, so the marker is only correct while
        // this adapter backs that spinner.
        if (activity.gallerySpinner.getSelectedItemPosition() == position) {
            dot.setBackgroundResource(R.drawable.dot2);
        } else {
            dot.setBackgroundResource(R.drawable.dot1);
        }
        final TextView descriptionView = (TextView) view.findViewById(R.id.company);
        descriptionView.setText(items.get(position));
        return view;
    }
}
