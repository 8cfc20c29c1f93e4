/*
 * Plays a video in a floating window drawn over other apps, with play, seek, track switching,
 * subtitles, pinch resizing and a fullscreen size, and can carry the current track on as
 * background audio through a separate MediaPlayer. onCreate inflates the popup, hands the service
 * to the listener objects behind each button, adds the window and registers a call-state listener.
 * onStartCommand then picks the source from the static playerMode, the "mode" extra or the main
 * player's path, and installs a prepared listener that sizes the window from the video's aspect
 * ratio. Public static fields such as playerMode, currentPath, seekValue, repeatValue and
 * audioOnly hold state read at creation and start. A task on progressHandler refreshes the time
 * labels and seek bar every 100 ms until onDestroy removes it along with the window, the call
 * listener and the audio player.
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
import app.popup.listeners.ServeCloseClickListener;
import app.popup.listeners.ServeDragTouchListener;
import app.popup.listeners.Serv3PlaybackCallback;
import app.popup.listeners.Serv3TimedTextListener;
import app.popup.listeners.PlayerUtils;
import app.popup.listeners.ControlsVisibilityTask;
import app.popup.listeners.TimeFormatter;
import app.popup.listeners.PopupRestoreListener;
import app.popup.listeners.NextVideoClickListener;
import app.popup.listeners.PreviousVideoClickListener;
import app.popup.listeners.ScaleModeClickListener;
import app.popup.listeners.NextVideoErrorListener;
import app.popup.listeners.SubtitleDialogListener;
import app.popup.listeners.PlaybackCompletionListener3;
import app.popup.listeners.PopupPermissionListener;
import app.popup.listeners.ReplayClickListener2;
import app.popup.listeners.PlayPauseClickListener3;
import app.popup.listeners.StopPopupClickListener;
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
 * Serves as its own seek bar listener, so progress updates pause while the thumb is dragged, and
 * as the video player's info listener, which builds the subtitle track list.
 */
