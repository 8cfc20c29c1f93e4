/*
 * Settings screen with a banner ad and a three-row list of checkboxes. On creation it closes any
 * open textVideoSubtitileActivity and deletes the VideoPopup folder on external storage, which
 * that activity fills with a sample video. Each row's checkbox state is read from the
 * VideoSettings instance held in the static settings field. Row taps go to
 * SettingItemClickListener and the button to SettingFinishListener.
 */
package com.quameto.VAO_setting;

import a.b.c.h;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.SettingBannerListener;
import app.settings.SettingFinishListener;
import app.settings.SettingItemClickListener;
import app.settings.VideoSettings;

import b.f.e.h0;
import b.f.e.k0;
import b.f.e.v;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;

public class SettingActivity extends h {
	public String[] options;
	public String[] descriptions;
	public ListView listView;
	public Button button;
	public SettingAdapter adapter = null;
	/**
	 * Static, and assigned in onCreate before the adapter reads it in getView.
	 */
	public static VideoSettings settings;

	@Override
	public void onBackPressed() {
		g.a();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = VideoSettings.getInstance(SettingActivity.this);
		setContentView(R.layout.settings);

		// banner ad
		b.d.b.b.a_2.r0(this, "YOUR_APP_KEY", new h0[] { h0.BANNER });
		// The banner goes in at index 0 of its container, full width and as tall as its content;
		// SettingBannerListener is given the container as well.
		FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
		k0 banner = b.d.b.b.a_2.v(this, v.e);
		bannerContainer.addView(banner, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		banner.setBannerListener(new SettingBannerListener(this, bannerContainer));
		b.d.b.b.a_2.L0(banner);

		// getView reads options and descriptions by row index, so both arrays must keep at least
		// as many entries as getCount returns.
		options = new String[] { "Enable Multiple Video Popups ",
				"Enable Audio Only Player in Notification "
				, "Enable Audio Only Player in Notification " };
		descriptions = new String[] { "(For Video Popup Mode only)",
				"(For Full Screen Mode only)", "(For Video Popup Mode only)",};
		// Finishes the sample-video activity and clears its static reference, so it is not held
		// once this screen appears.
		if (textVideoSubtitileActivity.instance != null) {
			textVideoSubtitileActivity.instance.finish();
			textVideoSubtitileActivity.instance = null;
		}
		button = (Button) findViewById(R.id.btn);
		button.setOnClickListener(new SettingFinishListener(this));

		// Removes the folder, together with the sample video that textVideoSubtitileActivity
		// copied there, each time this screen is created.
		String path = Environment.getExternalStorageDirectory() + "/"
				+ "VideoPopup";
		File file = new File(path);
		if (file.exists()) {
			deleteRecursively(file);
		}
		for (String l : options) {
		}
		adapter = new SettingAdapter(options);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingItemClickListener(this));
	}

	/**
	 * Adapter for the settings list; row texts come from the outer activity's options and
	 * descriptions arrays rather than from the constructor argument.
	 */
	public class SettingAdapter extends BaseAdapter {

		public SettingAdapter(String[] options) {
		}

		/**
		 * Holds the views of the row being bound; getView sets it again from the row's tag on
		 * every call.
		 */
		public ViewHolder holder = null;

		@Override
		public int getCount() {
			// Three rows, one for each entry in options.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {

				// A new row keeps its holder as its tag, so a recycled row gets its own views back.
				if (convertView == null) {
					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = layoutInflater.inflate(R.layout.state_info,
							null);
					holder = new ViewHolder();
					holder.checkBox = (CheckBox) convertView
							.findViewById(R.id.checkBox1);
					holder.title = (TextView) convertView
							.findViewById(R.id.code);
					holder.subtitle = (TextView) convertView
							.findViewById(R.id.mode);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(options[position]);
				holder.subtitle.setText(descriptions[position]);

			} catch (Exception e) {
			}
			// The checkbox carries its row position as its tag, so code that reads the tag can
			// recover which row it belongs to.
			holder.checkBox.setTag(position);

			// Row 0 mirrors multiple view, row 1 background playing and row 2 background playing
			// in the popup. Each row sets checked in both branches, so a recycled checkbox never
			// keeps an old state.
			if (position == 0) {
				if (settings.isMultipleView()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else if (position == 1) {
				if (settings.isBackgroundPlaying()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else if (position == 2) {
				if (settings.isBackgroundPlayingPopup()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else if (position == 3) {
				if (settings.isSubtitle()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else if (position == 4) {
				if (settings.isInternalSubtitle()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView subtitle;
			public CheckBox checkBox;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Depth-first delete: children go first because File.delete removes a directory only when it
	 * is empty; for a plain file only the final delete runs.
	 */
	public void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] files_in = file.listFiles();
			for (File file_list : files_in) {
				deleteRecursively(file_list);
			}
		}
		file.delete();
	}
}
