/*
 * Grid of the clips chosen for merging; each cell shows a thumbnail, a highlight for the selected
 * clip and a delete button. The static clips list is the list passed in, so after a delete
 * rebuilds the adapter from GalleryActivityNew.mergeClips, both names refer to one list. moveItem
 * keeps that list in the same order as the base class's own copy. Deleting a clip also lowers the
 * activity's total duration, updates the clip count label and moves selectionIndex so it stays
 * valid.
 */
package app.gallery;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.List;

import app.dynamicgrid.DynamicGridAdapter;

public class SegmentAdapter extends DynamicGridAdapter {
	public GalleryActivityNew activity;
	public ImageView thumbView;
	/**
	 * Static, so every instance shares it, and each new adapter replaces it with its own list.
	 */
	public static List<ClipItem> clips;
	public int columns = 2;
	public SegmentAdapter(GalleryActivityNew dynamicGridSampleActivity,
						  List<ClipItem> items, int columnCount) {
		super(dynamicGridSampleActivity, items, columnCount);
		clips = items;
		activity = dynamicGridSampleActivity;
		columns = columnCount;
	}

	// The tray draws from clips and the merge reads it, so a dragged clip moves there too.
	@Override
	public void moveItem(int oldPosition, int newPosition) {
		// Same guard as the base class, so both lists move together or neither does.
		if (newPosition < getCount()) {
			clips.add(newPosition, clips.remove(oldPosition));
		}
		super.moveItem(oldPosition, newPosition);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on every call; convertView is not reused.
		View v = View.inflate(context, R.layout.grid_segment_adaptor, null);
		if (position == this.activity.selectionIndex) {
			v.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
		
		} else {
			v.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));
		}
		thumbView = (ImageView) v.findViewById(R.id.item_img);
		int deviceWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
		// Cells are sized for one more column than the grid has: a width of 1080 with 2 columns
		// gives 360 × 360.
		lp.width = (int) ((double) deviceWidth / (columns+1));
		lp.height = (int) ((double) deviceWidth / (columns+1));
		thumbView.setLayoutParams(lp);
		
		ImageView imDelete = (ImageView) v.findViewById(R.id.imDeleteSeg);
		imDelete.setTag(position+"");
		imDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Removes the clip, rebuilds the grid and keeps the selection in range
				ClipItem removedClip = GalleryActivityNew.mergeClips.remove(position);
				try {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(removedClip.path);
					// The duration is in milliseconds; if reading it fails, totalDuration
					// stays unchanged.
					activity.totalDuration -= Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					retriever.release();
				} catch (Exception e) {
				}
				activity.gridAdapter = null;
				// The adapter is rebuilt from mergeClips rather than changed in place, so ids are
				// numbered again from 0 and clips now points at mergeClips.
				activity.gridAdapter = new SegmentAdapter(activity, GalleryActivityNew.mergeClips, activity.getResources().getInteger(R.integer.column_count));
				activity.dynamicGrid.setAdapter(activity.gridAdapter);
				activity.videoCounter.setText(" " + GalleryActivityNew.mergeClips.size() + " Clip");
				activity.gridAdapter.notifyDataSetChanged();
				// Keeps the selection on the same clip: with selection 3, deleting position 1
				// gives 2, and deleting the selected clip resets it to 0.
				if (activity.selectionIndex <= GalleryActivityNew.mergeClips.size()) {
					int selection = activity.selectionIndex;
					if (position < selection) {
						selection--;
						activity.selectionIndex = selection;
					} else if (position == selection) {
						activity.selectionIndex = 0;
					}
					if (activity.selectionIndex <= 0) {
						activity.selectionIndex = 0;
					}
				} else {
					activity.selectionIndex = 0;
				}
				// Final bound check: any selection that is not below the new size becomes 0.
				if (activity.selectionIndex >= GalleryActivityNew.mergeClips.size()) {
					activity.selectionIndex = 0;
				}
				GalleryActivityNew.mergeClips.size();
			}
		});
		
		// The thumbnail is requested from the path at this position in the static clips list.
		b.b.a.b_2 requestBuilder = b.b.a.n.j.g.a(context).a(clips.get(position).path);
		requestBuilder.l = R.drawable.gallery_backgroundvideo;
		requestBuilder.m = R.drawable.gallery_backgroundvideo;
		requestBuilder.j(thumbView);		
		
		return v;
	}
}