public class serv3 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener {
    /**
     * Set to this service in onCreate and set to null when background audio cannot start.
     */
    public static Context instance;
    /**
     * Becomes currentTrackIndex in onCreate when playerMode is 600.
     */
    public static int savedTrack;
    /**
     * Position in milliseconds where the next player starts: the audio player seeks to it in
     * startAudioPlayback, and a resume with playerMode 600 takes it from that player and seeks the
     * video there.
     */
    public static int seekValue;
    /**
     * Path of the current media. It gives the notification title, the .srt lookup path and the
     * audio data source, so it must be set before any of these run.
     */
    public static String currentPath;
    /**
     * Repeat setting: 0 leaves background audio stopped at completion, 1 replays the same item and
     * 2 moves on through GalleryAdapter.mediaItems. updateMode shows it on the shuffle button.
     */
    public static int repeatValue;
    public static VideoSettings settings;
    public static boolean savedSubtitles;
    public static boolean savedOpenSubtitles;
    /**
     * 600 resumes the popup from the saved state and is reset to 3 after one start; 500 makes the
     * call listener act on the background audio player instead of the video.
     */
    public static int playerMode;
    /**
     * Set true when background audio fails to start. The call listener leaves mp alone while it is
     * true, and a resume with playerMode 600 clears it.
     */
    public static Boolean audioOnly = false;
    public ScaleGestureDetector scaleGestureDetector;
    public MediaPlayer infoPlayer;
    public Button minimize;
    public Notification notification;
    public View popup;
    /**
     * Layout of the overlay window. Every resize writes its width, height and gravity here and
     * then passes it to wm.updateViewLayout.
     */
    public WindowManager.LayoutParams params;
    public Button playButton;
    public Button shuffle;
    /**
     * Hidden when fullscreen is left and in onDestroy.
     */
    public OverlayWindow mediaHelper;
    public int displayMaxSide;
    public int displayMinSide;
    public SeekBar seekBar;
    public Button popupButton;
    public Button caption;
    public TextView subtitleText;
    public SubtitleView subtitleView;
    public TextView totalDuration;
    public RelativeLayout upLayout;
    public String currentUri;
    public TimeFormatter timeFormatter;
    public VodView videoView;
    /**
     * videoWidth, videoHeight and aspectRatio are read from the player in onPrepared and reused by
     * toggleFullscreen and the pinch scaling.
     */
    public int videoHeight;
    public float aspectRatio;
    public int videoWidth;
    public RelativeLayout relativeLayout;
    public WindowManager wm;
    public Button appButton;
    public InputSettings inputSettings;
    /**
     * toggleFullscreen clears running while this thread is alive.
     */
    public Thread workerThread;
    public Intent startIntent;
    public Button backwardButton;
    public LinearLayout bottomLayout;
    public Button close;
    public TextView currentDuration;
    public boolean mute;
    /**
     * Set when a call paused playback, so the call's end starts only what it paused.
     */
    public boolean pausedByCall;
    public PhoneStateListener phoneStateListener;
    public boolean muteToggleRequested;
    public MediaPlayer.OnPreparedListener preparedListener;
    public Button serveNextVideo;
    public Button fullscreenplayer;
    public MediaPlayer mp;
    public GestureDetector gestureDetector;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * ControlsVisibilityTask posted on hideHandler 20 seconds after each start command and after
     * each single tap.
     */
    public Runnable hideControl;
    // audio and video tracks seen so far, used to number the subtitle tracks
    public int trackOffset = 0;
    public String mode = "";
    /**
     * Subtitle choices for the track dialog, keyed by list position, with "Disable" at 0. onInfo
     * rebuilds it for each new player.
     */
    public ArrayList<String> trackMap = new ArrayList<>();
    public Boolean running = true;
    /**
     * Outside playerMode 600 it comes from settings.isBackgroundPlayingPopup. On a 600 resume,
     * true means background audio ran, so the popup is added back and the audio player released.
     */
    public boolean paused = false;
    /**
     * Index into GalleryAdapter.mediaItems of the item playing now.
     */
    public int currentTrackIndex = 0;
    public int playMode = 1;
    public boolean fullscreen = false;
    /**
     * Notification id and PendingIntent request code used by showNotification.
     */
    public int notificationID = 3;
    public Handler progressHandler = new Handler();
    public Handler hideHandler = new Handler();
    /**
     * Reads duration and position from videoView, writes both time labels and sets the seek bar
     * from timeFormatter.percentage on a bar whose max is 100, then posts itself again after 100
     * ms. The loop runs until removeCallbacks in a seek touch or in onDestroy.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totaltime = videoView.getDuration();
            long beforeposition = videoView.getCurrentPosition();
            StringUtils.setFormattedTime(timeFormatter, totaltime, StringUtils.startBuilder(""), totalDuration);
            StringUtils.setFormattedTime(timeFormatter, beforeposition, StringUtils.startBuilder(""), currentDuration);
            seekBar.setProgress(timeFormatter.percentage(beforeposition, totaltime));
            progressHandler.postDelayed(this, 100);
        }
    };
    public int selectedTrack = 0;
    /**
     * Turns on embedded timed-text handling: onInfo builds the track list and onPrepared attaches
     * Serv3TimedTextListener.
     */
    public boolean new_subtitle = false;
    /**
     * Turns on the external .srt file shown through subtitleView.
     */
    public boolean open_subtitle = false;
    public boolean router = false;
    public String currentMediaUrl = "";

