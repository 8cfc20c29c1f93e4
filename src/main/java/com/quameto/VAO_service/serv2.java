/*
 * Runs a floating video player as a foreground service whose view lives in its own overlay window.
 * onCreate inflates the popup, binds every button to a listener class, and starts watching the
 * home key and phone calls. onStartCommand then loads the video from the gallery, from
 * MainActivity or back from background audio, and the prepared listener sizes the window to the
 * video. progressUpdater keeps the seek bar and times current, while startAudioPlayback and
 * playTrackAt carry playback on in a separate MediaPlayer once the popup is gone. The static
 * fields are shared with the listener classes and with later starts, so videoPath, savedPosition
 * and playerMode must be set before the code that reads them runs.
 */
package com.quameto.VAO_service;

import a.i.b.m;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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

import app.util.StringUtils;
import app.gallery.GalleryAdapter;
import app.input.settings.InputSettings;
import app.player.ui.OverlayWindow;
import app.launcher2.HomeKeyWatcher;
import app.popup.listeners.ClosePopupListener;
import app.popup.listeners.ControlsVisibilityRunnable;
import app.popup.listeners.MediaErrorListener;
import app.popup.listeners.ModeToggleListener;
import app.popup.listeners.NextVideoClickListener2;
import app.popup.listeners.OverlayPermissionClickListener;
import app.popup.listeners.PlayPauseListener;
import app.popup.listeners.PlayerUtils;
import app.popup.listeners.PopupDragListener;
import app.popup.listeners.PopupEnterListener;
import app.popup.listeners.PopupStateListener;
import app.popup.listeners.PreviousVideoClickListener2;
import app.popup.listeners.Serv2CompletionListener;
import app.popup.listeners.Serv2SubtitleClickListener;
import app.popup.listeners.StopPlaybackListener;
import app.popup.listeners.TimeFormatter;
import app.popup.listeners.TimedTextListener2;
import app.popup.listeners.VideoRestartListener;
import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.VodView;
import com.quameto.VAO_popupvideo.SubtitleView;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The second popup of multi-popup mode: the same floating player as serv, with its own window,
 * state and notifications. playerMode 300 means closed to the notification and 400 a restore
 * requested through StartService2.
 */
