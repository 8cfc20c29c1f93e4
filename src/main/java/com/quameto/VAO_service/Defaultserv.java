/*
 * Runs a floating video popup as a foreground service. onCreate inflates the overlay, wires its
 * buttons and listeners, adds it to the window manager and watches the call state. Each
 * onStartCommand then loads a path chosen by playerMode and the mode extra, starts playback, and
 * installs a prepared listener that sizes the window. Static fields such as currentPath,
 * playerMode, savedPosition and repeatMode carry state between this service, GalleryAdapter and
 * MainActivity. A separate MediaPlayer can continue currentPath as background audio from
 * savedPosition and move through GalleryAdapter.mediaItems by repeatMode. Two handlers drive the
 * 100 ms progress refresh and the 20-second hiding of the controls.
 */
package com.quameto.VAO_service;

import a.i.b.m;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.player.ui.OverlayWindow;
import app.popup.listeners.DefaultLockClickListener;
import app.popup.listeners.DefaultControlsHideTask;
import app.popup.listeners.DefaultErrorListener;
import app.popup.listeners.DefaultPreviousClickListener;
import app.popup.listeners.DefaultBackClickListener;
import app.popup.listeners.RepeatModeClickListener;
import app.popup.listeners.SubtitleDialogClickListener;
import app.popup.listeners.PlayerUtils;
import app.popup.listeners.TimeFormatter;
import app.popup.listeners.MediaCompletionListener;
import app.popup.listeners.LauncherOpenClickListener;
import app.popup.listeners.PopupVideoResetListener;
import app.popup.listeners.PlayPauseClickListener2;
import app.popup.listeners.PopupCloseClickListener;
import app.popup.listeners.ClosePopupListener2;
import app.popup.listeners.WindowDragListener;
import app.popup.listeners.PlayerCallbackListener;
import app.popup.listeners.SubtitleTextListener;
import app.gallery.GalleryAdapter;
import app.settings.VideoSettings;
import app.launcher2.HomeKeyWatcher;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;
import com.quameto.VAO_popupvideo.SubtitleView;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own seek-bar listener and as the info listener that onStartCommand sets on the video
 * view; onInfo uses it to build the subtitle track list.
 */
public class Defaultserv extends Service implements SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnInfoListener {

	/**
	 * Static handle to the running service, assigned in onCreate; startAudioPlayback and
	 * playAudioAt set it to null before stopSelf when background audio cannot start.
	 */
	public static Defaultserv instance;
	public OverlayWindow controller;
	public VodView videoView;

	public TimeFormatter timeFormatter;
	public RelativeLayout topLayout, videoFrame;
	public LinearLayout bottomLayout;
	public TextView positionText, durationText;
	public Button shuffleButton, popupButton, closeButton, minimizeButton,
			backwardButton, forwardButton, appButton, fullscreenButton, playButton,
			subtitleButton;
	/**
	 * Background audio player, created by startAudioPlayback from currentPath and reused by
	 * playAudioAt through reset; onStartCommand stops and releases it when the popup takes over
	 * again.
	 */
	public MediaPlayer audioPlayer;
	public SeekBar seekBar;
	/**
	 * Both handlers bind to the thread that constructs the service: hideHandler runs
	 * hideControlsTask after 20-second delays, and uiHandler runs progressRunnable every 100 ms.
	 */
	public Handler hideHandler = new Handler(), uiHandler = new Handler();
	public Runnable hideControlsTask;
	/**
	 * videoWidth and videoHeight come from the prepared player and pick the 150 dp or 260 dp popup
	 * width; baseHeight and maxWidth come from the display in onCreate and bound the full-screen
	 * and pinch sizes.
	 */
	public int videoWidth, videoHeight, baseHeight, maxWidth;
	public WindowManager windowManager;
	public WindowManager.LayoutParams windowParams;
	/**
	 * Path of the media now shown, shared statically. It names the notifications, locates the .srt
	 * file and is the audio player's data source, so it must be set before any of those run.
	 */
	public static String currentPath;
	public View popupView;
	public HomeKeyWatcher homeKeyWatcher;
	public GestureDetector gestureDetector;
	/**
	 * Video width divided by height, set when the player is prepared; window heights are derived
	 * as width / aspectRatio.
	 */
	public float aspectRatio;
	/**
	 * The player whose tracks onInfo last listed; comparing against it rebuilds the list once per
	 * player.
	 */
	public MediaPlayer trackPlayer;
	/**
	 * selected is the player track index of the chosen text track, or 0 if there is none;
	 * nonTextTracks counts the audio and video tracks seen so far while onInfo walks the track
	 * array.
	 */
	public int selected = 0, nonTextTracks = 0;
	/**
	 * Labels offered for subtitle choice: "Disable" first, then one entry per text track.
	 */
	public ArrayList<String> tracks = new ArrayList<String>();
	public String mode = "";
	public Notification notification;
	public String lastPath;
	public Boolean controlsEnabled = true;
	/**
	 * keepPlaying comes from the background-playing setting and decides whether onStartCommand
	 * hands back from the audio player; pausedByCall marks a pause made by the call listener, so
	 * that only that pause is undone.
	 */
	public boolean keepPlaying = false, subtitleDraw = false,
			internalSubtitle = false, pausedByCall = false;
	/**
	 * currentIndex indexes GalleryAdapter.mediaItems; notificationId is both the request code and
	 * the notification id used by showNotification.
	 */
	public int currentIndex = 0, loopCount = 1, notificationId = 4;
	public ScaleGestureDetector scaleDetector;
	public boolean full_screen = false, shuffle = false, muted = false;
	public boolean seeking = false;
	public MediaPlayer.OnPreparedListener preparedListener;
	/**
	 * savedPosition is read from the audio player before it is released and is the seek target
	 * when the video or the audio resumes; savedIndex restores currentIndex in onCreate when
	 * playerMode is 2000.
	 */
	public static int savedIndex, savedPosition;
	public static VideoSettings settings;
	public static boolean savedSubtitle, savedInternalSubtitle;
	public SubtitleView subtitleView;
	public TextView subtitleText;
	public Thread wThread;
	public PhoneStateListener phoneStateListener;
	/**
	 * Shared repeat setting read by updateRepeatIcon and the audio completion listener: 1 replays
	 * the current item, 2 moves on through the list, and 0 lets playback end.
	 */
	public static int repeatMode;

