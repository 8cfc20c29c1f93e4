/*
 * Plays a bundled sample video to learn whether the device's player reports a timed-text track.
 * onCreate copies the raw resource to VideoPopup/tempvideo1.mp4 on external storage if it is
 * missing and starts playback. Each onInfo callback stores the result in preferences, and the
 * first one also opens SettingActivity, which finishes this activity through the static instance
 * and deletes the copied folder. Tapping the main layout closes the activity.
 */
package com.quameto.VAO_setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import app.settings.VideoSettings;

import com.quameto.VAO_player.VodView;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class textVideoSubtitileActivity extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
	public VodView videoView;
	public LinearLayout mainLayout;
	public String videoPath;
	public boolean firstLaunch;
	/**
	 * Set in onCreate so that SettingActivity can finish this activity; SettingActivity also
	 * clears it.
	 */
	public static textVideoSubtitileActivity instance;
	public VideoSettings preferences;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainLayout:
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_textvideosubtitles);
		preferences = VideoSettings.getInstance(textVideoSubtitileActivity.this);

		// Lets onInfo open SettingActivity only once, even though the player can report info
		// several times.
		firstLaunch = true;
		// Resource ids to copy; each is written under the same file name, tempvideo1.mp4.
		int[] allVideoFiles = { R.raw.tempvideo1 };
		int j = 0;
		try {
			for (j = 0; j < allVideoFiles.length; j++) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoPopup";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The second mkdirs returns false once the folder exists, so isDirectory decides
				// whether copying goes ahead.
				if (dir.mkdirs() || dir.isDirectory()) {
					File file = new File(path + "/tempvideo1.mp4");
					// An existing copy is reused, so the resource is written only on a run where
					// the file is missing.
					if (!file.exists()) {
						String destFileName = "tempvideo1.mp4";
						int rid = allVideoFiles[j];
						String pathName = path + File.separator
								+ destFileName;
						FileOutputStream fs = new FileOutputStream(pathName);
						InputStream inStream = getResources()
								.openRawResource(rid);
						byte[] buffer = new byte[1024];
						int len;
						try {
							// Copies in 1024-byte chunks until read returns no more bytes; the
							// finally block closes both streams even when a write fails.
							while ((len = inStream.read(buffer)) > 0) {
								fs.write(buffer, 0, len);
							}
						} finally {
							inStream.close();
							fs.close();
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed, so the next launch copies the sample again.
			new File(Environment.getExternalStorageDirectory() + "/VideoPopup/tempvideo1.mp4").delete();
		}

		// Playback uses this path even when the copy failed.
		videoPath = Environment.getExternalStorageDirectory()
				+ "/VideoPopup/tempvideo1.mp4";

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		videoView = (VodView) findViewById(R.id.videoview);

		// The listeners are registered before start so that info events reach onInfo.
		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(this);

		videoView.setOnInfoListener(this);
		mainLayout.setOnClickListener(this);
		videoView.start();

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
	public void onPrepared(MediaPlayer mp) {
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Starts empty, so if getTrackInfo throws IllegalStateException the loop is skipped and
		// the no-text branch runs.
		MediaPlayer.TrackInfo[] info = new MediaPlayer.TrackInfo[0];
		try {
			info = mp.getTrackInfo();
		} catch (IllegalStateException e) {

		}
		int countText = 0;
		// Only timed-text tracks change countText, which ends as the index of the last such track;
		// the other track-type branches do nothing.
		for (int i = 0; i < info.length; i++) {
			if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
			} else if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
			} else if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
			} else if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				countText = i;
			} else if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {
			}
		}
		Intent intent = new Intent(this, SettingActivity.class);
		// Zero sets ShowInternalSubtitleInDevice to false and any other index sets it to true;
		// CheckInternalSubtitle is reset to false either way. Example: tracks of video, audio and
		// timed text give countText 2, so the flag becomes true.
		if (countText == 0) {
			preferences.editor.putBoolean("ShowInternalSubtitleInDevice",
					false).commit();
			preferences.editor.putBoolean("CheckInternalSubtitle", false)
					.commit();
		} else {
			preferences.editor.putBoolean("ShowInternalSubtitleInDevice",
					true).commit();
			preferences.editor.putBoolean("CheckInternalSubtitle", false)
					.commit();
		}

		if (firstLaunch == true) {
			startActivity(intent);
			firstLaunch = false;
		}
		// Returning true marks the info event as handled.
		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