public class serv2
extends Service
implements SeekBar.OnSeekBarChangeListener,
MediaPlayer.OnInfoListener {
    /**
     * Besides 300 and 400, onStartCommand sets 3 after a restore, so the next start is not taken
     * for another restore.
     */
    public static int playerMode;
    /**
     * savedIndex, savedHasTracks and savedHasSubtitles are read back only by onCreate, and only
     * when playerMode is 400.
     */
    public static int savedIndex;
    /**
     * Set to true when background audio could not start; a later restore reads it, resets it to
     * FALSE and takes resumeOnStart again from the settings.
     */
    public static Boolean backgroundPlayback = Boolean.FALSE;
    public static int videoHeight;
    public static int videoWidth;
    /**
     * Set to this service in onCreate and cleared before stopSelf when background audio fails.
     */
    public static Context serviceInstance;
    public static boolean savedHasTracks;
    public static boolean savedHasSubtitles;
    public static VideoSettings prefs;
    /**
     * Holds 0, 1 or 2 as read by updateRepeatIcon and the audio completion listener; a start that
     * is neither a restore nor "popup" takes it from the "repeatCounter" extra, 0 when absent.
     */
    public static int repeatMode;
    /**
     * The file now playing, shared by both notifications, the subtitle lookup and both players; it
     * must be set before either notification is built.
     */
    public static String videoPath;
    /**
     * A millisecond position handed between the popup and the audio player: startAudioPlayback
     * seeks to it, and a restore reads it from the audio player, seeks the video to it and then
     * resets it to 0.
     */
    public static int savedPosition;
    /**
     * Video width over height, set in onPrepared; the window's height is always its width divided
     * by this.
     */
    public float aspectRatio;
    public MediaPlayer audioPlayer;
    public HomeKeyWatcher watcher;
    /**
     * The MediaPlayer whose track list was built last, so onInfo builds the list only once per
     * player.
     */
    public MediaPlayer trackPlayer;
    public Runnable progressUpdater;
    /**
     * Counts the video and other non-text tracks seen so far in onInfo, and is used to number the
     * timed-text tracks from 1.
     */
    public int otherTrackCount = 0;
    public Intent startIntent;
    public WindowManager windowManager;
    public String mode = "";
    public ArrayList<String> trackNames = new ArrayList<>();
    public Button appButton;
    public Button backwordButton;
    /**
     * Cleared by toggleFullscreen while workerThread is alive.
     */
    public boolean keepRunning = true;
    public View popupView;
    public WindowManager.LayoutParams popupParams;
    public Button crossButton;
    public Runnable hideControlsRunnable;
    public boolean fullscreen = false;
    public LinearLayout bottomLayout;
    public ScaleGestureDetector scaleDetector;
    public Button fullscreenButton;
    public Thread workerThread;
    public Button forwardButton;
    /**
     * Taken from the settings on a normal start; on a restore it decides whether the popup is
     * added back and the audio player handed over.
     */
    public boolean resumeOnStart = false;
    public VodView videoView;
    /**
     * Index into GalleryAdapter.mediaItems of the item playing.
     */
    public int currentIndex = 0;
    /**
     * Applies to the audio player: when set, playTrackAt and startAudioPlayback start it at volume
     * 0.
     */
    public boolean volumeMuted;
    /**
     * Set when a call paused playback, so the call's end starts only what it paused.
     */
    public boolean pausedByCall;
    public PhoneStateListener phoneStateListener;
    public int repeatDefault = 1;
    public boolean hasSubtitles = false;
    public boolean hasTracks = false;
    /**
     * The trackInfo index of the chosen timed-text track, or 0 when onInfo selected none.
     */
    public int selectedTrack = 0;
    public boolean restarting = false;
    public String currentVideoUri = "";
    public SeekBar progressBar;
    public Button minimizeButton;
    public TextView subtitleText;
    /**
     * The longer side of the screen, whatever the orientation; screenMaxHeight is the shorter.
     */
    public int screenMaxWidth;
    public InputSettings inputSettings;
    public TextView maxPosText;
    public Button playButton;
    public Button popupButton;
    public RelativeLayout upLayout;
    public TimeFormatter timeFormatter;
    public int screenMaxHeight;
    /**
     * Id and request code of the background notification; the foreground one uses 22, and the one
     * in onCreate uses 500.
     */
    public int notificationId = 2;
    /**
     * Both handlers bind to the thread that constructs the service, so their runnables run on that
     * thread.
     */
    public Handler seekHandler = new Handler();
    public TextView curPosText;
    public SubtitleView subtitleView;
    public Handler controlsHandler = new Handler();
    public Notification notification;
    public OverlayWindow overlayHelper;
    public RelativeLayout videoFrame;
    public Button shuffleButton;
    public GestureDetector gestureDetector;
    public Button subtitleButton;
    public MediaPlayer.OnPreparedListener preparedListener;

    public serv2() {
        // Refreshes both time labels and the seek bar every 100 ms until removed from seekHandler.
        this.progressUpdater = new Runnable(){

            @Override
            public void run() {
                // Duration and position are read fresh on each tick, so a new video in videoView
                // shows up without restarting the loop.
                long duration = serv2.this.videoView.getDuration();
                long position = serv2.this.videoView.getCurrentPosition();
                StringUtils.setFormattedTime(serv2.this.timeFormatter, duration, StringUtils.startBuilder(""), serv2.this.maxPosText);
                StringUtils.setFormattedTime(serv2.this.timeFormatter, position, StringUtils.startBuilder(""), serv2.this.curPosText);
                // The bar's max is 100, so the formatter's result is used as a value from 0 to
                // 100.
                serv2.this.progressBar.setProgress(serv2.this.timeFormatter.percentage(position, duration));
                // The runnable reposts itself, so it keeps running until removeCallbacks on
                // seekHandler stops it.
                serv2.this.seekHandler.postDelayed(this, 100L);
            }
        };
    }

    /**
     * Switches the background audio player to the item at index.
     */
    public static void playTrackAt(serv2 service, int index) {
        // currentVideoUri, currentIndex and videoPath are set before playback is tried, so even on
        // failure the background notification names the new file.
        String path = service.currentVideoUri = GalleryAdapter.mediaItems.get(index).path;
        service.currentIndex = index;
        videoPath = path;
        try {
            // Assumes startAudioPlayback has already created audioPlayer; reset returns the reused
            // player to the idle state that setDataSource needs after an earlier file.
            service.audioPlayer.reset();
            service.audioPlayer.setDataSource(videoPath);
            service.audioPlayer.prepare();
            service.audioPlayer.start();
        }
        catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException exception) {
            exception.printStackTrace();
        }
        // Success is judged by isPlaying and not by the catch, since every failure above is only
        // printed.
        if (service.audioPlayer.isPlaying()) {
            try {
                if (service.volumeMuted) {
                    service.audioPlayer.setVolume(0.0f, 0.0f);
                }
            }
            catch (Exception exception) {}
            service.showForegroundNotification(22);
        } else {
            // On failure the service gives up background play: it posts the background
            // notification, which opens StartService2, and stops itself.
            backgroundPlayback = true;
            service.showBackgroundNotification();
            Toast.makeText(service.getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            serviceInstance = null;
            service.stopSelf();
        }
    }

    /**
     * Loads the item at index into the popup video view and restarts progress updates.
     */
    public static void playVideoAt(serv2 service, int index) {
        // Any failure, including an index past the end of the list, is swallowed, leaving the
        // fields set up to the step that failed.
        try {
            String path = GalleryAdapter.mediaItems.get(index).path;
            service.currentVideoUri = path;
            service.currentIndex = index;
            videoPath = path;
            service.videoView.setVideoURI(Uri.parse(videoPath));
            service.progressBar.setProgress(0);
            service.progressBar.setMax(100);
            service.videoView.start();
            service.scheduleProgressUpdate();
            service.playButton.setBackgroundResource(R.drawable.pause_1);
        }
        catch (Exception exception) {}
    }

    public int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 150 dp at density 2.625 is 393.75, and adding 0.5 gives
        // 394.25, which is cut to 394.
        return (int)((float)dp * density + 0.5f);
    }

    /**
     * Builds the playing notification, which opens StartService2, and makes the service
     * foreground under id.
     */
    @SuppressLint(value={"WrongConstant"})
    public Notification showForegroundNotification(int id) {
        // FLAG_ACTIVITY_NEW_TASK is needed because an activity started from a service has no task
        // to join; the tap opens StartService2 under request code 5.
        Intent intent = new Intent(this, StartService2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        // Uses the file name of videoPath, so videoPath must not be null when this runs.
        builder.c(new File(videoPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        builder.f = PendingIntent.getActivity(this, 5, intent, 0);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        this.notification = builder.a();
        // Goes through startForeground under the given id, while the background notification is
        // only posted through NotificationManager.
        this.startForeground(id, this.notification);
        return this.notification;
    }

    @SuppressLint(value={"WrongConstant"})
    public Notification showBackgroundNotification() {
        Intent intent = new Intent(this, StartService2.class);
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        builder.c(new File(videoPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT makes an existing pending intent with this request code take the new
        // intent's extras instead of keeping the old ones.
        builder.f = PendingIntent.getActivity(this, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        this.notification = builder.a();
        Notification notification = this.notification;
        // The flags are also set on the built notification itself; FLAG_ONGOING_EVENT keeps the
        // user from clearing it while it is posted.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(this.notificationId, notification);
        return this.notification;
    }

    /**
     * Sibling .srt path for a media file, for example "/x/clip.mp4" or "/x/clip" becomes
     * "/x/clip.srt".
     */
    public String subtitlePathFor(String path) {
        // The pattern matches only an extension after the last slash, so "/x.d/clip" gives
        // "/x.d/clip.srt", and "/x/a.b.mp4" loses only ".mp4".
        return path.replaceFirst("\\.[^./]*$", "") + ".srt";
    }

    /**
     * Leaves fullscreen and returns to the default popup size, or, when not fullscreen, re-enables
     * every control button and stops the fullscreen watcher thread.
     */
    @SuppressLint(value={"NewApi"})
    public void toggleFullscreen() {
        if (this.fullscreen) {
            this.fullscreen = false;
            this.overlayHelper.hide();
            this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            this.popupParams.x = 0;
            this.popupParams.y = 0;
            this.popupParams.gravity = Gravity.CENTER;
            // Same sizing as the non-fullscreen branch of onPrepared: at density 2, a 1920x1080
            // video gets a width of 520 px and a height of 520 / 1.777 = 292 px.
            this.popupParams.width = this.dpToPx(videoHeight > videoWidth ? 150 : 260);
            // aspectRatio comes from onPrepared; before any video has been prepared it is still 0.
            this.popupParams.height = (int)((float)this.popupParams.width / this.aspectRatio);
            this.videoView.setVideoSize(this.popupParams.width, this.popupParams.height);
            try {
                // updateViewLayout throws IllegalArgumentException when the popup is not attached
                // to the window manager, and the catch absorbs it.
                this.windowManager.updateViewLayout(this.popupView, this.popupParams);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            return;
        }
        this.fullscreenButton.setClickable(true);
        this.appButton.setClickable(true);
        this.minimizeButton.setClickable(true);
        this.backwordButton.setClickable(true);
        this.forwardButton.setClickable(true);
        this.playButton.setClickable(true);
        this.shuffleButton.setClickable(true);
        this.popupButton.setClickable(true);
        this.crossButton.setClickable(true);
        this.fullscreenButton.setAlpha(1.0f);
        this.appButton.setAlpha(1.0f);
        this.minimizeButton.setAlpha(1.0f);
        this.backwordButton.setAlpha(1.0f);
        this.forwardButton.setAlpha(1.0f);
        this.playButton.setAlpha(1.0f);
        this.shuffleButton.setAlpha(1.0f);
        this.popupButton.setAlpha(1.0f);
        this.crossButton.setAlpha(1.0f);
        Thread thread = this.workerThread;
        if (thread != null && thread.isAlive()) {
            this.keepRunning = false;
        }
    }

    /**
     * Continues the current file as audio only, from savedPosition, in a fresh MediaPlayer.
     */
    public void startAudioPlayback() {
        // The field is replaced before anything can fail, so the isPlaying check below always has
        // a player to ask.
        MediaPlayer mediaPlayer = this.audioPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            this.audioPlayer.prepare();
            this.audioPlayer.seekTo(savedPosition);
            this.audioPlayer.start();
        }
        catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException exception) {
            exception.printStackTrace();
        }
        if (this.audioPlayer.isPlaying()) {
            try {
                if (this.volumeMuted) {
                    this.audioPlayer.setVolume(0.0f, 0.0f);
                }
                // Starting and then pausing leaves the audio at the right position while a paused
                // video stays paused.
                if (!this.videoView.isPlaying()) {
                    this.audioPlayer.pause();
                }
            }
            catch (Exception exception) {}
            this.showForegroundNotification(22);
            Toast.makeText(this.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
            // The next audio item follows repeatMode; mode 0 ends playback.
            this.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

                @Override
                public void onCompletion(MediaPlayer completedPlayer) {
                    int repeat = serv2.repeatMode;
                    if (repeat == 2) {
                        // With five items and currentIndex 2, item 3 plays if it is not a video;
                        // otherwise item 4 plays with no check of its own. From index 3 with item
                        // 4 a video, play wraps to 0.
                        if (serv2.this.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                            if (!GalleryAdapter.mediaItems.get(serv2.this.currentIndex + 1).isVideo) {
                                serv2.playTrackAt(serv2.this, serv2.this.currentIndex + 1);
                                return;
                            }
                            if (serv2.this.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                                serv2.playTrackAt(serv2.this, serv2.this.currentIndex + 2);
                                return;
                            }
                        }
                        serv2.playTrackAt(serv2.this, 0);
                    } else if (repeat == 1) {
                        // Mode 1 replays the same index through playTrackAt, which resets and
                        // reloads the player.
                        serv2.playTrackAt(serv2.this, serv2.this.currentIndex);
                    }
                }

            });
            return;
        }
        backgroundPlayback = true;
        this.showBackgroundNotification();
        Toast.makeText(this.getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
        serviceInstance = null;
        this.stopSelf();
    }

    /**
     * Any value other than 0, 1 or 2 leaves the icon as it was.
     */
    public final void updateRepeatIcon() {
        int repeat = repeatMode;
        if (repeat == 0) {
            this.shuffleButton.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeat == 1) {
            this.shuffleButton.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeat == 2) {
            this.shuffleButton.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    /**
     * Hides both control bars if both are showing, otherwise shows both.
     */
    public void toggleControls() {
        // With only one bar showing, both end up shown.
        if (this.upLayout.isShown() && this.bottomLayout.isShown()) {
            this.upLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            return;
        }
        this.upLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.upLayout.invalidate();
        this.bottomLayout.invalidate();
    }

    /**
     * Posts the updater without removing an earlier post, so a caller that may already have a loop
     * running removes it first, as onStopTrackingTouch does.
     */
    public void scheduleProgressUpdate() {
        this.seekHandler.postDelayed(this.progressUpdater, 100L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.timeFormatter = new TimeFormatter();
        serviceInstance = this;
        prefs = VideoSettings.getInstance(this);
        this.inputSettings = InputSettings.getInstance(this);
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // Landscape dimensions whatever the current orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenMaxWidth = windowManager.getDefaultDisplay().getWidth();
            this.screenMaxHeight = windowManager.getDefaultDisplay().getHeight();
        } else {
            this.screenMaxHeight = windowManager.getDefaultDisplay().getWidth();
            this.screenMaxWidth = windowManager.getDefaultDisplay().getHeight();
        }
        this.overlayHelper = new OverlayWindow(this);
        // TYPE_PHONE puts the popup above other apps, FLAG_NOT_FOCUSABLE lets key input reach the
        // app underneath, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        this.popupParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        this.popupParams.gravity = Gravity.CENTER;
        this.windowManager = windowManager;
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the window manager becomes its parent when addView
        // runs.
        this.popupView = layoutInflater.inflate(R.layout.pop_xml, null);
        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        this.videoView = (VodView)this.popupView.findViewById(R.id.videoView);
        this.progressBar = (SeekBar)this.popupView.findViewById(R.id.mplayer_seekbar);
        this.curPosText = (TextView)this.popupView.findViewById(R.id.mplayer_curpos);
        this.maxPosText = (TextView)this.popupView.findViewById(R.id.mplayer_maxpos);
        this.shuffleButton = (Button)this.popupView.findViewById(R.id.suffle_btn);
        this.popupButton = (Button)this.popupView.findViewById(R.id.popup_btn);
        this.playButton = (Button)this.popupView.findViewById(R.id.play_btn);
        this.bottomLayout = (LinearLayout)this.popupView.findViewById(R.id.bottom_layout);
        this.upLayout = (RelativeLayout)this.popupView.findViewById(R.id.up_layout);
        this.forwardButton = (Button)this.popupView.findViewById(R.id.forword_btn);
        this.backwordButton = (Button)this.popupView.findViewById(R.id.backword_btn);
        this.videoFrame = (RelativeLayout)this.popupView.findViewById(R.id.video_frame);
        this.fullscreenButton = (Button)this.popupView.findViewById(R.id.fullscreenplayer);
        this.subtitleView = (SubtitleView)this.popupView.findViewById(R.id.subs_box);
        this.subtitleText = (TextView)this.popupView.findViewById(R.id.SubtitleTextView);
        this.subtitleButton = (Button)this.popupView.findViewById(R.id.subtitle_btn);
        this.appButton = (Button)this.popupView.findViewById(R.id.app);
        this.minimizeButton = (Button)this.popupView.findViewById(R.id.minimize);
        this.crossButton = (Button)this.popupView.findViewById(R.id.cross);
        this.progressBar.setOnSeekBarChangeListener(this);
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        // Created here, but first posted by onStartCommand, 20 s after each start.
        this.hideControlsRunnable = new ControlsVisibilityRunnable(this);
        // A restore takes index and subtitle state from the statics saved on minimize.
        if (playerMode == 400) {
            this.currentIndex = savedIndex;
            this.hasSubtitles = savedHasSubtitles;
            this.hasTracks = savedHasTracks;
        } else {
            // A normal start takes its options from the settings and its index from the gallery's
            // current selection.
            this.resumeOnStart = prefs.isBackgroundPlayingPopup();
            this.hasSubtitles = prefs.isSubtitle();
            this.currentIndex = GalleryAdapter.selectedIndex;
            this.hasTracks = prefs.isInternalSubtitle();
        }
        // Only made visible here; nothing in onCreate hides it again.
        if (this.hasSubtitles) {
            this.subtitleView.setVisibility(View.VISIBLE);
        }
        this.fullscreenButton.setOnClickListener(new PopupEnterListener(this));
        this.videoView.setOnErrorListener(new MediaErrorListener(this));
        this.forwardButton.setOnClickListener(new NextVideoClickListener2(this));
        this.backwordButton.setOnClickListener(new PreviousVideoClickListener2(this));
        this.shuffleButton.setOnClickListener(new ModeToggleListener(this));
        this.subtitleButton.setOnClickListener(new Serv2SubtitleClickListener(this));
        this.videoView.setOnCompletionListener(new Serv2CompletionListener(this));
        this.appButton.setOnClickListener(new OverlayPermissionClickListener(this));
        this.popupButton.setOnClickListener(new VideoRestartListener(this));
        this.playButton.setOnClickListener(new PlayPauseListener(this));
        this.minimizeButton.setOnClickListener(new ClosePopupListener(this));
        this.crossButton.setOnClickListener(new StopPlaybackListener(this));
        // The next popup request goes to serv3.
        GalleryActivityNew.servNext = false;
        GalleryActivityNew.serv2Next = false;
        GalleryActivityNew.serv3Next = true;
        this.popupView.setOnTouchListener(new PopupDragListener(this));
        try {
            // addView throws BadTokenException when the overlay window cannot be shown, for
            // example without the overlay permission.
            this.windowManager.addView(this.popupView, this.popupParams);
        }
        catch (WindowManager.BadTokenException badTokenException) {
            // Without the popup there is nothing to play in, so the service stops.
            this.stopSelf();
        }
        this.watcher = new HomeKeyWatcher(this);
        this.watcher.mListener = new PopupStateListener(this);
        // The receiver is an inner class of HomeKeyWatcher, so it is created through the watcher
        // instance before register is called.
        this.watcher.receiver = this.watcher.new HomeKeyReceiver();
        this.watcher.register();
        this.gestureDetector = new GestureDetector(this, new GestureListener());
        // A minimal notification puts the service in the foreground under id 500 as soon as it is
        // created, before any video is known; showForegroundNotification later calls
        // startForeground again with id 22.
        m builder = new m(this.getApplicationContext(), null);
        builder.u.icon = R.drawable.notification;
        builder.d("Video Popup Player");
        Notification notification = builder.a();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        this.startForeground(500, notification);
        // A call (ringing 1, off hook 2) pauses the video, or the background audio after a
        // minimize (playerMode 300); idle (0) resumes what the call paused.
        this.phoneStateListener = new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                Boolean background = serv2.backgroundPlayback;
                MediaPlayer player = serv2.this.audioPlayer;
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (serv2.playerMode == 300) {
                        // backgroundPlayback may be null, and the audio player is paused only
                        // while it is actually playing, so a call never marks a player that was
                        // already paused.
                        if (background != null && !background.booleanValue() && player != null && player.isPlaying()) {
                            serv2.this.pausedByCall = true;
                            player.pause();
                        }
                    } else if (serv2.this.videoView != null && serv2.this.videoView.isPlaying()) {
                        serv2.this.pausedByCall = true;
                        serv2.this.videoView.pause();
                        serv2.this.playButton.setBackgroundResource(R.drawable.play_1);
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && serv2.this.pausedByCall) {
                    // The flag is cleared before resuming, so a second idle event does nothing.
                    serv2.this.pausedByCall = false;
                    if (serv2.playerMode != 300) {
                        serv2.this.videoView.start();
                        serv2.this.playButton.setBackgroundResource(R.drawable.pause_1);
                    } else if (background != null && !background.booleanValue() && player != null) {
                        player.start();
                    }
                }
                super.onCallStateChanged(state, phoneNumber);
            }

        };
        // Registered last, once every view the listener touches exists; without a telephony
        // service no call events arrive.
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        if (this.watcher != null) {
            this.watcher.unregister();
        }
        // However the service ends, its updates stop, calls no longer reach it, its windows leave
        // the screen and the background audio player is released.
        this.seekHandler.removeCallbacks(this.progressUpdater);
        this.controlsHandler.removeCallbacks(this.hideControlsRunnable);
        ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        this.overlayHelper.hide();
        // removeView throws for a view that is not attached, so it runs only while the popup still
        // has a parent.
        if (this.popupView.getParent() != null) {
            this.windowManager.removeView(this.popupView);
        }
        // audioPlayer stays null until startAudioPlayback creates it.
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Lists the embedded timed-text tracks after a "Disable" entry and selects the first one; the
     * subtitle line and button show only when there is one.
     */
    @Override
    @SuppressLint(value={"NewApi"})
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The list is built at the first info event of each new player, so later events keep the
        // track the user picked.
        if (this.hasTracks && this.trackPlayer != mediaPlayer) {
            this.trackPlayer = mediaPlayer;
            // getTrackInfo lists every track of the file in order, whatever its type.
            MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
            this.trackNames.clear();
            this.selectedTrack = 0;
            this.trackNames.add(0, "Disable");
            this.otherTrackCount = 0;
            // Only the first timed-text track is selected; any later ones are just listed.
            boolean firstTimedText = true;
            for (int index = 0; index < trackInfo.length; index++) {
                if (trackInfo[index].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        && trackInfo[index].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    this.otherTrackCount++;
                }
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // For tracks [video, audio, timed text], the video and audio raise
                    // otherTrackCount to 2 before index 2, so the entry goes to list position 2 -
                    // 1 = 1 as "Track 1 - [lang]", right after "Disable".
                    this.trackNames.add(index - (this.otherTrackCount - 1),
                            StringUtils.startBuilder("Track ").append(index - (this.otherTrackCount - 1)).append(" - [")
                            .append(trackInfo[index].getLanguage()).append("]").toString());
                    if (firstTimedText) {
                        mediaPlayer.selectTrack(index);
                        this.selectedTrack = index;
                        firstTimedText = false;
                    }
                }
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    this.otherTrackCount++;
                }
            }
            // selectedTrack stays 0 when no timed-text track was selected, which hides the
            // subtitle line and button.
            if (this.selectedTrack != 0) {
                this.subtitleText.setVisibility(View.VISIBLE);
                this.subtitleButton.setVisibility(View.VISIBLE);
            } else {
                this.subtitleText.setVisibility(View.GONE);
                this.subtitleButton.setVisibility(View.GONE);
            }
        }
        // Returning true marks every info event as handled.
        return true;
    }

    @Override
    @SuppressLint(value={"NewApi"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start clears the external subtitles and detaches them from the old player;
        // onPrepared attaches them again for the new video.
        if (this.subtitleView != null) {
            this.subtitleView.setText("");
            this.subtitleView.setVisibility(View.GONE);
            this.subtitleView.setPlayer(null);
        }
        // Any mode other than "popup" continues MainActivity's video.
        this.mode = intent.getStringExtra("mode");
        try {
            // hideControlsRunnable is posted to run 20 s after each start.
            this.controlsHandler.postDelayed(this.hideControlsRunnable, 20000L);
        }
        catch (Exception exception) {}
        try {
            // Restore from the notification: the popup takes over from the background audio at
            // its position.
            if (playerMode == 400) {
                if (this.resumeOnStart) {
                    try {
                        // The popup is added back only in this case, and BadTokenException is
                        // ignored so that the handover still happens.
                        this.windowManager.addView(this.popupView, this.popupParams);
                    }
                    catch (WindowManager.BadTokenException badTokenException) {}
                    // The position is read before stop and release, after which the audio player
                    // can no longer report it.
                    savedPosition = this.audioPlayer.getCurrentPosition();
                    this.audioPlayer.stop();
                    this.audioPlayer.release();
                    // Mute applies to the audio player, so it is cleared and the volume icon reset
                    // when the popup returns.
                    if (this.volumeMuted) {
                        this.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        this.volumeMuted = false;
                    }
                    if (this.fullscreen) {
                        this.toggleFullscreen();
                    }
                }
                this.videoView.setVideoURI(Uri.parse(videoPath));
                this.videoView.seekTo(savedPosition);
                this.playButton.setBackgroundResource(R.drawable.pause_1);
                this.videoView.start();
                // Reset so that a later start does not seek to a stale position.
                savedPosition = 0;
                this.scheduleProgressUpdate();
            } else if (this.mode.equals("popup")) {
                // Both non-restore branches also set the static videoPath, which the notifications
                // and the subtitle lookup read.
                String path = videoPath = GalleryActivityNew.lastInputType;
                this.videoView.setVideoURI(Uri.parse(path));
            } else {
                String path = videoPath = MainActivity.videoPath;
                repeatMode = intent.getIntExtra("repeatCounter", 0);
                this.videoView.setVideoURI(Uri.parse(path));
            }
        }
        catch (Exception exception) {}
        try {
            // The restore branch already started its video above, so here it only clears the
            // restore state; the other two branches start playback here.
            if (playerMode == 400) {
                Boolean background = backgroundPlayback;
                if (background != null && background.booleanValue()) {
                    this.resumeOnStart = prefs.isBackgroundPlayingPopup();
                    backgroundPlayback = Boolean.FALSE;
                }
                playerMode = 3;
            } else if (this.mode.equals("popup")) {
                this.videoView.start();
                this.progressBar.setProgress(0);
                this.progressBar.setMax(100);
                this.scheduleProgressUpdate();
            } else {
                // Continues from the main player's position.
                this.videoView.seekTo(MainActivity.videoView.getCurrentPosition());
                this.videoView.start();
                this.progressBar.setProgress(0);
                this.progressBar.setMax(100);
                this.scheduleProgressUpdate();
            }
        }
        catch (Exception exception) {}
        this.videoView.setOnInfoListener(this);
        // Sizes the window for each loaded video and attaches its subtitles.
        this.videoView.setOnPreparedListener(this.preparedListener = new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Embedded timed text is wired up on every prepare while hasTracks is set.
                if (serv2.this.hasTracks) {
                    mediaPlayer.setOnTimedTextListener(new TimedTextListener2(serv2.this));
                }
                // The .srt lookup is repeated for each prepared video, since the next or previous
                // item may have its own file or none.
                if (serv2.this.hasSubtitles && serv2.videoPath != null) {
                    if (PlayerUtils.fileExists(serv2.this.subtitlePathFor(serv2.videoPath))) {
                        serv2.this.subtitleView.setVisibility(View.VISIBLE);
                        serv2.this.subtitleView.setPlayer(mediaPlayer);
                        serv2.this.subtitleView.setSubtitleSource(serv2.this.subtitlePathFor(serv2.videoPath), "application/x-subrip");
                    } else {
                        serv2.this.subtitleView.setText("");
                        serv2.this.subtitleView.setVisibility(View.GONE);
                        // Even with no file, the player is attached and the cues cleared, so
                        // nothing from the previous video stays on screen.
                        serv2.this.subtitleView.setPlayer(mediaPlayer);
                        serv2.this.subtitleView.setSubtitleSource(null, "application/x-subrip");
                    }
                }
                // Stored in statics so that ScaleListener and toggleFullscreen pick the default
                // width from the last prepared video.
                serv2.videoHeight = mediaPlayer.getVideoHeight();
                serv2.videoWidth = mediaPlayer.getVideoWidth();
                float ratio = (float)serv2.videoWidth / serv2.videoHeight;
                serv2.this.aspectRatio = ratio;
                WindowManager.LayoutParams params = serv2.this.popupParams;
                if (serv2.this.fullscreen) {
                    // Fill the screen height, then shrink to the screen width if the video is too wide
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    // On a 1920x1080 screen with a 21:9 video (ratio about 2.333), a height of
                    // 1080 gives a width of 2520, which is above 1920, so the size becomes
                    // 1920x822.
                    params.height = serv2.this.screenMaxHeight;
                    params.width = (int)(params.height * ratio);
                    if (params.width > serv2.this.screenMaxWidth) {
                        params.width = serv2.this.screenMaxWidth;
                        params.height = (int)(serv2.this.screenMaxWidth / ratio);
                    }
                    serv2.this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
                } else {
                    // 150 dp wide for portrait videos and 260 dp for the others
                    params.width = serv2.this.dpToPx(serv2.videoHeight > serv2.videoWidth ? 150 : 260);
                    params.height = (int)(params.width / ratio);
                }
                serv2.this.videoView.setVideoSize(params.width, params.height);
                serv2.this.windowManager.updateViewLayout(serv2.this.popupView, params);
                // Each prepared video resets the volume icon and shows both control bars.
                serv2.this.popupButton.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100.0f, 100.0f);
                serv2.this.bottomLayout.setVisibility(View.VISIBLE);
                serv2.this.upLayout.setVisibility(View.VISIBLE);
            }
        });
        this.updateRepeatIcon();
        return 2;
    }

    /**
     * Dragging the thumb does not seek; the seek happens once, when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The updater is stopped while the thumb is held, so it does not move the bar out from
        // under the finger.
        this.seekHandler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seekHandler.removeCallbacks(this.progressUpdater);
        // Progress is on the bar's 0 to 100 scale and is turned back into a position using the
        // video's duration.
        this.videoView.seekTo(this.timeFormatter.scaleByRatio(seekBar.getProgress(), this.videoView.getDuration()));
        this.scheduleProgressUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    public class GestureListener
    extends GestureDetector.SimpleOnGestureListener {
        /**
         * Fires only once a second tap has been ruled out, so a double tap never toggles the
         * controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Restarts the 20 s hide countdown and toggles the controls.
            serv2.this.controlsHandler.removeCallbacks(serv2.this.hideControlsRunnable);
            serv2.this.controlsHandler.postDelayed(serv2.this.hideControlsRunnable, 20000L);
            serv2.this.toggleControls();
            return true;
        }
    }

    /**
     * Pinch resizing of the popup, above the default width and below the screen's long side.
     */
    public class ScaleListener
    implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * The size as scaled so far, taken from the video view when a pinch begins.
         */
        public int height;
        public int width;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // ScaleGestureDetector's factor is relative to the previous event, so multiplying each
            // time follows the whole pinch: 520x292 with factors 1.1 and then 1.1 becomes 572x321
            // and then 629x353.
            this.width = (int)(scaleGestureDetector.getScaleFactor() * (float)this.width);
            this.height = (int)(scaleGestureDetector.getScaleFactor() * (float)this.height);
            serv2.this.bottomLayout.setVisibility(View.GONE);
            serv2.this.upLayout.setVisibility(View.GONE);
            int minWidth = serv2.this.dpToPx(serv2.videoHeight > serv2.videoWidth ? 150 : 260);
            // A step outside the bounds leaves the window as it is, but width and height keep
            // their scaled values, so the pinch must come back past the bound before the window
            // follows again.
            if (this.width > minWidth && this.height < serv2.this.screenMaxWidth) {
                serv2.this.popupParams.width = this.width;
                serv2.this.popupParams.height = this.height;
                serv2.this.videoView.setVideoSize(this.width, this.height);
                // The video frame is resized along with the window so that both keep the same
                // size.
                serv2.this.videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
                serv2.this.videoFrame.requestLayout();
                serv2.this.videoFrame.invalidate();
                serv2.this.windowManager.updateViewLayout(serv2.this.popupView, serv2.this.popupParams);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // The controls hide as soon as a pinch starts, not only once it moves.
            serv2.this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            serv2.this.bottomLayout.setVisibility(View.GONE);
            serv2.this.upLayout.setVisibility(View.GONE);
            this.width = serv2.this.videoView.getWidth();
            this.height = serv2.this.videoView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }

}