	/**
	 * Refreshes both time labels and the seek bar from the video view, then posts itself again.
	 * Once started by startProgressUpdates, it runs until it is removed from uiHandler.
	 */
	public Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();

			durationText.setText(""
					+ timeFormatter.formatTime(totalDuration));
			positionText.setText(""
					+ timeFormatter.formatTime(currentDuration));

			// The bar's maximum is 100, so the percentage maps straight onto its progress.
			int progress = timeFormatter.percentage(currentDuration,
					totalDuration);
			seekBar.setProgress(progress);

			// Run again in 100 milliseconds
			uiHandler.postDelayed(this, 100);
		}
	};

	public static int playerMode;
	/**
	 * Static and boxed, so every check guards against null. It is set when background audio fails
	 * and cleared in onStartCommand when playerMode is 2000.
	 */
	public static Boolean audioFailed = false;
	/**
	 * Gallery path of the item picked by playAudioAt or playVideoAt, copied into the static
	 * currentPath.
	 */
	public String currentMediaPath = "";

	/**
	 * Rounds dp times the screen density to the nearest pixel; at density 2.0, 150 dp gives 300.5
	 * and then 300.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	/**
	 * Posts the ongoing notification that carries the current file name and makes the service
	 * foreground under noti_id; tapping it launches StartDefaultService through a PendingIntent
	 * with request code 5.
	 */
	public Notification showForegroundNotification(int noti_id) {
		Intent foregrounNotification = new Intent(this, StartDefaultService.class);
		foregrounNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		int icon = R.drawable.notification;

		m notificationBuilder = new m(this, null);
		notificationBuilder.d("Video Popup Player");

		// File.getName keeps only the last path segment, so "/sdcard/Movies/clip.mp4" shows as
		// "clip.mp4"; a null currentPath makes the File constructor throw NullPointerException.
		String notificationText = new File(currentPath).getName();
		notificationBuilder.c(notificationText);
		notificationBuilder.u.tickerText = m
				.b("Notification!");
		notificationBuilder.u.when = System.currentTimeMillis();

		PendingIntent pendingIntent = PendingIntent.getActivity(
				this,
				5,
				foregrounNotification,
				0);

		notificationBuilder.f = pendingIntent;
		notificationBuilder.f(Notification.FLAG_ONGOING_EVENT, true);
		notificationBuilder.f(Notification.FLAG_AUTO_CANCEL, false);
		notificationBuilder.u.icon = icon;
		notification = notificationBuilder.a();

		// Both audio paths pass 44, separate from the 300 used in onCreate.
		startForeground(noti_id, notification);
		return notification;

	}

	/**
	 * Builds the overlay once per service instance. It reads the display size and settings,
	 * inflates and wires the popup, and adds it as a non-focusable window. It then starts watching
	 * the home key and the call state, and enters the foreground before any file is played.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		timeFormatter = new TimeFormatter();
		WindowManager d = (WindowManager) getSystemService(WINDOW_SERVICE);

		settings = VideoSettings.getInstance(this);

		// In landscape the display width goes to maxWidth; in portrait the two are swapped, so
		// baseHeight takes the reported width and maxWidth the height, giving the landscape values
		// in either orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			maxWidth = d.getDefaultDisplay().getWidth();
			baseHeight = d.getDefaultDisplay().getHeight();

		} else {

			baseHeight = d.getDefaultDisplay().getWidth();
			maxWidth = d.getDefaultDisplay().getHeight();

		}

		instance = this;
		// The window wraps its content, is a phone-type overlay, never takes key focus so input
		// keeps reaching the app behind it, may extend past the screen edges, uses a translucent
		// surface and starts centred.
		windowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		windowParams.gravity = Gravity.CENTER;

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Inflated without a parent because the view is handed to the window manager as its own
		// window.
		popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_xml, null);

		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

		videoView = (VodView) popupView.findViewById(R.id.videoView);
		seekBar = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar);
		positionText = (TextView) popupView.findViewById(R.id.mplayer_curpos);
		durationText = (TextView) popupView.findViewById(R.id.mplayer_maxpos);
		shuffleButton = (Button) popupView.findViewById(R.id.suffle_btn);
		popupButton = (Button) popupView.findViewById(R.id.popup_btn);
		playButton = (Button) popupView.findViewById(R.id.play_btn);
		bottomLayout = (LinearLayout) popupView.findViewById(R.id.bottom_layout);
		topLayout = (RelativeLayout) popupView.findViewById(R.id.up_layout);
		forwardButton = (Button) popupView.findViewById(R.id.forword_btn);
		backwardButton = (Button) popupView.findViewById(R.id.backword_btn);
		videoFrame = (RelativeLayout) popupView.findViewById(R.id.video_frame);
		subtitleView = (SubtitleView) popupView.findViewById(R.id.subs_box);
		subtitleText = (TextView) popupView.findViewById(R.id.SubtitleTextView);
		subtitleButton = (Button) popupView.findViewById(R.id.subtitle_btn);
		fullscreenButton = (Button) popupView.findViewById(R.id.fullscreenplayer);
		// Progress is kept as a 0–100 percentage; progressRunnable and onStopTrackingTouch convert
		// between it and milliseconds.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(0);
		seekBar.setMax(100);

		minimizeButton = (Button) popupView.findViewById(R.id.minimize);
		closeButton = (Button) popupView.findViewById(R.id.cross);
		appButton = (Button) popupView.findViewById(R.id.app);

		// No video is set yet, so these labels show whatever the empty view reports until
		// progressRunnable takes over.
		long tDuration = videoView.getDuration();
		long cDuration = videoView.getCurrentPosition();

		positionText.setText(""
				+ timeFormatter.formatTime(cDuration));
		durationText.setText(""
				+ timeFormatter.formatTime(tDuration));

		fullscreenButton.setOnClickListener(new DefaultLockClickListener(this));

		hideControlsTask = new DefaultControlsHideTask(this);

		// With playerMode 2000 the index and subtitle flags come from the static copies saved
		// earlier; otherwise they come from the gallery selection and the stored settings, which
		// also set keepPlaying.
		if (playerMode == 2000) {

			currentIndex = savedIndex;
			subtitleDraw = savedSubtitle;
			internalSubtitle = savedInternalSubtitle;

		} else {
			currentIndex = GalleryAdapter.selectedIndex;
			keepPlaying = settings.isBackgroundPlayingPopup();
			subtitleDraw = settings.isSubtitle();
			internalSubtitle = settings.isInternalSubtitle();
		}
		// The box is shown here only when drawing is on; onStartCommand hides it again, and the
		// prepared listener decides for each file.
		if (subtitleDraw) {

			subtitleView.setVisibility(View.VISIBLE);
		}
		// Each listener receives the service itself so it can reach the service's fields and
		// methods.
		videoView.setOnErrorListener(new DefaultErrorListener(this));
		forwardButton.setOnClickListener(new DefaultPreviousClickListener(this));

		backwardButton.setOnClickListener(new DefaultBackClickListener(this));
		shuffleButton.setOnClickListener(new RepeatModeClickListener(this));
		subtitleButton
				.setOnClickListener(new SubtitleDialogClickListener(this));

		videoView.setOnCompletionListener(new MediaCompletionListener(this));
		appButton.setOnClickListener(new LauncherOpenClickListener(this));
		popupButton.setOnClickListener(new PopupVideoResetListener(this));
		playButton.setOnClickListener(new PlayPauseClickListener2(this));
		minimizeButton.setOnClickListener(new PopupCloseClickListener(this));
		closeButton.setOnClickListener(new ClosePopupListener2(this));
		popupView.setOnTouchListener(new WindowDragListener(this));

		// If the overlay cannot be added, there is no window to play in, so the service stops.
		try {
			windowManager.addView(popupView, windowParams);
		} catch (WindowManager.BadTokenException ignored) {
			stopSelf();
		}

		// Registers the watcher's receiver with PlayerCallbackListener as its listener; onDestroy
		// unregisters it.
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.mListener = new PlayerCallbackListener(this);
		homeKeyWatcher.receiver = homeKeyWatcher.new HomeKeyReceiver();
		homeKeyWatcher.register();

		// toggleFullscreen and onDestroy hide this overlay object.
		controller = new OverlayWindow(this);

		gestureDetector = new GestureDetector(this, new GestureListener());

		// The first foreground notification carries only the title, because no file has been
		// played yet; startForeground with id 300 keeps the service in the foreground from
		// creation on.
		m notificationBuilder = new m(
				getApplicationContext(), null);

		String notificationMessage = "Video Popup Player";
		notificationBuilder.d(notificationMessage);
		notificationBuilder.u.icon = R.drawable.notification;
		Notification notification = notificationBuilder.a();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		startForeground(300, notification);

		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook pause whichever player serves the current mode and set
				// pausedByCall. Idle starts that player again, only if the call paused it.
				if (state == TelephonyManager.CALL_STATE_RINGING) {

					if (playerMode == 1000) {
						if (audioFailed != null && !audioFailed) {
							if (audioPlayer != null && audioPlayer.isPlaying()) {
								pausedByCall = true;
								audioPlayer.pause();

							}
						}
					} else if (videoView != null && videoView.isPlaying()) {
						pausedByCall = true;
						videoView.pause();
						playButton.setBackgroundResource(R.drawable.play_1);
					}

				} else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
					pausedByCall = false;
					if (playerMode != 1000) {
						videoView.start();

						playButton.setBackgroundResource(R.drawable.pause_1);

					} else {
						if (audioFailed != null && !audioFailed && audioPlayer != null) {
							audioPlayer.start();
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					if (playerMode == 1000) {
						if (audioFailed != null && !audioFailed) {
							if (audioPlayer != null && audioPlayer.isPlaying()) {
								pausedByCall = true;
								audioPlayer.pause();
							}
						}

					} else if (videoView != null && videoView.isPlaying()) {
						pausedByCall = true;
						playButton.setBackgroundResource(R.drawable.play_1);
						videoView.pause();
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		// Listening is skipped when no telephony service is returned; onDestroy unregisters with
		// LISTEN_NONE.
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * The pattern stops at a slash, so only a dot in the last segment counts:
	 * "/sdcard/my.dir/clip" gives "/sdcard/my.dir/clip.srt".
	 */
	public String subtitlePathFor(String videoPath) {
		// Example: "/sdcard/Movies/clip.mp4" becomes "/sdcard/Movies/clip.srt". The file's
		// extension, if any, is replaced, so "/sdcard/Movies/clip" gives the same.
		return videoPath.replaceFirst("\\.[^./]*$", "") + ".srt";
	}

	/**
	 * Leaving full screen hides the controller, restores the transparent frame and the zoom-in
	 * icon, and recentres the window at 150 dp wide for a portrait video or 260 dp otherwise, with
	 * height = width / aspectRatio. When not in full screen, the call only makes every control
	 * clickable and opaque.
	 */
	@SuppressLint("NewApi")
	public void toggleFullscreen() {
		if (full_screen) {
			full_screen = false;
			controller.hide();
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);

			fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);

			if (videoHeight > videoWidth) {

				windowParams.x = 0;
				windowParams.y = 0;
				windowParams.gravity = Gravity.CENTER;
				windowParams.width = dpToPx(150);

				// Example: 150 dp at density 2.0 is 300 px, and a 9:16 video with aspectRatio
				// 0.5625 gives a height of 533 px.
				windowParams.height = (int) (windowParams.width / aspectRatio);

				videoView.setVideoSize(windowParams.width, windowParams.height);

				try {
					// updateViewLayout throws IllegalArgumentException when popupView is not
					// attached to the window manager; the resize is then skipped.
					windowManager.updateViewLayout(popupView, windowParams);
				} catch (IllegalArgumentException ignored) {
				}
			} else {

				windowParams.x = 0;
				windowParams.y = 0;
				windowParams.gravity = Gravity.CENTER;
				windowParams.width = dpToPx(260);
				// Example: 260 dp at density 2.0 is 520 px, and a 16:9 video gives 520 / 1.777… =
				// 292 px.
				windowParams.height = (int) (windowParams.width / aspectRatio);

				videoView.setVideoSize(windowParams.width, windowParams.height);

				try {
					windowManager.updateViewLayout(popupView, windowParams);
				} catch (IllegalArgumentException ignored) {
				}
			}
		} else {
			fullscreenButton.setClickable(true);
			appButton.setClickable(true);
			minimizeButton.setClickable(true);
			backwardButton.setClickable(true);
			forwardButton.setClickable(true);
			playButton.setClickable(true);
			shuffleButton.setClickable(true);
			popupButton.setClickable(true);
			closeButton.setClickable(true);
			fullscreenButton.setAlpha(1);
			appButton.setAlpha(1);
			minimizeButton.setAlpha(1);
			backwardButton.setAlpha(1);
			forwardButton.setAlpha(1);
			playButton.setAlpha(1);
			shuffleButton.setAlpha(1);
			popupButton.setAlpha(1);
			closeButton.setAlpha(1);
			// controlsEnabled is cleared only while wThread is still running.
			if (wThread != null && wThread.isAlive()) {
				controlsEnabled = false;
			}

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		uiHandler.removeCallbacks(progressRunnable);
	}

	/**
	 * Dragging seeks nothing; the seek happens once the touch ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Removing first keeps a single refresh chain, because startProgressUpdates below posts a
		// new one.
		uiHandler.removeCallbacks(progressRunnable);

		int totalDuration = videoView.getDuration();
		// The bar's 0–100 progress and the total duration in milliseconds give the target position
		// for seekTo.
		int playPosition = timeFormatter.scaleByRatio(
				seekBar.getProgress(), totalDuration);

		// Change the video seek position according to the seek bar
		videoView.seekTo(playPosition);

		// Update progress runnable so that the progress is synced with the seek
		// bar
		startProgressUpdates();
	}

	/**
	 * Tap handler for gestureDetector; a single tap that is not part of a double tap toggles the
	 * control bars.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Removing before posting restarts the 20-second hide countdown instead of queuing a
			// second one.
			hideHandler.removeCallbacks(hideControlsTask);
			hideHandler.postDelayed(hideControlsTask, 20000);
			toggleControls();
			return true;
		}

	}

	// Scale listener
	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		/** Stores the height of the video while pinch zooming. */
		public int height;

		/** Stores the width of the video while pinch zooming. */
		public int width;

		/**
		 * getScaleFactor is relative to the previous event, so width and height grow step by step
		 * from the size taken in onScaleBegin; the compound assignment truncates to int. Example:
		 * 520 × 1.05 gives 546.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			width *= detector.getScaleFactor();
			height *= detector.getScaleFactor();

			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			// The window follows the pinch only while the width stays above the minimum (150 dp
			// for a portrait video, 260 dp otherwise) and the height stays below maxWidth. Refused
			// steps still change width and height, so the window only follows again once they are
			// back within the limits.
			if (videoHeight > videoWidth) {
				if (width > dpToPx(150)) {
					if (height < maxWidth) {
						windowParams.width = width;
						windowParams.height = height;

						videoView.setVideoSize(width, height);

						// The frame gets the same size so it matches the resized window.
						videoFrame
								.setLayoutParams(new RelativeLayout.LayoutParams(
										windowParams.width, windowParams.height));
						videoFrame.requestLayout();
						videoFrame.invalidate();

						windowManager.updateViewLayout(popupView, windowParams);

					}
				}
			} else {
				if (width > dpToPx(260)) {
					if (height < maxWidth) {
						windowParams.width = width;
						windowParams.height = height;

						videoView.setVideoSize(width, height);

						videoFrame
								.setLayoutParams(new RelativeLayout.LayoutParams(
										windowParams.width, windowParams.height));
						videoFrame.requestLayout();
						videoFrame.invalidate();

						windowManager.updateViewLayout(popupView, windowParams);

					}
				}
			}
			return true;
		}

		/**
		 * Hides the bars and seeds the tracked size from the video view's current size.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			width = videoView.getWidth();
			height = videoView.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

	/**
	 * Posts one refresh 100 ms from now; progressRunnable then reposts itself.
	 */
	public void startProgressUpdates() {
		uiHandler.postDelayed(progressRunnable, 100);
	}

	/**
	 * Handles each start request. It resets subtitles, schedules hiding of the controls, hands
	 * playback back from the audio player where needed, loads the path named by playerMode and the
	 * mode extra, and installs the prepared listener that sizes the window. START_NOT_STICKY means
	 * the system does not recreate the service after killing it unless start intents are pending.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Receive the mode
		mode = intent.getStringExtra("mode");

		if (subtitleView != null) {
			subtitleView.setText("");
			subtitleView.setVisibility(View.GONE);
			subtitleView.setPlayer(null);

		}
		// Postpone the hiding of controls
		try {
			// hideControlsTask is created in onCreate, which runs before the first onStartCommand.
			hideHandler.postDelayed(hideControlsTask, 20000);
		} catch (Exception ignored) {
		}

		// A start request also resumes a video that a call had paused.
		if (pausedByCall) {
			videoView.start();
			playButton.setBackgroundResource(R.drawable.pause_1);
		}

		if (playerMode == 2000) {
			// On a return with keepPlaying on, the popup window is added again, and the audio
			// player's position is saved before the player is released. The mute state is cleared
			// and full screen is left, so the video below resumes where the audio stopped.
			if (keepPlaying) {

				try {
					windowManager.addView(popupView, windowParams);
				} catch (WindowManager.BadTokenException ignored) {
				}
				savedPosition = audioPlayer.getCurrentPosition();
				audioPlayer.stop();
				audioPlayer.release();
				if (muted) {
					popupButton.setBackgroundResource(R.drawable.volume_icon);
					muted = false;
				}
				if (full_screen) {
					toggleFullscreen();
				}
			}

			try {
				// Any failure while loading or starting the file is ignored, and the popup is left
				// without playback.
				videoView.setVideoURI(Uri.parse(currentPath));
				videoView.seekTo(savedPosition);
				playButton.setBackgroundResource(R.drawable.pause_1);
				videoView.start();
				startProgressUpdates();

			} catch (Exception ignored) {
			}

		} else {

			// In other modes, the gallery selection is read again on every start.
			currentIndex = GalleryAdapter.selectedIndex;

			// With playerMode 1000, keepPlaying on and no recorded audio failure, the popup
			// returns, and the audio player's position is saved before it is released.
			if (audioFailed != null && !audioFailed && keepPlaying && playerMode == 1000) {
				windowManager.addView(popupView, windowParams);

				savedPosition = audioPlayer.getCurrentPosition();
				audioPlayer.stop();
				audioPlayer.release();

			}

			// "popup" takes its path from the gallery. Other modes take it from MainActivity, with
			// repeatCounter defaulting to 0. A start with no mode keeps the current video.
			if ("popup".equals(mode)) {

				lastPath = GalleryActivityNew.lastInputType;
				currentPath = lastPath;
				videoView.setVideoURI(Uri.parse(lastPath));

			} else if (mode != null) {
				currentPath = lastPath = MainActivity.videoPath;
				repeatMode = intent.getIntExtra("repeatCounter", 0);
				videoView.setVideoURI(Uri.parse(lastPath));
			}
		}

		// playerMode 2000 always becomes 3 after this start, and 1000 becomes 3 only with
		// keepPlaying. In the 2000 case, a recorded audio failure is cleared and keepPlaying is
		// read again from settings.
		if (playerMode == 2000) {

			if (audioFailed != null && audioFailed) {
				keepPlaying = settings.isBackgroundPlayingPopup();

				audioFailed = false;
			}

			playerMode = 3;
		} else {
			if (keepPlaying && playerMode == 1000) {

				playerMode = 3;

			}
			// A popup start plays from the beginning; any other named mode continues from the
			// position of MainActivity's video view.
			if ("popup".equals(mode)) {
				videoView.start();
				seekBar.setProgress(0);
				seekBar.setMax(100);
				startProgressUpdates();

			} else if (mode != null) {
				videoView.seekTo(MainActivity.videoView.getCurrentPosition());
				videoView.start();
				seekBar.setProgress(0);
				seekBar.setMax(100);
				startProgressUpdates();

			}
		}

		videoView.setOnInfoListener(this);

		// Runs each time a file set on the video view becomes ready, so every new file is resized
		// and gets its subtitles.
		videoView.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// Embedded timed-text events go to SubtitleTextListener.
				if (internalSubtitle) {
					mp.setOnTimedTextListener(new SubtitleTextListener(Defaultserv.this));
				}

				// An external subtitle is looked up beside the video; without one, the box is
				// cleared, hidden and given no source.
				if (subtitleDraw) {
					if (currentPath != null) {
						if (PlayerUtils.fileExists(subtitlePathFor(currentPath))) {

							subtitleView.setVisibility(View.VISIBLE);
							subtitleView.setPlayer(mp);
							subtitleView.setSubtitleSource(subtitlePathFor(currentPath),
									"application/x-subrip");

						} else {
							subtitleView.setText("");
							subtitleView.setVisibility(View.GONE);
							subtitleView.setPlayer(mp);
							subtitleView.setSubtitleSource(null, "application/x-subrip");
						}
					}
				}

				// Example: a 1920 × 1080 video gives aspectRatio 1.777….
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				aspectRatio = (float) videoWidth / (float) videoHeight;
				// Full screen fits the window to baseHeight and shrinks it to maxWidth if it is
				// wider. Example: baseHeight 1080 and aspectRatio 1.777… give a width of 1920;
				// with maxWidth 1794 the width drops to 1794 and the height to 1009.
				if (full_screen) {
					windowParams.x = 0;
					windowParams.y = 0;
					windowParams.gravity = Gravity.CENTER;
					windowParams.height = baseHeight;
					windowParams.width = (int) (windowParams.height * aspectRatio);
					if (windowParams.width > maxWidth) {
						windowParams.width = maxWidth;
						windowParams.height = (int) (windowParams.width / aspectRatio);
					}
					videoView.setVideoSize(windowParams.width,
							windowParams.height);
					fullscreenButton
							.setBackgroundResource(R.drawable.screen_zoomout2);

					windowManager.updateViewLayout(popupView, windowParams);

				} else {

					// Outside full screen the width is fixed in dp and the height follows the
					// aspect ratio, as in toggleFullscreen.
					if (videoHeight > videoWidth) {

						windowParams.width = dpToPx(150);
						windowParams.height = (int) (windowParams.width / aspectRatio);
						videoView.setVideoSize(windowParams.width,
								windowParams.height);
						windowManager.updateViewLayout(popupView, windowParams);

					} else {

						windowParams.width = dpToPx(260);
						windowParams.height = (int) (windowParams.width / aspectRatio);
						videoView.setVideoSize(windowParams.width,
								windowParams.height);
						windowManager.updateViewLayout(popupView, windowParams);
					}
				}

				// Each new file shows the volume icon and opens the control bars.
				popupButton.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100, 100);

				bottomLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);

			}
		});

		// The icon is refreshed because the repeatCounter extra may have changed repeatMode.
		updateRepeatIcon();

		return START_NOT_STICKY;
	}

	@Override
	@SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent) {

		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Shows both bars unless both are already on screen, so when only one is visible the call
	 * shows the other rather than hiding it.
	 */
	public void toggleControls() {
		if (!(topLayout.isShown() && bottomLayout.isShown())) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			topLayout.invalidate();
			bottomLayout.invalidate();
		} else {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
		}
		// However the service ends, its updates and the expand button's wait stop, calls no
		// longer reach it, its windows leave the screen and the background audio player is
		// released.
		uiHandler.removeCallbacks(progressRunnable);
		hideHandler.removeCallbacks(hideControlsTask);
		controlsEnabled = Boolean.FALSE;
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		controller.hide();
		// The parent check avoids removing a view that was never attached, for example when
		// addView failed in onCreate.
		if (popupView.getParent() != null) {
			windowManager.removeView(popupView);
		}
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Posts a plain notification under notificationId that is not tied to the foreground state, so
	 * it stays after stopSelf. It needs a non-null currentPath for the file name.
	 */
	public Notification showNotification() {

		m notificationBuilder = new m(this, null);
		notificationBuilder.d("Video Popup Player");
		String notificationText = new File(currentPath).getName();
		notificationBuilder.c(notificationText);
		notificationBuilder.u.tickerText = m
				.b("Notification!");
		notificationBuilder.u.when = System.currentTimeMillis();

		Intent intent = new Intent(this, StartDefaultService.class);

		PendingIntent pending = PendingIntent.getActivity(this, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.f = pending;
		notificationBuilder.f(Notification.FLAG_ONGOING_EVENT, true);
		notificationBuilder.f(Notification.FLAG_AUTO_CANCEL, false);
		notificationBuilder.u.icon = R.drawable.notification;
		notification = notificationBuilder.a();
		// Both flags are set on the built notification: ongoing keeps it from being swiped away,
		// and auto-cancel removes it when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);

		return notification;
	}

	/**
	 * Plays currentPath in a new MediaPlayer from savedPosition, so the audio continues where the
	 * popup stopped. prepare() is synchronous and blocks the calling thread until the file is
	 * ready.
	 */
	public void startAudioPlayback() {

		audioPlayer = new MediaPlayer();
		try {
			audioPlayer.setDataSource(currentPath);
			audioPlayer.prepare();
			audioPlayer.seekTo(savedPosition);
			audioPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// isPlaying() right after start() is the only success test. Exceptions from setDataSource
		// and prepare are only printed, and skip the seek and start.
		if (audioPlayer.isPlaying()) {
			try {
				if (muted) {
					audioPlayer.setVolume(0, 0);
				}
				// The audio follows the popup: if the video view is paused, the audio is paused
				// right after it starts.
				if (!videoView.isPlaying()) {
					audioPlayer.pause();
				}
			} catch (Exception ignored) {
			}

			// Id 44 marks the foreground notification of audio playback, both here and in
			// playAudioAt.
			showForegroundNotification(44);
			Toast.makeText(getApplicationContext(),
					"You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
			// Handle the playback completion event
			audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					// Continue with the next track or repeat the current one
					// depending on the repeat mode
					if (repeatMode == 2) {
						// Repeat-list mode plays the next item and skips at most one header.
						// Example: with 6 items, currentIndex 2 and a header at 3, item 4 plays. When
						// the header is the last item, or the second to last, playback wraps to 0.
						// Index 0 and currentIndex + 2 are not checked for headers. repeatMode 0 has no
						// branch, so playback stops.
						if (currentIndex < GalleryAdapter.mediaItems.size() - 1) {
							if (!GalleryAdapter.mediaItems.get(
									currentIndex + 1).isVideo) {
								playAudioAt(Defaultserv.this, currentIndex + 1);
							} else {
								if (currentIndex < GalleryAdapter.mediaItems
										.size() - 2) {
									playAudioAt(Defaultserv.this, currentIndex + 2);
								} else {
									playAudioAt(Defaultserv.this, 0);
								}
							}
						} else {
							playAudioAt(Defaultserv.this, 0);
						}
					} else if (repeatMode == 1) {
						// Repeat-one replays the item at currentIndex through the same
						// reset-and-prepare path.
						playAudioAt(Defaultserv.this, currentIndex);
					}
				}
			});

		} else {

			// On failure, audioFailed is recorded, a notification is left, the static instance is
			// cleared and the service stops; onDestroy then releases the player.
			audioFailed = true;
			showNotification();
			Toast.makeText(getApplicationContext(),
					"Audio Format Not Supported in background for this video.",
					Toast.LENGTH_LONG).show();
			instance = null;
			stopSelf();

		}
	}

	/**
	 * Switches the existing audioPlayer to the gallery item at position, so startAudioPlayback
	 * must have created it. Unlike startAudioPlayback, it does not seek, so the item plays from
	 * its start, and it does not pause to match the video.
	 */
	public static void playAudioAt(final Defaultserv svc, int position) {
		svc.currentMediaPath = GalleryAdapter.mediaItems.get(position).path;
		svc.currentIndex = position;
		currentPath = svc.currentMediaPath;

		try {
			// reset returns the player to its idle state so a new data source can be set.
			svc.audioPlayer.reset();
			svc.audioPlayer.setDataSource(currentPath);
			svc.audioPlayer.prepare();
			svc.audioPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (svc.audioPlayer.isPlaying()) {
			try {
				if (svc.muted) {
					svc.audioPlayer.setVolume(0, 0);
				}
			} catch (Exception ignored) {
			}
			svc.showForegroundNotification(44);
		} else {
			audioFailed = true;
			svc.showNotification();
			Toast.makeText(svc.getApplicationContext(),
					"Audio Format Not Supported in background for this video.",
					Toast.LENGTH_LONG).show();
			instance = null;
			svc.stopSelf();
		}

	}

	/**
	 * Loads the gallery item at position into the video view and starts it from the beginning with
	 * a new progress chain. If onStartCommand has run, its prepared listener then resizes the
	 * window for the new file.
	 */
	public static void playVideoAt(final Defaultserv svc, int position) {
		svc.currentMediaPath = GalleryAdapter.mediaItems.get(position).path;
		svc.currentIndex = position;

		currentPath = svc.currentMediaPath;
		svc.videoView.setVideoURI(Uri
				.parse(GalleryAdapter.mediaItems.get(position).path));
		svc.seekBar.setProgress(0);
		svc.seekBar.setMax(100);
		svc.videoView.start();
		svc.startProgressUpdates();
		svc.playButton
				.setBackgroundResource(R.drawable.pause_1);
	}

	/**
	 * Returning true marks every info event as handled.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onInfo(final MediaPlayer mp, int what, int extra) {
		// The list is rebuilt only when embedded subtitles are enabled and mp differs from the
		// player listed last.
		if (internalSubtitle && trackPlayer != mp) {
			trackPlayer = mp;
			MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
			if (!tracks.isEmpty()) {
				tracks.clear();
			}
			selected = 0;
			// The list is built at the first info event of each new player, so later events keep
			// the track the user picked. "Disable" is always at position 0.
			tracks.add(0, "Disable");

			nonTextTracks = 0;
			boolean firstTextTrack = true;
			for (int n = 0; n < trackInfo.length; ++n) {
				if (trackInfo[n].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
						&& trackInfo[n].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					++nonTextTracks;
				}

				if (trackInfo[n].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					String language = trackInfo[n].getLanguage();
					// Maps the player's track index n to a 1-based position among text tracks.
					// Audio and other tracks are counted before this check and video tracks after
					// it, so a video track at index n is not counted yet. Example: video at 0, audio at 1
					// and subtitles at 2 give 2 - (2 - 1) = 1, so "Track 1" is inserted right
					// after "Disable".
					tracks.add(n - (nonTextTracks - 1), "Track " + (n - (nonTextTracks - 1)) + " - [" + language + "]");

					// The first text track is selected on the player, and its player index is kept
					// in selected.
					if (firstTextTrack) {
						mp.selectTrack(n
								);
						selected = n;
						firstTextTrack = false;
					}
				}
				if (trackInfo[n].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					++nonTextTracks;
				}
			}
			// selected stays 0 when no text track was found, which hides the subtitle text and its
			// button.
			if (selected != 0) {
				subtitleText.setVisibility(View.VISIBLE);
				subtitleButton.setVisibility(View.VISIBLE);
			} else {
				subtitleText.setVisibility(View.GONE);
				subtitleButton.setVisibility(View.GONE);
			}
		}

		return true;
	}

	/**
	 * Values other than 0, 1 and 2 leave the current icon as it is.
	 */
	public final void updateRepeatIcon() {
		if (repeatMode == 0) {
			shuffleButton.setBackgroundResource(R.drawable.popup_pause_one);

		} else if (repeatMode == 1) {
			shuffleButton
					.setBackgroundResource(R.drawable.popup_reapeat_one);
		} else if (repeatMode == 2) {
			shuffleButton
					.setBackgroundResource(R.drawable.popup_reapeat_list);
		}
	}

}
