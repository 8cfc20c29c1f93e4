/*
 * Plays a chosen video in a floating overlay window drawn over other apps. The window has its own
 * seek bar, buttons, pinch resizing and subtitles, and a separate MediaPlayer can keep only the
 * audio going. onCreate inflates the popup, wires its controls, the home-key watcher and the call
 * listener, and adds the window. onStartCommand then takes the source from static fields of the
 * gallery or main activity, or from saved static state, and starts the VideoView; its prepared
 * callback sizes the window. Many static fields carry playback state between this service, its
 * listener objects and the activities. onDestroy undoes what onCreate registered.
 */
package com.quameto.VAO_service;

import a.i.b.m;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import android.widget.VideoView;

import app.util.StringUtils;
import app.gallery.GalleryAdapter;
import app.input.settings.InputSettings;
import app.player.ui.OverlayWindow;
import app.launcher2.HomeKeyWatcher;
import app.popup.listeners.ServeModeClickListener;
import app.popup.listeners.ServeSubtitleClickListener;
import app.popup.listeners.PlayerUtils;
import app.popup.listeners.TimeFormatter;
import app.popup.listeners.PlaybackCompletionListener;
import app.popup.listeners.OpenGalleryClickListener;
import app.popup.listeners.ReplayClickListener;
import app.popup.listeners.PlayPauseClickListener;
import app.popup.listeners.CloseClickListener;
import app.popup.listeners.ExitClickListener;
import app.popup.listeners.PopupDragTouchListener;
import app.popup.listeners.ServiceCallbackListener;
import app.popup.listeners.TimedTextListener3;
import app.popup.listeners.HideControlsTask;
import app.popup.listeners.PopupModeClickListener;
import app.popup.listeners.PlaybackErrorListener;
import app.popup.listeners.NextVideoClickListener3;
import app.popup.listeners.PreviousVideoClickListener3;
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
 * Implements the seek-bar listener so a drag pauses the update loop and seeks on release, and the
 * info listener so onInfo can build the timed-text list of each new player.
 */