    /**
     * Switches the background audio player to gallery item index, which must lie within
     * GalleryAdapter.mediaItems. mp must already exist from startAudioPlayback, and prepare runs
     * synchronously on the calling thread. On success it mutes if requested and goes foreground
     * under id 33; otherwise it falls back to a notification, a toast and stopping the service.
     */
    public static void startAudio(serv3 serv, int index) {
        String videoPath = serv.currentMediaUrl = GalleryAdapter.mediaItems.get(index).path;
        serv.currentTrackIndex = index;
        currentPath = videoPath;
        try {
            // reset returns a used player to the idle state, the only state in which setDataSource
            // is accepted.
            serv.mp.reset();
            serv.mp.setDataSource(currentPath);
            serv.mp.prepare();
            serv.mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The format is judged by whether playback actually began after start. A failed prepare
        // only prints and skips start, so a player that never prepared lands in the else branch.
        if (serv.mp.isPlaying()) {
            try {
                if (serv.mute) {
                    serv.mp.setVolume(0, 0);
                }
            } catch (Exception e) {
            }
            // The notification title comes from the file name of currentPath, which was set just
            // above.
            serv.startForeground(33);
        } else {
            audioOnly = true;
            serv.showNotification();
            Toast.makeText(serv.getApplicationContext(), "Audio Format Not" +
                    " Supported in background for this video.", Toast.LENGTH_LONG).show();
            // instance is cleared before stopSelf, so nothing keeps pointing at a service that is
            // shutting down.
            instance = null;
            serv.stopSelf();
        }
    }

    /**
     * Switches the popup video to gallery item index. The prepared listener from onStartCommand
     * resizes the window once the new source is ready, and the progress loop is posted again.
     */
    public static void startVideoTrack(serv3 serv, int index) {
        String videoPath = GalleryAdapter.mediaItems.get(index).path;
        serv.currentMediaUrl = videoPath;
        serv.currentTrackIndex = index;
        currentPath = videoPath;
        serv.videoView.setVideoURI(Uri.parse(videoPath));
        serv.seekBar.setProgress(0);
        serv.seekBar.setMax(100);
        serv.videoView.start();
        serv.mHandleProgress();
        serv.playButton.setBackgroundResource(R.drawable.pause_1);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 150 dp is 412.5 and adding 0.5 gives 413.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Builds the playback notification and makes the service foreground with startId as its
     * notification id. currentPath must be non-null, because its file name is part of the
     * notification. Tapping it goes through PendingIntent.getActivity with request code 5 toward
     * StartService3.
     */
    @SuppressLint("WrongConstant")
    public Notification startForeground(int startId) {
        Intent notificationIntent = new Intent(this, StartService3.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        builder.c(new File(currentPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        builder.f = PendingIntent.getActivity(this, 5, notificationIntent, 0);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        notification = builder.a();
        startForeground(startId, notification);
        return notification;
    }

    /**
     * Posts the same kind of notification under notificationID without going foreground, so it
     * stays after stopSelf in the audio fallback. FLAG_UPDATE_CURRENT makes a PendingIntent
     * already held under request code 3 take the new intent.
     */
    public Notification showNotification() {
        m builder = new m(this, null);
        builder.d("Video Popup Player");
        builder.c(new File(currentPath).getName());
        builder.u.tickerText = m.b("Notification!");
        builder.u.when = System.currentTimeMillis();
        builder.f = PendingIntent.getActivity
                (this, notificationID, new Intent(this, StartService3.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, false);
        builder.u.icon = R.drawable.notification;
        notification = builder.a();
        // The ongoing and auto-cancel bits are OR'd into the built notification after build, so
        // both are set whatever the builder calls produced.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationID, notification);
        return notification;
    }

    /**
     * Called for each prepared video while open_subtitle is set. A dot inside a directory name is
     * kept, because the pattern excludes '/': "/sdcard/my.dir/clip" gives
     * "/sdcard/my.dir/clip.srt".
     */
    public String subtitlePath(String videoPath) {

        // The file's extension, if any, is replaced: "/sdcard/v/clip.mp4" gives
        // "/sdcard/v/clip.srt", and "/sdcard/v/clip" gives the same.
        return videoPath.replaceFirst("\\.[^./]*$", "") + ".srt";
    }

    /**
     * When fullscreen, it returns to the windowed size, centered, and clears the flag. Otherwise
     * it only re-enables all nine buttons at full opacity and stops the worker loop through
     * running; fullscreen stays false here, and full-display sizing happens in the prepared
     * listener while the flag is already true.
     */
    @SuppressLint("NewApi")
    public void toggleFullscreen() {//IF FULLSCREEN
        if (fullscreen) {
            fullscreen = false;
            mediaHelper.hide();
            relativeLayout.setBackgroundResource(R.color.popup_background_transparent);
            fullscreenplayer.setBackgroundResource(R.drawable.screen_zoomin_popup);
            // A portrait video gets 150 dp of width and any other video 260 dp, with the height
            // following the ratio. At density 2 a 1080x1920 video (ratio 0.5625) becomes 300 px
            // wide and 533 px tall, and a 1920x1080 video becomes 520x292.
            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(150);
                params.height = (int) (params.width / aspectRatio);
                videoView.setVideoSize(params.width, params.height);
                try {
                    // updateViewLayout throws IllegalArgumentException if the popup is not
                    // attached to the window manager. Catching it lets the fullscreen state change
                    // anyway.
                    wm.updateViewLayout(popup, params);
                } catch (IllegalArgumentException e) {

                }

            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = dpToPx(260);
                params.height = (int) (params.width / aspectRatio);
                videoView.setVideoSize(params.width, params.height);
                try {
                    wm.updateViewLayout(popup, params);
                } catch (IllegalArgumentException e) {

                }
            }
        } else {//IF NOT  FULLSCREEN
            fullscreenplayer.setClickable(true);
            appButton.setClickable(true);
            minimize.setClickable(true);
            backwardButton.setClickable(true);
            serveNextVideo.setClickable(true);
            playButton.setClickable(true);
            shuffle.setClickable(true);
            popupButton.setClickable(true);
            close.setClickable(true);
            fullscreenplayer.setAlpha(1.0f);
            appButton.setAlpha(1.0f);
            minimize.setAlpha(1.0f);
            backwardButton.setAlpha(1.0f);
            serveNextVideo.setAlpha(1.0f);
            playButton.setAlpha(1.0f);
            shuffle.setAlpha(1.0f);
            popupButton.setAlpha(1.0f);
            close.setAlpha(1.0f);
            if (workerThread != null && workerThread.isAlive()) {
                running = false;
            }

        }
    }


    /**
     * Starts background audio on a new MediaPlayer at seekValue for currentPath, preparing
     * synchronously. If the popup video is not playing at that moment, the audio is paused right
     * away, so it matches the video's state. On success it goes foreground under id 33 and sets
     * the completion rules; on failure it takes the same fallback as startAudio.
     */
    public void startAudioPlayback() {

        mp = new MediaPlayer();
        try {
            mp.setDataSource(currentPath);
            mp.prepare();
            mp.seekTo(seekValue);
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mp.isPlaying()) {
            try {
                if (mute) {
                    mp.setVolume(0, 0);
                }
                if (!videoView.isPlaying()) {
                    mp.pause();
                }
            } catch (Exception e) {

            }
            startForeground(33);
            Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
            // The completion rules use repeatValue as it is when the track ends. With 2 it
            // advances and skips one video item: with five items and item 3 a video, ending at
            // index 2 starts 4. Ending at index 3 with item 4 a video, or at the last index, wraps
            // to 0. With 0, playback simply stops.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (repeatValue == 2) {
                        if (currentTrackIndex < GalleryAdapter.mediaItems.size() - 1) {
                            if (!GalleryAdapter.mediaItems.get(currentTrackIndex + 1).isVideo) {
                                startAudio(serv3.this, currentTrackIndex + 1);
                            } else if (currentTrackIndex < GalleryAdapter.mediaItems.size() - 2) {
                                startAudio(serv3.this, currentTrackIndex + 2);
                            } else {
                                startAudio(serv3.this, 0);
                            }
                        } else {
                            startAudio(serv3.this, 0);
                        }
                    } else if (repeatValue == 1) {
                        startAudio(serv3.this, currentTrackIndex);
                    }

                }
            });
            return;
        }
        audioOnly = true;
        showNotification();
        Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
        instance = null;
        stopSelf();
    }

    /**
     * Values other than 0, 1 and 2 leave the current icon unchanged.
     */
    public final void updateMode() {
        if (repeatValue == 0) {
            shuffle.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeatValue == 1) {
            shuffle.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatValue == 2) {
            shuffle.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    /**
     * Hides both bars only when both are shown; if either is hidden, both are shown. isShown also
     * needs every ancestor visible, so a detached popup always takes the show branch.
     */
    public void toggleControlPanelVisibility() {
        if ((upLayout.isShown()) && (bottomLayout.isShown())) {
            upLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            upLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            upLayout.invalidate();
            bottomLayout.invalidate();
        }
    }

    /**
     * Each call posts another copy of mUpdateTimeTask, and removeCallbacks(mUpdateTimeTask)
     * cancels every pending copy.
     */
    public void mHandleProgress() {
        progressHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timeFormatter = new TimeFormatter();
        instance = this;
        settings = VideoSettings.getInstance(this);
        inputSettings = InputSettings.getInstance(this);
        WindowManager window = (WindowManager) getSystemService
                (WINDOW_SERVICE);
        // displayMaxSide takes the display width in landscape and its height in portrait, and
        // displayMinSide takes the other side. Fullscreen sizing below uses displayMinSide as the
        // height and caps the width at displayMaxSide.
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE) {
            displayMaxSide = window.getDefaultDisplay().getWidth();
            displayMinSide = window.getDefaultDisplay().getHeight();
        } else {
            displayMinSide = window.getDefaultDisplay().getWidth();
            displayMaxSide = window.getDefaultDisplay().getHeight();
        }
        mediaHelper = new OverlayWindow(this);
        // WRAP_CONTENT size, drawn as a phone-level overlay above other apps. It is not focusable,
        // so key input goes to the app underneath, and no-limits lets it move past the screen
        // edges.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because its only container is the window added through
        // wm.addView.
        popup = li.inflate(R.layout.pop_xml, null);
        scaleGestureDetector = new ScaleGestureDetector
                (this, new ScaleListener());
        videoView = popup.findViewById(R.id.videoView);
        seekBar = popup.findViewById(R.id.mplayer_seekbar);
        currentDuration = popup.findViewById(R.id.mplayer_curpos);
        totalDuration = popup.findViewById(R.id.mplayer_maxpos);
        shuffle = popup.findViewById(R.id.suffle_btn);
        popupButton = popup.findViewById(R.id.popup_btn);
        playButton = popup.findViewById(R.id.play_btn);
        bottomLayout = popup.findViewById(R.id.bottom_layout);
        upLayout = popup.findViewById(R.id.up_layout);
        serveNextVideo = popup.findViewById(R.id.forword_btn);
        backwardButton = popup.findViewById(R.id.backword_btn);
        relativeLayout = popup.findViewById(R.id.video_frame);
        fullscreenplayer = popup.findViewById(R.id.fullscreenplayer);
        subtitleView = popup.findViewById(R.id.subs_box);
        subtitleText = popup.findViewById(R.id.SubtitleTextView);
        caption = popup.findViewById(R.id.subtitle_btn);

        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        seekBar.setMax(100);
        appButton = popup.findViewById(R.id.app);
        // No source is set yet, so the labels show whatever videoView reports before any media is
        // loaded.
        long totaltime = videoView.getDuration();
        StringUtils.setFormattedTime(timeFormatter, videoView.getCurrentPosition(),
                StringUtils.startBuilder(""), currentDuration);
        totalDuration.setText(StringUtils.startBuilder("").append(timeFormatter.formatTime(totaltime)).toString());

        hideControl = new ControlsVisibilityTask(this);
        // With playerMode 600 the track and subtitle choices come from the static saved fields.
        // Otherwise they come from settings and the gallery selection, and only this branch reads
        // paused.
        if (playerMode == 600) {
            currentTrackIndex = savedTrack;
            open_subtitle = savedOpenSubtitles;
            new_subtitle = savedSubtitles;
        } else {
            paused = settings.isBackgroundPlayingPopup();
            open_subtitle = settings.isSubtitle();
            currentTrackIndex = GalleryAdapter.selectedIndex;
            new_subtitle = settings.isInternalSubtitle();
        }
        if (open_subtitle) {
            subtitleView.setVisibility(View.VISIBLE);
        }
        // Each listener receives this service and works through its public fields and methods.
        fullscreenplayer.setOnClickListener(new PopupRestoreListener(this));
        serveNextVideo.setOnClickListener(new NextVideoClickListener(this));
        backwardButton.setOnClickListener(new PreviousVideoClickListener(this));
        shuffle.setOnClickListener(new ScaleModeClickListener(this));
        videoView.setOnErrorListener(new NextVideoErrorListener(this));
        caption.setOnClickListener(new SubtitleDialogListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener3(this));
        appButton.setOnClickListener(new PopupPermissionListener(this));
        popupButton.setOnClickListener(new ReplayClickListener2(this));
        playButton.setOnClickListener(new PlayPauseClickListener3(this));
        minimize = popup.findViewById(R.id.minimize);
        close = popup.findViewById(R.id.cross);
        minimize.setOnClickListener(new StopPopupClickListener(this));
        close.setOnClickListener(new ServeCloseClickListener(this));
        GalleryActivityNew.servNext = false;
        GalleryActivityNew.serv2Next = false;
        GalleryActivityNew.serv3Next = false;
        popup.setOnTouchListener(new ServeDragTouchListener(this));
        // addView throws when the overlay cannot be shown, for example without the permission to
        // draw over other apps. With no popup to play in, the service stops.
        try {
            wm.addView(popup, params);
        } catch (Exception e) {
            stopSelf();
        }
        // The receiver must exist before register, and onDestroy unregisters it. Home-key events
        // go to Serv3PlaybackCallback.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.mListener = new Serv3PlaybackCallback(this);
        homeKeyWatcher.receiver = homeKeyWatcher.new HomeKeyReceiver();
        homeKeyWatcher.register();
        gestureDetector = new GestureDetector(this, new GestureListener());
        // Goes foreground at creation under id 600, before any media is chosen, so the service is
        // foreground even if onStartCommand fails.
        m builder = new m(getApplicationContext(), null);
        builder.u.icon = R.drawable.notification;
        builder.d("Video Popup VAO_player");
        Notification noti = builder.a();
        noti.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(600, noti);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // While a call rings or is active, playback pauses, and its end resumes what it
                // paused. playerMode 500 acts on the background audio player mp, any other value on
                // videoView. Audio is touched only when audioOnly is false.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: pause playback
                    if (playerMode == 500) {
                        if ((audioOnly != null) && (!audioOnly)) {
                            if (mp != null && mp.isPlaying()) {
                                pausedByCall = true;
                                mp.pause();
                            }
                        }
                    } else {
                        if (videoView != null && videoView.isPlaying()) {
                            pausedByCall = true;
                            videoView.pause();
                            playButton.setBackgroundResource(R.drawable.play_1);
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
                    //Not in call: resume playback
                    pausedByCall = false;
                    if (playerMode != 500) {
                        videoView.start();
                        playButton.setBackgroundResource(R.drawable.pause_1);
                    } else {
                        if ((audioOnly != null) && (!audioOnly)) {
                            if (mp != null) {
                                mp.start();
                            }
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (playerMode == 500) {
                        if ((audioOnly != null) && (!audioOnly)) {
                            if (mp != null && mp.isPlaying()) {
                                pausedByCall = true;
                                mp.pause();
                            }
                        }
                    } else {
                        if (videoView != null && videoView.isPlaying()) {
                            pausedByCall = true;
                            playButton.setBackgroundResource(R.drawable.play_1);
                            videoView.pause();
                        }
                    }
                }
                // Runs for every state, including ones not handled above.
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The TelephonyManager can be null where there is no telephony service, so registration is
        // skipped then.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: the home-key receiver, pending handler posts, the call
        // listener, the overlay windows, then the audio player.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
        // However the service ends, its updates stop, calls no longer reach it, its windows leave
        // the screen and the background audio player is released.
        progressHandler.removeCallbacks(mUpdateTimeTask);
        hideHandler.removeCallbacks(hideControl);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mediaHelper.hide();
        // removeView throws for a view that was never added, which happens when addView failed in
        // onCreate.
        if (popup.getParent() != null) {
            wm.removeView(popup);
        }
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    /**
     * Reports every info event as handled. Work happens only when embedded subtitles are enabled
     * and the event comes from a player not yet seen.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The list is built at the first info event of each new player, so later events keep the
        // track the user picked.
        if (new_subtitle && infoPlayer != mp) {
            infoPlayer = mp;
            // Track info is available here because info events arrive only from a player that has
            // been prepared.
            MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
            if (!trackMap.isEmpty()) {
                trackMap.clear();
            }
            selectedTrack = 0;
            trackMap.add(0, "Disable");
            trackOffset = 0;
            boolean first = true;
            for (int i = 0; i < tracks.length; i++) {
                // Each track has one type, so counting every other track before the text check and
                // video after it yields the same offset.
                if (tracks[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        && tracks[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    trackOffset++;
                }
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // Subtitle tracks are keyed by their index minus the other tracks counted
                    // before them, plus one, so key 0 stays "Disable". With video, audio, text,
                    // text the text tracks at indices 2 and 3 get keys 1 and 2. Counting every
                    // other track keeps the key at the list's current size.
                    trackMap.add((i - (trackOffset - 1)), StringUtils.startBuilder("Track ").append(i - (trackOffset -
                            1)).append(" - [").append(tracks[i].getLanguage()).append("]").toString());
                    // Only the first text track is selected. selectedTrack keeps its raw index in
                    // tracks, not its key in trackMap.
                    if (first) {
                        // Selecting a timed-text track makes the player deliver its cues to the
                        // OnTimedTextListener set in onPrepared.
                        mp.selectTrack(i);
                        selectedTrack = i;
                        first = false;
                    }
                }
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    trackOffset++;
                }
            }
            // The subtitle text and caption button show only when selectedTrack was moved off 0 by
            // a selected text track.
            if (selectedTrack != 0) {
                subtitleText.setVisibility(View.VISIBLE);
                caption.setVisibility(View.VISIBLE);
            } else {
                subtitleText.setVisibility(View.GONE);
                caption.setVisibility(View.GONE);
            }
        }

        return true;
    }

    /**
     * Chooses the media for this start, starts playback, then installs the prepared listener that
     * sizes the window and attaches subtitles, and returns without asking to be restarted.
     */
    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears subtitles from the previous video and detaches its player before a new source is
        // chosen.
        if (subtitleView != null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }
        // A missing "mode" extra leaves mode null. The equals calls below then throw inside
        // their try blocks and the rest of that block is skipped.
        mode = intent.getStringExtra("mode");
        try {
            // Controls hide by themselves 20 seconds after each start unless a tap restarts the
            // timer.
            hideHandler.postDelayed(hideControl, 20000);
        } catch (Exception e) {

        }
        try {
            // 600 marks a resume from the saved static state. playerMode is set to 3 further down,
            // so this branch runs once per resume.
            if (playerMode == 600) {
                // Coming back from background audio: the popup is added again, the audio position
                // is kept in seekValue, and the audio player is stopped and released before the
                // video takes over. The mute state is reset and fullscreen is left.
                if (paused) {
                    try {
                        wm.addView(popup, params);
                    } catch (WindowManager.BadTokenException e) {

                    }
                    seekValue = mp.getCurrentPosition();
                    mp.stop();
                    mp.release();// if player not released media player will be keep running
                    if (mute) {
                        popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mute = false;
                    }
                    if (fullscreen) {
                        toggleFullscreen();
                    }
                }
                videoView.setVideoURI(Uri.parse(currentPath)); //SET VIDEO URI
                videoView.seekTo(seekValue);
                playButton.setBackgroundResource(R.drawable.pause_1);
                videoView.start();
                mHandleProgress();
            } else if (mode.equals("popup")) {
                String video = GalleryActivityNew.lastInputType;
                currentUri = video;
                currentPath = video;
                videoView.setVideoURI(Uri.parse(video));
            } else {
                // Any other mode follows the main player: same path, and the repeat setting from
                // the "repeatCounter" extra, 0 when it is absent.
                currentPath = currentUri = MainActivity.videoPath;
                repeatValue = intent.getIntExtra("repeatCounter", 0);
                videoView.setVideoURI(Uri.parse(currentUri));
            }
        } catch (Exception e) {

        }

        try {
            // A resume clears audioOnly and, only in that case, reloads paused from settings, then
            // moves playerMode to 3 so later starts take the other branches.
            if (playerMode == 600) {
                if (audioOnly != null && audioOnly) {
                    paused = settings.isBackgroundPlayingPopup();
                    audioOnly = false;
                }
                playerMode = 3;
            } else if (mode.equals("popup")) {
                videoView.start();
                seekBar.setProgress(0);

                seekBar.setMax(100);
                mHandleProgress();
            } else {
                // Throws if the main player's view is absent, and the catch then skips starting
                // playback and the progress loop.
                videoView.seekTo(MainActivity.videoView.getCurrentPosition());   //SETS VIDEO TO THE POSITION OF THE MAIN PLAYER
                videoView.start();
                seekBar.setProgress(0);
                seekBar.setMax(100);
                mHandleProgress();
            }
        } catch (Exception e) {

        }

        // Set on every start, so each new source reports its info events to onInfo.
        videoView.setOnInfoListener(this);
        // Runs each time a source finishes preparing, including after startVideoTrack, so
        // subtitles and window size follow every new video.
        videoView.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (new_subtitle) {
                    mediaPlayer.setOnTimedTextListener(new Serv3TimedTextListener(serv3.this));
                }
                if (open_subtitle) {
                    String path = currentPath;
                    if (path != null) {
                        // With a matching .srt the subtitle view shows it. Without one, the view
                        // is still bound to the player, hidden and with a null source.
                        if (PlayerUtils.fileExists(subtitlePath(path))) {
                            subtitleView.setVisibility(View.VISIBLE);
                            subtitleView.setPlayer(mediaPlayer);
                            subtitleView.setSubtitleSource(subtitlePath(currentPath), "application/x-subrip");
                        } else {
                            subtitleView.setText("");
                            subtitleView.setVisibility(View.GONE);
                            subtitleView.setPlayer(mediaPlayer);
                            subtitleView.setSubtitleSource(null, "application/x-subrip");
                        }
                    }
                }
                // videoWidth and videoHeight are stored, not just used here, because
                // toggleFullscreen and the pinch scaling compare them later.
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();
                // Ratio of width to height: a 1920x1080 video gives about 1.778.
                aspectRatio = (float) videoWidth / videoHeight;
                if (fullscreen) {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    // Fullscreen fills the short screen side first and shrinks back if the width
                    // overflows. With displayMinSide 1080 and ratio 2.4 the width is 2592; if
                    // displayMaxSide is 1920 the size becomes 1920x800.
                    params.height = displayMinSide;
                    params.width = (int) (params.height * aspectRatio);
                    if (params.width > displayMaxSide) {
                        params.width = displayMaxSide;
                        params.height = (int) (params.width / aspectRatio);
                    }
                    videoView.setVideoSize(params.width, params.height);
                    fullscreenplayer.setBackgroundResource(R.drawable.screen_zoomout2);
                    wm.updateViewLayout(popup, params);
                } else {
                    // The windowed size takes the same widths as toggleFullscreen: 150 dp for
                    // portrait video and 260 dp otherwise.
                    if (videoHeight > videoWidth) {
                        params.width = dpToPx(150);
                        params.height = (int) (params.width / aspectRatio);
                        videoView.setVideoSize(params.width, params.height);
                        wm.updateViewLayout(popup, params);
                    } else {
                        params.width = dpToPx(260);
                        params.height = (int) (params.width / aspectRatio);
                        videoView.setVideoSize(params.width, params.height);
                        wm.updateViewLayout(popup, params);
                    }
                }
                // Each prepare shows the volume icon, sets the player's volume and makes both
                // control bars visible.
                popupButton.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100, 100);
                bottomLayout.setVisibility(View.VISIBLE);
                upLayout.setVisibility(View.VISIBLE);
            }
        });
        updateMode();
        // Not sticky, so the system does not run this method again with a null intent after
        // killing the service.
        return START_NOT_STICKY;
    }

    /**
     * Stops the updates so the progress task does not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The video seeks only when the drag ends, to a position that timeFormatter.scaleByRatio
     * computes from the 0 to 100 progress and the duration, and then the updates restart.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(mUpdateTimeTask);
        videoView.seekTo(timeFormatter.scaleByRatio(seekBar.getProgress(), videoView.getDuration()));//FORWARD OR BACKWARD SEEK VIDEO ON SEEKBAR MOVEMENT
        mHandleProgress();
    }

    /**
     * Returns null, so the service cannot be bound and works only through start commands.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Left empty, so dragging alone does not seek; the seek happens in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Tap handling for gestureDetector; a confirmed single tap is the only event it acts on.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

        /**
         * Restarts the 20-second auto-hide timer and toggles the control bars.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {//TOGGLE CONTROLS ON SCREEN SINGLE TAP
            hideHandler.removeCallbacks(hideControl);
            hideHandler.postDelayed(hideControl, 20000);
            serv3.this.toggleControlPanelVisibility();
            return true;
        }
    }

    /**
     * Pinch resizing of the popup. onScaleBegin takes the starting size from videoView, and
     * onScale multiplies it by each step's factor.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public int height;
        public int width;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The size compounds step by step: 520x292 with a factor of 1.1 becomes 572x321.
            width = (int) (detector.getScaleFactor() * width);
            height = (int) (detector.getScaleFactor() * height);
            bottomLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            // A new size is applied only while it stays wider than the starting width and shorter
            // than displayMaxSide. Otherwise that step is dropped, but the running size keeps it.
            if (videoHeight > videoWidth) {
                if (width > dpToPx(150) && height < displayMaxSide) {
                    params.width = width;
                    params.height = height;
                    videoView.setVideoSize(width, height);
                    // The frame gets new layout params too, so the video container grows with the
                    // window.
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    relativeLayout.requestLayout();
                    relativeLayout.invalidate();
                    wm.updateViewLayout(popup, params);
                }
            } else {
                if (width > dpToPx(260) && height < displayMaxSide) {
                    params.width = width;
                    params.height = height;
                    videoView.setVideoSize(width, height);
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    relativeLayout.requestLayout();
                    relativeLayout.invalidate();
                    wm.updateViewLayout(popup, params);
                }
            }
            return true;
        }

        /**
         * Hides the controls and records the view's current pixel size as the starting point for
         * onScale.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            relativeLayout.setBackgroundResource(R.color.popup_background_transparent);
            bottomLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            width = videoView.getWidth();
            height = videoView.getHeight();
            return true;
        }

        /**
         * Left empty, so the controls stay hidden after a pinch until a tap shows them.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
}