public class serv
extends Service
implements SeekBar.OnSeekBarChangeListener,
MediaPlayer.OnInfoListener {
    /**
     * Compared with 200, which restores from the saved statics in onCreate and onStartCommand and
     * is then set to 3, and with 100, which makes the call listener act on audioPlayer instead of
     * the video view.
     */
    public static int restoreState;
    /**
     * Index into GalleryAdapter.mediaItems that onCreate adopts as currentIndex when restoreState
     * is 200.
     */
    public static int savedIndex;
    /**
     * Boxed, so readers check for null before unboxing. It becomes true when the audio player
     * fails to start, and onStartCommand puts it back to FALSE during a restore. While it is true,
     * the call listener leaves audioPlayer alone.
     */
    public static Boolean backgroundPlayback = Boolean.FALSE;
    /**
     * Pixel size of the last prepared video, written in onPrepared. Comparing the two picks the
     * 150 dp popup width for videos taller than wide and 260 dp otherwise.
     */
    public static int videoHeight;
    public static int videoWidth;
    /**
     * Set to this service in onCreate and cleared to null when background audio cannot play, just
     * before stopSelf.
     */
    public static Context instance;
    public static boolean savedTracksEnabled;
    public static boolean savedSubtitlesOn;
    /**
     * Settings singleton fetched in onCreate and read for the subtitle and background-popup
     * options.
     */
    public static VideoSettings prefs;
    /**
     * Chooses what happens when background audio completes: 2 moves through the list and wraps, 1
     * replays the current item, and any other value leaves the player stopped. updateRepeatButton
     * gives 0, 1 and 2 their own icons.
     */
    public static int repeatMode;
    /**
     * Path or URI string of the item now loaded. The notifications, subtitle lookup and background
     * audio all read it, so it must be set before any of them runs.
     */
    public static String currentPath;
    /**
     * Position in milliseconds passed between the players. startBackgroundAudio seeks the new
     * audio player to it, and onStartCommand copies the audio player's position into it before
     * seeking the video there.
     */
    public static int savedPosition;
    /**
     * Width divided by height of the prepared video; popup heights are the chosen width divided by
     * it.
     */
    public float aspectRatio;
    /**
     * MediaPlayer for audio-only playback of currentPath. It is created anew in
     * startBackgroundAudio, reused through reset by playTrackAt, and released in onDestroy or when
     * playback returns to the popup.
     */
    public MediaPlayer audioPlayer;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Last MediaPlayer whose track list onInfo built; comparing against it makes the list be
     * rebuilt once per player.
     */
    public MediaPlayer trackPlayer;
    /**
     * Refreshes the time labels and seek bar, then reposts itself on seekHandler every 100 ms
     * until removed.
     */
    public Runnable progressUpdater;
    public int audioTrackCount = 0;
    public Intent launchIntent;
    public WindowManager windowManager;
    /**
     * Start mode from the intent's "mode" extra: "popup" takes the path from the gallery activity,
     * and any other value takes it from MainActivity.
     */
    public String mode = "";
    /**
     * Labels for timed-text selection: "Disable" at slot 0, then one "Track n - [language]" entry
     * per timed-text track, rebuilt by onInfo.
     */
    public ArrayList<String> trackLabels = new ArrayList<>();
    public Button appButton;
    public Button backwardButton;
    /**
     * Cleared by restoreLayout to ask a running playbackThread to stop.
     */
    public Boolean isThreadRunning = true;
    public View popupView;
    public WindowManager.LayoutParams windowParams;
    public Button crossButton;
    public Runnable hideControlsTask;
    public boolean fullscreen = false;
    public LinearLayout bottomLayout;
    public ScaleGestureDetector scaleDetector;
    public Button fullscreenButton;
    public Thread playbackThread;
    public Button forwardButton;
    /**
     * When true and restoreState is 200, onStartCommand re-adds the popup and hands playback back
     * from the audio player to the video.
     */
    public boolean needsRestore = false;
    public VodView videoView;
    public int currentIndex = 0;
    public boolean muted;
    /**
     * Set when a call paused playback, so the call's end starts only what it paused.
     */
    public boolean pausedByCall;
    public PhoneStateListener phoneStateListener;
    public int playlistMode = 1;
    public boolean subtitlesOn = false;
    /**
     * Turns on the embedded timed-text handling: the track list in onInfo and the
     * TimedTextListener3 attached on prepare.
     */
    public boolean hasTracks = false;
    /**
     * trackInfo index of the timed-text track that onInfo selected, or 0 when none was found.
     */
    public int selectedTrack = 0;
    public boolean restoringVolume = false;
    public String currentUri = "";
    public SeekBar seekBar;
    public Button minimizeButton;
    public TextView subtitleText;
    /**
     * Display size in landscape terms, so in portrait a 1080 by 1920 screen gives screenWidth 1920
     * and screenHeight 1080.
     */
    public int screenWidth;
    public InputSettings inputSettings;
    public TextView maxPosText;
    public Button playButton;
    public Button popupButton;
    public RelativeLayout upLayout;
    public TimeFormatter timeFormatter;
    public int screenHeight;
    /**
     * Id for showAudioNotification's notify call, also used as its PendingIntent request code.
     */
    public int notificationId = 1;
    /**
     * Bound to the looper of the thread that constructs the service, so progressUpdater runs there
     * and may touch the views.
     */
    public Handler seekHandler = new Handler();
    public TextView curPosText;
    public SubtitleView subtitleView;
    /**
     * Carries hideControlsTask, posted 20 s after each start request and after each single tap.
     */
    public Handler hideHandler = new Handler();
    public Notification notification;
    /**
     * Hidden when fullscreen ends and again in onDestroy.
     */
    public OverlayWindow helper;
    public RelativeLayout videoFrame;
    public Button shuffleButton;
    public GestureDetector gestureDetector;
    public Button subtitleButton;
    /**
     * Reference to the prepared callback installed by onStartCommand, which sizes the window for
     * each newly prepared video.
     */
    public MediaPlayer.OnPreparedListener preparedListener;

    public serv() {
        // Built in the constructor so it can capture this instance. Each run reads the VideoView
        // and labels, so it may only be posted after onCreate has found the views.
        this.progressUpdater = new Runnable(){

            @Override
            public void run() {
                long duration = serv.this.videoView.getDuration();
                long position = serv.this.videoView.getCurrentPosition();
                StringUtils.setFormattedTime(serv.this.timeFormatter, duration, StringUtils.startBuilder(""), serv.this.maxPosText);
                StringUtils.setFormattedTime(serv.this.timeFormatter, position, StringUtils.startBuilder(""), serv.this.curPosText);
                // The value TimeFormatter.percentage returns for position and duration becomes the
                // progress; the bar's max is set to 100 wherever playback starts.
                serv.this.seekBar.setProgress(serv.this.timeFormatter.percentage(position, duration));
                // Reposting from inside run keeps the loop going until removeCallbacks. Each extra
                // post starts another loop that runs alongside.
                serv.this.seekHandler.postDelayed(this, 100L);
            }
        };
    }

    /**
     * Switches the audio-only player to item index of GalleryAdapter.mediaItems. currentUri,
     * currentIndex and currentPath are updated before playback, so they change even if the file
     * then fails to load. index must lie within the list, because get is called outside the try.
     */
    public static void playTrackAt(serv service, int index) {
        String path = service.currentUri = GalleryAdapter.mediaItems.get(index).path;
        service.currentIndex = index;
        currentPath = path;
        try {
            // reset returns the player to idle, which setDataSource needs after a previous item.
            service.audioPlayer.reset();
            service.audioPlayer.setDataSource(currentPath);
            service.audioPlayer.prepare();
            service.audioPlayer.start();
        }
        catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
        catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        // Whether the player is playing decides the outcome; any exception above leaves it stopped
        // and leads to the else branch.
        if (service.audioPlayer.isPlaying()) {
            try {
                if (service.muted) {
                    service.audioPlayer.setVolume(0.0f, 0.0f);
                }
            }
            catch (Exception exception) {}
            // Keeps the service in the foreground under id 11 while the audio plays.
            service.showForegroundNotification(11);
        } else {
            // Failure path: flag the state, post the non-foreground notification, warn the user,
            // clear instance and stop the service.
            backgroundPlayback = true;
            service.showAudioNotification();
            Toast.makeText(service.getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            instance = null;
            service.stopSelf();
        }
    }

    /**
     * Loads item index into the popup's VideoView and starts it, resets the seek bar to 0 of 100
     * and restarts the progress loop. Any exception, such as an index past the list, ends the call
     * silently. If the exception comes after the assignments, currentUri, currentIndex and
     * currentPath already point at the new item.
     */
    public static void loadAndPlayVideo(serv service, int index) {
        try {
            String path = GalleryAdapter.mediaItems.get(index).path;
            service.currentUri = path;
            service.currentIndex = index;
            currentPath = path;
            service.videoView.setVideoURI(Uri.parse(currentPath));
            service.seekBar.setProgress(0);
            service.seekBar.setMax(100);
            service.videoView.start();
            service.scheduleProgressUpdate();
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating. For example, 150 dp at density 2.0 gives 300.5 and so 300; at density 1.5 it
     * gives 225.5 and so 225.
     */
    public int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int)((float)dp * density + 0.5f);
    }

    /**
     * Builds a notification titled with the file name of currentPath and makes the service
     * foreground under id. currentPath must not be null, since new File throws
     * NullPointerException on null. Its PendingIntent targets StartService with request code 5 and
     * no flags.
     */
    @SuppressLint(value={"WrongConstant"})
    public Notification showForegroundNotification(int id) {
        Intent intent = new Intent(this, StartService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        builder.c(new File(currentPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        builder.f = PendingIntent.getActivity(this, 5, intent, 0);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        this.notification = builder.a();
        this.startForeground(id, this.notification);
        return this.notification;
    }

    /**
     * Builds the same kind of notification but posts it through NotificationManager instead of
     * startForeground, so it stays after the stopSelf calls in the failure paths.
     * FLAG_UPDATE_CURRENT makes a repeated call update the existing PendingIntent with the same
     * request code.
     */
    @SuppressLint(value={"WrongConstant"})
    public Notification showAudioNotification() {
        Intent intent = new Intent(this, StartService.class);
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        builder.c(new File(currentPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        builder.f = PendingIntent.getActivity(this, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        this.notification = builder.a();
        Notification notification = this.notification;
        // Set on the Notification itself.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(this.notificationId, notification);
        return this.notification;
    }

    /**
     * Sibling .srt path for a media file, for example "/x/clip.mp4" or "/x/clip" becomes
     * "/x/clip.srt".
     */
    public String subtitlePathFor(String path) {
        // Only a final dot segment with no slash after it is removed. "/a.b/clip" keeps its name
        // and becomes "/a.b/clip.srt", while "clip.tar.gz" becomes "clip.tar.srt".
        return path.replaceFirst("\\.[^./]*$", "") + ".srt";
    }

    /**
     * In fullscreen, leaves it and returns the popup to the screen centre at the default width for
     * the video's shape. Otherwise it makes all nine control buttons clickable and fully opaque
     * again and asks the playback thread to stop. It uses aspectRatio, so a video must have been
     * prepared first.
     */
    @SuppressLint(value={"NewApi"})
    public void restoreLayout() {
        if (this.fullscreen) {
            this.fullscreen = false;
            this.helper.hide();
            this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (serv.videoHeight > serv.videoWidth) {
                this.windowParams.x = 0;
                this.windowParams.y = 0;
                this.windowParams.gravity = Gravity.CENTER;
                this.windowParams.width = this.dpToPx(150);
                // Example: a 1080 by 1920 video has aspectRatio 0.5625; 150 dp at density 2.0 is
                // 300 px wide and (int)(300 / 0.5625) = 533 px high.
                this.windowParams.height = (int)((float)this.windowParams.width / this.aspectRatio);
                this.videoView.setVideoSize(this.windowParams.width, this.windowParams.height);
                try {
                    // updateViewLayout throws IllegalArgumentException when the view is not
                    // attached to the window manager. It is ignored, and the new size stays in
                    // windowParams.
                    this.windowManager.updateViewLayout(this.popupView, this.windowParams);
                }
                catch (IllegalArgumentException illegalArgumentException) {
                }
                return;
            }
            this.windowParams.x = 0;
            this.windowParams.y = 0;
            this.windowParams.gravity = Gravity.CENTER;
            this.windowParams.width = this.dpToPx(260);
            // Example: a 1920 by 1080 video has ratio about 1.778; 260 dp at density 2.0 is 520 px
            // wide and (int)(520 / 1.778) = 292 px high.
            this.windowParams.height = (int)((float)this.windowParams.width / this.aspectRatio);
            this.videoView.setVideoSize(this.windowParams.width, this.windowParams.height);
            try {
                this.windowManager.updateViewLayout(this.popupView, this.windowParams);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            return;
        }
        // Reached only when fullscreen is already off.
        this.fullscreenButton.setClickable(true);
        this.appButton.setClickable(true);
        this.minimizeButton.setClickable(true);
        this.backwardButton.setClickable(true);
        this.forwardButton.setClickable(true);
        this.playButton.setClickable(true);
        this.shuffleButton.setClickable(true);
        this.popupButton.setClickable(true);
        this.crossButton.setClickable(true);
        this.fullscreenButton.setAlpha(1.0f);
        this.appButton.setAlpha(1.0f);
        this.minimizeButton.setAlpha(1.0f);
        this.backwardButton.setAlpha(1.0f);
        this.forwardButton.setAlpha(1.0f);
        this.playButton.setAlpha(1.0f);
        this.shuffleButton.setAlpha(1.0f);
        this.popupButton.setAlpha(1.0f);
        this.crossButton.setAlpha(1.0f);
        // Only signals the thread through isThreadRunning; it is not joined or interrupted here.
        Thread thread = this.playbackThread;
        if (thread != null && thread.isAlive()) {
            this.isThreadRunning = false;
        }
    }

    /**
     * Moves playback to a new MediaPlayer on currentPath at savedPosition, following the video's
     * paused state and the mute flag. It then installs the completion handler that follows
     * repeatMode. When the audio does not start, it takes the same notify, toast and stop path as
     * playTrackAt.
     */
    public void startBackgroundAudio() {
        MediaPlayer mediaPlayer = this.audioPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentPath);
            this.audioPlayer.prepare();
            this.audioPlayer.seekTo(savedPosition);
            this.audioPlayer.start();
        }
        catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
        catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        if (this.audioPlayer.isPlaying()) {
            try {
                if (this.muted) {
                    this.audioPlayer.setVolume(0.0f, 0.0f);
                }
                // If the video was paused, the audio is prepared and positioned but paused too.
                if (!this.videoView.isPlaying()) {
                    this.audioPlayer.pause();
                }
            }
            catch (Exception exception) {}
            this.showForegroundNotification(11);
            Toast.makeText(this.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
            // Registered only when the start succeeded.
            this.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

                @Override
                public void onCompletion(MediaPlayer completedPlayer) {
                    // Example for repeat 2 with 6 items. At index 3 with item 4 marked isVideo,
                    // index 5 plays. At index 4 in the same case, playback wraps to 0 because 4 is
                    // not below 6 - 2. At index 5 it wraps to 0.
                    int repeat = serv.repeatMode;
                    if (repeat == 2) {
                        // Play the next playable item, skipping flagged ones, and wrap to the start
                        if (serv.this.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                            if (!GalleryAdapter.mediaItems.get(serv.this.currentIndex + 1).isVideo) {
                                serv.playTrackAt(serv.this, serv.this.currentIndex + 1);
                                return;
                            }
                            if (serv.this.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                                serv.playTrackAt(serv.this, serv.this.currentIndex + 2);
                                return;
                            }
                            serv.playTrackAt(serv.this, 0);
                            return;
                        }
                        serv.playTrackAt(serv.this, 0);
                    } else if (repeat == 1) {
                        serv.playTrackAt(serv.this, serv.this.currentIndex);
                    }
                }

            });
            return;
        }
        backgroundPlayback = true;
        this.showAudioNotification();
        Toast.makeText(this.getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
        instance = null;
        this.stopSelf();
    }

    /**
     * Maps repeatMode to the shuffle button's icon; values outside 0 to 2 leave the current icon.
     */
    public final void updateRepeatButton() {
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
     * Hides both bars only when both are shown; if either is hidden, both are shown, so a
     * half-hidden state ends up visible.
     */
    public void toggleControls() {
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
     * Posts progressUpdater once. onStopTrackingTouch removes pending posts before calling this,
     * so a drag does not add loops.
     */
    public void scheduleProgressUpdate() {
        this.seekHandler.postDelayed(this.progressUpdater, 100L);
    }

    /**
     * Sets up what exists once per service: shared state, the inflated popup and its listeners,
     * the overlay window, the home-key watcher, a first foreground notification under id 400 and
     * the call-state listener. restoreState 200 takes the index and subtitle flags from the saved
     * statics; otherwise they come from prefs and GalleryAdapter.selectedIndex.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.timeFormatter = new TimeFormatter();
        instance = this;
        prefs = VideoSettings.getInstance(this);
        this.inputSettings = InputSettings.getInstance(this);
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // In every orientation other than landscape the display's width and height are swapped,
        // so the fields always hold landscape dimensions.
        switch (this.getResources().getConfiguration().orientation) {
            default: {
                // Example: a portrait display 1080 wide and 1920 high gives screenHeight 1080 and
                // screenWidth 1920.
                this.screenHeight = windowManager.getDefaultDisplay().getWidth();
                this.screenWidth = windowManager.getDefaultDisplay().getHeight();
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                this.screenWidth = windowManager.getDefaultDisplay().getWidth();
                this.screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
        this.helper = new OverlayWindow(this);
        // The overlay takes no key focus and may extend past the screen edges.
        this.windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        // With CENTER gravity, x and y are offsets from the screen centre, which restoreLayout and
        // fullscreen sizing reset to 0.
        this.windowParams.gravity = Gravity.CENTER;
        this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the window manager, not a view hierarchy, hosts this
        // view.
        this.popupView = layoutInflater.inflate(R.layout.pop_xml, null);
        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        this.videoView = (VodView)this.popupView.findViewById(R.id.videoView);
        this.seekBar = (SeekBar)this.popupView.findViewById(R.id.mplayer_seekbar);
        this.curPosText = (TextView)this.popupView.findViewById(R.id.mplayer_curpos);
        this.maxPosText = (TextView)this.popupView.findViewById(R.id.mplayer_maxpos);
        this.shuffleButton = (Button)this.popupView.findViewById(R.id.suffle_btn);
        this.popupButton = (Button)this.popupView.findViewById(R.id.popup_btn);
        this.playButton = (Button)this.popupView.findViewById(R.id.play_btn);
        this.bottomLayout = (LinearLayout)this.popupView.findViewById(R.id.bottom_layout);
        this.upLayout = (RelativeLayout)this.popupView.findViewById(R.id.up_layout);
        this.forwardButton = (Button)this.popupView.findViewById(R.id.forword_btn);
        this.backwardButton = (Button)this.popupView.findViewById(R.id.backword_btn);
        this.videoFrame = (RelativeLayout)this.popupView.findViewById(R.id.video_frame);
        this.fullscreenButton = (Button)this.popupView.findViewById(R.id.fullscreenplayer);
        this.subtitleView = (SubtitleView)this.popupView.findViewById(R.id.subs_box);
        this.subtitleText = (TextView)this.popupView.findViewById(R.id.SubtitleTextView);
        this.subtitleButton = (Button)this.popupView.findViewById(R.id.subtitle_btn);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setProgress(0);
        this.seekBar.setMax(100);
        this.appButton = (Button)this.popupView.findViewById(R.id.app);
        // No source is set yet, so these labels show what the empty VideoView reports until
        // progressUpdater runs.
        long duration = this.videoView.getDuration();
        StringUtils.setFormattedTime(this.timeFormatter, this.videoView.getCurrentPosition(), StringUtils.startBuilder(""), this.curPosText);
        StringUtils.setFormattedTime(this.timeFormatter, duration, StringUtils.startBuilder(""), this.maxPosText);
        // The task is posted on hideHandler by onStartCommand and by the tap handler, and removed
        // in onDestroy.
        this.hideControlsTask = new HideControlsTask(this);
        if (restoreState == 200) {
            this.currentIndex = savedIndex;
            this.subtitlesOn = savedSubtitlesOn;
            this.hasTracks = savedTracksEnabled;
        } else {
            // needsRestore is taken from prefs only on a fresh start. On restore it stays false
            // until onStartCommand refreshes it from prefs.
            this.needsRestore = prefs.isBackgroundPlayingPopup();
            this.subtitlesOn = prefs.isSubtitle();
            this.currentIndex = GalleryAdapter.selectedIndex;
            this.hasTracks = prefs.isInternalSubtitle();
        }
        if (this.subtitlesOn) {
            this.subtitleView.setVisibility(View.VISIBLE);
        }
        this.fullscreenButton.setOnClickListener(new PopupModeClickListener(this));
        this.videoView.setOnErrorListener(new PlaybackErrorListener(this));
        this.forwardButton.setOnClickListener(new NextVideoClickListener3(this));
        this.backwardButton.setOnClickListener(new PreviousVideoClickListener3(this));
        this.shuffleButton.setOnClickListener(new ServeModeClickListener(this));
        this.subtitleButton.setOnClickListener(new ServeSubtitleClickListener(this));
        this.videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        this.appButton.setOnClickListener(new OpenGalleryClickListener(this));
        this.popupButton.setOnClickListener(new ReplayClickListener(this));
        this.playButton.setOnClickListener(new PlayPauseClickListener(this));
        this.minimizeButton = (Button)this.popupView.findViewById(R.id.minimize);
        this.crossButton = (Button)this.popupView.findViewById(R.id.cross);
        this.minimizeButton.setOnClickListener(new CloseClickListener(this));
        this.crossButton.setOnClickListener(new ExitClickListener(this));
        GalleryActivityNew.servNext = false;
        GalleryActivityNew.serv2Next = true;
        GalleryActivityNew.serv3Next = false;
        // Touches on the popup view go to PopupDragTouchListener.
        this.popupView.setOnTouchListener(new PopupDragTouchListener(this));
        try {
            // If the overlay cannot be added, there is no popup to play in, so the service stops.
            this.windowManager.addView(this.popupView, this.windowParams);
        }
        catch (WindowManager.BadTokenException badTokenException) {
            this.stopSelf();
        }
        // The watcher is registered here and unregistered first in onDestroy.
        this.homeKeyWatcher = new HomeKeyWatcher(this);
        this.homeKeyWatcher.mListener = new ServiceCallbackListener(this);
        // The inner HomeKeyReceiver is created through the instance because it needs an enclosing
        // HomeKeyWatcher.
        this.homeKeyWatcher.receiver = this.homeKeyWatcher.new HomeKeyReceiver();
        this.homeKeyWatcher.register();
        this.gestureDetector = new GestureDetector(this, new GestureListener());
        // The service goes foreground under id 400 during onCreate, before any source is chosen.
        // No file name is passed to the builder here, since currentPath may still be unset.
        m builder = new m(this.getApplicationContext(), null);
        builder.u.icon = R.drawable.notification;
        builder.d("Video Popup VAO_player");
        Notification notification = builder.a();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        this.startForeground(400, notification);
        // Pauses on CALL_STATE_RINGING (1) and CALL_STATE_OFFHOOK (2), and resumes on
        // CALL_STATE_IDLE (0) what the call paused. When restoreState is 100, the audio player is
        // used instead of the video view, but only while backgroundPlayback is FALSE.
        this.phoneStateListener = new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (serv.restoreState == 100) {
                        Boolean background = serv.backgroundPlayback;
                        if (background != null && !background.booleanValue()) {
                            MediaPlayer player = serv.this.audioPlayer;
                            if (player != null && player.isPlaying()) {
                                serv.this.pausedByCall = true;
                                serv.this.audioPlayer.pause();
                            }
                        }
                    } else {
                        VideoView videoView = serv.this.videoView;
                        if (videoView != null && videoView.isPlaying()) {
                            serv.this.pausedByCall = true;
                            serv.this.videoView.pause();
                            serv.this.playButton.setBackgroundResource(R.drawable.play_1);
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && serv.this.pausedByCall) {
                    serv.this.pausedByCall = false;
                    if (serv.restoreState != 100) {
                        serv.this.videoView.start();
                        serv.this.playButton.setBackgroundResource(R.drawable.pause_1);
                    } else {
                        Boolean background = serv.backgroundPlayback;
                        if (background != null && !background.booleanValue()) {
                            MediaPlayer player = serv.this.audioPlayer;
                            if (player != null) {
                                player.start();
                            }
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (serv.restoreState == 100) {
                        Boolean background = serv.backgroundPlayback;
                        if (background != null && !background.booleanValue()) {
                            MediaPlayer player = serv.this.audioPlayer;
                            if (player != null && player.isPlaying()) {
                                serv.this.pausedByCall = true;
                                serv.this.audioPlayer.pause();
                            }
                        }
                    } else {
                        VideoView videoView = serv.this.videoView;
                        if (videoView != null && videoView.isPlaying()) {
                            serv.this.pausedByCall = true;
                            serv.this.playButton.setBackgroundResource(R.drawable.play_1);
                            serv.this.videoView.pause();
                        }
                    }
                }
                // The superclass call comes after the app's own handling in every branch.
                super.onCallStateChanged(state, phoneNumber);
            }

        };
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, calls do not pause playback.
        if (telephonyManager != null) {
            // Until onDestroy.
            telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        // The home-key watcher is stopped before the framework's teardown in super.onDestroy.
        if (this.homeKeyWatcher != null) {
            this.homeKeyWatcher.unregister();
        }
        // However the service ends, its updates stop, calls no longer reach it, its windows leave
        // the screen and the background audio player is released.
        this.seekHandler.removeCallbacks(this.progressUpdater);
        this.hideHandler.removeCallbacks(this.hideControlsTask);
        ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Any fullscreen overlay from helper is hidden along with the popup.
        this.helper.hide();
        // The popup is removed only when attached, since addView in onCreate may have failed.
        if (this.popupView.getParent() != null) {
            this.windowManager.removeView(this.popupView);
        }
        // audioPlayer exists only after startBackgroundAudio has run.
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
        super.onDestroy();
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager)this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serv.class.getName().equals(info.service.getClassName())) {
                break;
            }
        }
    }

    /**
     * Receives info events from the VideoView's player. With hasTracks on, it rebuilds the
     * timed-text labels and selects the first timed-text track. Returning true reports the event
     * as handled.
     */
    @Override
    @SuppressLint(value={"NewApi"})
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The list is built at the first info event of each new player, so later events keep the
        // track the user picked.
        if (this.hasTracks && this.trackPlayer != mediaPlayer) {
            this.trackPlayer = mediaPlayer;
            MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
            if (!this.trackLabels.isEmpty()) {
                this.trackLabels.clear();
            }
            this.selectedTrack = 0;
            this.trackLabels.add(0, "Disable");
            this.audioTrackCount = 0;
            // Limits automatic selection to the first timed-text track found.
            boolean firstTimedText = true;
            // Track types: 1 video, 2 audio and 3 timed text. Every other track is counted before
            // the timed-text check, a video track after it for its index, so it only shifts later
            // entries.
            for (int index = 0; index < trackInfo.length; index++) {
                // Tracing [video, audio, audio, text, text]: the counter reaches 3 before index 3,
                // so the two texts go to slots 1 and 2 as "Track 1" and "Track 2", and
                // selectedTrack becomes 3.
                if (trackInfo[index].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        && trackInfo[index].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    this.audioTrackCount++;
                }
                // Timed text tracks are listed after the "Disable" entry, numbered without the media tracks
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // Insert position is index minus (other tracks so far − 1). For [video, audio,
                    // text], the text track at index 2 goes to slot 1 as "Track 1". Counting every
                    // other track keeps this position at the list's current size.
                    this.trackLabels.add(index - (this.audioTrackCount - 1),
                            StringUtils.startBuilder("Track ").append(index - (this.audioTrackCount - 1)).append(" - [")
                            .append(trackInfo[index].getLanguage()).append("]").toString());
                    if (firstTimedText) {
                        mediaPlayer.selectTrack(index);
                        this.selectedTrack = index;
                        firstTimedText = false;
                    }
                }
                if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    this.audioTrackCount++;
                }
            }
            // selectedTrack holds a trackInfo index, not a label slot. Any nonzero value shows the
            // subtitle text and button; with no timed text it stays 0 and both are hidden.
            if (this.selectedTrack != 0) {
                this.subtitleText.setVisibility(View.VISIBLE);
                this.subtitleButton.setVisibility(View.VISIBLE);
            } else {
                this.subtitleText.setVisibility(View.GONE);
                this.subtitleButton.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Runs for every start request. It resets the subtitle view, schedules the 20 s hide and
     * re-installs the info and prepared listeners each time. Two separate try blocks first choose
     * the source and then start playback, covering the same three cases; an exception in one is
     * swallowed without skipping the other. The intent must be non-null for the mode read.
     */
    @Override
    @SuppressLint(value={"NewApi"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.subtitleView != null) {
            this.subtitleView.setText("");
            this.subtitleView.setVisibility(View.GONE);
            this.subtitleView.setPlayer(null);
        }
        this.mode = intent.getStringExtra("mode");
        try {
            // Schedules hideControlsTask to run 20 s after this start.
            this.hideHandler.postDelayed(this.hideControlsTask, 20000L);
        }
        catch (Exception exception) {}
        try {
            if (restoreState == 200) {
                if (this.needsRestore) {
                    try {
                        this.windowManager.addView(this.popupView, this.windowParams);
                    }
                    catch (WindowManager.BadTokenException badTokenException) {}
                    // The position is read before stop and release, so these three calls keep this
                    // order; the video then seeks to it.
                    savedPosition = this.audioPlayer.getCurrentPosition();
                    this.audioPlayer.stop();
                    this.audioPlayer.release();
                    if (this.muted) {
                        this.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        this.muted = false;
                    }
                    if (this.fullscreen) {
                        // Leaves fullscreen and returns the popup to its default size.
                        this.restoreLayout();
                    }
                }
                this.videoView.setVideoURI(Uri.parse(currentPath));
                this.videoView.seekTo(savedPosition);
                this.playButton.setBackgroundResource(R.drawable.pause_1);
                this.videoView.start();
                // Cleared so later uses start from 0 unless it is set again.
                savedPosition = 0;
                this.scheduleProgressUpdate();
            } else if (this.mode.equals("popup")) {
                // Both the local and the static currentPath take the gallery's lastInputType.
                String path = currentPath = GalleryActivityNew.lastInputType;
                this.videoView.setVideoURI(Uri.parse(path));
            } else {
                String path = currentPath = MainActivity.videoPath;
                // The repeatCounter extra defaults to 0 when absent, which updateRepeatButton
                // shows with its first icon.
                repeatMode = intent.getIntExtra("repeatCounter", 0);
                this.videoView.setVideoURI(Uri.parse(path));
            }
        }
        catch (Exception exception) {}
        try {
            if (restoreState == 200) {
                Boolean background = backgroundPlayback;
                if (background != null && background.booleanValue()) {
                    this.needsRestore = prefs.isBackgroundPlayingPopup();
                    backgroundPlayback = Boolean.FALSE;
                }
                // Setting 3 makes later starts fall through to the mode cases instead of repeating
                // the restore.
                restoreState = 3;
            } else if (this.mode.equals("popup")) {
                this.videoView.start();
                this.seekBar.setProgress(0);
                this.seekBar.setMax(100);
                this.scheduleProgressUpdate();
            } else {
                // Continues from where MainActivity's static videoView has reached. If that view
                // is missing, the catch swallows the failure and nothing starts here.
                this.videoView.seekTo(MainActivity.videoView.getCurrentPosition());
                this.videoView.start();
                this.seekBar.setProgress(0);
                this.seekBar.setMax(100);
                this.scheduleProgressUpdate();
            }
        }
        catch (Exception exception) {}
        this.videoView.setOnInfoListener(this);
        // Runs each time the VideoView prepares a source: it hooks subtitles, measures the video,
        // resizes the overlay and shows the controls.
        this.videoView.setOnPreparedListener(this.preparedListener = new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (serv.this.hasTracks) {
                    mediaPlayer.setOnTimedTextListener(new TimedTextListener3(serv.this));
                }
                if (serv.this.subtitlesOn) {
                    String path = serv.currentPath;
                    // With subtitlesOn, an .srt beside the file is loaded into subtitleView; if
                    // none exists, the view is cleared, hidden and given a null source. A null
                    // path skips this.
                    if (path != null) {
                        if (PlayerUtils.fileExists(serv.this.subtitlePathFor(path))) {
                            serv.this.subtitleView.setVisibility(View.VISIBLE);
                            serv.this.subtitleView.setPlayer(mediaPlayer);
                            serv.this.subtitleView.setSubtitleSource(serv.this.subtitlePathFor(serv.currentPath), "application/x-subrip");
                        } else {
                            serv.this.subtitleView.setText("");
                            serv.this.subtitleView.setVisibility(View.GONE);
                            serv.this.subtitleView.setPlayer(mediaPlayer);
                            serv.this.subtitleView.setSubtitleSource(null, "application/x-subrip");
                        }
                    }
                }
                serv.videoHeight = mediaPlayer.getVideoHeight();
                serv.videoWidth = mediaPlayer.getVideoWidth();
                float ratio = (float)serv.videoWidth / serv.videoHeight;
                serv.this.aspectRatio = ratio;
                if (serv.this.fullscreen) {
                    // Fill the screen height, then shrink to the screen width if the video is too wide
                    WindowManager.LayoutParams params = serv.this.windowParams;
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    params.height = serv.this.screenHeight;
                    // Example on a 1920 by 1080 screen: a 4:3 video gives height 1080 and width
                    // 1440, which fits. A ratio of 2.4 gives 2592, over 1920, so the width becomes
                    // 1920 and the height 800.
                    params.width = (int)(params.height * ratio);
                    if (params.width > serv.this.screenWidth) {
                        params.width = serv.this.screenWidth;
                        params.height = (int)(serv.this.screenWidth / ratio);
                    }
                    serv.this.videoView.setVideoSize(params.width, params.height);
                    serv.this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
                    serv.this.windowManager.updateViewLayout(serv.this.popupView, serv.this.windowParams);
                } else if (serv.videoHeight > serv.videoWidth) {
                    serv.this.windowParams.width = serv.this.dpToPx(150);
                    serv.this.windowParams.height = (int)(serv.this.windowParams.width / serv.this.aspectRatio);
                    serv.this.videoView.setVideoSize(serv.this.windowParams.width, serv.this.windowParams.height);
                    serv.this.windowManager.updateViewLayout(serv.this.popupView, serv.this.windowParams);
                } else {
                    serv.this.windowParams.width = serv.this.dpToPx(260);
                    serv.this.windowParams.height = (int)(serv.this.windowParams.width / serv.this.aspectRatio);
                    serv.this.videoView.setVideoSize(serv.this.windowParams.width, serv.this.windowParams.height);
                    serv.this.windowManager.updateViewLayout(serv.this.popupView, serv.this.windowParams);
                }
                // Each prepare resets the popup button to the volume icon and the player's volume.
                serv.this.popupButton.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100.0f, 100.0f);
                serv.this.bottomLayout.setVisibility(View.VISIBLE);
                serv.this.upLayout.setVisibility(View.VISIBLE);
            }
        });
        // Shows repeatMode, which the intent may have just set.
        this.updateRepeatButton();
        return 2;
    }

    /**
     * Progress is only acted on when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updates during the drag so the loop does not move the thumb under the finger.
        this.seekHandler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seekHandler.removeCallbacks(this.progressUpdater);
        // Converts progress back to a position with TimeFormatter.scaleByRatio and the duration,
        // then restarts the loop.
        this.videoView.seekTo(this.timeFormatter.scaleByRatio(seekBar.getProgress(), this.videoView.getDuration()));
        this.scheduleProgressUpdate();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Single taps toggle the control bars and restart the 20 s hide timer; double taps keep the
     * default handling.
     */
    public class GestureListener
    extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return super.onDoubleTapEvent(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // The pending hide is removed before reposting, so only one stays queued.
            serv.this.hideHandler.removeCallbacks(serv.this.hideControlsTask);
            serv.this.hideHandler.postDelayed(serv.this.hideControlsTask, 20000L);
            serv.this.toggleControls();
            return true;
        }
    }

    /**
     * Resizes the popup on pinch. onScaleBegin seeds width and height from the VideoView and hides
     * the controls. Each onScale multiplies both by that step's factor and applies the size only
     * when the width exceeds the shape's 150 or 260 dp minimum and the height stays below
     * screenWidth.
     */
    public class ScaleListener
    implements ScaleGestureDetector.OnScaleGestureListener {
        public int height;
        public int width;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Example at density 2.0 for a landscape video, whose minimum width is 520 px.
            // Starting at 520 by 292, factor 1.1 gives 572 by 321, which is applied. Factor 0.9
            // gives 468 by 262, which is rejected, but the fields keep these smaller values for
            // the next step.
            this.width = (int)(scaleGestureDetector.getScaleFactor() * (float)this.width);
            this.height = (int)(scaleGestureDetector.getScaleFactor() * (float)this.height);
            serv.this.bottomLayout.setVisibility(View.GONE);
            serv.this.upLayout.setVisibility(View.GONE);
            if (serv.videoHeight > serv.videoWidth) {
                if (this.width > serv.this.dpToPx(150) && this.height < serv.this.screenWidth) {
                    serv.this.windowParams.width = this.width;
                    serv.this.windowParams.height = this.height;
                    serv.this.videoView.setVideoSize(serv.this.windowParams.width, serv.this.windowParams.height);
                    // The frame gets matching layout params so the video area and the window
                    // change size together.
                    serv.this.videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(serv.this.windowParams.width, serv.this.windowParams.height));
                    serv.this.videoFrame.requestLayout();
                    serv.this.videoFrame.invalidate();
                    serv.this.windowManager.updateViewLayout(serv.this.popupView, serv.this.windowParams);
                }
            } else if (this.width > serv.this.dpToPx(260) && this.height < serv.this.screenWidth) {
                serv.this.windowParams.width = this.width;
                serv.this.windowParams.height = this.height;
                serv.this.videoView.setVideoSize(serv.this.windowParams.width, serv.this.windowParams.height);
                serv.this.videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(serv.this.windowParams.width, serv.this.windowParams.height));
                serv.this.videoFrame.requestLayout();
                serv.this.videoFrame.invalidate();
                serv.this.windowManager.updateViewLayout(serv.this.popupView, serv.this.windowParams);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            serv.this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            serv.this.bottomLayout.setVisibility(View.GONE);
            serv.this.upLayout.setVisibility(View.GONE);
            // Seeded from the current VideoView size, so scaling starts from what is on screen.
            this.width = serv.this.videoView.getWidth();
            this.height = serv.this.videoView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }

}
